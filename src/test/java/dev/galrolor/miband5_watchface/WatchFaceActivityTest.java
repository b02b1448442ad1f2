/*
 * Tests the detail screen for a single face "x": its shown details and links, favourites, download
 * with and without the ad, failures, install through a tree grant on 30 and up, path-based and
 * online installs below 30, and the first-visit tips. Before each test, a StorageServer serves
 * x.bin, shot.png and x.gif from a temporary folder, and its port is published in storage.port.
 * open() seeds the preference store with the face as MainActivity does and then starts the screen.
 * storedCount() reads the face's count back, so successes can be checked to turn 5 into 6 and
 * failures to leave 5.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.material.chip.Chip;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.menu.PreferenceStore;
import app.menu.WatchFace;
import com.google.firebase.storage.StorageServer;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceActivityTest {
    /**
     * The Android/data tree on the primary volume, the one tree an install accepts.
     */
    private static final Uri DATA_TREE = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
    /**
     * The folders 58 and 59 are created under this path.
     */
    private static final String SKINS = "Android/data/com.xiaomi.hm.health/files/watch_skin_file/";
    /**
     * A small GIF, written as x.gif and later compared byte for byte where a GIF replaces a
     * missing PNG.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /**
     * JUnit gives each test a fresh folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StorageServer storage;
    /**
     * Captured before the test body can change it, and restored in stop().
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void serveFiles() throws IOException {
        // Creates storage/MIBAND5. The server is rooted at storage, so served paths begin with
        // MIBAND5.
        File folder = temp.newFolder("storage", "MIBAND5");
        Files.write(new File(folder, "x.bin").toPath(), "BIN".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "shot.png").toPath(), "PNG".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "x.gif").toPath(), GIF);
        // Port 0 is passed, and the port actually in use is read back with getPort.
        storage = StorageServer.start(0, folder.getParentFile());
        System.setProperty("storage.port", String.valueOf(storage.getPort()));
    }

    @After
    public void stop() {
        // The server, the port property and SDK_INT are all reset, so the next test starts from
        // the same state.
        storage.stop();
        System.clearProperty("storage.port");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Face "x", count 5, its preview served under another name than its bin. */
    private static Map<String, Object> face() {
        // Count 5 is the base figure. A counted download or install makes it 6.
        Map<String, Object> face = Host.face("x", 1, 5, "Ann");
        // The preview is shot.png while the bin is x.bin. The download test then shows the saved
        // preview renamed to x.png after the face.
        face.put("pngUrl", Host.url("MIBAND5%2Fshot.png"));
        return face;
    }

    /** Stores the face and an empty favourite list as MainActivity does, then starts the screen. */
    private static WatchFaceActivity open(Map<String, Object> face, boolean firstVisit) throws IOException {
        Host.useFaces(face);
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore store = PreferenceStore.getInstance();
        // Reads document x back through Firestore and stores it converted to WatchFace, so the
        // screen sees the same fields as the test's map.
        store.saveObject("WATCH_FACE", FirebaseFirestore.getInstance().collection("MiBand5_WatchFaces")
                .document("x").get().getResult().toObject(WatchFace.class));
        store.saveObject("FAVORITE_ID_LIST", new LinkedList<String>());
        // True makes the screen show its first-visit tips.
        store.saveBoolean("FIRST_START_WATCHFACEACTIVITY_NEW", firstVisit);
        return Robolectric.buildActivity(WatchFaceActivity.class).setup().get();
    }

    private static long storedCount() {
        // Reads the stored count back the same way open() reads the face.
        return FirebaseFirestore.getInstance().collection("MiBand5_WatchFaces").document("x").get().getResult()
                .toObject(WatchFace.class).getCount();
    }

    private static View dialogView(int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is closed, so callers can assert
        // absence and waitFor can poll until a dialog view appears.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    private static File storageFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheDetailsAndOpensEachLink() throws Exception {
        Map<String, Object> face = face();
        // all_language false with spanish true gives the "Spanish" flag, and binSize 512 shows as
        // "512 KB". weather is never set, so its chip stays unchecked.
        face.put("all_language", false);
        face.put("spanish", true);
        face.put("battery", true);
        face.put("binSize", 512L);
        face.put("pdaFlag", true);
        face.put("srcLink", "https://watchface.example/src");
        face.put("donateLink", "https://watchface.example/donate");
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveBoolean("online_method", true);
        WatchFaceActivity activity = open(face, false);

        assertEquals("5", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        assertEquals("Spanish", ((TextView) activity.findViewById(R.id.langFlag)).getText().toString());
        assertTrue(((Chip) activity.findViewById(R.id.batteryChip)).isChecked());
        assertFalse(((Chip) activity.findViewById(R.id.weatherChip)).isChecked());
        assertEquals("512 KB", ((TextView) activity.findViewById(R.id.binSizeTextView)).getText().toString());
        ImageView preview = activity.findViewById(R.id.imageView3);
        // The preview is loaded asynchronously, so the test waits until it becomes a GifDrawable.
        assertTrue(Host.waitFor(() -> preview.getDrawable() instanceof GifDrawable));

        // Each tap starts one intent, and next() pops the oldest unread one, so each assertion
        // sees the intent of the tap just before it.
        activity.findViewById(R.id.srcLinkImg).performClick();
        assertEquals("https://watchface.example/src", next(activity).getDataString());
        activity.findViewById(R.id.donateLinkImg).performClick();
        assertEquals("https://watchface.example/donate", next(activity).getDataString());
        activity.findViewById(R.id.sharedBtn).performClick();
        Intent share = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps a text intent in a chooser. The shared text ends in /wf/ followed by the
        // face id.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("/wf/x"));
        activity.findViewById(R.id.reportImg).performClick();
        Intent report = next(activity);
        // The report opens a mailto: intent whose subject names the face id.
        assertEquals("mailto:", report.getDataString());
        assertEquals("Report: x", report.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.findViewById(R.id.helpBtn).performClick();
        assertEquals(activity.getString(R.string.tutorial_video_link), next(activity).getDataString());

        // Author search stores the author's name for SearchAuthorActivity and closes this screen.
        activity.findViewById(R.id.searchAuthorBtn).performClick();
        assertEquals(SearchAuthorActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("Ann", PreferenceStore.getInstance().getString("AUTHOR_NAME", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteTapAddsTheFaceAndASecondTapRemovesIt() throws Exception {
        WatchFaceActivity activity = open(face(), false);
        View favourite = activity.findViewById(R.id.newFavoriteBtn);

        // The same button toggles: the first tap adds "x", and the second removes it, leaving an
        // empty list.
        favourite.performClick();
        assertEquals(List.of("x"), PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class));
        favourite.performClick();
        assertEquals(List.of(), PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class));
    }

    @Test
    public void downloadAfterTheAdSavesBinAndPreviewNamedAfterItAndCountsIt() throws Exception {
        WatchFaceActivity activity = open(face(), false);

        // Without PAY_STATUS, download first shows the ad dialog, and its button starts the
        // download.
        activity.findViewById(R.id.downloadBtn).performClick();
        dialogView(R.id.ad_dialog_btn).performClick();
        String done = activity.getString(R.string.download_done);
        // Waits until the latest dialog is the app's own dialog, open and containing the
        // download_done text.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof app.ui.dialog.Dialog
                && Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done) != null));

        // Saved under Downloads/MiBand5/x. The preview served as shot.png is written as x.png,
        // only two files appear, and the count rises from 5 to 6.
        File folder = storageFile(Environment.DIRECTORY_DOWNLOADS + "/MiBand5/x");
        assertEquals("BIN", Host.read(new File(folder, "x.bin")));
        assertEquals("PNG", Host.read(new File(folder, "x.png")));
        assertEquals(2, folder.list().length);
        assertEquals(6, storedCount());
    }

    @Test
    public void paidDownloadSkipsTheAdAndSavesTheGifWhenThereIsNoPng() throws Exception {
        Map<String, Object> face = face();
        // An empty pngUrl makes the download fall back to the GIF.
        face.put("pngUrl", "");
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        // PAY_STATUS true skips the ad. No ad dialog is shown, and the files arrive directly.
        PreferenceStore.getInstance().saveBoolean("PAY_STATUS", true);
        WatchFaceActivity activity = open(face, false);

        activity.findViewById(R.id.downloadBtn).performClick();
        assertNull(dialogView(R.id.ad_dialog_btn));
        File gif = storageFile(Environment.DIRECTORY_DOWNLOADS + "/MiBand5/x/x.gif");
        assertTrue(Host.waitFor(gif::isFile));
        assertTrue(storageFile(Environment.DIRECTORY_DOWNLOADS + "/MiBand5/x/x.bin").isFile());
    }

    @Test
    public void failedDownloadShowsAnErrorAndCountsNothing() throws Exception {
        Map<String, Object> face = face();
        // missing.bin is not in the served folder, so the request fails. The test expects an error
        // toast, no open dialog and the count still at 5.
        face.put("binUrl", Host.url("MIBAND5%2Fmissing.bin"));
        WatchFaceActivity activity = open(face, false);

        activity.findViewById(R.id.downloadBtn).performClick();
        dialogView(R.id.ad_dialog_btn).performClick();
        assertTrue(Host.waitFor(() -> activity.getString(R.string.error_label).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, storedCount());
    }

    /** Clicks install, answers the permission dialog and the tree picker with the given tree. */
    private static void grant(WatchFaceActivity activity, Uri tree) {
        // With no grant yet, install shows the permission dialog, and its button opens the tree
        // picker with code 555.
        activity.findViewById(R.id.installBtn).performClick();
        dialogView(R.id.doPermissionBtn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(555, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    @Test
    public void installOn30GetsTheTreeGrantThenWritesBothSlots() throws Exception {
        Host.registerDocumentsProvider(RuntimeEnvironment.getApplication());
        assertTrue(storageFile("Android/data/com.xiaomi.hm.health").mkdirs()); // the companion app is installed
        WatchFaceActivity activity = open(face(), false);

        grant(activity, DATA_TREE);
        // An accepted tree is confirmed with the access_granted toast.
        assertEquals(activity.getString(R.string.access_granted), ShadowToast.getTextOfLatestToast());
        // The grant is in place now, so this click installs. The faceImage view appears in the
        // closing dialog.
        activity.findViewById(R.id.installBtn).performClick();
        assertTrue(Host.waitFor(() -> dialogView(R.id.faceImage) != null));

        assertBothSlotsAndCounted();
    }

    private static void assertBothSlotsAndCounted() throws Exception {
        // Both slots get x.bin, x.png and infos.xml, and the install counts as one download.
        for (String slot : new String[]{"58", "59"}) {
            File folder = storageFile(SKINS + slot + "/x");
            assertEquals("BIN", Host.read(new File(folder, "x.bin")));
            assertEquals("PNG", Host.read(new File(folder, "x.png")));
            assertTrue(Host.read(new File(folder, "infos.xml")).contains("<watch_skin_info><name>MiBand5</name>"));
        }
        assertEquals(6, storedCount());
    }

    @Test
    public void installOn30TakesTheGifWhenThereIsNoPng() throws Exception {
        Host.registerDocumentsProvider(RuntimeEnvironment.getApplication());
        assertTrue(storageFile("Android/data/com.xiaomi.hm.health").mkdirs());
        Map<String, Object> face = face();
        face.put("pngUrl", "");
        WatchFaceActivity activity = open(face, false);

        grant(activity, DATA_TREE);
        activity.findViewById(R.id.installBtn).performClick();
        assertTrue(Host.waitFor(() -> dialogView(R.id.faceImage) != null));
        // With no PNG, slot 59 receives the GIF's bytes under the name x.png.
        assertArrayEquals(GIF, Files.readAllBytes(storageFile(SKINS + "59/x/x.png").toPath()));
    }

    @Test
    public void installOn30ReplacesAnEarlierCopyOfTheFace() throws Exception {
        Host.registerDocumentsProvider(RuntimeEnvironment.getApplication());
        // A file left in 58/x from an earlier install must be gone afterwards, replaced by the new
        // x.bin.
        File earlier = storageFile(SKINS + "58/x/old.bin");
        assertTrue(earlier.getParentFile().mkdirs() && earlier.createNewFile());
        WatchFaceActivity activity = open(face(), false);

        grant(activity, DATA_TREE);
        activity.findViewById(R.id.installBtn).performClick();
        assertTrue(Host.waitFor(() -> dialogView(R.id.faceImage) != null));
        assertFalse(earlier.exists());
        assertEquals("BIN", Host.read(storageFile(SKINS + "58/x/x.bin")));
    }

    @Test
    public void aTreeOtherThanAndroidDataIsRefused() throws Exception {
        Host.registerDocumentsProvider(RuntimeEnvironment.getApplication());
        WatchFaceActivity activity = open(face(), false);

        // A grant for Download instead of Android/data is refused with a toast and not persisted,
        // so the next install asks for permission again.
        grant(activity, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload"));
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        activity.findViewById(R.id.installBtn).performClick();
        assertNotNull(dialogView(R.id.doPermissionBtn));
    }

    @Test
    public void missingTreePickerIsReportedWithAnError() throws Exception {
        WatchFaceActivity activity = open(face(), false);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // starting the tree picker fails. The app reports it with error_3033.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.installBtn).performClick();
        dialogView(R.id.doPermissionBtn).performClick();
        assertEquals(activity.getString(R.string.error_3033), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localInstallBelow30WritesBothSlotsThroughFilePaths() throws Exception {
        // At 29 no grant is needed. Files are written through paths, and the help button is
        // hidden.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        WatchFaceActivity activity = open(face(), false);
        assertEquals(View.GONE, activity.findViewById(R.id.helpBtn).getVisibility());

        activity.findViewById(R.id.installBtn).performClick();
        assertTrue(Host.waitFor(() -> dialogView(R.id.faceImage) != null));

        assertBothSlotsAndCounted();
    }

    @Test
    public void localInstallBelow30StillWrites59WhenThe58FolderCannotBeMade() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // A plain file named 58 blocks creating that folder, yet slot 59 is still written.
        assertTrue(storageFile(SKINS).mkdirs() && storageFile(SKINS + "58").createNewFile());
        WatchFaceActivity activity = open(face(), false);

        activity.findViewById(R.id.installBtn).performClick();
        File infos = storageFile(SKINS + "59/x/infos.xml");
        assertTrue(Host.waitFor(infos::isFile));
        assertTrue(Host.read(infos).contains("<watch_skin_info>"));
    }

    @Test
    public void onlineInstallBelow30FillsTheFixedSlotsAndTheFaceFolder() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveBoolean("online_method", true);
        WatchFaceActivity activity = open(face(), false);

        activity.findViewById(R.id.installBtn).performClick();
        // The online method below 30 writes into watch_skin_local: four fixed slot folders, each
        // with a bin named after the folder, plus a folder x holding x.bin, x.png and infos.xml.
        // The count becomes 6.
        String local = "Android/data/com.xiaomi.hm.health/files/watch_skin_local/";
        File infos = storageFile(local + "x/infos.xml");
        assertTrue(Host.waitFor(() -> dialogView(R.id.text) != null && infos.isFile()));

        for (String slot : new String[]{"YpI8zaGa6MdZ4O5BM18MzXs3eQR3LF6XDA4OlNsK", "9R2VP5XsvyRRljgmYTwpj6dOZvkA7Wp4kwKOEGbA",
                "37tz9D5raKBdcrc8dvfBci8BUzwySKbLzqLUKd3F", "VcgZbBCEv30oHPUZSUxGI6X6Nc4wLErzd52vbJ3j"}) {
            assertEquals("BIN", Host.read(storageFile(local + slot + "/" + slot + ".bin")));
        }
        assertEquals("BIN", Host.read(storageFile(local + "x/x.bin")));
        assertEquals("PNG", Host.read(storageFile(local + "x/x.png")));
        assertTrue(Host.read(infos).contains("<watch_skin_info>"));
        assertEquals(6, storedCount());
    }

    @Test
    public void firstVisitShowsThreeTipsInTurnThenClearsTheFlag() throws Exception {
        WatchFaceActivity activity = open(face(), true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        // The tips appear one at a time as the decor view's last child, in the order install,
        // favorites, report. The flag stays true until the last tip is dismissed.
        for (int title : new int[]{R.string.install, R.string.favorites, R.string.report}) {
            View tip = decor.getChildAt(decor.getChildCount() - 1);
            assertNotNull(Host.find(tip, activity.getString(title)));
            assertTrue(PreferenceStore.getInstance().getBoolean("FIRST_START_WATCHFACEACTIVITY_NEW", true));
            tip.performClick();
        }
        assertFalse(PreferenceStore.getInstance().getBoolean("FIRST_START_WATCHFACEACTIVITY_NEW", true));
        // After the third tap, the report tip's text is no longer anywhere in the window.
        assertNull(Host.find(decor, activity.getString(R.string.report_tutorial)));
    }
}
