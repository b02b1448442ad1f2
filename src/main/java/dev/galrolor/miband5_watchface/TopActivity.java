/*
 * Shows a ranked grid of Mi Band 5 watch faces read from the Firestore collection
 * "MiBand5_WatchFaces", with tabs for all-time, last-month and last-week rankings. onCreate sets
 * up preferences, then the views and adapter, then runs the week query, so the week list is shown
 * first. Each tab tap clears the adapter and builds a new Query into the shared query field. It
 * then runs the matching getFromDB method, which shows a blocking progress dialog, maps the
 * documents to WatchFace objects and hands them to the adapter. A banner ad is requested only
 * while the stored PAY_STATUS flag is false, and tapping a grid item stores it in PreferenceStore
 * and opens WatchFaceActivity.
 */
package dev.galrolor.miband5_watchface;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jetradarmobile.snowfall.SnowfallView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.ui.dialog.Dialog;

import app.menu.PreferenceStore;
import app.menu.WatchFaceAdapter;
import app.menu.WatchFace;

import app.listener.ItemClickListener;

import i.a.OnBubbleClickListener;

import io.ak1.BubbleTabBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopActivity extends AppCompatActivity {

    private BubbleTabBar bubbleTabBar;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomAppBar bottomAppBar;
    private FloatingActionButton fabBtn;
    private FrameLayout adContainerView;
    private TextView label02;
    private ImageView noneImg;
    private TextView label03;
    private SnowfallView snowView;
    private WatchFaceAdapter adapter;
    private RecyclerView recyclerView;
    private AdView adView;
    private Dialog alertDialog;

    private CollectionReference watchFacesCollection;
    /**
     * Overwritten by each createQuery method and read right after by the getFromDB method it
     * calls, so the two must run as a pair.
     */
    private Query query;
    private FirebaseFirestore db;

    private boolean loadingFlag = true;
    private int count = 0;
    /**
     * Holds the most recent successful result; each successful load assigns a new list rather than
     * appending to the old one.
     */
    private List<WatchFace> watchFaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        db = FirebaseFirestore.getInstance();
        watchFacesCollection = db.collection("MiBand5_WatchFaces");
        // initialize runs asynchronously and its completion callback does nothing, so the banner
        // request in initView does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Order matters: initView reads PreferenceStore, which initData initializes, and the week
        // query's callback uses the adapter and views that initView creates.
        initData();
        initView();
        createQueryWeek();

    }

    private void initView() {

        bubbleTabBar = findViewById(R.id.bubbleTabBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        fabBtn = findViewById(R.id.fabBtn);
        adContainerView = findViewById(R.id.adContainerView);
        label02 = findViewById(R.id.label02);
        noneImg = findViewById(R.id.noneImg);
        label03 = findViewById(R.id.label03);

        // tab selection listener of the bubble tab bar
        bubbleTabBar.b_3 = new OnBubbleClickListener() {
            @Override public void onBubbleClick(int id) {
                // Each branch empties the adapter first, so the new query's results replace the
                // grid instead of being appended after the previous tab's items; an id matching
                // none of the cases does nothing.
                switch (id) {
                    case  R.id.topAll:
                        adapter.removeAll();
                        createQueryAll();
                        break;

                    case  R.id.topMonth:
                        adapter.removeAll();
                        createQueryMonth();
                        break;

                    case  R.id.topWeek:
                        adapter.removeAll();
                        createQueryWeek();
                        break;
                }
            }
        };


        adContainerView = findViewById(R.id.adContainerView);

        // The AdView is always created and attached, but it is sized and requested only when
        // PAY_STATUS is false, which is also the default when the key is missing.
        adView = new AdView(TopActivity.this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);

        if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);

            // The container is made visible only once an ad has actually loaded; if loading fails
            // it keeps the visibility set by the layout.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            });
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new WatchFaceAdapter();
        adapter.endLessScrolled(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickItemListener(recyclerView, new ItemClickListener<WatchFace>() {
            @Override public void onClickItem(int itemPosition, WatchFace object) {
                // A null item is ignored; otherwise the chosen face is saved under WATCH_FACE in
                // PreferenceStore before WatchFaceActivity starts, so the selection travels
                // through the store and not through Intent extras.
                if (object != null) {

                    PreferenceStore.getInstance().saveObject("WATCH_FACE", object);

                    startActivity(new Intent(TopActivity.this, WatchFaceActivity.class));
                }
            }

            @Override public void onLongClickItem(int itemPosition, WatchFace object) {

            }
        });

        fabBtn = findViewById(R.id.fabBtn);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button closes this screen through the normal back handling.
                onBackPressed();
            }
        });

        snowView = findViewById(R.id.snowView);
        // The snowfall overlay is shown unless the SNOW preference has been stored as false.
        if (PreferenceStore.getInstance().getBoolean("SNOW", true)) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    // progress bar
    private void showProgressDialog() {
        try {
            // The check stops a second dialog being stacked when a load starts while one is
            // showing; the dialog cannot be cancelled by the user, so it stays until
            // closeProgressDialog dismisses it.
            if (alertDialog == null || !alertDialog.isShowing()) {

                int animId = 0;
                String title = getString(R.string.loading_title);
                String text = getString(R.string.loading_text);

                alertDialog = new Dialog(TopActivity.this, animId, title, text, null, null, null,
                        null, null, null, null, null, null, null,
                        null, null, null);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Dismisses only a dialog that is still showing, so it can be called on success, on an empty
     * result and on failure even if no dialog was ever shown.
     */
    private void closeProgressDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        catch (Exception ex) {}
    }

    // banner
    private AdSize getAdSize() {
        // Converts the screen width from pixels to density-independent pixels, the unit the
        // adaptive banner size expects; for example 1080 px at density 2.75 gives 392.7, truncated
        // to 392 dp by the int cast.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(TopActivity.this, adWidth);
    }

    /**
     * Swaps the empty-state labels and image for the grid; it runs only after a load returned at
     * least one item, and nothing here switches the views back.
     */
    private void hideNoneLabel() {
        recyclerView.setVisibility(View.VISIBLE);
        label02.setVisibility(View.GONE);
        noneImg.setVisibility(View.GONE);
        label03.setVisibility(View.GONE);
    }

    /**
     * Must run before any PreferenceStore.getInstance() call, which initView makes.
     */
    private void initData() {
        PreferenceStore.init(getApplicationContext());
    }

    /**
     * Here Firestore does the ranking and the 50-item cap: active faces ordered by count, highest
     * first.
     */
    public void createQueryAll() {
        query = watchFacesCollection.whereEqualTo("active", true).orderBy("count", Query.Direction.DESCENDING).limit(50L);
        getFromDBAll();
    }

    public void createQueryMonth() {
        // 86400 * 30_000L is 2,592,000,000 ms, that is 30 days of 86,400 seconds at 1,000 ms each,
        // so createDate is compared as epoch milliseconds and only faces newer than the cut-off
        // are fetched.
        long timeFrom = System.currentTimeMillis() - (86400 * 30_000L);
        // The query is ordered by createDate, the range-filtered field; ranking by WatchFace's own
        // ordering and the 50-item cap are applied client-side in getFromDBMonth.
        query = watchFacesCollection.whereEqualTo("active", true)
                .whereGreaterThan("createDate", timeFrom).orderBy("createDate", Query.Direction.DESCENDING);
        getFromDBMonth();
    }

    public void createQueryWeek() {
        // Same as the month query with a 7-day window: 86400 * 7_000L is 604,800,000 ms.
        long timeFrom = System.currentTimeMillis() - (86400 * 7_000L);
        query = watchFacesCollection.whereEqualTo("active", true)
                .whereGreaterThan("createDate", timeFrom).orderBy("createDate", Query.Direction.DESCENDING);
        getFromDBWeek();
    }

    /**
     * On success the result replaces watchFaces and is passed to addItems; an empty result only
     * hides the adapter's loading indicator and leaves the grid and empty-state views as they
     * were; a failed task closes the dialog and shows a toast.
     */
    public void getFromDBAll() {
        showProgressDialog();

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    watchFaces = new ArrayList<>();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        WatchFace item = document.toObject(WatchFace.class);
                        // toObject fills the item only from the document's fields, so the
                        // Firestore document id is copied onto each item separately.
                        item.setId(document.getId());

                        watchFaces.add(item);
                    }

                    if (!watchFaces.isEmpty()) {

                        hideNoneLabel();
                        closeProgressDialog();

                        adapter.addItems(watchFaces);
                        loadingFlag = true;

                    } else {
                        loadingFlag = true;
                        closeProgressDialog();
                        adapter.hiddenLoading();
                    }



                } else {
                    closeProgressDialog();
                    Toast.makeText(TopActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getFromDBMonth() {
        showProgressDialog();

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    watchFaces = new ArrayList<>();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        WatchFace item = document.toObject(WatchFace.class);
                        item.setId(document.getId());

                        watchFaces.add(item);
                    }

                    // Unlike the all-time query, ranking happens here with WatchFace's natural
                    // ordering, after every face in the time window has been downloaded.
                    Collections.sort(watchFaces);
                    try {
                        // subList(0, 50) throws when fewer than 50 items came back; the catch then
                        // keeps the full sorted list, so the result holds at most 50 items either
                        // way.
                        watchFaces = watchFaces.subList(0, 50);
                    }
                    catch (IndexOutOfBoundsException e) {}


                    if (!watchFaces.isEmpty()) {

                        hideNoneLabel();
                        closeProgressDialog();

                        adapter.addItems(watchFaces);
                        loadingFlag = true;

                    } else {
                        loadingFlag = true;
                        closeProgressDialog();
                        adapter.hiddenLoading();
                    }



                } else {
                    closeProgressDialog();
                    Toast.makeText(TopActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getFromDBWeek() {
        showProgressDialog();

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    watchFaces = new ArrayList<>();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        WatchFace item = document.toObject(WatchFace.class);
                        item.setId(document.getId());

                        watchFaces.add(item);
                    }

                    // Same client-side ranking and 50-item cut as in getFromDBMonth, applied to
                    // the 7-day window.
                    Collections.sort(watchFaces);
                    try {
                        watchFaces = watchFaces.subList(0, 50);
                    }
                    catch (IndexOutOfBoundsException e) {}

                    if (!watchFaces.isEmpty()) {

                        hideNoneLabel();
                        closeProgressDialog();

                        adapter.addItems(watchFaces);
                        loadingFlag = true;

                    } else {
                        loadingFlag = true;
                        closeProgressDialog();
                        adapter.hiddenLoading();
                    }



                } else {
                    closeProgressDialog();
                    Toast.makeText(TopActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        adView.destroy();
        // The AdView is destroyed even when no ad was requested, since initView always creates it,
        // and this happens before the superclass teardown.
        super.onDestroy();
    }
}
