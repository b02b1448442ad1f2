/*
 * Shows one watch face loaded from the WATCH_FACE preference: preview, feature chips, download
 * count, favorite toggle and links, plus banner, native and rewarded ads, the first two only while
 * PAY_STATUS is false. Download and install flows configure g.k.a.c.a objects with the bin URL and
 * usually the preview URL, and their onLoad callbacks rename, copy or write the returned files.
 * Flows started from the buttons end, on success, by bumping the Firestore count and opening a
 * closing dialog. From Android 11 on, files go through a persisted document-tree grant on
 * Android/data; earlier versions use plain external-storage paths. The alertDialog and
 * previewExtension fields carry state between these callbacks.
 */
package dev.galrolor.miband5_watchface;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jetradarmobile.snowfall.SnowfallView;
import com.safedk.android.internal.special.SpecialsBridge;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import g.i.d.t.j.j.w;
import g.i.d.t.j.j.y;
import g.i.d.z.c0;
import g.i.d.z.f0.d0;
import g.i.d.z.f0.h_2;
import g.i.d.z.f0.x0;
import g.i.d.z.f0.y0;
import g.i.d.z.i0.p;
import g.i.d.z.i0.r;
import g.i.d.z.i0.w.d_2;
import g.i.d.z.l0.b0;
import g.i.d.z.l0.o;
import g.i.d.z.l0.t;
import g.i.d.z.m_2;
import g.i.d.z.n_2;
import g.i.e.b.s;

