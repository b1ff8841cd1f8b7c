/*
 * Runs the main screen: a bottom navigation bar switches between a home fragment and a
 * URL-download fragment, and incoming text shares start a download. initialize asks for storage
 * permission, hides the controls and routes the launch intent through handleIntent. A plain-text
 * share hands the text on and, if ads are not yet set up, fetches the ads list through the API
 * client; its success and failure callbacks both end in onAdsResult, which caches the ads and then
 * runs the loading delay before an interstitial. Static ad state held in BaseActivity is shared
 * with other screens and reset in onDestroy.
 */
package com.torletor.video.downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.network.VideoApiClient;
import ads.network.VideoUrlCallback;
import app.util.LogUtils;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;
import app.util.SettingsNavigator;
import app.util.StorageManager;

import butterknife.BindView;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torletor.video.downloader.fragment.HomeFragment;
import com.torletor.video.downloader.fragment.URLDownloadFragment;
import com.torletor.video.downloader.model.AdPlacement;
import com.torletor.video.downloader.model.api.ads.ResponseAds;

public class HomeActivity extends BaseActivity implements VideoUrlCallback {

    public static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.layout_loading)
    View layoutLoading;
    /**
     * API client created in loadAdsList; this activity is its callback, so the fetch reports back
     * through onLoadAdsListSuccess or onLoadAdsListFailed.
     */
    private VideoApiClient adsLoader;
    /**
     * Holds the most recent loading delay so onDestroy can cancel it before onFinish runs on a
     * destroyed activity.
     */
    private CountDownTimer loadingTimer;
    private BottomNavigationView bottomNavigation;
    /**
     * Tab id last passed to showTab; saved in onSaveInstanceState and checked by onBackPressed to
     * decide between going home and exiting.
     */
    private int selectedItemId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initialize() {
        checkStoragePermission();

        setControlsVisible(false);

        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        try {
            // The flag defaults to true, so the first launch after install clears it and
            // initialises storage once; every later launch skips the init.
            if (PreferenceUtils.getBoolean(this, "PRED_IS_FIRST_TIME", true)) {
                PreferenceUtils.putBoolean(this, "PRED_IS_FIRST_TIME", false);
                StorageManager.getInstance(this).init();
            }

            String action = intent.getAction();
            String type = intent.getType();

            // Only a share with a non-null type counts here; an ACTION_SEND with a null type falls
            // through to the normal launch branch, while one with a non-text type does nothing at
            // all.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSharedText(intent);

                    // adsInitialized is static, so once an interstitial has loaded, later shares
                    // skip the ads-list fetch until onDestroy resets the flag.
                    if (!BaseActivity.adsInitialized)
                        loadAdsList();
                }
            } else {
                // Normal launches skip the ads-list fetch and go straight to the delayed
                // interstitial, then offer the rate dialog.
                showLoadingThenLoadAds();

                showRateDialog();
            }
        } catch (Exception e) {
            // Any failure while routing the intent is only logged, so the activity stays open with
            // whatever tab is already shown.
            e.printStackTrace();
        }
    }

    private void checkStoragePermission() {
        if (!PermissionUtils.hasStoragePermission(this))
            PermissionUtils.requestStoragePermission(this);
    }

    private void showLoadingThenLoadAds() {
        layoutLoading.setVisibility(View.VISIBLE);

        // A 2000 ms timer with 1000 ms ticks; onTick does nothing, so the net effect is a
        // two-second overlay before the interstitial is requested.
        loadingTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long mills) {

            }

            @Override
            public void onFinish() {
                showInterstitialAd(isLoadSuccess -> {
                    layoutLoading.setVisibility(View.GONE);

                    // Records whether the interstitial loaded; on failure the flag stays false, so
                    // the next text share fetches the ads list again.
                    BaseActivity.adsInitialized = isLoadSuccess;
                });
            }
        };
        loadingTimer.start();

    }

    private void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (sharedText != null) {
            // Records in preferences that this download came from a share, before the text is
            // passed to the shared download logic; a share without EXTRA_TEXT does neither.
            PreferenceUtils.putInt(this, "PRED_DOWNLOAD_SIGN_COME_FROM", 1);

            downloadFromSharedContent(sharedText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupNavigation looks up R.id.navigation, so it has to run after super.onCreate has set
        // up the layout.
        setupNavigation(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingTimer != null)
            loadingTimer.cancel();

        // These statics are shared with other activities, so clearing them here lets a fresh
        // HomeActivity fetch ads, show the URL-tab interstitial and restart the ad counter.
        BaseActivity.adsInitialized = false;
        BaseActivity.adsShowing = false;
        BaseActivity.adCounter = 0;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is routed directly, so a share arriving while this activity is already
        // open is handled like a fresh launch.
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            SettingsNavigator.openSettings(this);
        }

        // The settings item is acted on but still passed to super, whose result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the bar mark the tapped item as selected after showTab has swapped the
     * fragment.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        showTab(item.getItemId());

        return true;
    };


    private void setupNavigation(Bundle savedInstanceState) {
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        // With a reselect listener registered, tapping the tab already shown calls only this no-op
        // and not navigationListener, so the fragment is not rebuilt.
        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem menuItem) {
            }
        });

        // After recreation the saved tab is restored, falling back to 0 if the key is absent; a
        // first start always opens the home tab.
        if (savedInstanceState != null)
            selectedItemId = savedInstanceState.getInt("arg_selected_item", 0);
        else
            selectedItemId = R.id.navigation_home;

        showTab(selectedItemId);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("arg_selected_item", selectedItemId);

        super.onSaveInstanceState(outState);
    }

    private void loadAdsList() {
        LogUtils.logInfo(TAG, "API LoadAdsList start");

        adsLoader = VideoApiClient.getInstance(this, null);

        adsLoader.fetchAdsList(this);
    }


    /**
     * A null response stands for a failed fetch or an unreadable body; either way the loading
     * delay and interstitial still run, so the share flow always ends on the same path.
     */
    private void onAdsResult(ResponseAds adsResponse) {
        if (adsResponse != null) {
            adManager.cacheAds(adsResponse);
        }

        showLoadingThenLoadAds();
    }

    @Override
    public void onLoadAdsListSuccess(String response) {
        LogUtils.logInfo(TAG, "API LoadAdsList onLoadAdsListSuccess: " + response);

        Gson gson = new Gson();

        try {
            // Gson returns null for empty input, which just skips caching. Malformed JSON is
            // taken as no ads list, as a failed request is.
            ResponseAds adsSource = gson.fromJson(response, ResponseAds.class);

            onAdsResult(adsSource);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            onAdsResult(null);
        }
    }

    @Override
    public void onLoadAdsListFailed() {
        LogUtils.logInfo(TAG, "API LoadAdsList onLoadAdsListFailed");

        onAdsResult(null);
    }

    @Override
    public String getAdPlacementId() {
        return getFullAdId(AdPlacement.HOME);
    }

    private void showTab(int itemId) {
        String newTag = null;
        Fragment newFragment = null;

        switch (itemId) {
            case R.id.navigation_home:
                newFragment = HomeFragment.newInstance();

                newTag = "HomeFragment";

                break;
            case R.id.navigation_url:
                newFragment = URLDownloadFragment.newInstance();

                newTag = "URLDownloadFragment";

                // adsShowing is set to the load result, so after one interstitial loads, later
                // visits to the URL tab show none until onDestroy resets it.
                if (!BaseActivity.adsShowing) {
                    showInterstitialAd(isLoadSuccess -> BaseActivity.adsShowing = isLoadSuccess);
                }
                break;
        }


        selectedItemId = itemId;

        // Manually add/remove/replace... fragments
        final FragmentManager fm = getSupportFragmentManager();

        // find current visible view
        Fragment oldFragment = fm.getPrimaryNavigationFragment();

        // begin transaction
        final FragmentTransaction trans = fm.beginTransaction();

        // detach the current view, add or attach the new one

        if (oldFragment != null)
            trans.detach(oldFragment);

        // Detached fragments stay registered under their tag, so a tab visited before is found
        // here and reattached; the fresh instance built in the switch is then left unused.
        Fragment cachedFragment = fm.findFragmentByTag(newTag);

        if (cachedFragment == null) {
            if (newFragment != null) {
                trans.add(R.id.frame_container, newFragment, newTag);
            }
        } else {
            // reattach the fragment
            trans.attach(cachedFragment);

            newFragment = cachedFragment;
        }

        // Marking the shown fragment as primary is what lets the next showTab find and detach it
        // through getPrimaryNavigationFragment.
        trans.setPrimaryNavigationFragment(newFragment);
        trans.setReorderingAllowed(true);
        trans.commit();

        // Select the tab without triggering the listener again
        bottomNavigation.setOnNavigationItemSelectedListener(null);

        // setSelectedItemId would otherwise call navigationListener, which calls showTab again and
        // commits a second transaction for the same tab.
        bottomNavigation.setSelectedItemId(itemId);

        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
    }

    /**
     * True for two seconds after the first back press on the home tab; a second press inside that
     * window exits.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // From any other tab, back returns to home instead of leaving, so exiting always passes
        // through the home tab.
        if (selectedItemId != R.id.navigation_home)
            showTab(R.id.navigation_home);
        else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;

                Toast.makeText(this, "Click back again to exit", Toast.LENGTH_SHORT).show();

                // Clears the flag after 2000 ms, so a second press after that counts as a new
                // first press and shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }

    }
}
