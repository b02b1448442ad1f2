/*
 * Checks the author search screen. A name made only of spaces raises the empty-name toast and
 * starts nothing. A padded name is trimmed, saved under AUTHOR_NAME and opens the results screen,
 * whose list, once loaded, holds just the one face by that author.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

    @Test
    public void searchOpensTheAuthorsListAndRefusesABlankName() throws Exception {
        long now = System.currentTimeMillis();
        // The two faces have different authors, so a result count of exactly one shows the search
        // filters by author instead of listing everything.
        Host.useFaces(Host.face("a", now, 1, "Ann"), Host.face("b", now - 1, 1, "Bob"));
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.authorEditText);

        // Three spaces are blank once trimmed, so the search must refuse them.
        name.setText("   ");
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals(activity.getString(R.string.author_name_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The spaces around the name must be stripped before the name is stored and passed on.
        name.setText(" Ann ");
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("Ann", PreferenceStore.getInstance().getString("AUTHOR_NAME", null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchAuthorActivity.class.getName(), started.getComponent().getClassName());
        // The results screen is built from the very intent the search started, so it receives
        // whatever the search put into it.
        RecyclerView list = Robolectric.buildActivity(SearchAuthorActivity.class, started).setup().get()
                .findViewById(R.id.recyclerView);
        // Faces load off the main thread and post back, so a laid-out child has to be awaited
        // before the count means anything.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
