/*
 * Shows the user's favourite watch faces in a two-column grid, fetching each one by id from a
 * Firestore collection. The ids come from the list saved in PreferenceStore. onCreate reads that
 * list in initData and wires the views, banner ad, item clicks and snow effect in initView. Only
 * then does it either start loadingFavorites or show the empty-state views. Each fetch callback
 * inserts an active face at the index of its id in the reversed list. A deleted document is
 * dropped from the saved list and the screen restarts; a failed fetch closes the screen. Tapping
 * an item stores it under "WATCH_FACE" and opens WatchFaceActivity.
 */
package dev.galrolor.miband5_watchface;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jetradarmobile.snowfall.SnowfallView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import app.ui.dialog.Dialog;

import app.menu.MenuBottomSheet;
import app.menu.PreferenceStore;
import app.menu.WatchFace;
import app.menu.WatchFaceAdapter;

import app.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    private Menu menu;

    private WatchFaceAdapter adapter;
    private RecyclerView recyclerView;
    private BottomAppBar bottomAppBar;
    private FloatingActionButton fabBtn;
    private TextView label02, label03;
    private Dialog alertDialog, firstStartDialog, searchDialog;
    private ImageView noneImg;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout adContainerView;
    private AdView adView;


    private MenuBottomSheet bottomNavDrawerFragment;
    private FragmentManager supportFragmentManager;

    private SnowfallView snowView;

    private FirebaseFirestore db;
    private CollectionReference watchFacesCollection;
    private DocumentReference documentReference;
    private List<WatchFace> watchFaces;
    private LinkedHashMap<String, WatchFace> watchFaceLinkedMap = new LinkedHashMap<>();
    private DocumentSnapshot lastDocument;

    private final int LIMIT_COUNT = 10;
    private int count = 0;

    private boolean loadingFlag = true;

    /**
     * Loaded from preferences in initData; onCreate treats null or an empty list the same, as no
     * favourites.
     */
    private LinkedList<String> favoriteIdList;

    private ArrayList<String> reversedIds = new ArrayList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        db = FirebaseFirestore.getInstance();

        watchFacesCollection = db.collection("MiBand5_WatchFaces");

        //banner ad in activity
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // initData must run before initView, because initView calls PreferenceStore.getInstance(),
        // which initData sets up. The check below also reads favoriteIdList, which initData fills.
        initData();
        initView();

        if(favoriteIdList != null && favoriteIdList.size() > 0) {
            loadingFavorites();
        } else {
            showNoneLabel();
        }


    }

    //speciel for banner ad
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width to density-independent units. For example, 1080 px at density 2.75
        // gives 392.7, which the int cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void hideNoneLabel() {
        recyclerView.setVisibility(View.VISIBLE);

        label02.setVisibility(View.GONE);
        noneImg.setVisibility(View.GONE);
        label03.setVisibility(View.GONE);
    }

    private void initData() {
       // Initialised with the application context so the store does not hold on to this activity.
       PreferenceStore.init(getApplicationContext());
       favoriteIdList = PreferenceStore.getInstance().getObject("FAVORITE_ID_LIST", LinkedList.class);
       bottomNavDrawerFragment = new MenuBottomSheet(this, this);
       supportFragmentManager = getSupportFragmentManager();

    }

    private void initView() {

        bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_24dp));
        setSupportActionBar(bottomAppBar);

        label02 = findViewById(R.id.label02);
        noneImg = findViewById(R.id.noneImg);
        label03 = findViewById(R.id.label03);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh stops the spinner and restarts the activity. The new instance reads
                // the favourites from preferences again, and finish closes this one.
                swipeRefreshLayout.setRefreshing(false);
                startActivity(new Intent(FavoriteActivity.this, FavoriteActivity.class));
                finish();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The ad view is always added to the container, but the container is only made visible in
        // onAdLoaded, after an ad has actually arrived.
        adContainerView = findViewById(R.id.adContainerView);

        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);

        // Check if ads are free - get pay status from prefs
        if(!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();
            // The adaptive size is built from the current screen width, so it is worked out here
            // rather than once for the app.
            AdSize adSize = getAdSize();
            // Set the adaptive ad size to the ad view.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            });
        }

        fabBtn = findViewById(R.id.fabBtn);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button does the same thing as the system back action.
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(FavoriteActivity.this, 2));
        adapter = new WatchFaceAdapter();
        adapter.endLessScrolled(recyclerView);
        recyclerView.setAdapter(adapter);


        adapter.setOnClickItemListener(recyclerView, new ItemClickListener<WatchFace>() {
            @Override
            public void onClickItem(int position, WatchFace watchFace) {
                // A null item is ignored, so a tap without a face opens nothing.
                if(watchFace != null) {
                    // The chosen face goes through PreferenceStore under "WATCH_FACE", not as an
                    // Intent extra.
                    PreferenceStore.getInstance().saveObject("WATCH_FACE", watchFace);
                    startActivity(new Intent(FavoriteActivity.this, WatchFaceActivity.class));
                }
            }

            @Override
            public void onLongClickItem(int position, WatchFace obj) {

            }
        });


        snowView = findViewById(R.id.snowView);
        // The snow effect is shown by default when the "SNOW" preference has never been set.
        if(PreferenceStore.getInstance().getBoolean("SNOW", true)) {
            snowView.setVisibility(View.VISIBLE);
        } else {
            snowView.setVisibility(View.GONE);
        }
    }

    private void loadingFavorites() {
        // reversedIds is a field, so this must run only once per instance (it is called only from
        // onCreate), or ids would be appended twice. After the reverse, the last stored id comes
        // first.
        reversedIds.addAll(favoriteIdList);
        Collections.reverse(reversedIds);
        for(int i = 0; i<reversedIds.size(); i++) {
            documentReference = db.collection("MiBand5_WatchFaces").document(reversedIds.get(i));

            // Results can arrive in any order. Each item's position comes from reversedIds, not
            // from the order in which callbacks finish.
            documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if(task.isSuccessful()) {

                        DocumentSnapshot document = task.getResult();
                        if (!document.exists()) {
                            // The watch face no longer exists: drop it from the favorites and reload.
                            favoriteIdList.remove(document.getId());
                            PreferenceStore.getInstance().saveObject("FAVORITE_ID_LIST", favoriteIdList);
                            // Only the first missing face restarts the screen; the others are
                            // dropped while it finishes.
                            if (!isFinishing())
                                startActivity(new Intent(FavoriteActivity.this, FavoriteActivity.class));
                        } else {
                            try {
                                // Faces whose active flag is false are skipped without a message.
                                // Any exception while converting the document only shows a toast.
                                if(document.toObject(WatchFace.class).getActive()) {

                                    // The position is the id's index in reversedIds. For example,
                                    // stored ids [a, b, c] become [c, b, a], so face b is inserted
                                    // at position 1.
                                    adapter.addItemToPosition(document.toObject(WatchFace.class), reversedIds.indexOf(document.getId()));
                                }
                                // Returning here keeps the screen open; only the missing-document
                                // and failed-fetch paths reach finish below.
                                return;
                            }catch (Exception e) {
                                Toast.makeText(FavoriteActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    } else {
                        Toast.makeText(FavoriteActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }

                    // Reached after a failed fetch, and after the missing-document branch, where a
                    // fresh instance may already have been started to take this one's place.
                    finish();
                }
            });

        }


    }

    /**
     * Hides the grid and shows the empty-state label, image and second label, which is the
     * opposite of hideNoneLabel.
     */
    public void showNoneLabel() {
        recyclerView.setVisibility(View.GONE);

        label02.setVisibility(View.VISIBLE);
        noneImg.setVisibility(View.VISIBLE);
        label03.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all items each time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();

        // Resume the AdView.
        adView.resume();
    }

    @Override
    public void onPause() {
        // Pause the AdView.
        adView.pause();
        // The ad is paused before the activity's own pause handling runs.
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        adView.destroy();
        super.onDestroy();
    }
}
