/*
 * Hosts an in-app browser for one social platform, picked by the launching intent, and decides
 * page by page whether a video can be downloaded. onCreate binds the views, reads the start URL
 * and platform, then sets up and loads the web view. The platform chooses the user agent, which
 * buttons show, and which WebViewClient callback feeds onUrlChanged. onUrlChanged records
 * currentUrl and sets videoFound, which the download button checks later. On Facebook, injected
 * page script calls processVideo, which offers watch, download or cancel in a dialog.
 */
package com.torletor.video.downloader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.listeners.DebouncedClickListener;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.VideoUtils;
import app.model.SocialPlatform;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.customview.CustomWebView;
import com.torletor.video.downloader.model.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private CustomWebView webView;
    private ImageButton reloadButton, homeButton, closeButton, downloadButton, scrollUpButton;
    private TextView titleView;

    private Dialog dialog;
    private DebouncedClickListener clickListener;

    /**
     * url is the start page that goHome returns to; currentUrl is the last page URL recorded,
     * compared to skip repeats; urlFilter is the substring a page URL must contain before download
     * is offered.
     */
    private String url = "", currentUrl = "", urlFilter;
    private SocialPlatform webType = SocialPlatform.None;

    /**
     * Changed only by updateDownloadButton, so it always matches the download button's background.
     */
    private boolean videoFound = false;
    /**
     * Exact page URLs from a string-array resource; empty entries are skipped when it is filled.
     */
    private List<String> blackList = new ArrayList<>();

    @BindView(R.id.layout_no_internet)
    RelativeLayout layoutNoInternet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fb_web;
    }

    @Override
    public void initialize() {
    }

    @Override
    public String getAdPlacementId() {
        return null;
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_fb_web_ib_close:
                // Close goes straight to the superclass back handling, skipping the web history
                // check in onBackPressed.
                handleBackPressed();
                break;
            case R.id.main_fb_web_ib_home:
                goHome();
                break;
            case R.id.main_fb_web_ib_reload:
                reloadPage();
                break;
            case R.id.btn_scroll_up:
                scrollToTop();
                break;
            case R.id.btn_download:
                // Acts on currentUrl, the last URL recorded by onUrlChanged or the Facebook
                // history hook, not on webView.getUrl().
                handleDownload(currentUrl);
                break;
        }
    }

    @OnClick(R.id.btn_retry)
    public void onClickButtonRetry(View v) {
        // Runs the whole setup again, which rechecks connectivity for the overlay and loads url
        // again.
        setupWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: parseIntent sets the title and button visibility, so views must be
        // bound first, and setupWebView needs the url and webType that parseIntent reads.
        initViews();
        parseIntent();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here and in onPause keeps a shown dialog from outliving the activity's
        // window.
        if (dialog != null)
            dialog.dismiss();

        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (dialog != null)
            dialog.dismiss();

        super.onPause();
    }

    /**
     * Called from page script, on a background thread, with the video's src and videoID turned
     * into strings; it carries on on the main thread. The dialog is kept in a field so onPause and
     * onDestroy can dismiss it.
     */
    @JavascriptInterface
    public void processVideo(final String vidUrl, final String vidId) {
        // Off the main thread, the same call is posted to the UI thread and this one returns, so
        // the dialog code below runs only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> processVideo(vidUrl, vidId));
            return;
        }
        LogUtils.logInfo(TAG, vidUrl + "\t" + vidId);
        dialog = new Dialog(this, R.style.EmotionDialog);
        dialog.setContentView(R.layout.dialog_option_video);
        Button btnWatch = dialog.findViewById(R.id.dialog_option_video_layout_btn_watch);
        Button btnDownload = dialog.findViewById(R.id.dialog_option_video_layout_btn_download);
        Button btnCancel = dialog.findViewById(R.id.dialog_option_video_layout_btn_cancel);

        btnWatch.setOnClickListener(new DebouncedClickListener(v -> {
            // Each button dismisses the dialog first, and only if it is still showing, then does
            // its action.
            if (dialog.isShowing()) dialog.dismiss();
            openPlayer(vidUrl, vidId);
        }));
        btnDownload.setOnClickListener(new DebouncedClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
            // The page's src is the download URL and its videoID the id, with a fixed ".mp4"
            // extension.
            startDownload(vidUrl, vidId, webType, ".mp4");
        }));
        btnCancel.setOnClickListener(new DebouncedClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
        }));
        dialog.show();
    }

    private void parseIntent() {
        try {
            Bundle b = getIntent().getExtras();
            // Without this extra, url stays empty and webType stays None, and setupWebView loads
            // that empty url.
            if (b != null && b.containsKey("IT_OPEN_URL_VIDEO")) {
                url = b.getString("IT_OPEN_URL_VIDEO");
                webType = (SocialPlatform) getIntent().getSerializableExtra("IT_WEB_TYPE");
                if (webType != SocialPlatform.None && !webType.toString().isEmpty())
                    titleView.setText(url);
            }

            // Set for every platform, None included, because onUrlChanged always tests it with
            // contains.
            urlFilter = getSiteDomain(webType);

            // Facebook shows scroll-to-top and hides the download button, because there a video is
            // offered through the tapped element and processVideo.
            if (SocialPlatform.Facebook == webType) {
                scrollUpButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            } else {
                scrollUpButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);

                if (SocialPlatform.Twitter == webType) {
                    // On Twitter the download button moves to the bottom-start corner with a 24 dp
                    // margin on every side, turned into pixels for this screen.
                    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM | Gravity.START;
                    int m = VideoUtils.dpToPx(this, 24);
                    lp.setMargins(m, m, m, m);
                    downloadButton.setLayoutParams(lp);
                }
            }

            // This local array hides the field; the loop appends to the field through
            // this.blackList.
            String[] blackList = getResources().getStringArray(R.array.web_black_list);
            for (String s : blackList) {
                if (!s.isEmpty()) this.blackList.add(s);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void goHome() {
        // Loads the intent's start URL again instead of going back through history.
        webView.loadUrl(url);
    }

    private void initViews() {
        ButterKnife.bind(this);
        webView = findViewById(R.id.main_fb_web_web_view);
        closeButton = findViewById(R.id.main_fb_web_ib_close);
        homeButton = findViewById(R.id.main_fb_web_ib_home);
        reloadButton = findViewById(R.id.main_fb_web_ib_reload);
        downloadButton = findViewById(R.id.btn_download);
        scrollUpButton = findViewById(R.id.btn_scroll_up);
        titleView = findViewById(R.id.main_fb_web_title);

        // One listener wrapping this activity serves all five toolbar buttons and hands their taps
        // to onClick.
        clickListener = new DebouncedClickListener(this);
        reloadButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        scrollUpButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);

        // A TextView has to be selected for marquee scrolling, if the layout sets that ellipsize
        // mode.
        titleView.setSelected(true);
    }

    private void openPlayer(String vidUrl, String vidId) {

        Intent i = new Intent(this, PlayVideoActivity.class);
        // The video id fills the first two FileEntity arguments and the video URL the third.
        FileEntity fe = new FileEntity(vidId, vidId, vidUrl, FileEntity.FileType.VIDEO, "");
        i.putExtra("IT_PLAY_FILE", fe);
        i.putExtra("it_is_video_downloaded", false);
        i.putExtra("IT_WEB_TYPE", webType);
        startActivity(i);
    }

    private void handleDownload(String pageUrl) {
        // An empty currentUrl means no page has been recorded yet, so the tap does nothing.
        if (pageUrl == null || pageUrl.isEmpty())
            return;

        if (videoFound) {
            downloadFromSharedLink(pageUrl, webType);
        } else
            DialogUtils.showAlertDialog(this, getString(R.string.alert_fail_title),
                    getString(R.string.alert_fail_content_not_found));
    }

    private void reloadPage() {
        webView.loadUrl(webView.getUrl());
    }

    private void scrollToTop() {
        webView.scrollTo(0, 0);
        // Hidden once at the top; on Facebook the scroll callback shows it again when the page
        // scrolls up.
        scrollUpButton.setVisibility(View.GONE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        // Connectivity only toggles the overlay; the page below is loaded either way.
        layoutNoInternet.setVisibility(VideoUtils.isNetworkConnected(this) ? View.GONE : View.VISIBLE);

        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client keeps its own copy of webType; each retry installs a new client.
        webView.setWebViewClient(new WebPageClient(webType));

        switch (webType) {
            case Facebook:
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
                // Makes this activity visible to page script as "FBDownloader", the name the
                // script from onLoadResource calls processVideo on; only Facebook registers it.
                webView.addJavascriptInterface(this, "FBDownloader");
                webView.setOnScrollChangedCallback((scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // Scrolling down hides the scroll-up button and scrolling up shows it; an
                    // unchanged position leaves it as it is.
                    if (scrollY > oldScrollY)
                        scrollUpButton.setVisibility(View.GONE);
                    else if (scrollY < oldScrollY)
                        scrollUpButton.setVisibility(View.VISIBLE);
                });
                break;
            case Twitter:
            case Instagram:
            case Vimeo:
                // Twitter, Instagram and Vimeo share one desktop user agent; None and any other
                // platform keep the default.
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.9 Safari/537.36");
                break;
        }

        webView.loadUrl(url);
    }

    /**
     * The drawable and the flag change together, so the button's look matches what handleDownload
     * will do.
     */
    private void updateDownloadButton(boolean found) {
        if (found) {
            downloadButton.setBackground(getDrawable(R.drawable.button_download_webview_bg_found));
            videoFound = true;
        } else {
            downloadButton.setBackground(getDrawable(R.drawable.button_download_webview_bg));
            videoFound = false;
        }
    }

    private void onUrlChanged(String pageUrl) {
        if (pageUrl == null) {
            updateDownloadButton(false);
            return;
        }
        // Runs after the null check, so a null URL always clears the button, while a repeated URL
        // keeps the earlier result.
        if (currentUrl.equals(pageUrl))
            return;

        currentUrl = pageUrl;
        titleView.setText(pageUrl);

        // Download is offered only when the URL contains urlFilter (from getSiteDomain for the
        // current platform) and is not an exact entry in the blacklist.
        if (blackList.contains(currentUrl) || !currentUrl.contains(urlFilter)) {
            updateDownloadButton(false);
            return;
        }

        // Vimeo video pages end in a numeric id
        if (SocialPlatform.Vimeo == webType) {
            // Everything after the last slash: "/video/123" gives "123", which passes; a trailing
            // slash gives an empty segment, and with no slash the index is -1 and the whole URL is
            // tested.
            String lastSegment = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
            if (!VideoUtils.isNumeric(lastSegment)) {
                updateDownloadButton(false);
                return;
            }
        }
        updateDownloadButton(true);
    }

    private void handleBackPressed() {
        // Reaches the superclass handling directly, so web history is never consulted.
        super.onBackPressed();
    }

    /**
     * Detection has a different trigger per platform: Twitter in doUpdateVisitedHistory, which
     * also sees history changes without a full load; Instagram and Vimeo in onPageFinished;
     * Facebook only records the URL and injects script.
     */
    private class WebPageClient extends WebViewClient {
        /**
         * Read only by onLoadResource; the other callbacks read the activity's field.
         */
        SocialPlatform webType;

        WebPageClient(SocialPlatform s) {
            webType = s;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String pageUrl, boolean isReload) {
            super.doUpdateVisitedHistory(view, pageUrl, isReload);
            if (SocialPlatform.Twitter == WebViewActivity.this.webType) {
                onUrlChanged(pageUrl);

            } else if (SocialPlatform.Facebook == WebViewActivity.this.webType) {
                // Facebook only tracks the URL and title here and never touches videoFound.
                if (!currentUrl.equals(pageUrl)) {
                    currentUrl = pageUrl;
                    titleView.setText(currentUrl);
                    LogUtils.logInfo(TAG, "detectDownloadRes: " + pageUrl);
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            switch (webType) {
                case Facebook:
                    // check if we can find the element with 'data-sigil="inlineVideo"'
                    // for every element we found, delete the 'data-sigil' and add 'onClick=processVideo(arg1, arg2)'
                    // the method 'processVideo' will be triggered when user clicks the video
                    webView.loadUrl("javascript:(window.prepareVideo = function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].onclick = (function(src, vid){return function(){FBDownloader.processVideo(src, vid);};})(String(jsonData['src']), String(jsonData['videoID']))}}})()");
                    // Also runs prepareVideo from window.onload, once the page has finished
                    // loading.
                    webView.loadUrl("javascript:(function() { window.onload = prepareVideo; })()");
                    break;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // These two platforms check the URL once for each finished page load.
            if (SocialPlatform.Instagram == WebViewActivity.this.webType || SocialPlatform.Vimeo == WebViewActivity.this.webType) {
                onUrlChanged(url);
            }
        }
    }
}
