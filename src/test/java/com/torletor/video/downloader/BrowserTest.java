/*
 * Drives WebViewActivity, the in-app browser, both as reached from HomeWebActivity and as launched
 * directly with a platform and start URL. The first test checks the offline panel and Retry. It
 * then feeds URLs to the WebView's client and reads whether the download button shows its "found"
 * background. Twitter is judged on visited-history updates, Instagram and Vimeo when a page
 * finishes. The second test covers Facebook, where the page script calls processVideo and the
 * resulting dialog can play, download through DownloadManager or cancel; the toolbar and the
 * scroll-up button are checked after that.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.model.SocialPlatform;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.activity.HomeWebActivity;
import com.torletor.video.downloader.activity.PlayVideoActivity;
import com.torletor.video.downloader.activity.WebViewActivity;
import com.torletor.video.downloader.model.FileEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser, opened from a platform screen, and its URL rules. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @After
    public void tearDown() {
        // Closing every launched activity after each test keeps one test's screens out of the
        // next.
        AppHost.closeAll();
    }

    private static Activity open(SocialPlatform platform, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("IT_WEB_TYPE", platform).putExtra("IT_OPEN_URL_VIDEO", url);
        return AppHost.launch(WebViewActivity.class, intent).get();
    }

    private static boolean lit(Activity activity) {
        // The button counts as lit only when its current background was inflated from
        // button_download_webview_bg_found; any other background reads as unlit.
        return shadowOf(activity.findViewById(R.id.btn_download).getBackground()).getCreatedFromResId()
                == R.drawable.button_download_webview_bg_found;
    }

    @Test
    public void videoPagesLightDownloadButtonWhichOpensDialog() throws Exception {
        AppHost.startProcess();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeWebActivity.class)
                .putExtra("IT_WEB_TYPE", SocialPlatform.Twitter);
        Activity platform = AppHost.launch(HomeWebActivity.class, home).get();
        platform.findViewById(R.id.btn_browse_web).performClick();
        Intent started = shadowOf(platform).getNextStartedActivity();
        // The browse button's intent is only recorded by the shadow, so it is launched through
        // AppHost below with the extras HomeWebActivity put in it.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // Opened offline: the no-internet panel and Retry show; with the network back, Retry hides it.
        ConnectivityManager cm = (ConnectivityManager) platform.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline launch.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppCompatActivity web = AppHost.launch(WebViewActivity.class, started).get();
        WebView webView = web.findViewById(R.id.main_fb_web_web_view);
        assertEquals(View.VISIBLE, web.findViewById(R.id.layout_no_internet).getVisibility());
        assertTrue(web.findViewById(R.id.btn_retry).isShown());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Loading about:blank first means the last loaded URL afterwards can only come from Retry.
        webView.loadUrl("about:blank");
        web.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.layout_no_internet).getVisibility());
        // Retry reloads the Twitter start page.
        assertEquals("https://mobile.twitter.com/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Blacklisted page and a page of another site: unlit, and a tap only alerts.
        client.doUpdateVisitedHistory(webView, "https://mobile.twitter.com/home", false);
        assertFalse(lit(web));
        client.doUpdateVisitedHistory(webView, "https://example.org/u/status/1", false);
        assertFalse(lit(web));
        AppHost.tap(web, R.id.btn_download);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof androidx.appcompat.app.AlertDialog && alert.isShowing());
        // The alert path must not add the download dialog fragment.
        assertNull(web.getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));
        alert.dismiss();

        // A status URL on the platform's host lights the button, and a tap then adds the dialog
        // fragment under DIALOG_DOWNLOAD_FRG_TAG.
        client.doUpdateVisitedHistory(webView, "https://mobile.twitter.com/u/status/123", false);
        assertTrue(lit(web));
        AppHost.tap(web, R.id.btn_download);
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));

        // Instagram and Vimeo are judged when a page finishes; a Vimeo page needs a numeric id.
        Activity insta = open(SocialPlatform.Instagram, "https://www.instagram.com/");
        WebView instaView = insta.findViewById(R.id.main_fb_web_web_view);
        // An Instagram post path such as /p/Bx1/ lights the button once onPageFinished reports it.
        shadowOf(instaView).getWebViewClient().onPageFinished(instaView, "https://www.instagram.com/p/Bx1/");
        assertTrue(lit(insta));
        Activity vimeo = open(SocialPlatform.Vimeo, "https://vimeo.com/watch");
        WebView vimeoView = vimeo.findViewById(R.id.main_fb_web_web_view);
        WebViewClient vimeoClient = shadowOf(vimeoView).getWebViewClient();
        // /channels/staffpicks has no numeric id and stays unlit; /76979871 is all digits and
        // lights it.
        vimeoClient.onPageFinished(vimeoView, "https://vimeo.com/channels/staffpicks");
        assertFalse(lit(vimeo));
        vimeoClient.onPageFinished(vimeoView, "https://vimeo.com/76979871");
        assertTrue(lit(vimeo));
    }

    @Test
    public void facebookVideoDialogAndToolbar() throws Exception {
        AppHost.startProcess();
        Activity web = open(SocialPlatform.Facebook, "https://m.facebook.com/");
        WebView webView = web.findViewById(R.id.main_fb_web_web_view);
        // On Facebook the download button starts hidden and the scroll-up button visible.
        assertEquals(View.GONE, web.findViewById(R.id.btn_download).getVisibility());
        View scrollUp = web.findViewById(R.id.btn_scroll_up);
        assertEquals(View.VISIBLE, scrollUp.getVisibility());

        // The page script reaches the activity as FBDownloader.processVideo(src, videoID), on a
        // background thread.
        WebViewActivity script = (WebViewActivity) shadowOf(webView).getJavascriptInterface("FBDownloader");
        // The object registered as FBDownloader is the activity itself, so processVideo runs as
        // one of its methods.
        assertSame(web, script);
        String video = "https://video.example.net/v/42.mp4";
        // join and idle(0) let any work the call hands to the main looper run before the latest
        // dialog is read.
        Thread bridge = new Thread(() -> script.processVideo(video, "42"));
        bridge.start();
        bridge.join();
        AppHost.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_video_layout_btn_watch).performClick();
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Watch starts PlayVideoActivity with it_is_video_downloaded false and a FileEntity whose
        // path is the remote video URL.
        assertFalse(play.getBooleanExtra("it_is_video_downloaded", true));
        assertEquals(video, ((FileEntity) play.getSerializableExtra("IT_PLAY_FILE")).getPath());

        // With the write permission granted, Download enqueues exactly one request, for the video
        // URL, saved as Facebook/42.mp4 from the videoID argument.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        script.processVideo(video, "42");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_video_layout_btn_download).performClick();
        DownloadManager dm = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(video, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Facebook/42.mp4"));

        script.processVideo(video, "42");
        Dialog options = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without starting an activity or adding a request, so the count
        // stays at 1.
        options.findViewById(R.id.dialog_option_video_layout_btn_cancel).performClick();
        assertFalse(options.isShowing());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals(1, shadowOf(dm).getRequestCount());

        // Reload loads the current page again, home the start page, retry the start page.
        // (the page moves to story/7 by itself: the shadow then reports it as the WebView's url)
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", "https://m.facebook.com/story/7");
        // Reload uses the WebView's current URL, story/7 here, rather than the start page.
        AppHost.tap(web, R.id.main_fb_web_ib_reload);
        assertEquals("https://m.facebook.com/story/7", shadowOf(webView).getLastLoadedUrl());
        AppHost.tap(web, R.id.main_fb_web_ib_home);
        assertEquals("https://m.facebook.com/", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("https://m.facebook.com/story/8");
        // Retry goes back to the start page even though story/8 was the last URL loaded.
        web.findViewById(R.id.btn_retry).performClick();
        assertEquals("https://m.facebook.com/", shadowOf(webView).getLastLoadedUrl());

        // Scrolling down to 400 hides the button, and moving back to 100 shows it again; the tap
        // returns the WebView to the top and hides it.
        webView.scrollTo(0, 400);
        assertEquals(View.GONE, scrollUp.getVisibility());
        webView.scrollTo(0, 100);
        assertEquals(View.VISIBLE, scrollUp.getVisibility());
        AppHost.tap(web, R.id.btn_scroll_up);
        assertEquals(0, webView.getScrollY());
        assertEquals(View.GONE, scrollUp.getVisibility());

        AppHost.tap(web, R.id.main_fb_web_ib_close);
        // Close finishes the browser activity.
        assertTrue(web.isFinishing());
    }
}
