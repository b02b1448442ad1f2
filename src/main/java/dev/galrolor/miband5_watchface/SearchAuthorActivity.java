/*
 * Shows a paged two-column grid of active watch faces from the Firestore collection whose author
 * equals the stored AUTHOR_NAME preference, sorted in descending order by the field named in the
 * authorSortBy preference. onCreate sets up Firestore, runs initData and initView, then calls
 * createQuery. createQuery builds a query that continues after lastDocument and hands it to
 * getFromDB, which records the page's last document as the new cursor and appends the results to
 * the adapter. The adapter's load-more callback and the sort dialog both call createQuery again;
 * the sort dialog first resets the cursor and empties the list. An adaptive banner ad loads unless
 * PAY_STATUS is set, and the ad view follows the activity lifecycle.
 */
package dev.galrolor.miband5_watchface;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jetradarmobile.snowfall.SnowfallView;

import app.ui.dialog.Dialog;
import lib.base.util.text.StringHelper;
import lib.dialog.core.LayoutDialog;

import app.menu.MenuBottomSheet;
import app.menu.PreferenceStore;
import app.menu.WatchFace;
import app.menu.WatchFaceAdapter;
import app.listener.ItemClickListener;
import app.listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchAuthorActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Page size for every query, set to 10 in the constructor and passed to limit().
     */
    private final int LIMIT_COUNT;
    private LinkedHashMap<String, WatchFace> watchFaceLinkedMap = new LinkedHashMap<>();
    private FirebaseFirestore db;
    private CollectionReference watchFacesCollection;
    private Query query;
    private List<WatchFace> watchFaces;
    private Dialog firstStartDialog, alertDialog, searchDialog;
    private BottomAppBar bottomAppBar;
    private MenuBottomSheet bottomNavDrawerFragment;
    private WatchFaceAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton fabBtn;
    /**
     * Paging cursor: null makes the next createQuery fetch the first page, otherwise the query
     * starts after this document.
     */
    private DocumentSnapshot lastDocument;
    private FragmentManager supportFragmentManager;
    private SnowfallView snowView;
    private AdView adView;
    private FrameLayout adContainerView;
    private Menu menu;
    private TextView label02, label03;
    private ImageView noneImg;
    /**
     * Running total of documents received across all pages since the activity started; it is only
     * logged and is not reset when the sort changes.
     */
    private int count;
    /**
     * When true, getFromDB shows the blocking progress dialog. Load-more sets it to false so only
     * the adapter's footer shows, and every completed query sets it back to true.
     */
    private boolean loadingFlag;

    public SearchAuthorActivity() {
        LIMIT_COUNT = 10;
        count = 0;
        loadingFlag = true;
    }

    private void openSortDialog() {
        LayoutDialog sortDialog = new LayoutDialog(this, LayoutDialog.FULL_WIDTH);
        sortDialog.setLayout(R.layout.sort_dialog);
        sortDialog.cancelable = true;
        // Each view of the dialog is matched by id, and each case wires one control.
        for (View v : sortDialog.views) {
            switch (v.getId()) {
                case R.id.sortRadioGroup:
                    RadioGroup sortRadioGroup = v.findViewById(R.id.sortRadioGroup);
                    // Pre-checks the button that matches the saved sort key, which defaults to
                    // createDate. Any other value leaves both buttons unchecked.
                    switch (StringHelper.getString("authorSortBy", "createDate")) {
                        case "createDate":
                            sortRadioGroup.check(R.id.dateRadioBtn);
                            break;
                        case "count":
                            sortRadioGroup.check(R.id.downloadRadioBtn);
                            break;
                    }
                    // the radio group also gets the date button listener
                case R.id.dateRadioBtn:
                    RadioButton dateRadioBtn = v.findViewById(R.id.dateRadioBtn);
                    dateRadioBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The key is saved before createQuery because the query reads
                            // authorSortBy. Clearing lastDocument and the adapter makes the new
                            // order start from the first page instead of appending to the old
                            // list.
                            dateRadioBtn.setChecked(true);
                            PreferenceStore.getInstance().saveString("authorSortBy", "createDate");
                            sortDialog.dismiss();
                            lastDocument = null;
                            adapter.removeAll();
                            createQuery();
                        }
                    });
                    break;
                case R.id.downloadRadioBtn:
                    // Matches the date handler, but it saves count as the key, so createQuery
                    // orders by the count field.
                    RadioButton downloadRadioBtn = v.findViewById(R.id.downloadRadioBtn);
                    downloadRadioBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadRadioBtn.setChecked(true);
                            PreferenceStore.getInstance().saveString("authorSortBy", "count");
                            sortDialog.dismiss();
                            lastDocument = null;
                            adapter.removeAll();
                            createQuery();
                        }
                    });
                    break;
            }
        }
        sortDialog.show();
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls never stack dialogs. It
     * is not cancelable, so the user can't dismiss it while the query runs. Any exception from
     * building or showing it is swallowed, so the query still goes ahead.
     */
    private void showProgressDialog() {
        Log.d("TAG", "showProgressDialog: ");
        try {
            if (alertDialog == null || !alertDialog.isShowing()) {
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
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it may be called when no dialog was
     * ever created. Exceptions are swallowed as in showProgressDialog.
     */
    private void closeProgressDialog() {
        Log.d("TAG", "closeProgressDialog: ");
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, which the adaptive size call expects. For example, 1080 px at
        // density 3.0 gives 360 dp, and the int cast truncates any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initData() {
        // PreferenceStore.getInstance is used throughout initView and createQuery, so this init
        // must run before them. That is why onCreate calls initData first.
        PreferenceStore.init(getApplicationContext());
        bottomNavDrawerFragment = new MenuBottomSheet(SearchAuthorActivity.this, this);
        supportFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        setSupportActionBar(bottomAppBar);

        label02 = findViewById(R.id.label02);
        noneImg = findViewById(R.id.noneImg);
        label03 = findViewById(R.id.label03);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts the activity instead of reloading in place, so the
                // cursor, count and list all start fresh.
                swipeRefreshLayout.setRefreshing(false);
                startActivity(new Intent(SearchAuthorActivity.this, SearchAuthorActivity.class));
                finish();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Start loading the ad in the background.
        adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // The ad view is added even when no ad is requested, so the lifecycle calls in onPause,
        // onResume and onDestroy always have a view to act on.
        adContainerView.addView(adView);
        // Ads are requested only while PAY_STATUS is false. The container is made visible only
        // once an ad has loaded.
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

        // recycler
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, so each page of 10 fills five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WatchFaceAdapter();
        adapter.endLessScrolled(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickItemListener(recyclerView, new ItemClickListener<WatchFace>() {
            @Override
            public void onClickItem(int position, WatchFace data) {
                if (data != null) {
                    // The tapped watch face is handed over through the preference store under
                    // WATCH_FACE, not through intent extras, before WatchFaceActivity starts. Null
                    // items, such as a loading footer entry, are ignored.
                    PreferenceStore.getInstance().saveObject("WATCH_FACE", data);
                    startActivity(new Intent(SearchAuthorActivity.this, WatchFaceActivity.class));
                }
            }

            @Override
            public void onLongClickItem(int position, WatchFace data) {

            }
        });

        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing loadingFlag stops getFromDB from opening the blocking dialog, so only
                // the adapter's footer shows. Because lastDocument is kept, createQuery continues
                // after the last item already shown.
                loadingFlag = false;
                adapter.showLoading();
                createQuery();
            }
        });

        // fab
        fabBtn = findViewById(R.id.fabBtn);

        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        snowView = findViewById(R.id.snowView);
        // Snow is shown by default when the SNOW preference has never been saved.
        boolean snow = PreferenceStore.getInstance().getBoolean("SNOW", true);
        if (snow) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches use the same filters, order and limit, and differ only in startAfter. For
     * example, the first call with a null cursor gets documents 1 to 10. After they arrive
     * lastDocument is the 10th, so the next call gets 11 to 20. The sort field is read again on
     * every call, so a changed sort applies to the next page.
     */
    public void createQuery() {
        Log.d("TAG", "createQuery: " + lastDocument);
        if (lastDocument == null) {
            query = watchFacesCollection.whereEqualTo("active", true)
                    .whereEqualTo("author", PreferenceStore.getInstance().getString("AUTHOR_NAME", ""))
                    .orderBy(PreferenceStore.getInstance().getString("authorSortBy", "createDate"), Query.Direction.DESCENDING)
                    .limit(LIMIT_COUNT);

        } else {
            query = watchFacesCollection.whereEqualTo("active", true)
                    .whereEqualTo("author", PreferenceStore.getInstance().getString("AUTHOR_NAME", ""))
                    .orderBy(PreferenceStore.getInstance().getString("authorSortBy", "createDate"), Query.Direction.DESCENDING)
                    .startAfter(lastDocument)
                    .limit(LIMIT_COUNT);
        }
        getFromDB();
    }

    public void getFromDB() {
        // show waiting dialog
        if (loadingFlag)
            showProgressDialog();

        // On success both listeners run, the success listener first. It stores the cursor, so a
        // page with no documents leaves lastDocument unchanged, and a later load-more repeats the
        // same startAfter.
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                if (documentSnapshots.size() > 0) {
                    try {
                        // The last document of the page becomes the cursor for the next
                        // startAfter.
                        lastDocument = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Toast.makeText(SearchAuthorActivity.this, getString(R.string.error_3033), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // A new list is built for each page, and addItems appends it, so earlier pages
                    // stay in the adapter.
                    watchFaces = new ArrayList<>();
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        count++;
                        Log.d("TAG", "onComplete: " + count);
                        WatchFace watchFace = document.toObject(WatchFace.class);
                        // The Firestore document id is copied onto the mapped object, since
                        // toObject fills only the document's fields.
                        watchFace.setId(document.getId());
                        watchFaces.add(watchFace);
                    }

                    // An empty page only stops the progress indicators and leaves the list as it
                    // was.
                    if (watchFaces.isEmpty()) {
                        loadingFlag = true;
                        closeProgressDialog();
                        adapter.hiddenLoading();
                    } else {
                        // Any non-empty page makes the grid visible and hides the empty-state
                        // views before the items are appended.
                        hideNoneLabel();
                        closeProgressDialog();
                        adapter.addItems(watchFaces);
                        loadingFlag = true;
                    }

                    // Clears the swipe indicator if it is still spinning after a load.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // On failure the dialog and the loading footer are closed and a toast is
                    // shown, and the list is left unchanged.
                    closeProgressDialog();
                    adapter.hiddenLoading();
                    loadingFlag = true;
                    Toast.makeText(SearchAuthorActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the grid and shows the two labels and the image for the empty state. hideNoneLabel
     * reverses it.
     */
    public void showNoneLabel() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_author);

        db = FirebaseFirestore.getInstance();
        // All queries in this activity are built from this one collection reference, which must be
        // set before createQuery runs.
        watchFacesCollection = db.collection("MiBand5_WatchFaces");

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(SearchAuthorActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Order matters: initData prepares the preference store, and initView creates the adapter
        // and the refresh layout that getFromDB uses. Only after both can createQuery start the
        // first page.
        initData();
        initView();

        createQuery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bottomappbar_second_menu, menu);
        // The inflated menu is kept in a field.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort item opens the dialog, and the item is still passed to the superclass.
        if (item.getItemId() == R.id.app_bar_sort) {
            // open sort dialog
            openSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation selections are reported as handled, and nothing else is done.
        return true;
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses, and onResume resumes it after the activity
        // resumes.
        adView.pause();
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
