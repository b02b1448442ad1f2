/*
 * Tests the author search screen under Robolectric. start() hands Host thirteen active faces by
 * Ann, one inactive face by Ann and one by Bob, and stores "Ann" as AUTHOR_NAME before the
 * activity is built. Each test reads the download counts the list shows through
 * TopActivityTest.counts and polls with Host.waitFor until they match. The third test changes the
 * firestore.data system property between pages to make a page request fail, then restores it.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SearchAuthorActivityTest {
    private SearchAuthorActivity activity;
    private RecyclerView list;

    /** Ann's 13 active faces: the newer, the less downloaded (count = age in days); Bob's and an inactive one. */
    @Before
    public void start() throws Exception {
        // Read once, so every face's age is measured from the same instant.
        long now = System.currentTimeMillis();
        List<Map<String, Object>> faces = new ArrayList<>();
        for (int age = 0; age < 13; age++) {
            // The age also serves as the count: ann0 is newest with count 0 and ann12 is oldest
            // with count 12. Newest first therefore reads 0, 1, 2 and so on, and most downloaded
            // first reads 12, 11, 10 and so on.
            faces.add(Host.face("ann" + age, now - age * Host.DAY, age, "Ann"));
        }
        // Counts 50 and 60 sit outside 0..12, so if the inactive face or Bob's face reached the
        // list, the expected sequences would not match.
        Map<String, Object> inactive = Host.face("off", now, 50, "Ann");
        inactive.put("active", false);
        faces.add(inactive);
        faces.add(Host.face("bob", now, 60, "Bob"));
        Host.useFaces(faces.toArray(new Map[0]));
        // The name is stored before the activity is built, so the screen finds it when it starts.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveString("AUTHOR_NAME", "Ann");

        activity = Robolectric.buildActivity(SearchAuthorActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsTheAuthorsFacesNewestFirstTenAPageAndTheNextPageAtTheEnd() {
        // The first page holds ten rows, the ten newest faces, with counts 0 through 9.
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(counts(0, 9))));

        // Scrolling far past the end reaches the bottom and loads the next page, which appends the
        // remaining three faces (10, 11, 12).
        list.scrollBy(0, 100_000);
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(counts(0, 12))));
    }

    @Test
    public void sortingByDownloadsRestartsFromTheFirstPage() {
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(counts(0, 9))));

        shadowOf(activity).clickMenuItem(R.id.app_bar_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadRadioBtn).performClick();
        // counts(12, 3) runs 12 down to 3, the ten most downloaded. The list is rebuilt from the
        // first page rather than added to the rows already shown.
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(counts(12, 3))));
        assertEquals("count", PreferenceStore.getInstance().getString("authorSortBy", null));
    }

    @Test
    public void aFailedNextPageDropsTheFooterAndTheNextSortShowsProgressAgain() {
        assertTrue(Host.waitFor(() -> TopActivityTest.counts(list).equals(counts(0, 9))));
        // Appending a suffix to firestore.data makes the next page request fail, as the toast
        // assertion below confirms.
        String data = System.getProperty("firestore.data");
        System.setProperty("firestore.data", data + ".unreachable");

        list.scrollBy(0, 100_000);
        assertTrue(Host.waitFor(() -> activity.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast())));
        // Ten is exactly the first page. A footer row left behind would make it eleven.
        assertEquals(10, list.getAdapter().getItemCount());

        System.setProperty("firestore.data", data);
        shadowOf(activity).clickMenuItem(R.id.app_bar_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadRadioBtn).performClick();
        // After the failure, a new sort shows the app's own progress dialog again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.dialog.Dialog);
    }

    /** The counts from first to last, one apart. */
    private static List<String> counts(int first, int last) {
        List<String> counts = new ArrayList<>();
        // The step's sign comes from comparing first and last, so the same helper counts up or
        // down. For example, counts(12, 3) gives 12, 11, …, 3, and counts(4, 4) gives just "4".
        // The loop ends only on c == last.
        for (int c = first; ; c += first < last ? 1 : -1) {
            counts.add(String.valueOf(c));
            if (c == last) return counts;
        }
    }
}
