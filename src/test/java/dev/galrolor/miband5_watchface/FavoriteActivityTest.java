/*
 * Checks the favourites screen against the ids saved under FAVORITE_ID_LIST. It lists only saved
 * ids whose faces exist and are active, with the last-saved id first. When none of the saved ids
 * exist, it empties the stored list, finishes and starts itself exactly once, and the new instance
 * shows the empty label instead of the list.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private static final long NOW = System.currentTimeMillis();

    /**
     * The store is initialised here because a test can run before any activity has done it. The
     * list is saved as a LinkedList, the type the second test reads it back as.
     */
    private static void storeFavorites(String... ids) {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveObject("FAVORITE_ID_LIST", new LinkedList<>(List.of(ids)));
    }

    @Test
    public void listsTheStoredActiveFavouritesLastAddedFirst() throws Exception {
        // This face has the highest count but is inactive, and it is saved as a favourite, so it
        // shows that inactive faces are skipped.
        Map<String, Object> inactive = Host.face("off", NOW, 50, "Ann");
        inactive.put("active", false);
        Host.useFaces(Host.face("a", NOW, 1, "Ann"), Host.face("b", NOW, 2, "Bob"),
                Host.face("c", NOW, 3, "Ann"), inactive);
        // The saved order is b, off, c, a. Reversed and without the inactive face it becomes a, c,
        // b, with counts 1, 3, 2, so the order follows the saved list and not the counts.
        storeFavorites("b", "off", "c", "a");

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(List.of("1", "3", "2"))));
    }

    @Test
    public void deletedFacesAreDroppedAndTheScreenRestartsOnceShowingNone() throws Exception {
        Host.useFaces(Host.face("a", NOW, 1, "Ann"));
        // Neither saved id matches a seeded face.
        storeFavorites("gone", "lost");

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> activity.isFinishing()));
        assertEquals(List.of(), PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), restart.getComponent().getClassName());
        // A second started intent here would mean the screen restarted more than once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        FavoriteActivity restarted = Robolectric.buildActivity(FavoriteActivity.class, restart).setup().get();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.label02).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.recyclerView).getVisibility());
    }
}
