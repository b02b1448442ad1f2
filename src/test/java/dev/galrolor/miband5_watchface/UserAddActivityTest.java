/*
 * Tests the screen that installs the user's own bin and image into the companion app's watch_skin
 * folders. Three paths are covered. From API 30 up, files come as document URIs and writing needs
 * a tree grant obtained through the permission dialog. Below 30, the real FilePickerActivity is
 * driven in-process and files are written through paths. The online method, below 30, needs only
 * the bin and fills five slots. choose() runs each picker round trip, and restoreSdk() undoes any
 * SDK_INT change a test makes.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class UserAddActivityTest {
    /**
     * Small, distinct byte arrays, so each copied file can be compared byte for byte with its
     * source.
     */
    private static final byte[] BIN = {1, 2, 3, 4}, PNG = {9, 8, 7};
    /**
     * Relative to the external storage directory.
     */
    private static final String MI_FIT = "Android/data/com.xiaomi.hm.health/files/";
    /**
     * Captured when the instance is built, before the test body changes SDK_INT, so restoreSdk
     * puts back the runner's own value.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The row labels the picker showed before the last tap, filled by pick().
     */
    private List<String> listing;

    @After
    public void restoreSdk() {
        // SDK_INT is static, so without this a test forcing 29 would change later tests in the
        // same run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void installsOnApi30ThroughTheAndroidDataGrantTheUserGives() throws Exception {
        // Host registers a documents provider with the application before the document and tree
        // URIs built below are used.
        Host.registerDocumentsProvider(RuntimeEnvironment.getApplication());
        // The companion app's data folder exists, so there is a target to install into.
        new File(storage, "Android/data/com.xiaomi.hm.health").mkdirs();
        Files.write(new File(storage, "My.bin").toPath(), BIN);
        Files.write(new File(storage, "My.png").toPath(), PNG);
        // The API 30+ install has no online variant: the image is asked for in online mode too.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveBoolean("online_method", true);
        UserAddActivity activity = Robolectric.buildActivity(UserAddActivity.class).setup().get();
        // On this path the bin request uses code 100 and the image request 200. Below 30 the codes
        // are 1 and 2.
        choose(activity, R.id.chooseBin, 100, request -> new Intent().setData(document("My.bin")));
        View image = activity.findViewById(R.id.chooseGif);
        assertTrue(image.getVisibility() == View.VISIBLE && image.isEnabled());
        assertFalse(activity.findViewById(R.id.addWatchFaceBtn).isEnabled());
        choose(activity, R.id.chooseGif, 200, request -> new Intent().setData(document("My.png")));

        // The first install click has no tree grant yet, so it opens the permission dialog instead
        // of installing.
        click(activity, R.id.addWatchFaceBtn);
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.doPermissionBtn).performClick();
        assertFalse(permission.isShowing());
        // The permission button starts the tree picker with request code 555, and the grant comes
        // back through that code.
        IntentForResult tree = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.intent.getAction());
        assertEquals(555, tree.requestCode);
        // The answer is the Android/data tree on the primary volume, the one tree the install
        // accepts.
        shadowOf(activity).receiveResult(tree.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")));
        // With the grant in place, a second click performs the install.
        click(activity, R.id.addWatchFaceBtn);

        // Slots 58 and 59 each get one folder. The folder's name also names its .bin and .png.
        for (String slot : new String[]{"58", "59"}) {
            File[] faces = new File(storage, MI_FIT + "watch_skin_file/" + slot).listFiles();
            assertEquals(slot, 1, faces.length);
            String time = faces[0].getName();
            assertArrayEquals(BIN, Files.readAllBytes(new File(faces[0], time + ".bin").toPath()));
            assertArrayEquals(PNG, Files.readAllBytes(new File(faces[0], time + ".png").toPath()));
            assertTrue(Host.read(new File(faces[0], "infos.xml")).contains("<watch_skin_info><name>MiBand5</name>"));
        }
        assertFalse("the selection is cleared", activity.findViewById(R.id.addWatchFaceBtn).isEnabled());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The closing dialog shows the mifit_replace_local text.
        assertEquals(activity.getString(R.string.mifit_replace_local),
                ((TextView) done.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void installWaitsForABinAndAnImage() {
        UserAddActivity local = Robolectric.buildActivity(UserAddActivity.class).setup().get();
        View install = local.findViewById(R.id.addWatchFaceBtn), image = local.findViewById(R.id.chooseGif);
        // Nothing is chosen at first, so both install and the image chooser stay disabled.
        assertFalse(install.isEnabled() || image.isEnabled());
        choose(local, R.id.chooseBin, 100, request -> new Intent().setData(document("a.bin")));
        assertTrue(image.isEnabled());
        assertFalse(install.isEnabled());
        // The check icons follow the choices: green for the chosen bin, red for the still missing
        // image until it is chosen.
        assertEquals(R.drawable.ic_check_green_24dp, icon(local, R.id.chek_bin));
        assertEquals(R.drawable.ic_check_red_24dp, icon(local, R.id.chek_gif));
        choose(local, R.id.chooseGif, 200, request -> new Intent().setData(document("a.png")));
        assertTrue(install.isEnabled());
        assertEquals(R.drawable.ic_check_green_24dp, icon(local, R.id.chek_gif));
    }

    @Test
    public void belowApi30ThePickerReturnsTheChosenFilesAndTheLocalCopyFollows() throws Exception {
        // Forcing 29 sends the screen down the path-based branch with FilePickerActivity.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File folder = new File(storage, "Faces");
        folder.mkdirs();
        Files.write(new File(folder, "face.bin").toPath(), BIN);
        Files.write(new File(folder, "face.png").toPath(), PNG);
        // notes.txt is present to show the picker filters it out, as listing checks below.
        Files.write(new File(folder, "notes.txt").toPath(), PNG);
        UserAddActivity activity = Robolectric.buildActivity(UserAddActivity.class).setup().get();

        // pick() taps "Faces/" and then "face.bin" inside the picker the app started.
        choose(activity, R.id.chooseBin, 1, request -> pick(request, "Faces/", "face.bin"));
        // listing holds the rows of Faces before the last tap. face.png and notes.txt are absent,
        // and ".." leads back up.
        assertEquals("folders and .bin names only", List.of("..", "face.bin"), listing);
        choose(activity, R.id.chooseGif, 2, request -> pick(request, "Faces/", "face.png"));
        click(activity, R.id.addWatchFaceBtn);

        for (String slot : new String[]{"58", "59"}) {
            // Below 30 the folder takes the bin's base name, "face", not a time.
            File face = new File(storage, MI_FIT + "watch_skin_file/" + slot + "/face");
            assertArrayEquals(BIN, Files.readAllBytes(new File(face, "face.bin").toPath()));
            assertArrayEquals(PNG, Files.readAllBytes(new File(face, "face.png").toPath()));
            assertTrue(Host.read(new File(face, "infos.xml")).contains("<watch_skin_info>"));
        }
    }

    @Test
    public void belowApi30TheOnlineMethodFillsTheFiveSlots() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File bin = new File(storage, "face.bin");
        Files.write(bin.toPath(), BIN);
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().saveBoolean("online_method", true);
        UserAddActivity activity = Robolectric.buildActivity(UserAddActivity.class).setup().get();
        // The online method hides the image chooser entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.chooseGif).getVisibility());
        assertFalse(activity.findViewById(R.id.addWatchFaceBtn).isEnabled());
        // The picker is not run here. The answer carries the path in the result_file_path extra.
        choose(activity, R.id.chooseBin, 1, request -> new Intent().putExtra("result_file_path", bin.getPath()));
        assertTrue("the bin alone is enough", activity.findViewById(R.id.addWatchFaceBtn).isEnabled());
        click(activity, R.id.addWatchFaceBtn);

        // The five slot folders each hold a bin named after the folder.
        File[] slots = new File(storage, MI_FIT + "watch_skin_local").listFiles();
        assertEquals(5, slots.length);
        for (File slot : slots) {
            assertArrayEquals(BIN, Files.readAllBytes(new File(slot, slot.getName() + ".bin").toPath()));
        }
    }

    /** Clicks the chooser, checks the request code the app starts, and answers with what the picker gives. */
    private static void choose(UserAddActivity activity, int button, int requestCode, UnaryOperator<Intent> picker) {
        click(activity, button);
        // The intent the app actually started is taken, so its code can be checked and pick() can
        // reuse its extras.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The picker function receives the app's request intent, and its return value is delivered
        // as the RESULT_OK data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picker.apply(started.intent));
    }

    /** Runs the picker stand-in with the app's intent, tapping the named rows; returns its result. */
    private Intent pick(Intent request, String... rows) {
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        // Assumes the picker's content view has a ListView as its first child.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (String row : rows) {
            // Reset before each tap, so after the loop it holds the rows of the last folder shown.
            listing = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) listing.add((String) list.getAdapter().getItem(i));
            // Rows are found by their label text, so the taps follow the listing and not fixed
            // positions.
            list.performItemClick(null, listing.indexOf(row), 0);
        }
        // Tapping a .bin ends the picker with RESULT_OK. Its result intent is what the app
        // receives.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // as resource ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Uri document(String path) {
        // Uri.encode escapes the file name, so the document id is the primary volume's root plus
        // that name, for files written at the top of external storage.
        return Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + Uri.encode(path));
    }
}
