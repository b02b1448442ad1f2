/*
 * Shows active watch faces from the MiBand5_WatchFaces Firestore collection in a two-column grid,
 * newest first. startLoading opens a load, createQuery builds the next page query from
 * lastDocument, and getFromDB reads it, keeps faces passing isInSelectedLanguage and either reads
 * another page into the same load or hands the gathered faces to the adapter. The first load
 * blocks with a progress dialog; later loads start from the adapter's scroll listener and show its
 * footer row instead, with loadingFlag choosing between the two. A banner ad shows unless
 * PAY_STATUS is saved, and MenuBottomSheet, TopActivity and WatchFaceActivity are opened from
 * here.
 */
package dev.galrolor.miband5_watchface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jetradarmobile.snowfall.SnowfallView;

import app.ui.dialog.Dialog;

import app.menu.MenuBottomSheet;
import app.menu.PreferenceStore;
import app.menu.WatchFace;
import app.menu.WatchFaceAdapter;
import app.listener.ItemClickListener;
import app.listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The catalogue: active watch faces, newest first, LIMIT_COUNT documents a page, keeping only the
 * faces in the languages chosen in the menu.
 */
public class MainActivity extends AppCompatActivity {

    /** Product bought by launchBilling. */
    private static final String ADS_OFF_PRODUCT = "ads_off";

    /**
     * Page size of every query, and the number of kept faces a load tries to reach before it stops
     * reading further pages.
     */
    private final int LIMIT_COUNT;
    private FirebaseFirestore db;
    private CollectionReference watchFacesCollection;
    /**
     * Rebuilt by createQuery before each page read; getFromDB runs whatever it holds.
     */
    private Query query;
    /** Faces of the running load; one load may read several pages (see getFromDB). */
    private List<WatchFace> watchFaces;
    private Dialog alertDialog;
    private BottomAppBar bottomAppBar;
    private MenuBottomSheet bottomNavDrawerFragment;
    private WatchFaceAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /** Last document of the latest non-empty page; null means the next query starts at the top. */
    private DocumentSnapshot lastDocument;
    private FragmentManager supportFragmentManager;
    public SnowfallView snowView;
    private AdView adView;
    private FrameLayout adContainerView;
    private TextView label02, label03;
    private ImageView noneImg;
    /**
     * True means getFromDB shows the blocking progress dialog. Load-more clears it (the adapter
     * footer shows instead); each finished load sets it back.
     */
    private boolean loadingFlag;
    /**
     * Read once: the language dialog saves the list and recreates this screen. Like the dialog,
     * without a list the older single-language key is used.
     */
    private ArrayList<String> selectedLanguages;

