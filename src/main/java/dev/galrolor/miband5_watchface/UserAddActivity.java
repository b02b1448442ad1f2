/*
 * Lets the user pick a watch-face bin file and a preview image, then copies them into the data
 * folder of the companion app chosen by the SELECT_APPLICATION preference and shows a dialog that
 * can launch that app. The picker buttons start a file chooser, onActivityResult stores the choice
 * in binPath or gifPath, and checkFiles turns those two fields into icon colours and enabled
 * buttons. The install button branches on API level. On API 30 and up it writes through the
 * storage access framework under the persisted Android/data tree grant held in permUri, or asks
 * for that grant first. Below API 30 it copies with plain File paths, in the online or the local
 * layout. After an install attempt the copy methods reset binPath and gifPath and call checkFiles,
 * so the user starts a fresh selection; a banner ad is loaded unless the PAY_STATUS preference is
 * set.
 */
package dev.galrolor.miband5_watchface;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jetradarmobile.snowfall.SnowfallView;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import lib.base.util.text.StringHelper;
import lib.dialog.core.LayoutDialog;
import lib.picker.file.filter.DirectoryFilter;
import lib.picker.file.filter.FilterList;
import lib.picker.file.filter.RegexFilter;

import app.menu.PreferenceStore;

import io.husaynhakeem.tradur.TradurTextView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Registers itself in initView as the click listener for the back button, both picker buttons and
 * the install button, so all four are routed through the switch in onClick.
 */
public class UserAddActivity extends AppCompatActivity implements  View.OnClickListener {


    /**
     * Shown or hidden once in initView from the SNOW preference, which defaults to true when
     * unset.
     */
    private SnowfallView snowView;
    /**
     * Set to true by installAndroid11WatchFace when the fixed-name bin document is found under the
     * 58 or 59 folder; those flags choose between the first-time dialog and overwriting.
     */
    private boolean exists58Flag, exists59Flag;
    private Button addWatchFaceBtn;

    /**
     * Cached in onCreate; onClick uses it to list and re-take persisted URI grants, and
     * onActivityResult uses it to persist a new grant.
     */
    private ContentResolver contentResolver;
    private Button chooseBin;
    private Button chooseGif;
    /**
     * Tree URI for Android/data on primary storage, and the root that every DocumentsContract URI
     * in the API 30+ methods is built from. onCreate sets it to a fixed value so a grant persisted
     * in an earlier session can be matched in onClick. onActivityResult reassigns it only when the
     * returned tree equals that same string.
     */
    private Uri permUri;

    /**
     * Holds a content URI string on API 30 and up, from ACTION_OPEN_DOCUMENT, or a file system
     * path below that, from the file picker's result_file_path extra. Null means no bin is chosen,
     * which keeps the install button disabled.
     */
    private String binPath;
    /**
     * Same encoding as binPath, for the preview image; ignored in online mode below API 30.
     */
    private String gifPath;
    /**
     * Status icons switched between the red and green check drawables by checkFiles.
     */
    private ImageView checkBin;
    private ImageView checkGif;
    private FloatingActionButton fabBtn;
    private BottomAppBar bottomAppBar;

    /**
     * Stays in whatever state the layout gives it until the ad listener makes it visible once an
     * ad has loaded.
     */
    private FrameLayout adContainerView;
    /**
     * Created and added to its container in initView even when no ad is requested, so the
     * lifecycle callbacks can call it without a null check.
     */
    private AdView adView;



