/*
 * Base class for the app's screens that sets up layout binding, slide transitions, ads, clipboard
 * and share-link detection, and file downloads. onCreate sets the layout from getLayoutId, binds
 * views, registers a download-complete receiver, creates the AdsManager, prepares an interstitial
 * for getAdPlacementId and then calls initialize, so subclass setup can use adManager and bound
 * views. Clipboard text or shared text is matched against a fixed list of site domains; when
 * accepted, a DownloadDialogFragment is added under one fixed tag, replacing any dialog already
 * under that tag. The clipboard paths share the stored "pref_old_clipboard" value, and the delayed
 * paths also read a stored integer sign that decides whether they proceed. startDownload queues
 * files with the system DownloadManager, and each completion broadcast shows a toast and may show
 * the rate dialog; onDestroy removes the pending runnables, the receiver and the rate dialog.
 */
package com.torletor.video.downloader.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.cache.AdsManager;
import ads.cache.AdsType;
import app.callbacks.BooleanCallback;
import app.ui.listeners.DebouncedClickListener;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;
import app.util.StorageManager;
import app.util.ToastUtils;
import app.util.VideoUtils;
import app.model.ErrorCode;
import app.model.Pair;
import app.model.SocialPlatform;

import butterknife.ButterKnife;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torletor.video.downloader.fragment.DownloadDialogFragment;
import com.torletor.video.downloader.model.AdPlacement;

import java.io.File;