import app.menu.PreferenceStore;
import app.ui.dialog.Dialog;
import lib.dialog.core.LayoutDialog;
import n.a.a.a.dismiss.DismissListener;
import app.menu.WatchFace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class WatchFaceActivity extends AppCompatActivity implements View.OnClickListener, MaterialFavoriteButton.OnFavoriteChangeListener {

    private BottomAppBar bottomAppBar;
    private ImageView imageView3;

    private TextView count;
    private TextView langFlag;
    private FloatingActionButton fabBtn;
    private MaterialButton installBtn;
    private MaterialButton downloadBtn;
    private MaterialButton downloadFileBtn;
    private MaterialButton getBonusScore;
    private MaterialButton pathTextView;
    private TextView userScoreTextView;
    private ImageView srcLinkImg;
    private ImageView donateLinkImg;
    private Button searchAuthorBtn;
    private MaterialButton sharedBtn;
    private MaterialButton helpBtn;
    private MaterialButton newFavoriteBtn;

    private Chip batteryChip;
    private Chip weatherChip;
    private Chip caloriesChip;
    private Chip pulseChip;
    private Chip stepsChip;
    private Chip distanceChip;
    private Chip dayOfWeekChip;
    private Chip dateChip;
    private Chip secondsChip;
    private Chip blackChip;
    private Chip whiteChip;
    private Chip otherChip;
    private Chip digitalChip;
    private Chip analogChip;
    private Chip hour12hChip;
    private Chip hour24hChip;

    private FrameLayout adContainerView;
    /**
     * Shows the bin size with the kb label, or stays empty when the size is missing or zero. It is
     * bound in initView and filled by fillAllOptions.
     */
    private TextView binSizeTextView;
    private AdView adView;
    private ImageButton reportImg;
    private SnowfallView snowView;

    /**
     * Taken from the activity in initData. It is used to check and take persisted URI grants in
     * onClick and onActivityResult.
     */
    private ContentResolver contentResolver;
    /**
     * Document-tree URI for the shared Android/data folder. initData presets it to the exact
     * string that onActivityResult accepts, so onClick can compare persisted grants against it
     * before any grant was made. All Android 11 child paths are built from its tree document id.
     */
    private Uri permUri;
    /**
     * Firestore collection of watch face documents; incrementCount addresses the document whose id
     * equals watchFace.getId().
     */
    private CollectionReference watchFacesCollection;
    private FirebaseFirestore db;
    /**
     * Watch face shown here, deserialized from the WATCH_FACE preference. Nearly every method
     * reads its id, URLs or flags, so initData must run before anything else touches it.
     */
    private WatchFace watchFace;
    /**
     * Ids of favorite watch faces, loaded from FAVORITE_ID_LIST and written back whole after each
     * toggle. remove(Object) drops only the first matching id.
     */
    private LinkedList<String> favoriteIdList;
    /**
     * Holds whichever Dialog was created last: the non-cancelable progress dialog from
     * showProgressDialog or the cancelable completion dialog from downloadWatchFace.
     * closeProgressDialog dismisses whichever one is showing.
     */
    private Dialog alertDialog;

    /**
     * Saves the bin and then its preview through two chained g.k.a.c.a objects. Both get a
     * relative folder built from the standard downloads directory name and the watch face id. The
     * preview is requested only inside the bin's onLoad, so its rename can reuse the bin's final
     * path, and the count is bumped only after both succeed.
     */
    private void downloadWatchFace() {
        // Progress is shown before the first request. Each onError and the final onLoad close it,
        // so any new early exit must also call closeProgressDialog.
        showProgressDialog();
        g.k.a.c.a mDownloader = new g.k.a.c.a(this);
        mDownloader.h = true;
        mDownloader.b_3 = watchFace.getBinUrl();
        mDownloader.c = Environment.DIRECTORY_DOWNLOADS + "/MiBand5/" + watchFace.getId();
        mDownloader.d = 4;
        mDownloader.a(new g.k.a.d.a<File>() {

            @Override
            public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {
                // result.a is the File that the first request produced; every name below is
                // derived from its path string.
                File binFile = result.a;
                String tmpPath = binFile.toString();

                // String.replace removes every occurrence of the literal MIBAND5%2F, so
                // dir/MIBAND5%2Fabc.bin becomes dir/abc.bin. A path without that literal is left
                // unchanged, and the new File then points at the same path.
                File file = new File(tmpPath.replace("MIBAND5%2F", ""));

                String path = file.getPath();

                // The boolean result of renameTo is not read. path was taken from the target name,
                // so the preview step assumes the rename took effect.
                binFile.renameTo(file);
                g.k.a.c.a mDownloader2 = new g.k.a.c.a(WatchFaceActivity.this);
                mDownloader2.h = true;
                // Sets previewExtension as a side effect. The inner rename depends on it
                // having been set here.
                mDownloader2.b_3 = checkGifOrPngUrl(watchFace);
                mDownloader2.c = Environment.DIRECTORY_DOWNLOADS + "/MiBand5/" + watchFace.getId();
                mDownloader2.d = 4;
                mDownloader2.a(new g.k.a.d.a<File>() {


                    @Override
                    public void onLoad(g.k.a.g.a request2, g.k.a.f.b<File> result2) {
                        File endFile = result2.a;
                        // Derives the preview name from the bin path: with previewExtension set to
                        // .png, dir/abc.bin becomes dir/abc.png. replace acts on every .bin in the
                        // path, not only on the extension.
                        File file2 = new File(path.replace(".bin", previewExtension));
                        endFile.renameTo(file2);
                        closeProgressDialog();
                        // Reached only after both files were handled, so a failed preview leaves
                        // the bin on disk without bumping the count.
                        incrementCount();
                        // closeProgressDialog has just dismissed the progress dialog, so this
                        // normally builds the completion dialog in the shared field. It differs
                        // from the progress dialog only in its second argument, its strings and
                        // its cancelability.
                        if (alertDialog == null || !alertDialog.isShowing()) {
                            alertDialog = new Dialog(WatchFaceActivity.this,
                                    1,
                                    getString(R.string.download_done),
                                    getString(R.string.download_notify),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                            alertDialog.setCancelable(true);
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onError(g.k.a.g.a request2, Throwable e) {
                        // Preview failure: the bin, already renamed, stays in place, no completion
                        // dialog appears and the count is not incremented.
                        closeProgressDialog();
                        Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(g.k.a.g.a request, Throwable e) {
                closeProgressDialog();
                Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shown when the replace flow finds neither fixed file to overwrite. It inflates
     * first_setting_dilog and wires the buttons by scanning dialog.views for known ids. The open
     * button targets one of two companion packages, chosen by SELECT_APPLICATION, whose default is
     * MI_FIT.
     */
    private void firstDialogReplace() {
        LayoutDialog dialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.first_setting_dilog);
        dialog.cancelable = true;

        for (View view : dialog.views) {
            switch (view.getId()) {
                case R.id.openMiFitBtn1:
                    Button openAppBtn = view.findViewById(R.id.openMiFitBtn1);
                    // Any SELECT_APPLICATION value other than MI_FIT, including an unexpected one,
                    // falls through to the second package.
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        openAppBtn.setText(R.string.open_mifit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    // getLaunchIntentForPackage returns null when the package is
                                    // absent or has no launcher entry. Throwing
                                    // NameNotFoundException by hand sends that case into the same
                                    // catch as a real lookup failure.
                                    Intent i = manager.getLaunchIntentForPackage("com.xiaomi.hm.health");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.mifit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                    // Tries the market: scheme first; if no app handles it, the
                                    // store's web page is opened through a plain https intent
                                    // instead.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.xiaomi.hm.health")));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.xiaomi.hm.health")));
                                    }
                                }
                                // The dialog closes after the click whether the app opened, the
                                // store opened or only the toast appeared.
                                dialog.dismiss();
                            }
                        });
                    } else {
                        openAppBtn.setText(R.string.open_amazfit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    Intent i = manager.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Only this second branch logs under TAG; the first branch
                                    // shows its toast without logging.
                                    Log.d(TAG, "onClick: " + e.getMessage());
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.amazfit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.huami.watch.hmwatchmanager")));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.huami.watch.hmwatchmanager")));
                                    }
                                }
                                dialog.dismiss();

                            }
                        });
                    }
                    break;
                case R.id.cancelBtn1:
                    Button cancelBtn1 = view.findViewById(R.id.cancelBtn1);
                    cancelBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        dialog.show();
    }

    /**
     * Call order matters. initData loads watchFace and favoriteIdList, which initView and
     * fillAllOptions read. initView binds the chips and buttons that fillAllOptions and
     * showTutorial use. The rewarded ad is requested up front so that it may be ready when
     * download is pressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_face);

        // Assigns db and the collection reference in one expression; incrementCount later uses
        // only the collection.
        this.watchFacesCollection = (db = FirebaseFirestore.getInstance()).collection("MiBand5_WatchFaces");

        initData();
        initView();
        fillAllOptions();
        showTutorial();
        loadRewardedAds();

        // The preview loads as an animated GIF with disk caching off, so each visit fetches it
        // again unless Glide's memory cache still holds it.
        Glide.with(this).asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(watchFace.getGifUrl()).into(imageView3);

        // The count is read once here. incrementCount updates Firestore but not this label, so the
        // label keeps the value loaded with the watch face.
        count.setText(String.valueOf(watchFace.getCount()));
        chooseLanguage(watchFace, langFlag);
        // PAY_STATUS defaults to false, so the native ad is requested for anyone who has not
        // stored a paid status.
        if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            new AdLoader.Builder(this, getString(R.string.native_banner))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The ad card is made visible only here, once a native ad arrives; a
                            // failed load leaves it as the layout defines it.
                            MaterialCardView adBlock = findViewById(R.id.adBlock);
                            adBlock.setVisibility(View.VISIBLE);
                            TemplateView template = findViewById(R.id.my_template);
                            template.setNativeAd(nativeAd);
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Explains the Android/data folder grant and, on confirm, launches the tree picker.
     * Localization is detected by comparing resource strings with fixed literals. tradurTextView
     * is hidden when R.string.russian reads Русский, and the English picture is used when
     * R.string.error_3033 reads Error #3033; otherwise the Russian one is used.
     */
    private void openDialogPermission() {
        LayoutDialog dialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.permission_dialog);
        dialog.cancelable = true;

        for (View view : dialog.views) {
            switch (view.getId()) {
                case R.id.tradurTextView:
                    TextView tradurTextView = view.findViewById(R.id.tradurTextView);
                    if (getString(R.string.russian)
                            .equals("Русский")) {
                        tradurTextView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.permImg:
                    ImageView permImg = view.findViewById(R.id.permImg);
                    int resourceId;
                    if (getString(R.string.error_3033).equals("Error #3033"))
                        resourceId = R.drawable.permission_img_en;
                    else
                        resourceId = R.drawable.permission_img_ru;
                    permImg.setImageResource(resourceId);
                    break;
                case R.id.doPermissionBtn:
                    Button doPermissionBtn = view.findViewById(R.id.doPermissionBtn);
                    doPermissionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker is started before the dialog is dismissed; its outcome
                            // arrives later in onActivityResult.
                            openDirectory();
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.cancelBtn:
                    Button cancelBtn = view.findViewById(R.id.cancelBtn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        dialog.show();
    }

    /**
     * Uses request code 555, which onActivityResult checks. EXTRA_INITIAL_URI asks the picker to
     * open at the Android/data document on primary storage, so the user can confirm that exact
     * folder.
     */
    public void openDirectory() { // Choose a directory using the system's file picker.
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    .putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Android/data")),
                    555);
        } catch (Exception e) {
            // Records the exception with Crashlytics
            g.i.d.i_2 firebaseApp = g.i.d.i_2.c();
            firebaseApp.a();
            g.i.d.t.i_2 crashlytics = firebaseApp.g_4.a(g.i.d.t.i_2.class);
            // If the component or its controller is absent, these requireNonNull calls throw a
            // NullPointerException with the given message, and the error toast below is not
            // reached.
            Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
            w controller = crashlytics.a.f;
            Thread thread = Thread.currentThread();
            Objects.requireNonNull(controller);
            long currentTimeMillis = System.currentTimeMillis();
            g.i.d.t.j.j.m_2 backgroundWorker = controller.e;
            y recordTask = new y(controller, currentTimeMillis, e, thread);
            backgroundWorker.b(new g.i.d.t.j.j.n_2(backgroundWorker, recordTask));
            Toast.makeText(this, getString(R.string.error_3033), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and any cancelled pick are ignored, so nothing is shown when the
        // user backs out of the picker.
        if (requestCode == 555 && resultCode == RESULT_OK) {
            int message;
            // Only the exact Android/data tree on primary storage is accepted; %3A and %2F are the
            // encoded : and /. Picking Android/data/other or Download, for example, gives
            // something_wrong and takes no grant. getData is dereferenced without a null check.
            if (intent.getData().toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")) {
                permUri = intent.getData();
                // Persisting both read and write access keeps the grant across restarts; onClick
                // later looks for it in getPersistedUriPermissions.
                contentResolver.takePersistableUriPermission(intent.getData(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                message = R.string.access_granted;
            } else {
                message = R.string.something_wrong;
            }
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the preview URL and, as a side effect, sets previewExtension to the matching
     * extension. A null or empty PNG URL falls back to the GIF URL and ".gif". Callers that rename
     * the preview read that field, so they must call this first.
     */
    private String checkGifOrPngUrl(WatchFace watchFace) {
        // An empty string is treated like null. Any other value, even whitespace, selects the PNG.
        if (watchFace.getPngUrl() == null || watchFace.getPngUrl().equals("")) {
            previewExtension = ".gif";
            return watchFace.getGifUrl();
        } else {
            previewExtension = ".png";
            return watchFace.getPngUrl();
        }
    }

    /**
     * Flags are tested in a fixed order and the first true one wins, so a face marked both Russian
     * and English shows the Russian label. When no flag is true, the label keeps its layout text.
     * getAll_language returning true overrides them all with the multilingual label.
     */
    private void chooseLanguage(WatchFace watchFace, TextView langFlag) {
        if (!watchFace.getAll_language()) {
            if (watchFace.getRussian()) {
                langFlag.setText(R.string.russian);
            } else if (watchFace.getUkraine() != null && watchFace.getUkraine()) {
                langFlag.setText(R.string.ukraine);
            } else if (watchFace.getEnglish()) {
                langFlag.setText(R.string.english);
            } else if (watchFace.getSpanish()) {
                langFlag.setText(R.string.spanish);
            } else if (watchFace.getDeutsch()) {
                langFlag.setText(R.string.deutsch);
            } else if (watchFace.getItalian()) {
                langFlag.setText(R.string.italian);
            } else if (watchFace.getFrench()) {
                langFlag.setText(R.string.french);
            } else if (watchFace.getPortuguese()) {
                langFlag.setText(R.string.portuguese);
            } else if (watchFace.getPolish()) {
                langFlag.setText(R.string.polish);
            }
        } else {
            langFlag.setText(R.string.multilingual);
        }
    }

    /**
     * Dismisses whatever the shared alertDialog holds, which may be a completion dialog rather
     * than a progress dialog. Calling it when nothing is showing does nothing.
     */
    private void closeProgressDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Copies the face's sixteen feature flags one to one onto the chips, then formats the bin
     * size.
     */
    private void fillAllOptions() {
        batteryChip.setChecked(watchFace.getBattery());
        weatherChip.setChecked(watchFace.getWeather());
        caloriesChip.setChecked(watchFace.getCalories());
        pulseChip.setChecked(watchFace.getPulse());
        stepsChip.setChecked(watchFace.getSteps());
        distanceChip.setChecked(watchFace.getDistance());
        dayOfWeekChip.setChecked(watchFace.getDayOfWeek());
        dateChip.setChecked(watchFace.getDate());
        secondsChip.setChecked(watchFace.getSeconds());
        blackChip.setChecked(watchFace.getBg_black());
        whiteChip.setChecked(watchFace.getBg_white());
        otherChip.setChecked(watchFace.getBg_other());
        digitalChip.setChecked(watchFace.getDigital());
        analogChip.setChecked(watchFace.getAnalog());
        hour12hChip.setChecked(watchFace.getHour_12());
        hour24hChip.setChecked(watchFace.getHour_24());

        // Null and zero both clear the text. Otherwise the number is printed as stored, followed
        // by a space and the kb label; 152, for example, becomes 152 plus the label.
        if (watchFace.getBinSize() == null || watchFace.getBinSize() == 0) binSizeTextView.setText("");
        else
            binSizeTextView.setText(watchFace.getBinSize() + " " + getResources().getString(R.string.kb_label));
        if (watchFace.getDonate() != null
                && watchFace.getDonate()
                && watchFace.getDonateLink() != null
                && !watchFace.getDonateLink().equals("")) {
        }
    }

    /**
     * Computes the banner width in dp as pixel width divided by density, truncated: 1080 px at
     * density 2.75 gives 392.7, cast to 392. The adaptive anchored size for the current
     * orientation is derived from that width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Formats a millisecond timestamp as day.month, two digits each, in the default time zone; a
     * time on 5 March gives 05.03.
     */
    private String getStringDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    // Increments the "count" field of the watch face document in Firestore
    private void incrementCount() {
        Log.d(TAG, "incrementCount: ");
        n_2.d_2 increment = new n_2.d_2(1L);
        DocumentReference document = watchFacesCollection.document(watchFace.getId());
        // With no extra pairs, the list below holds exactly two entries: the field name count and
        // the n_2.d_2 built from 1L.
        Object[] moreFieldsAndValues = new Object[0];
        c0 dataReader = document.b.g_4;
        Continuation<Void, Void> voidErrorTransformer = b0.a_4;
        ArrayList fieldsAndValues = new ArrayList<>();
        fieldsAndValues.add("count");
        fieldsAndValues.add(increment);
        Collections.addAll(fieldsAndValues, moreFieldsAndValues);
        // Checks each even index for a String or m_2 field name. The reported position is i + 1 +
        // 1, so a bad first name at i = 0 is reported as position 2.
        for (int i = 0; i < fieldsAndValues.size(); i += 2) {
            Object fieldPath = fieldsAndValues.get(i);
            if (!(fieldPath instanceof String) && !(fieldPath instanceof m_2)) {
                throw new IllegalArgumentException("Excepted field name at argument position " + (i + 1 + 1)
                        + " but got " + fieldPath
                        + " in call to update.  The arguments to update should alternate between field names and values");
            }
        }
        Objects.requireNonNull(dataReader);
        // The pair walk below calls next twice per pass, so an odd size would make the second call
        // throw NoSuchElementException; here the size is 2.
        o.c(fieldsAndValues.size() % 2 == 0, "Expected fieldAndValues to contain an even number of elements");
        x0 accumulator = new x0(3);
        y0 rootContext = accumulator.a();
        r updateData = new r();
        Iterator iterator = fieldsAndValues.iterator();
        while (iterator.hasNext()) {
            Object fieldName = iterator.next();
            Object fieldValue = iterator.next();
            boolean isString = fieldName instanceof String;
            o.c(isString || fieldName instanceof m_2, "Expected argument to be String or FieldPath.");
            // A String name is passed through m_2.a, while an m_2 is used as it is. In both cases
            // its b field becomes the path used for the mask and the data.
            p path = (isString ? m_2.a((String) fieldName) : (m_2) fieldName).b;
            // A value of type n_2.c adds only its path to rootContext and skips parsing, so it
            // puts no entry into updateData.
            if (fieldValue instanceof n_2.c) {
                rootContext.a(path);
                continue;
            }
            g.i.d.z.i0.i_2 basePath = rootContext.b_3;
            p childPath;
            // When rootContext.b_3 is null there is no child path, and the loop that feeds path
            // segments to childContext is skipped.
            if (basePath == null) {
                childPath = null;
            } else {
                childPath = (p) basePath.a(path);
            }
            y0 childContext = new y0(rootContext.a_4, childPath, false);
            if (childPath != null) {
                for (int i = 0; i < childContext.b_3.j(); i++) {
                    childContext.e(childContext.b_3.g(i));
                }
            }
            // A null result from the reader means the pair produced nothing to store. Its path is
            // then neither added to rootContext nor written to updateData.
            s parsedValue = dataReader.a(fieldValue, childContext);
            if (parsedValue != null) {
                rootContext.a(path);
                updateData.i(path, parsedValue);
            }
        }
        Set<p> fieldMaskPaths = accumulator.b;
        d_2 fieldMask = new d_2(fieldMaskPaths);
        List fieldTransforms = Collections.unmodifiableList(accumulator.c);
        d0 client = document.b.i;
        g.i.d.z.i0.m_2 key = document.a_4;
        g.i.d.z.i0.w.m_2 precondition = g.i.d.z.i0.w.m_2.a(true);
        // The single mutation carries the document key, the parsed data, the field mask built from
        // accumulator.b, the precondition from m_2.a(true) and the transforms from accumulator.c.
        List mutations = Collections.singletonList(new g.i.d.z.i0.w.l_2(key, updateData, fieldMask, precondition, fieldTransforms));
        client.b();
        TaskCompletionSource source = new TaskCompletionSource<>();
        g.i.d.z.l0.p queue = client.d;
        h_2 writeTask = new h_2(client, mutations, source);
        queue.a(new g.i.d.z.l0.d_2(writeTask));
        // The task is only continued with b0.a_4 on t.b. Nothing here waits for it, so
        // incrementCount returns before the write finishes and does not report its outcome to the
        // UI.
        source.getTask().continueWith(t.b, b0.a_4);
    }

    /**
     * PreferenceStore.init has to come before every getInstance call in this activity, which is
     * why initData runs first in onCreate.
     */
    private void initData() {
        PreferenceStore.init(getApplicationContext());
        contentResolver = this.getContentResolver();
        permUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        watchFace = PreferenceStore.getInstance().getObject("WATCH_FACE", WatchFace.class);
        // The stored list is read back as a raw LinkedList. initView calls contains on it
        // directly, so a stored list must already exist when this screen opens.
        favoriteIdList = PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class);
    }

    /**
     * Binds views and listeners. The back, install, download, share, help, source, donate and
     * report views route to onClick, while the author and favorite buttons have listeners of their
     * own.
     */
    private void initView() {
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        setSupportActionBar(bottomAppBar);
        imageView3 = findViewById(R.id.imageView3);

        count = findViewById(R.id.count);
        langFlag = findViewById(R.id.langFlag);
        fabBtn = findViewById(R.id.fabBtn);
        installBtn = findViewById(R.id.installBtn);
        downloadBtn = findViewById(R.id.downloadBtn);
        batteryChip = findViewById(R.id.batteryChip);
        weatherChip = findViewById(R.id.weatherChip);
        caloriesChip = findViewById(R.id.coloriesChip);
        pulseChip = findViewById(R.id.pulseChip);
        stepsChip = findViewById(R.id.stepsChip);
        distanceChip = findViewById(R.id.distanceChip);
        dayOfWeekChip = findViewById(R.id.dayOfWeekChip);
        dateChip = findViewById(R.id.dateChip);
        secondsChip = findViewById(R.id.secondsChip);
        blackChip = findViewById(R.id.blackChip);
        whiteChip = findViewById(R.id.whiteChip);
        otherChip = findViewById(R.id.otherChip);
        digitalChip = findViewById(R.id.digitalChip);
        analogChip = findViewById(R.id.analogChip);
        hour12hChip = findViewById(R.id.hour12hChip);
        hour24hChip = findViewById(R.id.hour24hChip);


        fabBtn.setOnClickListener(this);
        installBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);

        adContainerView = findViewById(R.id.adContainerView);
        // The AdView is created for every user so that the lifecycle overrides can call it
        // unconditionally. Only the branch below gives it a size and a request.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);

        // Paying users get no size and no request, so this code never makes the banner container
        // visible for them.
        if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            });
        }

        searchAuthorBtn = findViewById(R.id.searchAuthorBtn);
        // A null author leaves the button empty, and a click then searches with an empty
        // AUTHOR_NAME.
        if (watchFace.getAuthor() != null) searchAuthorBtn.setText(watchFace.getAuthor());
        else searchAuthorBtn.setText("");
        searchAuthorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the search key. finish removes this screen, so going
                // back from the search does not return here.
                PreferenceStore.getInstance().saveString("AUTHOR_NAME", searchAuthorBtn.getText().toString());
                startActivity(new Intent(WatchFaceActivity.this, SearchAuthorActivity.class));
                finish();
            }
        });


        sharedBtn = findViewById(R.id.sharedBtn);
        helpBtn = findViewById(R.id.helpBtn);
        sharedBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);

        // online_method defaults to false, so the help link stays hidden unless that preference is
        // true. The same flag picks the replace install in onClick below Android 11.
        if (PreferenceStore.getInstance().getBoolean("online_method", false)) {
            helpBtn.setVisibility(View.VISIBLE);
        } else {
            helpBtn.setVisibility(View.GONE);
        }

        newFavoriteBtn = findViewById(R.id.newFavoriteBtn);

        // The tag string doubles as the toggle state that the click listener reads, so the tag and
        // the icon must always change together.
        if (favoriteIdList.contains(watchFace.getId())) {
            newFavoriteBtn.setTag("IS_FAVORITE");
            newFavoriteBtn.setIcon(getResources().getDrawable(R.drawable.ic_favorite_24dp));
        } else {
            newFavoriteBtn.setTag("NOT_FAVORITE");
            newFavoriteBtn.setIcon(getResources().getDrawable(R.drawable.ic_not_favorite_24dp));
        }

        newFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the tag set above. Removing a favorite drops only the first
                // matching id and, unlike adding, shows no toast.
                if (v.getTag().equals("NOT_FAVORITE")) {
                    favoriteIdList.add(watchFace.getId());
                    v.setTag("IS_FAVORITE");
                    ((MaterialButton) v).setIcon(getResources().getDrawable(R.drawable.ic_favorite_24dp));
                    Toast.makeText(WatchFaceActivity.this, R.string.add_favorite, Toast.LENGTH_SHORT).show();
                } else {
                    favoriteIdList.remove(watchFace.getId());
                    v.setTag("NOT_FAVORITE");
                    ((MaterialButton) v).setIcon(getResources().getDrawable(R.drawable.ic_not_favorite_24dp));
                }

                // The whole list is rewritten after every click.
                PreferenceStore.getInstance().saveObject("FAVORITE_ID_LIST", favoriteIdList);
            }
        });

        this.binSizeTextView = findViewById(R.id.binSizeTextView);
        srcLinkImg = findViewById(R.id.srcLinkImg);
        donateLinkImg = findViewById(R.id.donateLinkImg);

        srcLinkImg.setOnClickListener(this);
        donateLinkImg.setOnClickListener(this);

        // A fixed author name gets a logo that is shown but disabled, so clicking it does not
        // reach openSrcLink. The flags below can still replace that image.
        if ("Exampleworks".equals(watchFace.getAuthor())) {
            srcLinkImg.setImageResource(R.drawable.dev_logo);
            srcLinkImg.setVisibility(View.VISIBLE);
            srcLinkImg.setEnabled(false);
        }

        // All three values must be non-null. When both flags are true, the second image wins
        // because it is set last.
        if (watchFace.getPdaFlag() != null
                && watchFace.getAwFlag() != null
                && watchFace.getSrcLink() != null) {
            if (watchFace.getPdaFlag()) {
                srcLinkImg.setImageResource(R.drawable.pda_logo);
                srcLinkImg.setVisibility(View.VISIBLE);
            }
            if (watchFace.getAwFlag()) {
                srcLinkImg.setImageResource(R.drawable.aw_logo);
                srcLinkImg.setVisibility(View.VISIBLE);
            }
        }

        reportImg = findViewById(R.id.reportImg);
        reportImg.setOnClickListener(this);

        snowView = findViewById(R.id.snowView);

        // SNOW defaults to true, so the snowfall view shows until the preference is turned off.
        if (PreferenceStore.getInstance().getBoolean("SNOW", true)) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the load callback stores an ad, and null again after each dismissal. The watch-ad
     * button treats null as not ready.
     */
    private RewardedAd rewardedAd;

    /**
     * Requested from onCreate regardless of PAY_STATUS. No failure callback is overridden, so a
     * failed load leaves rewardedAd null and the button shows try_again_later.
     */
    private void loadRewardedAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getString(R.string.banner_donate),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }
                });
    }

    /**
     * Attached to each loaded ad. On dismissal it drops the used ad and immediately starts loading
     * the next one.
     */
    public FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            rewardedAd = null;
            loadRewardedAds();
        }
    };

    /**
     * Gates downloads for non-paying users: the download starts only from onUserEarnedReward, so
     * closing the ad early gives nothing. The dialog closes as soon as the ad is asked to show,
     * not when the reward arrives.
     */
    private void openAdsDialog() {
        LayoutDialog dialog = new LayoutDialog(WatchFaceActivity.this, LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.ads_dialog);
        dialog.cancelable = true;

        for (View view : dialog.views) {
            switch (view.getId()) {
                case R.id.ad_dialog_btn:
                    Button watchAdBtn = view.findViewById(R.id.ad_dialog_btn);
                    watchAdBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardedAd != null) {
                                SpecialsBridge.rewardedAdShow(rewardedAd, WatchFaceActivity.this,
                                        new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                downloadWatchFace();
                                            }
                                        });
                                dialog.dismiss();
                            } else {
                                Toast.makeText(WatchFaceActivity.this, R.string.try_again_later, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case R.id.cancelBtn1:
                    Button cancelBtn1 = view.findViewById(R.id.cancelBtn1);
                    cancelBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        dialog.show();
    }

    /**
     * Single dispatcher for every view that initView registered with this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fabBtn:
                this.onBackPressed();
                break;
            case R.id.installBtn:
                // Below Android 11, the online_method preference picks between the replace flow
                // and the plain install. From Android 11 on, only installAndroid11WatchFace is
                // used, and only behind a persisted grant on permUri.
                if (!returnAndroid11()) {
                    if (PreferenceStore.getInstance().getBoolean("online_method", false))
                        installWatchFaceReplace();
                    else
                        installWatchFace();
                } else {
                    safFlag = false;
                    if (contentResolver.getPersistedUriPermissions() != null) {
                        // Scans the persisted grants for one whose URI equals permUri. With no
                        // grants the loop runs zero times, safFlag stays false and the permission
                        // dialog opens instead. The loop does not stop at a match.
                        for (int i = 0; i < contentResolver.getPersistedUriPermissions().size(); i++) {
                            if (contentResolver
                                    .getPersistedUriPermissions()
                                    .get(i)
                                    .getUri()
                                    .equals(permUri)) {
                                contentResolver
                                        .takePersistableUriPermission(
                                                permUri,
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // safFlag is reset on each click, so a grant revoked since then
                                // leads to the permission dialog again.
                                safFlag = true;
                                installAndroid11WatchFace();
                            }
                        }
                        // This break leaves the switch, which skips openDialogPermission once an
                        // install has started.
                        if (safFlag) break;
                    }
                    openDialogPermission();
                }
                break;
            case R.id.downloadBtn:
                // Non-paying users must watch a rewarded ad first; paying users download straight
                // away.
                if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false))
                    openAdsDialog();
                else downloadWatchFace();
                break;
            case R.id.srcLinkImg:
                openSrcLink();
                break;
            case R.id.donateLinkImg:
                openDonateLink();
                break;
            case R.id.sharedBtn:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the search_message string followed by a fixed web address
                // that ends in the watch face id.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.search_message)
                                + " https://exampleworks.example/wf/" + watchFace.getId());
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent,
                        getString(R.string.search_title));
                startActivity(shareIntent);
                break;
            case R.id.helpBtn:
                // Both branches open tutorial_video_link. Any failure to start a viewer shows
                // cant_open_link.
                try {
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tutorial_video_link))));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tutorial_video_link))));
                    }
                } catch (Exception e) {
                    Toast.makeText(WatchFaceActivity.this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reportImg:
                sendReport();
                break;
        }
    }

    /**
     * Opens an email draft through ACTION_SENDTO with a bare mailto: URI, which limits handlers to
     * email apps. The subject carries the watch face id. The body starts with four blank lines,
     * then the id, a fixed app version string and the Android release. If no app handles the
     * intent, none_email_toast is shown.
     */
    private void sendReport() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@exampleworks.example"}); // recipients
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report: " + watchFace.getId());
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + "WF: " + watchFace.getId() + "\n" + "MiBand5: v1.20.7" + "\n" + "Android " + Build.VERSION.RELEASE);
            startActivity(emailIntent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.none_email_toast, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds a new non-cancelable progress dialog only when the shared field is empty or not
     * showing. If the completion dialog is still open, no progress dialog appears, and the next
     * closeProgressDialog dismisses that completion dialog instead.
     */
    private void showProgressDialog() {
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new Dialog(this,
                    0,
                    getString(R.string.loading_title),
                    getString(R.string.loading_text),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Guide shown after a successful replace install. Like firstDialogReplace, it picks the
     * package by SELECT_APPLICATION, but a missing app only produces a toast, with no store
     * fallback. The message comes from the string that matches SELECT_APPLICATION.
     */
    private void openDialogReplace() {
        LayoutDialog dialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.splash_screen_replace);
        dialog.cancelable = true;

        for (View view : dialog.views) {
            switch (view.getId()) {
                case R.id.text:
                    TextView text = view.findViewById(R.id.text);
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        text.setText(getString(R.string.mifit_replace_online));
                    } else {
                        text.setText(getString(R.string.amazfit_replace_online));
                    }
                    break;
                case R.id.openMiFitBtn1:
                    Button openAppBtn = view.findViewById(R.id.openMiFitBtn1);
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        openAppBtn.setText(R.string.open_mifit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    Intent i = manager.getLaunchIntentForPackage("com.xiaomi.hm.health");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.mifit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        openAppBtn.setText(R.string.open_amazfit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    Intent i = manager.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.amazfit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.cancelBtn1:
                    Button cancelBtn1 = view.findViewById(R.id.cancelBtn1);
                    cancelBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        dialog.show();
    }

    /**
     * A null link does nothing. A malformed link, or one no app can open, gives cant_open_link.
     */
    private void openSrcLink() {
        if (watchFace.getSrcLink() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(watchFace.getSrcLink())));
            } catch (Exception e) {
                Toast.makeText(WatchFaceActivity.this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * There is no null check here; any exception from parsing the link or starting the viewer ends
     * in the cant_open_link toast.
     */
    private void openDonateLink() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(watchFace.getDonateLink())));
        } catch (Exception e) {
            Toast.makeText(WatchFaceActivity.this, R.string.cant_open_link, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Log tag for the Log.d calls in this activity.
     */
    private String TAG = "tag";
    /**
     * Shared between checkGifOrPngUrl and the preview callbacks. It starts as .gif and keeps the
     * last value written, so a callback reads whatever the most recent checkGifOrPngUrl call
     * chose.
     */
    private String previewExtension = ".gif";

    /**
     * True from API level 30, Android 11, on; there, installs go through the document-tree grant
     * instead of file paths.
     */
    private boolean returnAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Set in onClick when a matching persisted grant is found; it decides whether the permission
     * dialog opens.
     */
    private boolean safFlag = false;

    /**
     * Android 11 install through the persisted tree grant. It first makes sure the folders files,
     * watch_skin_file, 58 and 59 exist under the companion package folder. Then it writes the bin
     * and the preview into an id-named folder under both 58 and 59, with an infos.xml in each.
     * Child URIs are built by appending path segments to the tree document id, such as
     * primary:Android/data followed by the package folder and /files.
     */
    private void installAndroid11WatchFace() {
        showProgressDialog();

        // Each check builds a single-document URI for the child and creates the child from the
        // parent's tree URI only when it is missing. The steps run parent first because each
        // createDirectory needs its parent to exist.
        Uri fileTree = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health");
//Создание папки files если отсутствует
        if (!DocumentFile
                .fromSingleUri(this, DocumentsContract
                        .buildDocumentUriUsingTree(permUri, DocumentsContract
                                .getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files"))
                .exists()) {
            DocumentFile
                    .fromTreeUri(this, fileTree).createDirectory("files");
        }

        Uri fileTree_2 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files");
//Создание папки watch_skin_file если отсутствует
        if (!DocumentFile
                .fromSingleUri(this, DocumentsContract
                        .buildDocumentUriUsingTree(permUri, DocumentsContract
                                .getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file"))
                .exists()) {
            DocumentFile
                    .fromTreeUri(this, fileTree_2).createDirectory("watch_skin_file");
        }

        Uri fileTree_3 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file");
//Создание папки 58 если отсутствует
        if (!DocumentFile
                .fromSingleUri(this, DocumentsContract
                        .buildDocumentUriUsingTree(permUri, DocumentsContract
                                .getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58"))
                .exists()) {
            DocumentFile
                    .fromTreeUri(this, fileTree_3).createDirectory("58");
        }

        // fileTree_4 points at the same watch_skin_file folder as fileTree_3, so 58 and 59 are
        // created as siblings.
        Uri fileTree_4 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file");
//Создание папки 59 если отсутствует
        if (!DocumentFile
                .fromSingleUri(this, DocumentsContract
                        .buildDocumentUriUsingTree(permUri, DocumentsContract
                                .getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59"))
                .exists()) {
            DocumentFile
                    .fromTreeUri(this, fileTree_4).createDirectory("59");
        }

        // Only the bin URL is set on this object. The c and d fields that the other flows set are
        // left untouched.
        g.k.a.c.a mDownloader = new g.k.a.c.a(WatchFaceActivity.this);
        mDownloader.h = true;
        mDownloader.b_3 = watchFace.getBinUrl();
        mDownloader.a(new g.k.a.d.a<File>() {

            @Override
            public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {
                File file = result.a;
                try {
                    Uri fileTree5 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/");
//Для файла 58
                    DocumentFile dirFile1 = DocumentFile.fromTreeUri(WatchFaceActivity.this, fileTree5);

                    // An existing id folder under 58 is deleted and created again, so older files
                    // in it are dropped before the new ones are written.
                    Uri fileTree6 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/" + watchFace.getId());

                    if (!DocumentFile
                            .fromSingleUri(WatchFaceActivity.this, fileTree6)
                            .exists()) {
                        dirFile1.createDirectory(watchFace.getId());
                    } else {
                        DocumentFile.fromSingleUri(WatchFaceActivity.this, fileTree6).delete();
                        dirFile1.createDirectory(watchFace.getId());
                    }

                    DocumentFile dirFile2 = DocumentFile.fromTreeUri(WatchFaceActivity.this, fileTree6);

                    Uri fileTree7 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/" + watchFace.getId() + "/" + watchFace.getId() + ".bin");

                    if (!DocumentFile
                            .fromSingleUri(WatchFaceActivity.this, fileTree7)
                            .exists()) {
                        // The file is created only when missing. Opening it with mode rwt below
                        // truncates any old content, so an existing file is overwritten in full.
                        dirFile2.createFile("*/bin", watchFace.getId() + ".bin");
                    }

                    // The whole bin is read into memory at once; its length is cast to int for the
                    // buffer.
                    RandomAccessFile f = new RandomAccessFile(file, "rw");
                    byte[] b = new byte[(int) f.length()];
                    f.readFully(b);
                    OutputStream outputStream = getContentResolver().openOutputStream(fileTree7, "rwt");
                    outputStream.write(b);
                    outputStream.close();
                    Uri fileTree8 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/");
// Для файла 59
                    DocumentFile dirFile3 = DocumentFile.fromTreeUri(WatchFaceActivity.this, fileTree8);

                    Uri fileTree9 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/" + watchFace.getId());

                    // The same delete-and-recreate step, for the id folder under 59.
                    if (!DocumentFile
                            .fromSingleUri(WatchFaceActivity.this, fileTree9)
                            .exists()) {
                        dirFile3.createDirectory(watchFace.getId());
                    } else {
                        DocumentFile.fromSingleUri(WatchFaceActivity.this, fileTree9).delete();
                        dirFile3.createDirectory(watchFace.getId());
                    }

                    DocumentFile dirFile4 = DocumentFile.fromTreeUri(WatchFaceActivity.this, fileTree9);

                    Uri fileTree10 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/" + watchFace.getId() + "/" + watchFace.getId() + ".bin");

                    if (!DocumentFile
                            .fromSingleUri(WatchFaceActivity.this, fileTree10)
                            .exists()) {
                        dirFile4.createFile("*/bin", watchFace.getId() + ".bin");
                    }
                    // The same bin is read a second time for the 59 copy before both handles are
                    // closed.
                    RandomAccessFile f2 = new RandomAccessFile(file, "rw");
                    byte[] b2 = new byte[(int) f.length()];
                    f2.readFully(b2);
                    f.close();
                    f2.close();
                    OutputStream outputStream2 = getContentResolver().openOutputStream(fileTree10, "rwt");
                    outputStream2.write(b2);
                    outputStream2.close();


                    g.k.a.c.a mDownloader2 = new g.k.a.c.a(WatchFaceActivity.this);
                    mDownloader2.h = true;
                    // The preview is the PNG, or the GIF when there is none, and it is always
                    // stored as .png.
                    mDownloader2.b_3 = checkGifOrPngUrl(watchFace);
                    mDownloader2.a(new g.k.a.d.a<File>() {
                        @Override
                        public void onLoad(g.k.a.g.a request2, g.k.a.f.b<File> result2) {
                            File fileImage = result2.a;


                            try {
                                // Each of the four writes below has its own try. A failure shows
                                // something_wrong and closes the progress dialog, but the
                                // remaining writes still run and the count is still bumped at the
                                // end.
                                Uri fileTree11 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/" + watchFace.getId() + "/" + watchFace.getId() + ".png");

                                if (!DocumentFile
                                        .fromSingleUri(WatchFaceActivity.this, fileTree11)
                                        .exists()) {
                                    // dirFile2 is the id folder under 58, obtained before this
                                    // callback ran; the preview file is named id.png there.
                                    dirFile2.createFile("*/png", watchFace.getId() + ".png");
                                }

                                RandomAccessFile f3 = new RandomAccessFile(fileImage, "rw");
                                byte[] b3 = new byte[(int) f3.length()];
                                f3.readFully(b3);
                                f3.close();
                                OutputStream outputStream3 = getContentResolver().openOutputStream(fileTree11, "rwt");
                                outputStream3.write(b3);
                                outputStream3.close();

                            } catch (IOException e) {
                                Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }

                            try {

                                Uri fileTree12 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/" + watchFace.getId() + "/" + watchFace.getId() + ".png");

                                if (!DocumentFile
                                        .fromSingleUri(WatchFaceActivity.this, fileTree12)
                                        .exists()) {
                                    dirFile4.createFile("*/png", watchFace.getId() + ".png");
                                }

                                RandomAccessFile f4 = new RandomAccessFile(fileImage, "rw");
                                byte[] b4 = new byte[(int) f4.length()];
                                f4.readFully(b4);
                                f4.close();
                                OutputStream outputStream4 = getContentResolver().openOutputStream(fileTree12, "rwt");
                                outputStream4.write(b4);
                                outputStream4.close();

                            } catch (IOException e) {
                                Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }


                            try {
                                Uri fileTree13 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/" + watchFace.getId() + "/" + "infos.xml");

                                if (!DocumentFile
                                        .fromSingleUri(WatchFaceActivity.this, fileTree13)
                                        .exists()) {
                                    dirFile2.createFile("*/xml", "infos.xml");
                                }

                                // infos.xml holds a fixed name and the current time in
                                // milliseconds. The 59 copy computes its own timestamp, so the two
                                // files may differ by a few milliseconds.
                                String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                                        + "<watch_skin_info>"
                                        + "<name>MiBand5</name>"
                                        + "<time_stamp>"
                                        + System.currentTimeMillis()
                                        + "</time_stamp>"
                                        + "</watch_skin_info>";


                                OutputStream outputStream5 = getContentResolver().openOutputStream(fileTree13, "rwt");
                                outputStream5.write(s.getBytes());
                                outputStream5.close();

                            } catch (IOException e) {
                                Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }

                            try {
                                Uri fileTree14 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/" + watchFace.getId() + "/" + "infos.xml");

                                if (!DocumentFile
                                        .fromSingleUri(WatchFaceActivity.this, fileTree14)
                                        .exists()) {
                                    dirFile4.createFile("*/xml", "infos.xml");
                                }

                                String s2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                                        + "<watch_skin_info>"
                                        + "<name>MiBand5</name>"
                                        + "<time_stamp>"
                                        + System.currentTimeMillis()
                                        + "</time_stamp>"
                                        + "</watch_skin_info>";


                                OutputStream outputStream6 = getContentResolver().openOutputStream(fileTree14, "rwt");
                                outputStream6.write(s2.getBytes());
                                outputStream6.close();
                            } catch (IOException e) {
                                Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }


                            // Runs after all four write attempts, whatever their outcome.
                            closeProgressDialog();

                            incrementCount();
                            openDialogNew();
                        }

                        @Override
                        public void onError(g.k.a.g.a request2, Throwable e) {
                            // When this runs, the bin files are already written; only the preview
                            // and the infos.xml files are missing.
                            closeProgressDialog();
                            Toast.makeText(WatchFaceActivity.this, R.string.error_label, Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (IOException e3) {
                    // A bin write failure lands here before the preview request is created, so
                    // nothing further happens.
                    Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                }
            }

            @Override
            public void onError(g.k.a.g.a request, Throwable e) {
                closeProgressDialog();
                Toast.makeText(WatchFaceActivity.this, R.string.error_label, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Set to true by installAndroid11WatchFaceReplace when the fixed file exists under 58 or under
     * 59. The download callback reads them to decide which copies to overwrite.
     */
    private boolean exists58Flag;
    private boolean exists59Flag;

    /**
     * Overwrites existing fixed-name bin files under 58 and 59 instead of adding a new folder. If
     * neither file exists, firstDialogReplace is shown and nothing is requested. Otherwise the bin
     * is fetched once and written over each existing file.
     */
    private void installAndroid11WatchFaceReplace() {
        /* Для файла 58 */
        Uri fileUri58 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/58/51e3171f8c642674bdde5fda440ad992/51e3171f8c642674bdde5fda440ad992.bin");
        /* Для файла 59 */
        Uri fileUri59 = DocumentsContract.buildDocumentUriUsingTree(permUri, DocumentsContract.getTreeDocumentId(permUri) + "/com.xiaomi.hm.health/files/watch_skin_file/59/51e3171f8c642674bdde5fda440ad992/51e3171f8c642674bdde5fda440ad992.bin");

        DocumentFile binDocument58 = DocumentFile.fromSingleUri(this, fileUri58);

        if (binDocument58.exists()) {
            exists58Flag = true;
        }

        DocumentFile binDocument59 = DocumentFile.fromSingleUri(this, fileUri59);

        if (binDocument59.exists()) {
            exists59Flag = true;
        }

        if (!exists58Flag && !exists59Flag)
            firstDialogReplace();
        else {
            showProgressDialog();

            g.k.a.c.a mDownloader = new g.k.a.c.a(WatchFaceActivity.this);
            mDownloader.h = true;
            mDownloader.b_3 = watchFace.getBinUrl();
            mDownloader.a(new g.k.a.d.a<File>() {

                @Override
                public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {
                    File file = result.a;

                    if (exists58Flag) {
                        boolean written58 = false;
                        // Queries the document itself and accepts it only if a row's DISPLAY_NAME
                        // matches the expected file name. An empty cursor, or no match, leaves
                        // written58 false.
                        Cursor cursorContent58 = getContentResolver().query(fileUri58, null, null, null, null);

                        if (cursorContent58.getCount() != 0) {

                            Uri sourceUri = null;

                            while (cursorContent58.moveToNext()) {
                                @SuppressLint("Range")
                                String fileName = cursorContent58.getString(cursorContent58.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                if (fileName.equals("51e3171f8c642674bdde5fda440ad992.bin"))
                                    sourceUri = fileUri58;
                            }
                            if (sourceUri != null) {
                                try {
                                    RandomAccessFile f = new RandomAccessFile(file, "rw");

                                    byte[] b = new byte[(int) f.length()];
                                    f.readFully(b);

                                    // Mode rwt truncates before writing, so the old content is
                                    // replaced, not appended to.
                                    OutputStream outputStream = getContentResolver().openOutputStream(sourceUri, "rwt");
                                    outputStream.write(b);

                                    outputStream.close();
                                    written58 = true;

                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // On failure the toast shows and the dialog closes, but the 59 step and
                        // the final count increment still run.
                        if (!written58) {
                            Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        }
                    }
                    if (exists59Flag) {
                        boolean written59 = false;
                        Cursor cursorContent59 = getContentResolver().query(fileUri59, null, null, null, null);

                        if (cursorContent59.getCount() != 0) {

                            Uri sourceUri = null;

                            while (cursorContent59.moveToNext()) {
                                @SuppressLint("Range")
                                String fileName = cursorContent59.getString(cursorContent59.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                if (fileName.equals("51e3171f8c642674bdde5fda440ad992.bin"))
                                    sourceUri = fileUri59;
                            }
                            if (sourceUri != null) {
                                try {
                                    RandomAccessFile f = new RandomAccessFile(file, "rw");

                                    byte[] b = new byte[(int) f.length()];
                                    f.readFully(b);

                                    OutputStream outputStream = getContentResolver().openOutputStream(sourceUri, "rwt");
                                    outputStream.write(b);

                                    outputStream.close();
                                    written59 = true;

                                } catch (IOException ignored) {
                                }
                            }
                        }
                        if (!written59) {
                            Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        }
                    }

                    // Reached after both optional writes, so the count is bumped and the guide is
                    // shown even when a write failed.
                    closeProgressDialog();
                    incrementCount();
                    openDialogReplace();
                }

                @Override
                public void onError(g.k.a.g.a request, Throwable e) {
                    closeProgressDialog();
                    Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Replace install below Android 11. installWatchFaceBackground starts in parallel and saves
     * the bin under its id with a preview and infos.xml. This method fetches the bin again into a
     * fixed folder name and copies it to four fixed destinations, each of the form
     * folder/name/name.bin, under the companion app's watch_skin_local.
     */
    private void installWatchFaceReplace() {
        showProgressDialog();

        installWatchFaceBackground();

        // The default is the second app's folder. The MI_FIT value, which is also the default of
        // SELECT_APPLICATION, switches to the first.
        String pathToLocal = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
        if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
            pathToLocal = "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/";
        }
        final String finalPathToLocal = pathToLocal;
        g.k.a.c.a mDownloader = new g.k.a.c.a(WatchFaceActivity.this);
        mDownloader.h = true;
        mDownloader.b_3 = watchFace.getBinUrl();
        mDownloader.c = finalPathToLocal + "aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC";
        mDownloader.d = 4;
        mDownloader.a(new g.k.a.d.a<File>() {

            @Override
            public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {
                File file = result.a;
                String filename = file.getName();
                String tmpFilePath = file.toString();
                // Replaces the downloaded file's base name with the fixed folder name wherever it
                // occurs in the path: for dir/abc.bin, every abc in the path becomes that name,
                // including inside directory names.
                file = new File(tmpFilePath
                        .replace(filename
                                        .replace(".bin", ""),
                                "aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC")
                );
                result.a.renameTo(file);

                File source = file;
                // The destinations are absolute: the external storage root, then the app folder,
                // then the fixed name as a folder and again as the file name with .bin.
                String destinationPath = Environment.getExternalStorageDirectory().toString() + finalPathToLocal + "YpI8zaGa6MdZ4O5BM18MzXs3eQR3LF6XDA4OlNsK" + "/" + "YpI8zaGa6MdZ4O5BM18MzXs3eQR3LF6XDA4OlNsK" + ".bin";
                File destination = new File(destinationPath);
                String destinationPath2 = Environment.getExternalStorageDirectory().toString() + finalPathToLocal + "9R2VP5XsvyRRljgmYTwpj6dOZvkA7Wp4kwKOEGbA" + "/" + "9R2VP5XsvyRRljgmYTwpj6dOZvkA7Wp4kwKOEGbA" + ".bin";
                File destination2 = new File(destinationPath2);
                String destinationPath3 = Environment.getExternalStorageDirectory().toString() + finalPathToLocal + "37tz9D5raKBdcrc8dvfBci8BUzwySKbLzqLUKd3F" + "/" + "37tz9D5raKBdcrc8dvfBci8BUzwySKbLzqLUKd3F" + ".bin";
                File destination3 = new File(destinationPath3);
                String destinationPath4 = Environment.getExternalStorageDirectory().toString() + finalPathToLocal + "VcgZbBCEv30oHPUZSUxGI6X6Nc4wLErzd52vbJ3j" + "/" + "VcgZbBCEv30oHPUZSUxGI6X6Nc4wLErzd52vbJ3j" + ".bin";
                File destination4 = new File(destinationPath4);

                // All four copies share one try block. If one copy fails, the later ones are
                // skipped, an error is shown, and nothing is counted.
                try {
                    FileUtils.copyFile(source, destination);
                    FileUtils.copyFile(source, destination2);
                    FileUtils.copyFile(source, destination3);
                    FileUtils.copyFile(source, destination4);
                } catch (IOException i) {
                    i.printStackTrace();
                    closeProgressDialog();
                    Toast.makeText(WatchFaceActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the fixed copies gate this step. The parallel background save reports its
                // own errors and never bumps the count.
                closeProgressDialog();
                incrementCount();
                openDialogReplace();
            }

            @Override
            public void onError(g.k.a.g.a request, Throwable e) {
                closeProgressDialog();
                Log.d(TAG, "onError: " + e.getMessage());
                Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the bin under the watch face id, then its preview, then an infos.xml copied from the
     * raw resource named infos. It shows no progress dialog of its own and bumps no count. Its bin
     * error closes the shared progress dialog, while a preview error only shows a toast.
     */
    private void installWatchFaceBackground() {

        String pathToLocal = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
        if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
            pathToLocal = "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/";
        }
        final String finalPathToLocal = pathToLocal;
        g.k.a.c.a mDownloader = new g.k.a.c.a(WatchFaceActivity.this);
        mDownloader.h = true;
        mDownloader.b_3 = watchFace.getBinUrl();
        mDownloader.c = finalPathToLocal + watchFace.getId();
        mDownloader.d = 4;
        mDownloader.a(new g.k.a.d.a<File>() {

            @Override
            public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {

                File file = result.a;
                String tmpFilePath = file.toString();
                // Strips MIBAND5%2F the same way downloadWatchFace does; fileName keeps the
                // resulting path for naming the preview and infos.xml.
                file = new File(tmpFilePath
                        .replace("MIBAND5%2F", ""));
                final String fileName = file.getPath();
                result.a.renameTo(file);
                RandomAccessFile f = null;
                try {
                    // Opening with mode rw creates the file if it does not exist. The handle is
                    // closed at once, and nothing is read or written.
                    f = new RandomAccessFile(file, "rw");
                    f.close();
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                } catch (IOException i) {
                    i.printStackTrace();
                }
                g.k.a.c.a mDownloader2 = new g.k.a.c.a(WatchFaceActivity.this);
                mDownloader2.h = true;
                // checkGifOrPngUrl also sets previewExtension, which the inner onLoad reads.
                // So it must run before that callback does its rename.
                mDownloader2.b_3 = checkGifOrPngUrl(watchFace);
                mDownloader2.c = finalPathToLocal + watchFace.getId();
                mDownloader2.d = 4;
                mDownloader2.a(new g.k.a.d.a<File>() {


                    @Override
                    public void onLoad(g.k.a.g.a request2, g.k.a.f.b<File> result2) {
                        File file2 = result2.a;
                        file2 = new File(fileName.replace(".bin", previewExtension));
                        result2.a.renameTo(file2);
                        File infos = null;
                        // The raw resource id is looked up by name at run time through
                        // getIdentifier.
                        InputStream in = getResources().openRawResource(getResources().getIdentifier("infos", "raw", getPackageName()));
                        String previewPath = fileName.replace(".bin", previewExtension);
                        // Puts infos.xml beside the preview: in dir/id.png the preview's name is
                        // swapped out, giving dir/infos.xml.
                        infos = new File(previewPath.replace(file2.getName(), "infos.xml"));
                        // Try-with-resources closes `in` and `out`. Copy errors are ignored.
                        try (in; OutputStream out = new FileOutputStream(infos)) {
                            IOUtils.copy(in, out);
                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onError(g.k.a.g.a request2, Throwable e) {
                        Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
                    }

                });
            }

            @Override
            public void onError(g.k.a.g.a request, Throwable e) {
                closeProgressDialog();
                Toast.makeText(WatchFaceActivity.this, getText(R.string.error_label), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Local install below Android 11. With MI_FIT selected, the bin and preview go under folder 59
     * and are copied to 58. Otherwise they go under the second app's watch_skin_local, and
     * copyPathToLocal stays empty, so copies land directly under the external storage root as
     * id/name. infos.xml is written in both places.
     */
    private void installWatchFace() {
        showProgressDialog();
        String pathToLocal = "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/";
        String copyPathToLocal = "";
        if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
            copyPathToLocal = "/Android/data/com.xiaomi.hm.health/files/watch_skin_file/58/";
            pathToLocal = "/Android/data/com.xiaomi.hm.health/files/watch_skin_file/59/";
        }
        final String finalPathToLocal = pathToLocal;
        final String finalCopyPathToLocal = copyPathToLocal;
        g.k.a.c.a mDownloader = new g.k.a.c.a(WatchFaceActivity.this);
        mDownloader.h = true;
        mDownloader.b_3 = watchFace.getBinUrl();
        mDownloader.c = finalPathToLocal + watchFace.getId();
        mDownloader.d = 4;
        mDownloader.a(new g.k.a.d.a<File>() {
            @Override
            public void onLoad(g.k.a.g.a request, g.k.a.f.b<File> result) {
                File file = result.a;
                String tmpFilePath = file.toString();
                file = new File(tmpFilePath
                        .replace("MIBAND5%2F", ""));
                final String fileName = file.getPath();
                result.a.renameTo(file);
                String name = file.getName();
                String destinationPath = Environment.getExternalStorageDirectory().toString() + finalCopyPathToLocal + watchFace.getId() + "/" + name;
                File destination = new File(destinationPath);
                try {
                    // A failed copy is only logged; the preview step runs regardless.
                    FileUtils.copyFile(file, destination);
                } catch (IOException i) {
                    i.printStackTrace();
                }
                g.k.a.c.a mDownloader2 = new g.k.a.c.a(WatchFaceActivity.this);
                mDownloader2.h = true;
                mDownloader2.b_3 = checkGifOrPngUrl(watchFace);
                mDownloader2.c = finalPathToLocal + watchFace.getId();
                mDownloader2.d = 4;
                mDownloader2.a(new g.k.a.d.a<File>() {
                    @Override
                    public void onLoad(g.k.a.g.a request2, g.k.a.f.b<File> result2) {
                        File file2 = result2.a;
                        // This uses previewExtension, which checkGifOrPngUrl set just before
                        // this download started.
                        file2 = new File(fileName.replace(".bin", previewExtension));
                        result2.a.renameTo(file2);
                        String name = file2.getName();
                        String destinationPath = Environment.getExternalStorageDirectory().toString() + finalCopyPathToLocal + watchFace.getId() + "/" + name;
                        File destination = new File(destinationPath);
                        try {
                            FileUtils.copyFile(file2, destination);
                        } catch (IOException i) {
                            i.printStackTrace();
                        }
                        OutputStream infosOut = null;
                        OutputStream infosCopyOut = null;
                        String previewPath = fileName.replace(".bin", previewExtension);
                        // infosFile sits beside the preview in the primary folder and
                        // infosCopyFile in the copy folder. Both get the same content and the same
                        // timestamp.
                        File infosFile = new File(previewPath.replace(file2.getName(), "infos.xml"));
                        File infosCopyFile = new File(Environment.getExternalStorageDirectory().toString() + finalCopyPathToLocal + watchFace.getId() + "/" + "infos.xml");
                        String s1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                                + "<watch_skin_info>"
                                + "<name>MiBand5</name>"
                                + "<time_stamp>"
                                + System.currentTimeMillis()
                                + "</time_stamp>"
                                + "</watch_skin_info>";
                        // Each stream is opened in its own try, so a missing folder for one target
                        // leaves that stream null and skips only its write.
                        try {
                            infosOut = new FileOutputStream(infosFile);
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                        }
                        try {
                            infosCopyOut = new FileOutputStream(infosCopyFile);
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                        }
                        try {
                            if (infosOut != null) {
                                infosOut.write(s1.getBytes());
                                infosOut.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (infosCopyOut != null) {
                                infosCopyOut.write(s1.getBytes());
                                infosCopyOut.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Runs whatever the copy and infos writes did; only the two request
                        // failures skip the count.
                        closeProgressDialog();
                        incrementCount();
                        openDialogNew();
                    }

                    @Override
                    public void onError(g.k.a.g.a request2, Throwable e) {
                        closeProgressDialog();
                        Toast.makeText(WatchFaceActivity.this, R.string.error_label, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(g.k.a.g.a request, Throwable e) {
                closeProgressDialog();
                Toast.makeText(WatchFaceActivity.this, R.string.error_label, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Guide shown after a new install. Its picture follows the R.string.russian check and its text
     * the SELECT_APPLICATION value. The open button only shows a toast when the app is missing,
     * with no store fallback, and tradurTextView is hidden for the Russian resource.
     */
    private void openDialogNew() {
        LayoutDialog dialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.splash_screen_new);
        dialog.cancelable = true;

        for (View view : dialog.views) {
            switch (view.getId()) {
                case R.id.faceImage:
                    ImageView faceImage = view.findViewById(R.id.faceImage);
                    int resourceId;
                    if (getString(R.string.russian).equals("Русский"))
                        resourceId = R.drawable.local_splash_ru;
                    else
                        resourceId = R.drawable.local_splash_en;
                    faceImage.setImageResource(resourceId);
                    break;
                case R.id.text:
                    TextView text = view.findViewById(R.id.text);
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        text.setText(getString(R.string.mifit_replace_local));
                    } else {
                        text.setText(getString(R.string.amazfit_replace_local));
                    }
                    break;
                case R.id.openMiFitBtn1:
                    Button openAppBtn = view.findViewById(R.id.openMiFitBtn1);
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        openAppBtn.setText(R.string.open_mifit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    Intent i = manager.getLaunchIntentForPackage("com.xiaomi.hm.health");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.mifit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        openAppBtn.setText(R.string.open_amazfit);
                        openAppBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PackageManager manager = getPackageManager();
                                try {
                                    Intent i = manager.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
                                    if (i == null)
                                        throw new PackageManager.NameNotFoundException();
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(WatchFaceActivity.this,
                                            getString(R.string.amazfit_is_not_installed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.tradurTextView:
                    TextView tradurTextView = view.findViewById(R.id.tradurTextView);
                    if (getString(R.string.russian)
                            .equals("Русский")) {
                        tradurTextView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.cancelBtn1:
                    Button cancelBtn1 = view.findViewById(R.id.cancelBtn1);
                    cancelBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        dialog.show();
    }

    /**
     * Three-step tip chain, shown until FIRST_START_WATCHFACEACTIVITY_NEW is stored as false: the
     * install button, then the favorite button, then the report icon. Each step is built inside
     * the previous step's DismissListener and stored in that tip's x field, so the next tip
     * appears only after the current one is dismissed.
     */
    private void showTutorial() {
        if (PreferenceStore.getInstance().getBoolean("FIRST_START_WATCHFACEACTIVITY_NEW", true)) {
            String installTitle = getString(R.string.install);
            String installText = getString(R.string.install_tutorial);

            DismissListener firstTutorialStep = new DismissListener() {
                @Override
                public void onDismiss(View view) {
                    String favoritesTitle = getString(R.string.favorites);
                    String favoritesText = getString(R.string.download_favorite);

                    DismissListener secondTutorialStep = new DismissListener() {
                        @Override
                        public void onDismiss(View view) {
                            String reportTitle = getString(R.string.report);
                            String reportText = getString(R.string.report_tutorial);
                            DismissListener thirdTutorialStep = new DismissListener() {
                                @Override
                                public void onDismiss(View view) {
                                    // The flag is saved only when the third tip is dismissed;
                                    // leaving earlier means the chain starts over on the next
                                    // visit.
                                    PreferenceStore.getInstance().saveBoolean("FIRST_START_WATCHFACEACTIVITY_NEW", false);
                                }
                            };
                            n.a.a.a.f_2 tip1 = new n.a.a.a.f_2(WatchFaceActivity.this, reportImg, null);
                            tip1.y = 1;
                            tip1.z = 2;
                            tip1.setTitle(reportTitle);
                            if (reportText != null) {
                                tip1.setContentText(reportText);
                            }
                            tip1.x = thirdTutorialStep;
                            tip1.d();
                        }
                    };
                    n.a.a.a.f_2 tip1 = new n.a.a.a.f_2(WatchFaceActivity.this, newFavoriteBtn, null);
                    tip1.y = 1;
                    tip1.z = 2;
                    tip1.setTitle(favoritesTitle);
                    if (favoritesText != null) {
                        tip1.setContentText(favoritesText);
                    }
                    tip1.x = secondTutorialStep;
                    tip1.d();
                }
            };
            // Each tip is anchored to a view bound in initView, which is why showTutorial runs
            // after initView.
            n.a.a.a.f_2 tip1 = new n.a.a.a.f_2(this, installBtn, null);
            tip1.y = 1;
            tip1.z = 2;
            tip1.setTitle(installTitle);
            if (installText != null) {
                tip1.setContentText(installText);
            }
            tip1.x = firstTutorialStep;
            tip1.d();
        }
    }

    @Override
    public void onDestroy() {
        // adView exists for every user, so these lifecycle calls need no null check. Each one is
        // forwarded before the superclass call.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
    }

    /**
     * Same list update as the favorite button's listener. A checked state adds the id and shows a
     * toast; an unchecked one removes the first match without a toast. The whole list is saved
     * afterwards.
     */
    @Override
    public void onFavoriteChanged(MaterialFavoriteButton favoriteMenuItem, boolean isChecked) {
        if (isChecked) {
            favoriteIdList.add(watchFace.getId());
            Toast.makeText(this, R.string.add_favorite,
                    Toast.LENGTH_SHORT).show();
        } else favoriteIdList.remove(watchFace.getId());
        PreferenceStore.getInstance().saveObject("FAVORITE_ID_LIST", favoriteIdList);
    }
}