    /**
     * Handles all four registered buttons; the picker cases only start an activity, and the result
     * arrives later in onActivityResult under the request code used here.
     */
    @Override
    public void onClick(View view) {

        // Shared by both picker cases on the API 30+ branch; the older branch builds its own
        // pickerIntent instead.
        Intent intent;
        switch (view.getId()){

            // The floating button acts as back navigation, leaving any selection unsaved.
            case R.id.fabBtn:
                onBackPressed();
                break;

            case R.id.chooseBin:


                // On API 30 and up the system document picker is used with any MIME type, so no
                // extension check is applied, and the result is a content URI under request code
                // 100. Below API 30 the bundled file picker returns a plain path under request
                // code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The wildcard type means a non-bin file can be selected here; the choice is
                    // stored as is.
                    intent.setType("*/*");
                    startActivityForResult(intent, 100);
                } else {
                    Integer requestCode = 1;
                    // Matches names ending in .bin: "face.bin" passes, while "face.bin.bak" and
                    // "face.BIN" do not, because the pattern is compiled without the
                    // case-insensitive flag.
                    Pattern pattern = Pattern.compile(".*\\.bin$");
                    if (requestCode == null) {
                        throw new RuntimeException("You must pass request code by calling withRequestCode method");
                    }
                    // Picker shows only matching files
                    ArrayList<FileFilter> filters = new ArrayList<>();
                    // The filter list holds a directory filter alongside the extension regex, so
                    // folders are listed together with matching files.
                    filters.add(new DirectoryFilter());
                    if (pattern != null) {
                        filters.add(new RegexFilter(pattern, false));
                    }
                    FilterList filter = new FilterList(filters);
                    Intent pickerIntent = new Intent(this, FilePickerActivity.class);
                    // The filter and the closeable flag travel as extras under string keys; the
                    // chosen path comes back in the result_file_path extra.
                    pickerIntent.putExtra("arg_filter", filter);
                    pickerIntent.putExtra("arg_closeable", Boolean.TRUE);
                    // Request code 1 routes the result to the branch in onActivityResult that also
                    // clears gifPath.
                    startActivityForResult(pickerIntent, requestCode);
                }
                break;





            // Mirrors the bin case with request codes 200 and 2, and with an image-extension
            // pattern on the older picker.
            case R.id.chooseGif:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, 200);
                } else {
                    Integer requestCode = 2;
                    // Accepts names ending in .gif, .png or .jpg, case-sensitive, so "preview.PNG"
                    // or "preview.jpeg" are filtered out.
                    Pattern pattern = Pattern.compile(".*\\.(gif|png|jpg)$");
                    if (requestCode == null) {
                        throw new RuntimeException("You must pass request code by calling withRequestCode method");
                    }
                    ArrayList<FileFilter> filters = new ArrayList<>();
                    filters.add(new DirectoryFilter());
                    if (pattern != null) {
                        filters.add(new RegexFilter(pattern, false));
                    }
                    FilterList filter = new FilterList(filters);
                    Intent pickerIntent = new Intent(this, FilePickerActivity.class);
                    pickerIntent.putExtra("arg_filter", filter);
                    pickerIntent.putExtra("arg_closeable", Boolean.TRUE);
                    startActivityForResult(pickerIntent, requestCode);
                }
                break;


            // Only binPath is tested here; the need for an image outside online mode is enforced
            // by checkFiles, which keeps this button disabled until both are set.
            case R.id.addWatchFaceBtn:
                if (binPath!=null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        // Must be cleared before the scan so a grant found on an earlier click
                        // cannot skip the permission dialog now.
                        safFlag = false;
                        if (contentResolver.getPersistedUriPermissions() != null) {

                            // Install only if access to Android/data was already granted
                            for (int i = 0; i < contentResolver.getPersistedUriPermissions().size(); i++) {
                                // The persisted-permission list is fetched again on every pass;
                                // each entry's URI is compared with permUri by equality.
                                UriPermission uriPermission = contentResolver.getPersistedUriPermissions().get(i);
                                if (uriPermission.getUri().equals(permUri)) {
                                    // Re-taking the matching grant keeps it persisted;
                                    // replaceFileAndroid11 runs once for each entry that matches.
                                    contentResolver.takePersistableUriPermission(permUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    safFlag = true;
                                    replaceFileAndroid11(binPath, gifPath);
                                }
                            }

                            // This break leaves the switch, so a found grant skips the permission
                            // dialog below.
                            if (safFlag) {
                                break;
                            }
                        }

                        // Reached when no persisted grant matches. The dialog's button starts
                        // openDirectory, and a successful grant only stores the permission, so the
                        // user must tap install again afterwards.
                        openDialogPermission();

                    } else {




                        // Below API 30 the online_method preference, default false, picks the
                        // bin-only copy into fixed folders over the local copy of bin, image and
                        // infos.xml.
                        if (PreferenceStore.getInstance().getBoolean("online_method", false))

                            replaceFileOnline(binPath);
                        else
                            replaceFileLocal(binPath, gifPath);


                    }
                }
                break;


        }


    }



    /**
     * Cleared on each install click, set once a persisted grant matching permUri is found in
     * onClick, and tested right after the loop to skip the permission dialog.
     */
    private boolean safFlag = false;




    /**
     * Overwrites an existing bin that has a fixed file name in the 58 and 59 folders with the
     * chosen bin. If neither exists it shows the first-time dialog instead, and after any
     * overwrite attempt it shows the replace dialog even when a write failed.
     */
    private void installAndroid11WatchFace(String binPath) {

        // The tree document id is prefixed to this path, so the document id becomes the tree id
        // followed by /<package>/files/watch_skin_file/58/<name>/<name>.bin.
        String miFitCompletePath58 = "/com.xiaomi.hm.health/files/watch_skin_file/58/51e3171f8c642674bdde5fda440ad992/51e3171f8c642674bdde5fda440ad992.bin";



        // buildDocumentUriUsingTree keeps the grant's tree in the URI, so the document can be
        // opened under the Android/data permission.
        Uri uri58 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + miFitCompletePath58);

        String miFitCompletePath59 = "/com.xiaomi.hm.health/files/watch_skin_file/59/51e3171f8c642674bdde5fda440ad992/51e3171f8c642674bdde5fda440ad992.bin";
        Uri uri59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + miFitCompletePath59);





        // fromSingleUri does not check presence; exists() queries the provider and is false for a
        // missing document.
        DocumentFile binDocument58 = DocumentFile.fromSingleUri(this,uri58);

        if(binDocument58.exists()){exists58Flag = true;}


        DocumentFile binDocument59 = DocumentFile.fromSingleUri(this,uri59);

        if(binDocument59.exists()){exists59Flag = true;}

        // Neither fixed file is present, so nothing is written and the first-time dialog is shown
        // instead.
        if (!exists58Flag && !exists59Flag){

            firstDialogReplace();

        }else {

            if (exists58Flag) {
                // Queries the single document's metadata rows; a zero count means the provider
                // returned nothing for it.
                Cursor cursor = getContentResolver().query(uri58, null, null, null, null);
                if (cursor.getCount() == 0) {
                    uri58 = null;
                } else {

                    // Nulled before the scan so the URI survives only if a row's _display_name
                    // equals the expected file name; no match leads to the error toast below.
                    uri58 = null;

                    // The URI is rebuilt from the same path on a match, so it equals the value it
                    // had before the scan.
                    while (cursor.moveToNext()) {
                        String fileName  = cursor.getString( cursor.getColumnIndex( "_display_name" ) );
                        String fileName1 = "51e3171f8c642674bdde5fda440ad992.bin";
                        if( fileName.equals( fileName1 ) ){
                            uri58 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + miFitCompletePath58);
                            break;
                        }
                    }
                }
                InputStream isTmp;
                OutputStream osTmp;
                if (uri58 != null) {
                    try {
                        // Reads the whole chosen bin into memory with IOUtils.toByteArray before
                        // writing, so file size is bounded by available heap.
                        isTmp = getContentResolver().openInputStream(Uri.parse(binPath));
                        byte[] buffer = IOUtils.toByteArray(isTmp);
                        // Mode "rwt" truncates the target first, so a new bin shorter than the old
                        // one leaves no trailing bytes from the old file.
                        osTmp = getContentResolver().openOutputStream(uri58, "rwt");
                        osTmp.write(buffer);
                        osTmp.close();
                    } catch (IOException e) {
                        // An I/O failure on the 58 copy only shows a toast; the 59 copy and the
                        // final dialog still run.
                        Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }


            // Same lookup, read and overwrite as the 58 block, against the 59 folder.
            if (exists59Flag) {
                Cursor cursor = getContentResolver().query(uri59, null, null, null, null);
                if (cursor.getCount() == 0) {
                    uri59 = null;
                } else {

                    uri59 = null;

                    while (cursor.moveToNext()) {
                        String fileName  = cursor.getString( cursor.getColumnIndex( "_display_name" ) );
                        String fileName1 = "51e3171f8c642674bdde5fda440ad992.bin";
                        if( fileName.equals( fileName1 ) ){
                            uri59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + miFitCompletePath59);
                            break;
                        }
                    }
                }
                InputStream isTmp;
                OutputStream osTmp;
                if (uri59 != null) {
                    try {
                        isTmp = getContentResolver().openInputStream(Uri.parse(binPath));
                        byte[] buffer = IOUtils.toByteArray(isTmp);
                        osTmp = getContentResolver().openOutputStream(uri59, "rwt");
                        osTmp.write(buffer);
                        osTmp.close();
                    } catch (IOException e) {
                        Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }



            // Shown after both blocks whether or not their writes succeeded.
            openDialogReplace();
        }
    }

    /**
     * Online layout below API 30: copies the chosen bin file unchanged into five fixed subfolders
     * under watch_skin_local, each file named after its folder.
     */
    private void replaceFileOnline(String binPath) {
        // binPath is a file system path on this branch, since only the older picker feeds this
        // method.
        File binFile = new File(binPath);


        String destination;
        // The preference check picks the first package's data folder; otherwise the second
        // package's folder is used.
        if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
            destination = "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/";
        } else {
            destination = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
        }

        // Each target is external storage root + package folder + <folder>/<folder>.bin, with the
        // folder names fixed in the code.
        String destinationPath = Environment.getExternalStorageDirectory().toString() + destination + "aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC/aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC.bin";
        File destinationFile = new File(destinationPath);

        String destinationPath1 = Environment.getExternalStorageDirectory().toString() + destination + "YpI8zaGa6MdZ4O5BM18MzXs3eQR3LF6XDA4OlNsK/YpI8zaGa6MdZ4O5BM18MzXs3eQR3LF6XDA4OlNsK.bin";
        File destinationFile1 = new File(destinationPath1);

        String destinationPath2 = Environment.getExternalStorageDirectory().toString() + destination + "9R2VP5XsvyRRljgmYTwpj6dOZvkA7Wp4kwKOEGbA/9R2VP5XsvyRRljgmYTwpj6dOZvkA7Wp4kwKOEGbA.bin";
        File destinationFile2 = new File(destinationPath2);

        String destinationPath3 = Environment.getExternalStorageDirectory().toString() + destination + "37tz9D5raKBdcrc8dvfBci8BUzwySKbLzqLUKd3F/37tz9D5raKBdcrc8dvfBci8BUzwySKbLzqLUKd3F.bin";
        File destinationFile3 = new File(destinationPath3);

        String destinationPath4 = Environment.getExternalStorageDirectory().toString() + destination + "VcgZbBCEv30oHPUZSUxGI6X6Nc4wLErzd52vbJ3j/VcgZbBCEv30oHPUZSUxGI6X6Nc4wLErzd52vbJ3j.bin";
        File destinationFile4 = new File(destinationPath4);


        // FileUtils.copyFile creates missing parent folders and overwrites existing files. A
        // failure stops at that copy, leaving earlier copies in place, and skips the dialog.
        try {
            FileUtils.copyFile(binFile, destinationFile);
            FileUtils.copyFile(binFile, destinationFile1);
            FileUtils.copyFile(binFile, destinationFile2);
            FileUtils.copyFile(binFile, destinationFile3);
            FileUtils.copyFile(binFile, destinationFile4);

            // Reached only after all five copies succeed.
            openDialogOnline();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
        // The parameter shadows the field, so this. is needed to clear the stored selection;
        // gifPath is not shadowed here.
        this.binPath = null;
        gifPath = null;
        checkFiles();
    }

    /**
     * Local layout below API 30: copies the bin and the image into a folder named after the bin,
     * under the 58 and 59 folders, and writes an infos.xml with a timestamp next to each.
     */
    private void replaceFileLocal(String binPath, String gifPath) {

        // Both values are file system paths from the older picker; checkFiles ensures gifPath is
        // set before install is enabled outside online mode.
        File binFile = new File(binPath);
        File gifFile = new File(gifPath);


        String destinationPath59 ="";
        String destinationPath58 ="";


        // Picks the 58 and 59 folders of the first package, or only the watch_skin_local folder of
        // the second package.
        if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
            destinationPath59 = "/Android/data/com.xiaomi.hm.health/files/watch_skin_file/59/";
            destinationPath58 = "/Android/data/com.xiaomi.hm.health/files/watch_skin_file/58/";
        } else {
            destinationPath59 = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
        }





        // The folder name is the bin name with ".bin" removed: "/sdcard/Download/face.bin" gives
        // .../59/face/face.bin. replace removes every occurrence, so "a.bin.x.bin" gives folder
        // "a.x".
        String destinationPathVersion59 = Environment.getExternalStorageDirectory().toString() + destinationPath59 + binFile.getName().replace(".bin", "") + "/" + binFile.getName();
        String destinationPathVersion58 = Environment.getExternalStorageDirectory().toString() + destinationPath58 + binFile.getName().replace(".bin", "") + "/" + binFile.getName();

        // The image keeps its own file name inside the bin's folder, so "preview.gif" lands at
        // .../59/face/preview.gif.
        String destinationPathVersion59Png = Environment.getExternalStorageDirectory().toString() + destinationPath59 + binFile.getName().replace(".bin", "") + "/" + gifFile.getName();
        String destinationPathVersion58Png = Environment.getExternalStorageDirectory().toString() + destinationPath58 + binFile.getName().replace(".bin", "") + "/" + gifFile.getName();


        File destinationFileVersion59 = new File(destinationPathVersion59);
        File destinationFileVersion58 = new File(destinationPathVersion58);

        File destinationFileVersion59Png = new File(destinationPathVersion59Png);
        File destinationFileVersion58Png = new File(destinationPathVersion58Png);


        // The four copies run in order; the first exception jumps to the outer catch and leaves
        // earlier copies in place.
        try {
            FileUtils.copyFile(binFile, destinationFileVersion59);
            FileUtils.copyFile(binFile, destinationFileVersion58);

            // FileUtils.copyFile creates the bin's folder if needed, so these copies do not rely
            // on the bin copy having created it.
            FileUtils.copyFile(gifFile, destinationFileVersion59Png);
            FileUtils.copyFile(gifFile, destinationFileVersion58Png);


            RandomAccessFile f1 = new RandomAccessFile(destinationFileVersion59, "rw");
            f1.close();


            String infosFile59 = Environment.getExternalStorageDirectory().toString() + destinationPath59 + binFile.getName().replace(".bin", "") + "/" + "infos.xml";
            File infoFile59 = new File(infosFile59);

            // The same content is written to both infos.xml files: a fixed name element and the
            // current time in milliseconds.
            String fileContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><watch_skin_info><name>MiBand5</name><time_stamp>" + System.currentTimeMillis() + "</time_stamp></watch_skin_info>";
            FileOutputStream fOut = null;
            // A failed infos.xml write goes on to the error toast below, with no success dialog.
            try {
                fOut = new FileOutputStream(infoFile59);
                fOut.write(fileContent.getBytes());
                fOut.close();

            } catch (
                    IOException e) {
                // Rethrown so the outer catch shows the toast and the success dialog is skipped.
                throw e;
            }


            // Built from the 58 folder with the same folder name as the 59 file.
            String infosFile58 = Environment.getExternalStorageDirectory().toString() + destinationPath58 + binFile.getName().replace(".bin", "") + "/" + "infos.xml";
            File infoFile58 = new File(infosFile58);

            FileOutputStream fOut58 = null;
            try {
                fOut58 = new FileOutputStream(infoFile58);
                fOut58.write(fileContent.getBytes());
                fOut58.close();

            } catch (
                    IOException e) {
                throw e;
            }


            // Reached only if every copy and both infos.xml writes succeeded.
            openDialogNew();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }

        // Runs after success or a caught failure, so the next install needs a fresh selection.
        this.binPath = null;
        this.gifPath = null;
        checkFiles();
    }

    /**
     * API 30+ install through the Android/data tree grant. It makes sure the
     * files/watch_skin_file/58 and /59 folder chain exists, then in both 58 and 59 creates a
     * folder named by a millisecond timestamp. That folder holds <T>.bin, <T>.png and infos.xml,
     * where T is the timestamp, for example 58/T/T.bin.
     */
    private void replaceFileAndroid11(String binPath, String gifPath) {

        // Each upload gets its own folder and file names from the current time
        String binFilename = String.valueOf(System.currentTimeMillis());

        File binFile = new File(binPath);
        File gifFile = new File(gifPath);



        // The package folder itself is not created here; the checks below create one missing level
        // at a time under their parent.
        String miFitBandPath = "com.xiaomi.hm.health";
        // Tree URI for the package folder, used as the parent when the files folder is missing.
        Uri miFitFilesPathUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + miFitBandPath);


        String mainDir = "com.xiaomi.hm.health/files";
        // The files folder; serves as the parent for watch_skin_file below.
        Uri tmpUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + mainDir);

        // Order matters: a child folder can only be created through its parent's tree, so files
        // comes before watch_skin_file, which comes before 58 and 59.
        DocumentFile df1 = DocumentFile.fromSingleUri(this,tmpUri);
        if(!df1.exists()){
            DocumentFile tree = DocumentFile.fromTreeUri(this, miFitFilesPathUri);
            // createDirectory uses the plain name "files" relative to the tree built from the
            // package folder URI.
            tree.createDirectory("files");}


        // Same pattern one level down, with the files folder as parent.
        String watchSkinFilePath = "com.xiaomi.hm.health/files/watch_skin_file";
        Uri watchSkinFilePathUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + watchSkinFilePath);
        DocumentFile df2 = DocumentFile.fromSingleUri(this,watchSkinFilePathUri);
        if(!df2.exists()){
            DocumentFile tree = DocumentFile.fromTreeUri(this, tmpUri);
            tree.createDirectory("watch_skin_file");}



        // The 58 and 59 folders are both created under watch_skin_file, each only if missing.
        String dir58Path = "com.xiaomi.hm.health/files/watch_skin_file/58";
        Uri dir58PathUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + dir58Path);
        DocumentFile df3 = DocumentFile.fromSingleUri(this,dir58PathUri);
        if(!df3.exists()){
            DocumentFile tree = DocumentFile.fromTreeUri(this, watchSkinFilePathUri);
            tree.createDirectory("58");}


        String dir59Path = "com.xiaomi.hm.health/files/watch_skin_file/59";
        Uri dir59PathUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + dir59Path);
        DocumentFile df4 = DocumentFile.fromSingleUri(this,dir59PathUri);
        if(!df4.exists()){
            DocumentFile tree = DocumentFile.fromTreeUri(this, watchSkinFilePathUri);
            tree.createDirectory("59");}



        // Trailing slash lets binFilename be appended directly to form the timestamp folder path.
        String binPathForCircles = "com.xiaomi.hm.health/files/watch_skin_file/58/";
        String binPathForCircles59 =  "com.xiaomi.hm.health/files/watch_skin_file/59/";



        // Set inside the try blocks below, each just before its document is created and written.
        Uri myBinFilePath58;
        Uri myPngFilePath58;

        Uri myBinFilePath59;
        Uri myPngFilePath59;


        // IOException from the bin reads and writes is caught by the outer catch at the end; the
        // image and infos.xml writes have their own catches.
        try {
            // The tree built on the 58 folder is the parent used to create the timestamp folder.
            Uri binPathForCirclesUri = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles);
            DocumentFile tree = DocumentFile.fromTreeUri(this, binPathForCirclesUri);
            // The timestamp folder's URI is built before the folder exists, then checked and
            // created if missing.
            Uri myDirectory = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles + binFilename);
            DocumentFile df5 = DocumentFile.fromSingleUri(this,myDirectory);
            if(!df5.exists()){
                tree.createDirectory(binFilename);}

            // A tree DocumentFile for the new folder, so files can be created inside it.
            DocumentFile directory = DocumentFile.fromTreeUri(this, myDirectory);
            // The bin is named <T>.bin, matching its folder <T>.
            myBinFilePath58 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles + binFilename + "/" + binFilename + ".bin");

            DocumentFile df7 = DocumentFile.fromSingleUri(this,myBinFilePath58);
            if(!df7.exists()){
                // Created only if missing, because createFile may choose a different name for a
                // document that already exists.
                directory.createFile("*/bin", binFilename + ".bin");}

            InputStream is;
            OutputStream os;

            is = getContentResolver().openInputStream(Uri.parse(binPath));
            // The source is read fully into memory, and the stream is closed before the target is
            // opened.
            byte[] buffer = IOUtils.toByteArray(is);
            is.close();


            // "rwt" truncates the target before writing the buffer.
            os = getContentResolver().openOutputStream(myBinFilePath58, "rwt");
            os.write(buffer);
            os.close();


            // The 59 copy repeats the 58 steps with the same timestamp, so both folders get the
            // same names.
            Uri binPathForCirclesUri59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles59);
            DocumentFile tree59 = DocumentFile.fromTreeUri(this, binPathForCirclesUri59);
            Uri myDirectory59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles59 + binFilename);
            DocumentFile df6 = DocumentFile.fromSingleUri(this,myDirectory59);
            if(!df6.exists()){
                tree59.createDirectory(binFilename);}

            DocumentFile directory59 = DocumentFile.fromTreeUri(this, myDirectory59);
            myBinFilePath59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles59 + binFilename + "/" + binFilename + ".bin");
            DocumentFile df8 = DocumentFile.fromSingleUri(this,myBinFilePath59);
            if(!df8.exists()){
                directory59.createFile("*/bin", binFilename + ".bin");}

            is = getContentResolver().openInputStream(Uri.parse(binPath));
            // The source is reopened and read again because the first stream was fully consumed
            // and closed.
            buffer = IOUtils.toByteArray(is);
            is.close();


            os = getContentResolver().openOutputStream(myBinFilePath59, "rwt");
            os.write(buffer);
            os.close();




            // Image and infos.xml writes each have their own catch. A failure there shows a toast,
            // clears the selection and ends the install, with no success dialog.
            try {
                // The image is stored under a .png name whatever its source type; the bytes are
                // copied unchanged.
                myPngFilePath58 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles + binFilename + "/" + binFilename + ".png");
                DocumentFile df9 = DocumentFile.fromSingleUri(this,myPngFilePath58);
                if(!df9.exists()){
                    // Created in the 58 timestamp folder through the directory tree obtained
                    // above.
                    directory.createFile("*/png", binFilename + ".png");}

                is = getContentResolver().openInputStream(Uri.parse(gifPath));
                buffer = IOUtils.toByteArray(is);
                is.close();
                // Writes with truncation, as for the bin.
                os = getContentResolver().openOutputStream(myPngFilePath58, "rwt");
                os.write(buffer);
                os.close();

            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                this.binPath = null;
                this.gifPath = null;
                checkFiles();
                return;
            }



            try {

                // Same image copy for the 59 folder, reading the image source again.
                myPngFilePath59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles59 + binFilename + "/" + binFilename + ".png");
                DocumentFile df10 = DocumentFile.fromSingleUri(this,myPngFilePath59);
                if(!df10.exists()){
                    directory59.createFile("*/png", binFilename + ".png");}

                is = getContentResolver().openInputStream(Uri.parse(gifPath));
                buffer = IOUtils.toByteArray(is);
                is.close();
                os = getContentResolver().openOutputStream(myPngFilePath59, "rwt");
                os.write(buffer);
                os.close();


            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                this.binPath = null;
                this.gifPath = null;
                checkFiles();
                return;
            }




            // infos.xml goes into the timestamp folder with the same content format as the local
            // install.
            try {
                // The file name is fixed, so a second install never collides with it, because each
                // run uses a new timestamp folder.
                Uri myFilePath = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles + binFilename + "/infos.xml");
                DocumentFile df11 = DocumentFile.fromSingleUri(this,myFilePath);
                if(!df11.exists()){
                    directory.createFile("*/xml", "infos.xml");}

                // The timestamp is taken again here, so it can differ by a few milliseconds from
                // binFilename.
                String fileContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><watch_skin_info><name>MiBand5</name><time_stamp>" + System.currentTimeMillis() + "</time_stamp></watch_skin_info>";

                // Written with truncation so a pre-existing infos.xml is fully replaced.
                os = getContentResolver().openOutputStream(myFilePath, "rwt");
                os.write(fileContent.getBytes());
                os.close();

            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                this.binPath = null;
                this.gifPath = null;
                checkFiles();
                return;
            }

            try {
                // Same steps for the 59 folder; its timestamp is computed again separately.
                Uri myFilePath59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/" + binPathForCircles59 + binFilename + "/infos.xml");

                DocumentFile df12 = DocumentFile.fromSingleUri(this,myFilePath59);
                if(!df12.exists()){
                    directory59.createFile("*/xml", "infos.xml");}

                String fileContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><watch_skin_info><name>MiBand5</name><time_stamp>" + System.currentTimeMillis() + "</time_stamp></watch_skin_info>";

                os = getContentResolver().openOutputStream(myFilePath59, "rwt");
                os.write(fileContent.getBytes());
                os.close();

            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                this.binPath = null;
                this.gifPath = null;
                checkFiles();
                return;
            }



            // Reached only if every write succeeded: a bin write's IOException jumps to the outer
            // catch, and the other catches return.
            openDialogNew();


            // Success path also resets the selection, so the install button is disabled until new
            // files are chosen.
            this.binPath = null;
            this.gifPath = null;
            checkFiles();

        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            this.binPath = null;
            this.gifPath = null;
            checkFiles();
        }

    }


    /**
     * Dispatches by request code: 555 for the Android/data grant, 100 and 200 for API 30+ document
     * picks, 1 and 2 for the older file picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // The grant is kept only if the user picked exactly the Android/data tree on primary
        // storage, compared as the encoded URI string.
        if (requestCode == 555 && resultCode == RESULT_OK) {
            String resultString;
            // Any other folder, such as a subfolder of Android/data, gives a different string and
            // falls to the error toast without taking a permission.
            if (data.getData().toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")) {
                permUri = data.getData();


                // Persisting the grant lets onClick find it in getPersistedUriPermissions later,
                // including after a restart.
                contentResolver.takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                resultString = getString(R.string.access_granted);

            } else {

                // No grant is taken, so the next install click shows the permission dialog again.
                resultString = getString(R.string.something_wrong);
            }
                Toast.makeText(this, resultString, Toast.LENGTH_SHORT).show();

        }


        // A cancelled pick fails the RESULT_OK test and leaves the earlier binPath unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri selectedFileUri = data.getData();

            // Stored as the URI string; replaceFileAndroid11 parses it back with Uri.parse to read
            // the file.
            binPath = selectedFileUri.toString();

            checkFiles();
        }


        // Only gifPath is set here; an earlier bin choice is kept.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri selectedFileUri = data.getData();

            gifPath = selectedFileUri.toString();

            checkFiles();
        }


        // Handled for any result code: a cancelled pick clears binPath rather than keeping the
        // earlier choice.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                // The older picker returns a file path in this extra, which the File-based copy
                // methods use directly.
                binPath = data.getStringExtra("result_file_path");
            } else {
                binPath = null;
            }
            // A new bin pick clears the image, so the image must be picked again after every bin
            // pick below API 30.
            gifPath = null;
            checkFiles();
        }

        // A cancelled image pick clears gifPath, which disables the install button outside online
        // mode.
        if (requestCode == 2) {

            if (resultCode == RESULT_OK) {
                gifPath = data.getStringExtra("result_file_path");
            } else {
                gifPath = null;
            }

            checkFiles();
        }
    }

    /**
     * Order matters: preferences are initialised before initView and checkFiles-dependent controls
     * read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add);

        // Must run before any PreferenceStore.getInstance() call, including those in initView.
        PreferenceStore.init(getApplicationContext());

        // Cached for the permission scan in onClick and the grant in onActivityResult.
        contentResolver = getContentResolver();


        // Encoded form of primary:Android/data, the same string onActivityResult accepts, so an
        // existing persisted grant equals this URI.
        permUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");

        // Sets up views, listeners, the ad banner and the snow view; checkFiles is not called
        // here, so the initial button states come from the layout.
        initView();

        // In online mode below API 30, only the bin is needed, so the image controls are hidden.
        // The API 30+ install has no online variant and needs the image too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PreferenceStore.getInstance().getBoolean("online_method", false))
        {
            chooseGif.setVisibility(View.GONE);
            checkGif.setVisibility(View.GONE);
        }



    }

    /**
     * Syncs the check icons and buttons with the current selection. The install button is enabled
     * only with a bin, plus an image outside online mode. Outside online mode, the image picker is
     * enabled only after a bin is chosen. Online mode applies below API 30 only.
     */
    private void checkFiles() {

        // Online mode requires API below 30 and the online_method preference, matching the test in
        // onClick and onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PreferenceStore.getInstance().getBoolean("online_method", false)) {
            // With no bin, both icons are red and the install button is disabled; returning skips
            // the enable at the end.
            if (binPath == null) {

                chooseGif.setEnabled(false);

                checkBin.setImageResource(R.drawable.ic_check_red_24dp);
                checkGif.setImageResource(R.drawable.ic_check_red_24dp);

                addWatchFaceBtn.setEnabled(false);
                return;

            } else {

                checkGif.setImageResource(R.drawable.ic_check_green_24dp);
                checkBin.setImageResource(R.drawable.ic_check_green_24dp);

                // The image picker stays disabled in online mode whether or not a bin is chosen,
                // since the online copy uses only the bin.
                chooseGif.setEnabled(false);
            }
        }
        else {
            // Outside online mode, choosing a bin enables the image picker and marks the image
            // icon red until an image is chosen too.
            if (binPath != null) {

                checkBin.setImageResource(R.drawable.ic_check_green_24dp);

                checkGif.setImageResource(R.drawable.ic_check_red_24dp);
                // Example: bin chosen and no image gives green bin icon, red image icon, image
                // picker enabled, install disabled.
                chooseGif.setEnabled(true);


            } else {

                chooseGif.setEnabled(false);

                checkBin.setImageResource(R.drawable.ic_check_red_24dp);
                checkGif.setImageResource(R.drawable.ic_check_red_24dp);
            }

            // Without an image the method returns early, so the install button stays disabled.
            if (gifPath == null) {


                // Disabled explicitly because the button may have been enabled by an earlier call.
                addWatchFaceBtn.setEnabled(false);

                checkGif.setImageResource(R.drawable.ic_check_red_24dp);
                return;

            } else {

                checkGif.setImageResource(R.drawable.ic_check_green_24dp);
                checkBin.setImageResource(R.drawable.ic_check_green_24dp);
            }
        }


        // Reached with a bin in online mode, or with an image outside online mode.
        addWatchFaceBtn.setEnabled(true);
    }





    /**
     * Converts the display width from pixels to density-independent pixels for an anchored
     * adaptive banner. For example, 1080 px at density 2.75 gives 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Taken from the default display's metrics, which give the whole display width.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates, rounding the width down.
        int adWidth = (int) (widthPixels / density);

        // Asks for a banner that fits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Binds views and registers this activity as the click listener for the four handled buttons;
     * the check icons only display state.
     */
    private void initView() {

        // The bottom bar is set as the support action bar.
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        setSupportActionBar(bottomAppBar);
        fabBtn = findViewById(R.id.fabBtn);
        fabBtn.setOnClickListener(this);

        chooseBin = findViewById(R.id.chooseBin);
        chooseBin.setOnClickListener(this);

        chooseGif = findViewById(R.id.chooseGif);
        chooseGif.setOnClickListener(this);

        checkBin = findViewById(R.id.chek_bin);
        checkGif = findViewById(R.id.chek_gif);

        addWatchFaceBtn = findViewById(R.id.addWatchFaceBtn);
        addWatchFaceBtn.setOnClickListener(this);

        // The container starts in its layout state and becomes visible only in onAdLoaded.
        adContainerView = findViewById(R.id.adContainerView);

        // The AdView and its unit id are set up even for paying users, so onPause, onResume and
        // onDestroy can call it without a null check.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);

        // PAY_STATUS defaults to false, so ads are requested unless the flag is stored as true.
        if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            // The ad size is set before loadAd, which the ads library requires for an AdView
            // created in code.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            // Shows the container only after a successful load, so a failed request leaves it in
            // its layout state.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            });
        }




        // SNOW defaults to true, so the effect shows unless turned off.
        snowView = findViewById(R.id.snowView);
        if (PreferenceStore.getInstance().getBoolean("SNOW", true)) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the ad view before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Pauses ad refresh while the activity is not in the foreground.
     */
    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    /**
     * Resumes ad refresh that onPause stopped.
     */
    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
    }

    /**
     * Starts the folder picker for the Android/data grant; the result comes back under request
     * code 555 and is accepted only if the exact Android/data tree is picked.
     */
    public void openDirectory() {
        // Ask for access to Android/data, starting the picker there
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Android/data"));
        // Request code 555 routes the result to the grant branch in onActivityResult.
        startActivityForResult(intent, 555);
    }




    /**
     * Dialog for the case where no fixed-name bin exists yet: it offers to open the selected
     * companion app. If that app is missing, it opens the app's store page.
     */
    @SuppressLint("SetTextI18n")
    private void firstDialogReplace() {

        // The dialog's views are iterated and wired by id; ids not handled in the switch are left
        // as the layout defines them.
        @SuppressLint("InflateParams") final LayoutDialog layoutDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        layoutDialog.setLayout(R.layout.first_setting_dilog);
        layoutDialog.cancelable = true;

        // Each button is looked up on its own view, so only ids present in the layout get
        // listeners.
        for (View v : layoutDialog.views) {

            switch (v.getId()) {

                case R.id.openMiFitBtn1:
                    Button openMifitBtn = v.findViewById(R.id.openMiFitBtn1);
                    if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
                        openMifitBtn.setText(R.string.open_mifit);
                        // Launches the selected app through its launcher intent; a null intent
                        // means it is not installed and is treated like a NameNotFoundException.
                        openMifitBtn.setOnClickListener(v1 -> {

                            String packageName = "com.xiaomi.hm.health";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                // getLaunchIntentForPackage returns null rather than throwing for
                                // a missing app, hence the manual throw into the same catch.
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.mifit_is_not_installed), Toast.LENGTH_SHORT).show();

                                // Tries the market: scheme first; if no app handles it, falls back
                                // to the web store URL.
                                try {
                                    // A device with neither handler would throw from the fallback
                                    // startActivity.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                            }

                            // Dismissed whether the app launched or the store page opened.
                            layoutDialog.dismiss();
                        });
                    } else {
                        openMifitBtn.setText(R.string.open_amazfit);
                        openMifitBtn.setOnClickListener(v12 -> {

                            String packageName = "com.huami.watch.hmwatchmanager";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.amazfit_is_not_installed), Toast.LENGTH_SHORT).show();

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                            }

                            layoutDialog.dismiss();
                        });
                    }
                    break;

                // The cancel button only dismisses the dialog.
                case R.id.cancelBtn1:
                    Button cancelDialogBtn1 = v.findViewById(R.id.cancelBtn1);
                    cancelDialogBtn1.setOnClickListener(v13 -> layoutDialog.dismiss());
                    break;
            }
        }
        layoutDialog.show();

    }

    /**
     * Shown after the overwrite in installAndroid11WatchFace; sets the selected app's
     * replace-online text and a button that opens that app. Unlike firstDialogReplace, a missing
     * app only gets a toast, with no store page.
     */
    @SuppressLint("SetTextI18n")
    private void openDialogReplace() {

        @SuppressLint("InflateParams") final LayoutDialog layoutDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        layoutDialog.setLayout(R.layout.splash_screen_replace);
        layoutDialog.cancelable = true;

        for (View v : layoutDialog.views) {

            switch (v.getId()) {

                // The text resource depends on the same SELECT_APPLICATION check used for the
                // folder choice.
                case R.id.text:
                    TextView text = v.findViewById(R.id.text);
                    // getString resolves the resource id chosen by the conditional before setText.
                    text.setText(getString(StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT") ? R.string.mifit_replace_online : R.string.amazfit_replace_online));
                    break;
                case R.id.openMiFitBtn1:
                    Button openMifitBtn = v.findViewById(R.id.openMiFitBtn1);
                    if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
                        openMifitBtn.setText(R.string.open_mifit);
                        // Opens the selected app; on failure only the not-installed toast is
                        // shown.
                        openMifitBtn.setOnClickListener(v1 -> {

                            String packageName = "com.xiaomi.hm.health";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                // No store fallback here; the dialog is dismissed right after the
                                // toast.
                                Toast.makeText(UserAddActivity.this, getString(R.string.mifit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    } else {
                        openMifitBtn.setText(R.string.open_amazfit);
                        openMifitBtn.setOnClickListener(v12 -> {

                            String packageName = "com.huami.watch.hmwatchmanager";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.amazfit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    }
                    break;

                case R.id.cancelBtn1:
                    Button cancelDialogBtn1 = v.findViewById(R.id.cancelBtn1);
                    cancelDialogBtn1.setOnClickListener(v13 -> layoutDialog.dismiss());
                    break;
            }
        }
        layoutDialog.show();

    }

    /**
     * Success dialog for the online copy; uses the same layout, text and button wiring as
     * openDialogReplace.
     */
    @SuppressLint("SetTextI18n")
    private void openDialogOnline() {

        @SuppressLint("InflateParams") final LayoutDialog layoutDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        // Shares the replace layout, so the ids wired below match openDialogReplace.
        layoutDialog.setLayout(R.layout.splash_screen_replace);
        layoutDialog.cancelable = true;

        for (View v : layoutDialog.views) {

            switch (v.getId()) {

                case R.id.text:
                    TextView text = v.findViewById(R.id.text);
                    text.setText(getString(StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT") ? R.string.mifit_replace_online : R.string.amazfit_replace_online));
                    break;
                case R.id.openMiFitBtn1:
                    Button openMifitBtn = v.findViewById(R.id.openMiFitBtn1);
                    if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
                        openMifitBtn.setText(R.string.open_mifit);
                        openMifitBtn.setOnClickListener(v1 -> {

                            String packageName = "com.xiaomi.hm.health";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.mifit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    } else {
                        openMifitBtn.setText(R.string.open_amazfit);
                        openMifitBtn.setOnClickListener(v12 -> {

                            String packageName = "com.huami.watch.hmwatchmanager";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.amazfit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    }
                    break;

                case R.id.cancelBtn1:
                    Button cancelDialogBtn1 = v.findViewById(R.id.cancelBtn1);
                    cancelDialogBtn1.setOnClickListener(v13 -> layoutDialog.dismiss());
                    break;
            }
        }
        layoutDialog.show();

    }

    /**
     * Explains the Android/data grant. Its confirm button starts openDirectory and dismisses the
     * dialog; the grant result is handled in onActivityResult.
     */
    @SuppressLint("SetTextI18n")
    private void openDialogPermission() {

        @SuppressLint("InflateParams") final LayoutDialog layoutDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        layoutDialog.setLayout(R.layout.permission_dialog);
        layoutDialog.cancelable = true;

        for (View v : layoutDialog.views) {

            switch (v.getId()) {
                case R.id.tradurTextView:

                    TradurTextView tradurTextView = v.findViewById(R.id.tradurTextView);
                    // Hides the translation view when the russian resource resolves to its Russian
                    // text, which depends on the active locale's resources.
                    if (getString(R.string.russian).equals("Русский")) {
                        tradurTextView.setVisibility(View.GONE);
                    }
                    break;


                case R.id.permImg:
                    ImageView permImg = v.findViewById(R.id.permImg);
                    // The English image is chosen when error_3033 resolves to its English text;
                    // any other resolved text gets the other image.
                    if (getString(R.string.error_3033).equals("Error #3033")) {
                        permImg.setImageResource(R.drawable.permission_img_en);
                    } else {
                        permImg.setImageResource(R.drawable.permission_img_ru);
                    }
                    break;

                case R.id.doPermissionBtn:
                    Button doPermissionBtn = v.findViewById(R.id.doPermissionBtn);
                    // openDirectory runs before dismiss, so the folder picker opens as the dialog
                    // closes.
                    doPermissionBtn.setOnClickListener(v1 -> {
                        openDirectory();
                        layoutDialog.dismiss();
                    });
                    break;

                case R.id.cancelBtn:
                    Button cancelDialogBtn = v.findViewById(R.id.cancelBtn);
                    cancelDialogBtn.setOnClickListener(v12 -> layoutDialog.dismiss());
                    break;
            }
        }
        layoutDialog.show();

    }

    /**
     * Success dialog for the local and API 30+ installs: picks the locale-dependent image and the
     * selected app's replace-local text, and wires a button that opens that app.
     */
    @SuppressLint("SetTextI18n")
    private void openDialogNew() {

        @SuppressLint("InflateParams") final LayoutDialog layoutDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        layoutDialog.setLayout(R.layout.splash_screen_new);
        layoutDialog.cancelable = true;

        for (View v : layoutDialog.views) {

            switch (v.getId()) {

                case R.id.tradurTextView:

                    TradurTextView tradurTextView = v.findViewById(R.id.tradurTextView);
                    // Same locale test as in the permission dialog; the Russian resource text
                    // hides the translation view.
                    if (getString(R.string.russian).equals("Русский")) {
                        tradurTextView.setVisibility(View.GONE);
                    }
                    break;


                case R.id.faceImage:
                    ImageView faceImage = v.findViewById(R.id.faceImage);
                    // The same locale test picks between the two splash images.
                    if (getString(R.string.russian).equals("Русский")) {
                        faceImage.setImageResource(R.drawable.local_splash_ru);
                    } else {
                        faceImage.setImageResource(R.drawable.local_splash_en);
                    }
                    break;

                case R.id.text:
                    TextView text = v.findViewById(R.id.text);
                    // Uses the replace-local strings, unlike the replace dialogs, which use the
                    // replace-online strings.
                    text.setText(getString(StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT") ? R.string.mifit_replace_local : R.string.amazfit_replace_local));
                    break;


                case R.id.openMiFitBtn1:
                    Button openMifitBtn = v.findViewById(R.id.openMiFitBtn1);
                    if (StringHelper.preferenceEquals("SELECT_APPLICATION", "MI_FIT", "MI_FIT")) {
                        openMifitBtn.setText(R.string.open_mifit);
                        openMifitBtn.setOnClickListener(v1 -> {

                            String packageName = "com.xiaomi.hm.health";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.mifit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    } else {
                        openMifitBtn.setText(R.string.open_amazfit);
                        openMifitBtn.setOnClickListener(v12 -> {

                            String packageName = "com.huami.watch.hmwatchmanager";
                            PackageManager packageManager = getPackageManager();
                            try {
                                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                if (intent == null) {
                                    throw new PackageManager.NameNotFoundException();
                                }
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);

                            } catch (PackageManager.NameNotFoundException e) {

                                Toast.makeText(UserAddActivity.this, getString(R.string.amazfit_is_not_installed), Toast.LENGTH_SHORT).show();

                            }

                            layoutDialog.dismiss();
                        });
                    }
                    break;

                case R.id.cancelBtn1:
                    Button cancelDialogBtn1 = v.findViewById(R.id.cancelBtn1);
                    cancelDialogBtn1.setOnClickListener(v13 -> layoutDialog.dismiss());
                    break;
            }
        }
        // Shown after all views are wired; cancelable was set to true, so the dialog may also be
        // dismissed by the dialog's cancel handling.
        layoutDialog.show();

    }
}