/**
 * Subclasses supply the ActivityConfig methods, which onCreate calls in a fixed order.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityConfig {

    private static final String TAG = BaseActivity.class.getSimpleName();
    static boolean adsInitialized = false;
    static boolean adsShowing = false;
    public static int adCounter = 0;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, normally
     * the main thread, so the delayed clipboard check runs there.
     */
    private Handler autoDetectHandler = new Handler();
    /**
     * Reassigned on every autoDetectClipboardLink call; onDestroy removes pending posts of the
     * current instance only.
     */
    private Runnable autoDetectRunnable;

    private Handler shareHandler = new Handler();
    private Runnable shareRunnable;

    private Dialog rateDialog;
    private BroadcastReceiver downloadCompleteReceiver;
    public AdsManager adManager;

    /**
     * Static, so one interstitial is shared by all BaseActivity instances; loading one for a new
     * activity destroys the ad the previous activity created.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Disable StrictMode
     */
    private void disableStrictMode() {
        // FROYO is API level 8, so on the devices this code runs on the check passes and the
        // thread policy turns off all StrictMode thread detections.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * init download complete receiver
     */
    private void registerDownloadReceiver() {
        // Registered in onCreate and unregistered in onDestroy; each ACTION_DOWNLOAD_COMPLETE
        // broadcast received shows a toast and then may show the rate dialog.
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToastUtils.showToast(BaseActivity.this, getString(R.string.msg_download_completed), android.widget.Toast.LENGTH_SHORT);
                showRateDialog();
            }
        };
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * adManager is assigned in onCreate, so this and the other ad id lookups only work after it;
     * placements without a banner mapping return an empty string.
     */
    public String getBannerAdId(AdPlacement placement) {
        switch (placement) {
            case LIST_VIDEO:
                return adManager.getAdUrl(AdsType.ADS_LISTVIDEO_BANNER);
            case DOWNLOAD:
                return adManager.getAdUrl(AdsType.ADS_DOWNLOAD_BANNER);
            default:
                return "";
        }
    }

    /**
     * A placement without a full-screen mapping, such as DOWNLOAD, yields an empty string, which
     * loadInterstitialAd treats as no ad.
     */
    public String getFullAdId(AdPlacement placement) {
        switch (placement) {
            case LIST_VIDEO:
                return adManager.getAdUrl(AdsType.ADS_LISTVIDEO_FULL);
            case URL:
                return adManager.getAdUrl(AdsType.ADS_URL_FULL);
            case HOME:
                return adManager.getAdUrl(AdsType.ADS_HOME_FULL);
            default:
                return "";
        }
    }

    /**
     * Get clipboard data
     */
    public String getClipboardText() {
        // Each guard returns an empty string rather than null so callers can test isEmpty; for
        // example, a clip item holding only a URI has null text and yields an empty string.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If no data in clipboard
        if (clipboard.getPrimaryClip() == null) {
            return "";
        }
        // If the clipboard has no first item
        if (clipboard.getPrimaryClip().getItemAt(0) == null) {
            return "";
        }
        // If the first item has no text
        if (clipboard.getPrimaryClip().getItemAt(0).getText() == null) {
            return "";
        }
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * A platform without a case here keeps the initial empty string; a null platform throws
     * NullPointerException from the enum switch.
     */
    public String getSiteUrl(SocialPlatform socialPlatform) {
        String siteUrl = "";
        switch (socialPlatform) {
            case Facebook:
                siteUrl = "https://m.facebook.com/";
                break;
            case Instagram:
                siteUrl = "https://www.instagram.com/";
                break;
            case Twitter:
                siteUrl = "https://mobile.twitter.com/";
                break;
            case Vimeo:
                siteUrl = "https://vimeo.com/watch";
                break;
            case Tiktok:
                siteUrl = "https://www.tiktok.com/";
                break;
        }
        return siteUrl;
    }

    /**
     * Checks run in a fixed order with plain substring matching, so the first domain found wins:
     * text containing both twitter.com and instagram.com is classified as Instagram. With no match
     * a default-constructed Pair is returned, which callers treat as no match when its first value
     * is null or empty.
     */
    public Pair<String, SocialPlatform> parseSiteDomain(String content) {
        if (content.contains("facebook.com")) {
            return new Pair<String, SocialPlatform>("facebook.com", SocialPlatform.Facebook);
        }
        if (content.contains("instagram.com")) {
            return new Pair<String, SocialPlatform>("instagram.com", SocialPlatform.Instagram);
        }
        if (content.contains("twitter.com")) {
            return new Pair<String, SocialPlatform>("twitter.com", SocialPlatform.Twitter);
        }
        if (content.contains("vimeo.com")) {
            return new Pair<String, SocialPlatform>("vimeo.com", SocialPlatform.Vimeo);
        }
        if (content.contains("tiktok.com")) {
            return new Pair<String, SocialPlatform>("tiktok.com", SocialPlatform.Tiktok);
        }
        return new Pair<String, SocialPlatform>();
    }

    /**
     * get full domain name
     */
    public String getSiteDomain(SocialPlatform socialPlatform) {
        String siteDomain = "";
        switch (socialPlatform) {
            case Facebook:
                siteDomain = "facebook.com";
                break;
            case Instagram:
                siteDomain = "instagram.com";
                break;
            case Twitter:
                siteDomain = "twitter.com";
                break;
            case Vimeo:
                siteDomain = "vimeo.com";
                break;
            case Tiktok:
                siteDomain = "tiktok.com";
                break;
        }
        return siteDomain;
    }

    /**
     * Create the interstitial ad for the given placement id
     */
    public void loadInterstitialAd(String adId) {
        // Nothing is created unless PREF_ADS_ENABLE was stored as true; showInterstitialAd then
        // reports false.
        if (!PreferenceUtils.getBoolean(this, "PREF_ADS_ENABLE", false)) {
            return;
        }
        if (adId == null || adId.isEmpty()) {
            return;
        }
        // The previous shared ad is destroyed before the static field drops its only reference
        // here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Only constructs the ad object; loading and showing happen later in showInterstitialAd.
        interstitialAd = new InterstitialAd(this, adId);
    }

    public void showControls() {
        setControlsVisible(true);
    }

    void downloadFromClipboard(SocialPlatform socialPlatform) {
        try {
            // Get clipboard data
            String siteDomain = getSiteDomain(socialPlatform);
            String clipboardData = getClipboardText();
            if (clipboardData.isEmpty())
                return;

            // Stored before the domain check, so the delayed auto-detect path will not offer this
            // same text again.
            PreferenceUtils.putString(BaseActivity.this, "pref_old_clipboard", clipboardData);

            // When getSiteDomain returned an empty string this test passes for any text, because
            // every string contains the empty string.
            if (clipboardData.contains(siteDomain)) {
                LogUtils.logInfo(TAG, "invokeDownloadByClickPasteLink clipboardData: " + clipboardData);
                // Removing any dialog under the same tag in the same transaction keeps at most one
                // download dialog added by these paths.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (prev != null) {
                    ft.remove(prev);
                }
                // The manual paths pass false as the last argument; the delayed auto paths pass
                // true.
                ft.add(DownloadDialogFragment.newInstance(clipboardData, socialPlatform, siteDomain, false), "DIALOG_DOWNLOAD_FRG_TAG");
                // commit throws IllegalStateException once the activity state is saved; the catch
                // below only prints it.
                ft.commit();
            } else {

                DialogUtils.showAlertDialog(this,
                        getString(R.string.alert_fail_title),
                        getString(R.string.alert_fail_content_not_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void downloadFromSharedLink(String sharedContent, SocialPlatform socialPlatform) {
        try {
            // No parsing or network check here: the caller's platform alone decides the domain
            // passed to the dialog.
            String siteDomain = getSiteDomain(socialPlatform);

            Fragment prev = getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (prev != null) {
                ft.remove(prev);
            }

            ft.add(DownloadDialogFragment.newInstance(sharedContent, socialPlatform, siteDomain, false), "DIALOG_DOWNLOAD_FRG_TAG");
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * support clipboard content detection
     */
    public void autoDetectClipboardLink() {
        // Returns silently when offline or when the auto-detect preference, default true, is off.
        if (!VideoUtils.isNetworkConnected(this)) {
            return;
        }
        if (!PreferenceUtils.getBoolean(this, "pref_auto_detect_video", true)) {
            return;
        }
        try {
            // Read the clipboard after a short delay
            autoDetectRunnable = new Runnable() {
                @Override
                public void run() {
                    // Get clipboard data
                    String clipboardData = getClipboardText();
                    if (clipboardData.isEmpty())
                        return;

                    // Comparing with the last handled text stops repeat prompts: copying one URL
                    // and returning to the app several times opens the dialog once.
                    String oldClipboard = PreferenceUtils.getString(BaseActivity.this, "pref_old_clipboard");
                    // If the strings are same, do nothing
                    if (oldClipboard != null) {
                        if (!oldClipboard.isEmpty()) {
                            if (clipboardData.equals(oldClipboard)) {
                                return;
                            }
                        }
                    }
                    // Saved before parsing, so unsupported text is remembered too and skipped on
                    // the next check.
                    PreferenceUtils.putString(BaseActivity.this, "pref_old_clipboard", clipboardData);

                    //Making sure that clipboard have correct format prior to
                    // ask for user interaction
                    Pair<String, SocialPlatform> pair = parseSiteDomain(clipboardData);
                    if (pair.getFirst() == null || pair.getSecond() == null
                            || pair.getFirst().isEmpty()) {
                        return;
                    }
                    // Proceeds only when the stored sign equals 2; it defaults to -1 when never
                    // set, and unlike the share path this path does not reset it.
                    int action = PreferenceUtils.getInt(BaseActivity.this, "PRED_DOWNLOAD_SIGN_COME_FROM", -1);
                    if (action != 2) {
                        return;
                    }

                    LogUtils.logInfo(TAG, "invokeDownloadWhenReturnForegrounded clipboardData: " + clipboardData);
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.add(DownloadDialogFragment.newInstance(clipboardData, pair.getSecond(), pair.getFirst(), true), "DIALOG_DOWNLOAD_FRG_TAG");
                    // commitAllowingStateLoss is used because the runnable fires a second later,
                    // when state may already be saved; a lost transaction just means no dialog.
                    ft.commitAllowingStateLoss();
                }
            };
            autoDetectHandler.postDelayed(autoDetectRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param sharedContent
     */
    public void downloadFromSharedContent(String sharedContent) {
        // Do nothing if user do not connect to internet
        if (!VideoUtils.isNetworkConnected(this)) {
            // Offline, the user gets an alert at once and nothing is posted.
            DialogUtils.showAlertDialog(this,
                    getString(R.string.alert_title_no_internet),
                    getString(R.string.alert_msg_no_internet));
            return;
        }
        try {
            // Captures sharedContent; a null value would throw NullPointerException inside run(),
            // outside the try below.
            shareRunnable = new Runnable() {
                @Override
                public void run() {
                    // Nothing shared
                    if (sharedContent.isEmpty())
                        return;

                    //Parse site name and domain from url
                    Pair<String, SocialPlatform> pair = parseSiteDomain(sharedContent);
                    // Unlike auto-detection, unmatched shared text shows a failure alert.
                    if (pair.getFirst() == null || pair.getSecond() == null
                            || pair.getFirst().isEmpty()) {
                        DialogUtils.showAlertDialog(BaseActivity.this,
                                getString(R.string.alert_fail_title),
                                getString(R.string.alert_fail_content_not_found));
                        return;
                    }

                    // Requires the sign to equal 1 and resets it to -1 after adding the dialog, so
                    // one stored sign opens at most one dialog on this path.
                    int action = PreferenceUtils.getInt(BaseActivity.this, "PRED_DOWNLOAD_SIGN_COME_FROM", -1);
                    if (action != 1) {
                        return;
                    }

                    LogUtils.logInfo(TAG, "invokeDownloadWhenSharing sharedContent: " + sharedContent);
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.add(DownloadDialogFragment.newInstance(sharedContent, pair.getSecond(), pair.getFirst(), true), "DIALOG_DOWNLOAD_FRG_TAG");
                    ft.commitAllowingStateLoss();

                    // Clear sign
                    PreferenceUtils.putInt(BaseActivity.this, "PRED_DOWNLOAD_SIGN_COME_FROM", -1);
                }
            };
            shareHandler.postDelayed(shareRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only HOME and URL have native ad mappings; other placements return an empty string.
     */
    public String getNativeAdId(AdPlacement placement) {
        switch (placement) {
            case HOME:
                return adManager.getAdUrl(AdsType.ADS_HOME_NATIVE);
            case URL:
                return adManager.getAdUrl(AdsType.ADS_URL_NATIVE);
            default:
                return "";
        }
    }

    /**
     * Messages appear only when enableDebugMode is true; any code without a case does nothing.
     */
    public void showErrorMessage(ErrorCode ec, boolean enableDebugMode) {
        switch (ec) {
            case EC101_API:
                if (enableDebugMode) {
                    ToastUtils.showToast(this, getString(R.string.alert_fail_content), android.widget.Toast.LENGTH_SHORT);
                }
                return;
            case EC100_NOT_SUPPORT:
                if (enableDebugMode) {
                    ToastUtils.showToast(this, getString(R.string.alert_fail_content_not_found), android.widget.Toast.LENGTH_SHORT);
                }
                return;
        }
    }

    public void shareImageFile(String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        File localFileToShare = new File(filePath);
        //check file exist
        if (!localFileToShare.exists() || !localFileToShare.isFile()) {
            ToastUtils.showToast(this, getString(R.string.msg_file_not_exist), android.widget.Toast.LENGTH_SHORT);
            return;
        }
        // The authority must match the app's declared FileProvider; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(this, "com.all.video.downloader.downloaderapp.provider", localFileToShare);
        // The receiving app can read the content URI only with this grant.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
    }

    /**
     * Ads off or no created ad report false at once; otherwise the ad loads now, is shown as soon
     * as it loads and reports true, or reports false on a load error. Dismissal does not notify
     * the callback, so callers continue while the ad is on screen.
     */
    public void showInterstitialAd(final BooleanCallback callback) {
        if (!PreferenceUtils.getBoolean(this, "PREF_ADS_ENABLE", false)) {
            callback.onResult(false);
            return;
        }
        if (interstitialAd == null) {
            callback.onResult(false);
            return;
        }

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onResult(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
                callback.onResult(true);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();

        interstitialAd.loadAd(loadAdConfig);
    }

    public void setControlsVisible(boolean visible) {
        try {
            // Without an action bar in the theme, nothing changes.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
                getSupportActionBar().setDisplayShowHomeEnabled(visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRateDialog() {
        // Shown only until the user taps rate or the rating bar, which stores pref_is_rated, and
        // only while online; exit just closes, so the dialog can return after the next completed
        // download.
        if (!PreferenceUtils.getBoolean(this, "pref_is_rated", false)) {
            if (!VideoUtils.isNetworkConnected(this)) {
                return;
            }
            // Each call builds a new Dialog and overwrites rateDialog, so onDestroy dismisses only
            // the most recent one.
            rateDialog = new Dialog(this, R.style.EmotionDialog);
            rateDialog.setContentView(R.layout.dialog_rate);
            Button btnRate = rateDialog.findViewById(R.id.dialog_rate_btn_rate);
            Button btnExit = rateDialog.findViewById(R.id.dialog_rate_btn_exit);
            RatingBar ratingBar = rateDialog.findViewById(R.id.dialog_rate_rating_bar);

            // The rate button and the rating bar run the same action: open the store listing,
            // store the rated flag, then close.
            btnRate.setOnClickListener(new DebouncedClickListener(view -> {
                VideoUtils.openAppOnStore(this);
                PreferenceUtils.putBoolean(this, "pref_is_rated", true);
                if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            }));

            ratingBar.setOnClickListener(new DebouncedClickListener(view -> {
                VideoUtils.openAppOnStore(this);
                PreferenceUtils.putBoolean(this, "pref_is_rated", true);
                if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            }));

            btnExit.setOnClickListener(new DebouncedClickListener(view -> {
                if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            }));
            rateDialog.show();
        }
    }

    public void startDownload(String downloadUrl,
                              String videoId,
                              SocialPlatform socialPlatform,
                              String extension) {
        try {
            // Check storage permission
            if (!PermissionUtils.hasStoragePermission(this)) {
                // Request permission
                PermissionUtils.requestStoragePermission(this);
                ToastUtils.showToast(this, getString(R.string.toast_need_grant_permission), android.widget.Toast.LENGTH_SHORT);
                return;
            }

            String filePath = StorageManager
                    .getInstance(getApplicationContext())
                    .getCategoryDirectory(socialPlatform);
            Uri destinationUri = Uri.parse("file://" + filePath + "/" + videoId + extension);
            Uri contentUri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(contentUri);
            request.setDestinationUri(destinationUri);
            // Check if enable download via Wi-Fi network only
            if (PreferenceUtils.getBoolean(BaseActivity.this, "pref_use_wifi", true)) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            // If auto dismiss is off, keep the notification after completion
            if (!PreferenceUtils.getBoolean(BaseActivity.this, "pref_auto_dismiss_notify", true)) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // do download
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            ToastUtils.showToast(this, getString(R.string.msg_download_started), android.widget.Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, getString(R.string.msg_download_fail), android.widget.Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the backward slide after the default back handling finishes the activity.
        setActivityTransition(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 skips setContentView.
        if (this.getLayoutId() != 0) {
            setContentView(this.getLayoutId());
        }
        ButterKnife.bind(this);
        setActivityTransition(true);
        showControls();
        disableStrictMode();
        registerDownloadReceiver();
        // adManager is created before getAdPlacementId is evaluated, so implementations may return
        // getFullAdId results; initialize runs last, after all base setup.
        adManager = new AdsManager(this);
        loadInterstitialAd(getAdPlacementId());
        this.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runnables stops them from adding dialogs to a destroyed activity's
        // fragment manager.
        if (autoDetectHandler != null && autoDetectRunnable != null) {
            autoDetectHandler.removeCallbacks(autoDetectRunnable);
        }
        if (shareHandler != null && shareRunnable != null) {
            shareHandler.removeCallbacks(shareRunnable);
        }
        if (downloadCompleteReceiver != null) {
            // Matches the registration in onCreate; leaving it registered would leak the receiver.
            unregisterReceiver(downloadCompleteReceiver);
        }

        if (rateDialog != null) {
            rateDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button goes through onBackPressed so it gets the same backward transition;
            // super's result is still returned.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActivityTransition(boolean isForward) {
        int enter, exit;
        // Forward uses the left-in and left-out pair, backward the right pair; onCreate passes
        // true and onBackPressed false.
        if (isForward) {
            enter = R.anim.trans_left_in;
            exit = R.anim.trans_left_out;
        } else {
            enter = R.anim.trans_right_in;
            exit = R.anim.trans_right_out;
        }
        overridePendingTransition(enter, exit);
    }
}
