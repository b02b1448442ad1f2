/*
 * Drives the menu bottom sheet the way a user does: it opens the sheet with the bottom bar's
 * navigation button and fires menu items. It checks that items start their screens and open links
 * with a web fallback. It also checks saving the app, method and theme settings, the language
 * selection rules, and recreating the catalogue after a language change. The remaining items cover
 * clearing the selected app's local faces below API 30, toggling the snow, and the ad-removal
 * payment dialog. Each test begins from start, which seeds no faces, and restore puts back the
 * faked SDK level and AppCompat's static night mode.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.menu.MenuBottomSheet;
import app.menu.PreferenceStore;
import g.j.a.d_2;

@RunWith(RobolectricTestRunner.class)
public class MenuBottomSheetTest {
    /**
     * The real SDK level, captured before any test fakes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void screenItemsStartTheirScreens() throws Exception {
        MainActivity activity = start();
        // These are parallel arrays: item i must start screen i.
        int[] items = {R.id.nav_favorite, R.id.nav_feedback, R.id.author_search, R.id.addWatchFace, R.id.nav_all};
        Class<?>[] screens = {FavoriteActivity.class, FeedbackActivity.class, AuthorActivity.class,
                UserAddActivity.class, MainActivity.class};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            // getNextStartedActivity consumes each intent, so each pass sees only what its own
            // item started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Only the last item, all, is expected to finish the current catalogue while starting a
        // fresh one.
        assertTrue("all replaces the old list", activity.isFinishing());
    }

    @Test
    public void linkItemsOpenByAppFallBackToTheWebOrSayTheyCannotOpen() throws Exception {
        MainActivity activity = start();
        // With checkActivities on, starting an intent that nothing resolves throws. No app can
        // open this link yet, so the item must handle that case and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.tutorialMiFit);
        assertEquals(activity.getString(R.string.cant_open_link), ShadowToast.getTextOfLatestToast());

        // A fake browser that handles https views, so the web fallback now resolves.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        select(activity, R.id.tutorialMiFit);
        assertEquals(activity.getString(R.string.tutorial_link), nextUri(activity));
        // Switching the selected app changes which tutorial link the same item opens.
        PreferenceStore.getInstance().saveString("SELECT_APPLICATION", "AMAZFIT");
        select(activity, R.id.tutorialMiFit);
        assertEquals(activity.getString(R.string.tutorial_link_amazfit), nextUri(activity));
        // Nothing resolves the store app's link, so this item also lands on its https page.
        select(activity, R.id.nav_miband6);
        assertEquals("no store app: its web page", "https://play.google.com/store/apps/details?id=dev.example.miband6_watchface",
                nextUri(activity));
    }

    @Test
    public void settingsApplySavesAppMethodAndTheme() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.selectApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These are the defaults on a fresh install: the first app, the local method and the light
        // theme.
        assertTrue(checked(dialog, R.id.MiFitRadioBtn) && checked(dialog, R.id.localRadioBtn) && checked(dialog, R.id.lightRadioBtn));
        dialog.findViewById(R.id.AmazfitRadioBtn).performClick();
        dialog.findViewById(R.id.onlineRadioBtn).performClick();
        dialog.findViewById(R.id.darkRadioBtn).performClick();
        // Apply saves all three choices at once and closes the dialog.
        dialog.findViewById(R.id.applySettings).performClick();

        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals("AMAZFIT", store.getString("SELECT_APPLICATION", null));
        assertTrue(store.getBoolean("online_method", false));
        assertTrue(store.getBoolean("NIGHT_MODE", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languagesAreAllAloneOrAtMostTwoAndNeverNone() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.wfLanguage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox all = dialog.findViewById(R.id.allLanguageRadioBtn);
        assertTrue("a fresh install shows all", all.isChecked());

        // Each tap saves at once, so tap can return the stored list right after the click.
        assertEquals(List.of("english"), tap(dialog, R.id.englishRadioBtn));
        assertFalse(all.isChecked());
        assertEquals("in the dialog's order", List.of("english", "deutsch"), tap(dialog, R.id.deutschRadioBtn));
        // A third choice drops english, the earliest one picked, and unticks its box.
        assertEquals("the oldest dropped", List.of("deutsch", "french"), tap(dialog, R.id.frenchRadioBtn));
        assertFalse(((CheckBox) dialog.findViewById(R.id.englishRadioBtn)).isChecked());
        // Unticking french leaves only deutsch.
        assertEquals(List.of("deutsch"), tap(dialog, R.id.frenchRadioBtn));
        // Unticking the only language is refused, and its box stays ticked.
        assertEquals("never none", List.of("deutsch"), tap(dialog, R.id.deutschRadioBtn));
        assertTrue(((CheckBox) dialog.findViewById(R.id.deutschRadioBtn)).isChecked());
        // Choosing all unticks every single language and stores the none_language marker instead.
        assertEquals(List.of("none_language"), tap(dialog, R.id.allLanguageRadioBtn));
        assertFalse(((CheckBox) dialog.findViewById(R.id.deutschRadioBtn)).isChecked());
        assertEquals("tapping all again keeps it", List.of("none_language"), tap(dialog, R.id.allLanguageRadioBtn));
        assertTrue(all.isChecked());
    }

    @Test
    public void acceptRecreatesTheCatalogueInTheChosenLanguages() throws Exception {
        java.util.Map<String, Object> english = Host.face("en", System.currentTimeMillis(), 1, "Ann");
        java.util.Map<String, Object> russian = Host.face("ru", System.currentTimeMillis() - Host.DAY, 1, "Ann");
        english.put("all_language", false);
        english.put("english", true);
        russian.put("all_language", false);
        russian.put("russian", true);
        // The two faces are a day apart; one is english and one is russian, and both have
        // all_language off.
        Host.useFaces(english, russian);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        androidx.recyclerview.widget.RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The default selection, all languages, shows both faces.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2));

        select(controller.get(), R.id.wfLanguage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, R.id.russianRadioBtn);
        dialog.findViewById(R.id.acceptLanguageBtn).performClick();
        // Idling lets the queued recreation run.
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the controller returns the new activity, so its list is a different
        // view object; comparing it with the old list proves the screen was rebuilt.
        androidx.recyclerview.widget.RecyclerView recreated = controller.get().findViewById(R.id.recyclerView);
        assertTrue("the recreated screen shows only the Russian face",
                Host.waitFor(() -> recreated != list && recreated.getAdapter().getItemCount() == 1));
    }

    @Test
    public void clearBelowApi30DeletesTheSelectedAppsFolder() throws Exception {
        MainActivity activity = start();
        File storage = Environment.getExternalStorageDirectory();
        // Both folders sit under the external storage directory, one per app. Only the selected
        // app's folder should go.
        File miFit = new File(storage, "Android/data/com.xiaomi.hm.health/files/watch_skin_file/58/a");
        File amazfit = new File(storage, "Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/a");
        // The second folder holds a file, so removing it takes a recursive delete.
        assertTrue(miFit.mkdirs() && amazfit.mkdirs() && new File(amazfit, "a.bin").createNewFile());
        PreferenceStore.getInstance().saveString("SELECT_APPLICATION", "AMAZFIT");
        // The level is faked below 30 only for the clear action and restored before the menu is
        // checked again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);

        select(activity, R.id.clearLocalWF);
        ShadowDialog.getLatestDialog().findViewById(R.id.applySettings).performClick();
        // The parent, watch_skin_local, must be gone, not just the leaf folder.
        assertFalse(amazfit.getParentFile().exists());
        assertTrue("the other app's folder stays", miFit.exists());
        // The real level is restored before the menu is reopened, which then must hide the clear
        // item.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertFalse("hidden on 30+", sheet(activity).getMenu().findItem(R.id.clearLocalWF).isVisible());
    }

    @Test
    public void snowOffStopsTheFlakesAndOnStartsThem() throws Exception {
        MainActivity activity = start();
        // The same array is read before toggling and checked after each toggle, so the toggles
        // must act on these very elements.
        d_2[] flakes = activity.snowView.u;
        assertNotNull("the snow view has its flakes", flakes);
        // The same item toggles: the first tap saves SNOW false, and the second saves it true
        // again.
        select(activity, R.id.nav_snow_off);
        assertFalse(PreferenceStore.getInstance().getBoolean("SNOW", true));
        for (d_2 flake : flakes) assertFalse(flake.k);
        select(activity, R.id.nav_snow_off);
        assertTrue(PreferenceStore.getInstance().getBoolean("SNOW", false));
        for (d_2 flake : flakes) assertTrue(flake.k);
    }

    @Test
    public void adsOffPayGoesToBillingWhichLeavesItUnpaid() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.nav_ads_off);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The price text is joined straight onto the message, with no space between them.
        assertEquals("$1" + activity.getString(R.string.turn_off_ads_mes), text(dialog, R.id.priceLabel));
        assertEquals(activity.getString(R.string.turn_off_ads_text), text(dialog, R.id.textView13));
        // With no billing store set, paying must leave PAY_STATUS false and show the not-paid
        // toast.
        dialog.findViewById(R.id.doPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.getInstance().getBoolean("PAY_STATUS", false));
        assertEquals(activity.getString(R.string.ads_off_not_paid), ShadowToast.getTextOfLatestToast());

        // Once PAY_STATUS is true, reopening the item shows the pay button disabled and the paid
        // text.
        PreferenceStore.getInstance().saveBoolean("PAY_STATUS", true);
        select(activity, R.id.nav_ads_off);
        dialog = ShadowDialog.getLatestDialog();
        assertFalse("pay disabled when paid", dialog.findViewById(R.id.doPay).isEnabled());
        assertEquals(activity.getString(R.string.turn_off_ads_text3), text(dialog, R.id.textView13));
    }

    private static MainActivity start() throws Exception {
        // No faces are seeded, so menu tests never wait on the catalogue's load.
        Host.useFaces();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the startup work posted to the main looper before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the menu as a user does, with the bottom bar's navigation button; returns its navigation view. */
    private static NavigationView sheet(MainActivity activity) {
        BottomAppBar bar = activity.findViewById(R.id.bottom_app_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        // Idling lets the fragment transaction that adds the sheet commit before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The sheet's view holds the navigation view whose menu the tests drive.
            if (fragment instanceof MenuBottomSheet) return fragment.requireView().findViewById(R.id.navigation_view);
        }
        throw new AssertionError("the menu did not open");
    }

    private static void select(MainActivity activity, int item) {
        // performIdentifierAction runs the item's handler as a tap would, without the item needing
        // to be on screen. Each call opens a fresh sheet.
        sheet(activity).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<String> tap(Dialog dialog, int box) {
        dialog.findViewById(box).performClick();
        // The saved list is read back as ArrayList, the type the dialog stores it as.
        return PreferenceStore.getInstance().getObject("selected_language_LIST", ArrayList.class);
    }

    private static String nextUri(MainActivity activity) {
        // This is the data URI of the next started intent. If nothing was started, the call throws
        // a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((android.widget.CompoundButton) dialog.findViewById(id)).isChecked();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
