/*
 * Tests the top screen's week, month and all-time tabs. Each test hands Host a set of faces,
 * builds TopActivity, clicks the tabs and compares the counts column with the expected order.
 * counts() binds every adapter position into a fresh view holder and collects the text of its
 * count view. SearchAuthorActivityTest reuses it.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.menu.PreferenceStore;
import app.menu.WatchFace;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
    /**
     * Fixed once for the class, so every face's time is measured from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();

    @Test
    public void tabsListTheirPeriodMostDownloadedFirstAndATapOpensTheFace() throws Exception {
        Map<String, Object> inactive = Host.face("off", NOW - 2 * Host.DAY, 50, "Ann");
        inactive.put("active", false);
        // Traced: the default tab shows only d1 (5) and d6 (9). Month adds d10 (7) and d29 (3).
        // All time adds d40 (100). The inactive face with 50 never shows.
        Host.useFaces(Host.face("d1", NOW - Host.DAY, 5, "Ann"), Host.face("d6", NOW - 6 * Host.DAY, 9, "Ann"),
                Host.face("d10", NOW - 10 * Host.DAY, 7, "Ann"), Host.face("d29", NOW - 29 * Host.DAY, 3, "Ann"),
                Host.face("d40", NOW - 40 * Host.DAY, 100, "Ann"), inactive);
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // No tab is clicked yet, so this checks the default tab, sorted by downloads as 9 then 5.
        assertTrue(Host.waitFor(() -> counts(list).equals(List.of("9", "5"))));
        activity.findViewById(R.id.topMonth).performClick();
        assertTrue(Host.waitFor(() -> counts(list).equals(List.of("9", "7", "5", "3"))));
        activity.findViewById(R.id.topAll).performClick();
        assertTrue(Host.waitFor(() -> counts(list).equals(List.of("100", "9", "7", "5", "3"))));

        // Row 0 of the all-time tab is d40, count 100. Tapping it starts WatchFaceActivity and
        // stores that face under WATCH_FACE.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WatchFaceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("d40", PreferenceStore.getInstance().getObject("WATCH_FACE", WatchFace.class).getId());
    }

    @Test
    public void eachTabShowsAtMostTheFiftyMostDownloaded() throws Exception {
        Map<String, Object>[] faces = new Map[60];
        for (int i = 0; i < faces.length; i++) {
            // Each time is NOW minus one day minus i milliseconds, so all sixty faces fall in
            // every tab. Because 7 and 60 share no factor, (i * 7) % 60 over i = 0..59 gives each
            // count from 0 to 59 exactly once.
            faces[i] = Host.face("f" + i, NOW - Host.DAY - i, (i * 7) % 60, "Ann");
        }
        Host.useFaces(faces);
        // Expected: the fifty highest counts, 59 down to 10. Counts 0 to 9 are cut off.
        List<String> expected = new ArrayList<>();
        for (int count = 59; count >= 10; count--) {
            expected.add(String.valueOf(count));
        }
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The week tab is clicked too, so the check runs after a real tab switch and not only on
        // the first load.
        for (int tab : new int[]{R.id.topWeek, R.id.topMonth, R.id.topAll}) {
            activity.findViewById(tab).performClick();
            assertTrue(Host.waitFor(() -> counts(list).equals(expected)));
        }
    }

    /** The download counts of the list's face rows in order, each row bound as the grid binds it. */
    static List<String> counts(RecyclerView list) {
        // The raw cast lets createViewHolder and bindViewHolder take the adapter's holders without
        // a type mismatch.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, rather than read from
            // on-screen children, so rows scrolled out of view are counted too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView count = row.itemView.findViewById(R.id.count);
            // Rows whose layout has no R.id.count view are skipped, so only face rows add a count.
            if (count != null) counts.add(count.getText().toString());
        }
        return counts;
    }
}
