/*
 * Exercises the main catalogue screen against faces seeded through Host. It covers newest-first
 * order with inactive faces hidden, filtering by the languages saved under selected_language_LIST,
 * and paging in steps of ten on scroll. It also covers the bottom bar's top and menu buttons, a
 * successful purchase setting PAY_STATUS, the saved dark theme, and the storage permission request
 * below API 30. restore undoes the faked SDK level and AppCompat's night mode, so they do not leak
 * into later tests in the same JVM.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.menu.MenuBottomSheet;
import app.menu.PreferenceStore;
import app.menu.WatchFace;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long NOW = System.currentTimeMillis();
    /**
     * The real level is captured per instance before any test changes it, so restore can put it
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restore() {
        // SDK_INT is overwritten by reflection, so without this the faked level would leak into
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // AppCompat keeps the night mode in a static field: each test starts as a fresh process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void listsTheActiveFacesNewestFirstAndATapOpensTheFace() throws Exception {
        // This face is the newest of all but inactive, so it must not appear.
        Map<String, Object> hidden = Host.face("c", NOW, 1, "Ann");
        hidden.put("active", false);
        // b is two days old and a is one day old, so newest first puts a at position 0 even though
        // b has the higher count.
        Host.useFaces(Host.face("b", NOW - 2 * Host.DAY, 9, "Bob"), Host.face("a", NOW - Host.DAY, 5, "Ann"), hidden);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both counts are awaited because the data arrives asynchronously and the item views only
        // appear after a layout pass.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap stores the chosen face under WATCH_FACE before starting the details screen.
        assertEquals("a", PreferenceStore.getInstance().getObject("WATCH_FACE", WatchFace.class).getId());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchFaceActivity.class.getName(), started.getComponent().getClassName());
        // The details screen reads the favourites the first start stored.
        Robolectric.buildActivity(WatchFaceActivity.class, started).setup();
    }

    @Test
    public void showsOnlyFacesInTheChosenLanguages() throws Exception {
        // Each language face has all_language off and one flag on. The dates are staggered so the
        // order is fixed.
        Map<String, Object> ru = language(Host.face("ru", NOW - 2, 1, "Ann"), "russian");
        Map<String, Object> pl = language(Host.face("pl", NOW - 3, 1, "Ann"), "polish");
        Map<String, Object> en = language(Host.face("en", NOW - 4, 1, "Ann"), "english");
        Host.useFaces(Host.face("all", NOW - 1, 1, "Ann"), ru, pl, en);
        // With russian and polish chosen, three faces show: the all-language face plus the two
        // matching ones.
        assertEquals(3, shown(List.of("russian", "polish")));
        // none_language, which the menu saves for all languages, turns filtering off, so all four
        // faces show.
        assertEquals(4, shown(List.of("none_language")));

        // A page with nothing to keep is followed by the next one.
        Map<String, Object>[] faces = new Map[12];
        // Eleven english faces are newer than the single russian one. With a page size of ten, the
        // first page holds none that match, and the russian face only arrives on the second page.
        for (int i = 0; i < 11; i++) {
            faces[i] = language(Host.face("en" + i, NOW - i, 1, "Ann"), "english");
        }
        faces[11] = language(Host.face("ru", NOW - 20, 1, "Ann"), "russian");
        Host.useFaces(faces);
        assertEquals(1, shown(List.of("russian")));

        Host.useFaces(ru, pl, en);
        // No seeded face is ukrainian and none is marked for all languages, so the empty state
        // must show.
        MainActivity activity = start(List.of("ukraine"));
        assertTrue(Host.waitFor(() -> activity.findViewById(R.id.label02).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneImg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label03).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void scrollingToTheEndAddsTheNextPage() throws Exception {
        Map<String, Object>[] faces = new Map[13];
        for (int i = 0; i < faces.length; i++) {
            // Dates one millisecond apart give a fixed newest-first order, f0 to f12.
            faces[i] = Host.face("f" + i, NOW - i, i, "Ann");
        }
        Host.useFaces(faces);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first load stops at ten items, which fixes the page size.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0));

        // Scrolling far past the end reaches the last item and triggers the next load; the
        // remaining three faces bring the count to 13.
        list.scrollBy(0, 100000);
        // The result is ignored here so that the assertion below reports the actual count if 13 is
        // never reached.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void bottomBarOpensTheMenuAndTop() throws Exception {
        Host.useFaces(Host.face("a", NOW, 1, "Ann"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // clickMenuItem dispatches the options item as if it had been tapped.
        shadowOf(activity).clickMenuItem(R.id.app_bar_top);
        assertEquals(TopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ViewGroup bar = activity.findViewById(R.id.bottom_app_bar);
        // The bar's ImageButton child is its navigation button, and clicking it should open the
        // menu sheet.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(Host.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MenuBottomSheet)));
    }

    @Test
    public void launchBillingSavesPayStatusWhenPaid() throws Exception {
        Host.useFaces(Host.face("a", NOW, 1, "Ann"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // This swaps in a store that answers OK for every product. The finally block resets it so
        // other tests see no store set.
        BillingClient.setStore(product -> BillingClient.BillingResponseCode.OK);
        try {
            // launchBilling is called directly, without going through the menu dialog.
            activity.launchBilling();
            assertTrue(Host.waitFor(() -> PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)));
        } finally {
            BillingClient.setStore(null);
        }
    }

    @Test
    public void theSavedDarkThemeAppliesAtStart() throws Exception {
        // An empty data set, because only the theme matters here.
        Host.useFaces();
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        // The flag is saved before the activity starts, so the theme has to be read at startup and
        // not only when it changes.
        PreferenceStore.getInstance().saveBoolean("NIGHT_MODE", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void asksForStorageBelowApi30() throws Exception {
        Host.useFaces();
        // Faked to API 29, below the level this test expects to skip the storage request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static Map<String, Object> language(Map<String, Object> face, String flag) {
        // Turning all_language off is what lets the single flag decide the language.
        face.put("all_language", false);
        face.put(flag, true);
        return face;
    }

    /** Saves the languages as the menu's dialog does and starts the catalogue. */
    private static MainActivity start(List<String> languages) {
        // The store is initialised here because it may not exist before the first activity.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        // Saved as an ArrayList, the type the menu's language dialog reads back.
        PreferenceStore.getInstance().saveObject("selected_language_LIST", new ArrayList<>(languages));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** How many faces the catalogue shows once loaded for these languages. */
    private static int shown(List<String> languages) {
        MainActivity activity = start(languages);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait ends on either a toast or a shown row, whichever the load ends with. Its result
        // is ignored, so a timeout just yields the current count.
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0 || list.getChildCount() > 0);
        return list.getAdapter().getItemCount();
    }
}
