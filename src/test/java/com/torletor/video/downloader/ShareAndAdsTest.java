/*
 * Tests for text shared into HomeActivity and for the ad ids that sharing a link causes to be
 * cached. A shared link must open the download dialog shortly after launch, other text must give
 * an alert, and a missing network must give the no-internet alert. A shared page must also cause
 * the ads list to be cached in default preferences, and the loading overlay must hide on that
 * start and on a later plain start. The expected ad ids come from the same ads.json resource that
 * ApiServer holds, and the last test runs AdsManager's cache directly, including null and empty
 * answers.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import ads.cache.AdsManager;
import ads.cache.AdsType;
import apiserver.ApiServer;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torletor.video.downloader.activity.HomeActivity;
import com.torletor.video.downloader.model.AdPlacement;
import com.torletor.video.downloader.model.api.ads.ResponseAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Links shared into the app, and the ads list that a share fetches. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {
    /**
     * The fragment tag under which the download dialog is looked up.
     */
    private static final String TAG = "DIALOG_DOWNLOAD_FRG_TAG";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * PREF_ADS_ENABLE is read from these default preferences.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        AppHost.startProcess();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private static HomeActivity share(String text) {
        // Builds the ACTION_SEND text/plain intent a share sheet would deliver.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return AppHost.launch(HomeActivity.class, send).get();
    }


    private static String adsJson() throws Exception {
        // ads.json is loaded from ApiServer's classpath, and the test reads its expected ids from
        // it.
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/ads.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String id(JsonObject ads, String kind, String placement) {
        // Reads the id string stored under ads.<kind>.<placement> in the parsed JSON.
        return ads.getAsJsonObject(kind).get(placement).getAsString();
    }

    @Test
    public void sharedTextOpensTheDialogOrAnAlert() throws Exception {
        String link = AppHost.serve("/instagram.com/p/abc", DownloadDialogTest.page("og:title", "Post"));
        HomeActivity home = share(link);
        // The dialog must be absent at 900 ms and present at 1000 ms, so it opens within that
        // window after the share.
        AppHost.idle(900);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(TAG));
        AppHost.idle(100);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(TAG));

        // Plain words with no link give the content-not-found alert once the same delay has
        // passed.
        share("look at this");
        AppHost.idle(1000);
        assertEquals(app.getString(R.string.alert_fail_content_not_found), AppHost.alertMessage());

        // With no active network the no-internet alert shows at launch, and no dialog follows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = share(link);
        assertEquals(app.getString(R.string.alert_msg_no_internet), AppHost.alertMessage());
        AppHost.idle(1000);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void sharedLinkCachesTheAdsListAndTheOverlayAlwaysGoesAway() throws Exception {
        JsonObject ads = JsonParser.parseString(adsJson()).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("ads");
        HomeActivity home = share(AppHost.serve("/facebook.com/watch/7", DownloadDialogTest.page("og:title", "Clip")));
        // The enable flag being written shows the ads answer was cached; the three ids checked
        // next must match the JSON.
        assertTrue(AppHost.waitFor(() -> prefs.getBoolean("PREF_ADS_ENABLE", false)));
        assertEquals(id(ads, "full", "home"), home.getFullAdId(AdPlacement.HOME));
        assertEquals(id(ads, "banner", "download"), home.getBannerAdId(AdPlacement.DOWNLOAD));
        assertEquals(id(ads, "nativeAds", "url"), home.getNativeAdId(AdPlacement.URL));
        View loading = home.findViewById(R.id.layout_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        AppHost.idle(1000);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(TAG);
        ViewGroup banner = dialog.requireView().findViewById(R.id.banner_container);
        // One second later the dialog's banner container holds an AdView built from the cached
        // banner id.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        AppHost.idle(1500);
        // The overlay must be gone after a further 1500 ms, even though the ads do not fill.
        assertEquals(View.GONE, loading.getVisibility());

        // the next start makes its interstitial and native ad from the cached ids; neither fills
        AppHost.closeAll();
        // A plain ACTION_MAIN start with the cache already filled still shows the overlay first
        // and hides it within 2500 ms; no native ad view is added.
        home = AppHost.launch(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        loading = home.findViewById(R.id.layout_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        AppHost.idle(2500);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void adsCacheRoundTripAndEmptyCases() throws Exception {
        AdsManager manager = new AdsManager(app);
        // Before any caching, each placement reads as an empty string, and caching null neither
        // changes that nor writes the enable flag.
        assertEquals("", manager.getAdUrl(AdsType.ADS_HOME_FULL));
        manager.cacheAds(null);
        assertEquals("", manager.getAdUrl(AdsType.ADS_HOME_FULL));
        assertFalse(prefs.contains("PREF_ADS_ENABLE"));

        String json = adsJson();
        JsonObject ads = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("ads");
        manager.cacheAds(new Gson().fromJson(json, ResponseAds.class));
        // The array is indexed by AdsType ordinal, so it must follow the enum's declaration order.
        String[] expected = {id(ads, "full", "home"), id(ads, "full", "url"), id(ads, "full", "list_video"),
                id(ads, "banner", "list_video"), id(ads, "banner", "download"), id(ads, "nativeAds", "home"),
                id(ads, "nativeAds", "url")};
        // A second AdsManager must read the same ids, so the cache is stored outside the instance
        // that wrote it.
        AdsManager fresh = new AdsManager(app);
        for (AdsType type : AdsType.values())
            assertEquals(type.name(), expected[type.ordinal()], fresh.getAdUrl(type));
        assertTrue(prefs.getBoolean("PREF_ADS_ENABLE", false));

        // The replace only matches the exact text "enable": true with one space after the colon;
        // the false flag must then be cached.
        manager.cacheAds(new Gson().fromJson(json.replace("\"enable\": true", "\"enable\": false"), ResponseAds.class));
        assertFalse(prefs.getBoolean("PREF_ADS_ENABLE", true));

        // an answer with no data section replaces the cache, and no placement has an id
        manager.cacheAds(new Gson().fromJson("{\"error\":false}", ResponseAds.class));
        // An answer without a data section clears every placement, as seen through the second
        // manager.
        assertEquals("", fresh.getAdUrl(AdsType.ADS_HOME_FULL));
    }
}