    /**
     * loadingFlag starts true so the first load shows the progress dialog.
     */
    public MainActivity() {
        LIMIT_COUNT = 10;
        loadingFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme saved in Settings applies from the start, as its Apply button does.
        PreferenceStore.init(getApplicationContext());
        AppCompatDelegate.setDefaultNightMode(PreferenceStore.getInstance().getBoolean("NIGHT_MODE", false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Below API 30 the downloads and installs write through file paths into shared storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; loading below goes on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        db = FirebaseFirestore.getInstance();
        watchFacesCollection = db.collection("MiBand5_WatchFaces");

        // The completion callback does nothing, and the banner request in initView does not wait
        // for it.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Order matters: initView creates the adapter and the views the load callbacks touch, so
        // startLoading must come after it.
        initData();
        initView();
        startLoading();
    }

    private void initData() {
        PreferenceStore.init(getApplicationContext());
        // WatchFaceActivity reads the favourites without a null check, so the first start stores
        // an empty list.
        if (PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class) == null) {
            PreferenceStore.getInstance().saveObject("FAVORITE_ID_LIST", new LinkedList<String>());
        }
        // A missing or empty list falls back to the single key, whose default none_language makes
        // isInSelectedLanguage keep every face.
        selectedLanguages = PreferenceStore.getInstance().getObject("selected_language_LIST", ArrayList.class);
        if (selectedLanguages == null || selectedLanguages.isEmpty()) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(PreferenceStore.getInstance().getString("selected_language", "none_language"));
        }
        bottomNavDrawerFragment = new MenuBottomSheet(MainActivity.this, this);
        supportFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        setSupportActionBar(bottomAppBar);
        bottomAppBar.setNavigationIcon(R.drawable.ic_menu_24dp);
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded keeps a second tap from showing the sheet again while it is already
                // attached.
                if (!bottomNavDrawerFragment.isAdded()) {
                    bottomNavDrawerFragment.show(supportFragmentManager, bottomNavDrawerFragment.getTag());
                }
            }
        });

        label02 = findViewById(R.id.label02);
        noneImg = findViewById(R.id.noneImg);
        label03 = findViewById(R.id.label03);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the activity, which reloads from the first page.
                swipeRefreshLayout.setRefreshing(false);
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        // The ad view is always added and gets the lifecycle calls below, but an ad is requested
        // only while PAY_STATUS is false; the container is made visible here only once an ad has
        // loaded.
        if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The size has to be set before loadAd, which the ads library requires together with
            // the ad unit id.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            });
        }

        recyclerView = findViewById(R.id.recyclerView);
        // The grid layout manager must be set before setAdapter, because the adapter installs its
        // full-width footer span when attached, and endLessScrolled's listener casts the layout
        // manager to GridLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WatchFaceAdapter();
        adapter.endLessScrolled(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickItemListener(recyclerView, new ItemClickListener<WatchFace>() {
            @Override
            public void onClickItem(int position, WatchFace data) {
                if (data != null) {
                    // The chosen face travels to WatchFaceActivity as JSON in the preference store
                    // under WATCH_FACE, not through the intent.
                    PreferenceStore.getInstance().saveObject("WATCH_FACE", data);
                    startActivity(new Intent(MainActivity.this, WatchFaceActivity.class));
                }
            }

            @Override
            public void onLongClickItem(int position, WatchFace data) {

            }
        });

        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before startLoading so getFromDB skips the blocking dialog and only the
                // footer row added by showLoading shows progress.
                loadingFlag = false;
                adapter.showLoading();
                startLoading();
            }
        });

        snowView = findViewById(R.id.snowView);
        if (PreferenceStore.getInstance().getBoolean("SNOW", true)) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * Anchored adaptive banners take the width in dp: 1080 px at density 2.75 is 392.7, truncated
     * to 392.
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

    private void showProgressDialog() {
        // Any exception from building or showing the dialog is swallowed, so a failed show lets
        // loading go on without a dialog.
        try {
            // Only one dialog is kept: a new one is built only when none exists or the last one is
            // hidden, so the chained page reads of one load do not stack dialogs.
            if (alertDialog == null || !alertDialog.isShowing()) {
                // animId 0 gives the spinner, all button labels and colours are null so no button
                // row is built, and the null text colour keeps the theme's.
                alertDialog = new Dialog(this,
                        0,
                        getString(R.string.loading_title),
                        getString(R.string.loading_text),
                        null, null,
                        null, null,
                        null, null,
                        null, null,
                        null, null,
                        null, null,
                        null);
                // Not cancelable, so back or an outside tap cannot hide it; only
                // closeProgressDialog does.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void closeProgressDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /** Starts one load: the faces it finds are shown together when it ends. */
    private void startLoading() {
        // A fresh list per load; pages read into the same load call createQuery directly, so they
        // keep adding to this list.
        watchFaces = new ArrayList<>();
        createQuery();
    }

    public void createQuery() {
        Log.d("TAG", "createQuery: " + lastDocument);
        // lastDocument is only ever set, never cleared, so the first query of this activity starts
        // at the top and every later one continues after the last document read.
        if (lastDocument == null) {
            query = watchFacesCollection.whereEqualTo("active", true)
                    .orderBy("createDate", Query.Direction.DESCENDING)
                    .limit(LIMIT_COUNT);
        } else {
            // startAfter uses the same filter and ordering as the first query, so each page
            // follows the previous one in createDate order.
            query = watchFacesCollection.whereEqualTo("active", true)
                    .orderBy("createDate", Query.Direction.DESCENDING)
                    .startAfter(lastDocument)
                    .limit(LIMIT_COUNT);
        }
        getFromDB();
    }

    /**
     * A page whose faces are all in other languages would leave nothing to scroll, so while the
     * pages come back full and fewer than LIMIT_COUNT faces were kept, the next page is read into
     * the same load.
     */
    public void getFromDB() {
        // A chained page read calls this again; showProgressDialog then sees the dialog still
        // showing and does nothing.
        if (loadingFlag)
            showProgressDialog();

        // The chained createQuery in onComplete depends on lastDocument having been moved by this
        // success listener.
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                // An empty page leaves lastDocument where it was, so the next load starts after
                // the same document again.
                if (documentSnapshots.size() > 0) {
                    lastDocument = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        WatchFace watchFace = document.toObject(WatchFace.class);
                        // toObject fills the face only from the document's fields, so the
                        // Firestore document id is set on it here from the snapshot.
                        watchFace.setId(document.getId());
                        if (isInSelectedLanguage(watchFace)) {
                            watchFaces.add(watchFace);
                        }
                    }
                    // Example with LIMIT_COUNT 10: a page of 10 documents keeping 3 faces reads
                    // the next page into the same list; if that one keeps 8 more, 11 faces stop
                    // the chain; a page of fewer than 10 documents is the last one and always
                    // stops it. The return skips closing the dialog and adding faces until the
                    // chain ends.
                    if (task.getResult().size() == LIMIT_COUNT && watchFaces.size() < LIMIT_COUNT) {
                        createQuery();
                        return;
                    }

                    closeProgressDialog();
                    if (watchFaces.isEmpty()) {
                        adapter.hiddenLoading();
                        // After hiddenLoading the count is just the faces already shown, so the
                        // empty picture appears only when the grid has no face at all; an empty
                        // load at the end of a long list keeps the list.
                        if (adapter.getItemCount() == 0) {
                            showNoneLabel();
                        }
                    } else {
                        hideNoneLabel();
                        // addItems removes the footer row and clears the adapter's loading state
                        // itself, which lets scrolling ask for the next page again.
                        adapter.addItems(watchFaces);
                    }
                    loadingFlag = true;
                } else {
                    // On failure this read does not move lastDocument, and hiddenLoading clears
                    // the adapter's loading state so the next scroll retries.
                    closeProgressDialog();
                    adapter.hiddenLoading();
                    loadingFlag = true;
                    Toast.makeText(MainActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True when the face is marked for all languages, when the selection holds "none_language"
     * (the menu's "all" box), or when a selected language's flag is set on it.
     */
    private boolean isInSelectedLanguage(WatchFace watchFace) {
        // none_language in the selection means all languages, so every face passes whatever its
        // flags.
        if (Boolean.TRUE.equals(watchFace.getAll_language()) || selectedLanguages.contains("none_language")) {
            return true;
        }
        for (String language : selectedLanguages) {
            // Boolean.TRUE.equals treats a missing flag, read as null, as false. Example: with
            // english and polish selected, a face with english null and polish true is kept.
            if (Boolean.TRUE.equals(languageFlag(watchFace, language))) {
                return true;
            }
        }
        return false;
    }

    private Boolean languageFlag(WatchFace watchFace, String language) {
        switch (language) {
            case "english":
                return watchFace.getEnglish();
            case "russian":
                return watchFace.getRussian();
            case "ukraine":
                return watchFace.getUkraine();
            case "deutsch":
                return watchFace.getDeutsch();
            case "spanish":
                return watchFace.getSpanish();
            case "french":
                return watchFace.getFrench();
            case "italian":
                return watchFace.getItalian();
            case "portuguese":
                return watchFace.getPortuguese();
            case "polish":
                return watchFace.getPolish();
            // A language string not listed here never matches.
            default:
                return false;
        }
    }

    public void showNoneLabel() {
        // The grid is hidden while the three none views show; hideNoneLabel reverses all four.
        recyclerView.setVisibility(View.GONE);
        label02.setVisibility(View.VISIBLE);
        noneImg.setVisibility(View.VISIBLE);
        label03.setVisibility(View.VISIBLE);
    }

    private void hideNoneLabel() {
        recyclerView.setVisibility(View.VISIBLE);
        label02.setVisibility(View.GONE);
        noneImg.setVisibility(View.GONE);
        label03.setVisibility(View.GONE);
    }

    /**
     * Buys ADS_OFF_PRODUCT. A paid answer saves PAY_STATUS true; any other
     * answer leaves PAY_STATUS as it was and tells the user.
     */
    public void launchBilling() {
        // PAY_STATUS is read only in initView, so the banner on this screen stays until the
        // activity is created again.
        BillingClient.launchBillingFlow(ADS_OFF_PRODUCT, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode) {
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    PreferenceStore.getInstance().saveBoolean("PAY_STATUS", true);
                    Toast.makeText(MainActivity.this, R.string.ads_off_done, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, R.string.ads_off_not_paid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bottomappbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to the default handling.
        if (item.getItemId() == R.id.app_bar_top) {
            startActivity(new Intent(MainActivity.this, TopActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The ad view gets pause, resume and destroy even when no ad was requested, since initView
        // always creates it.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
