/*
 * Exercises the download dialog opened from the URL tab, against pages and files served through
 * AppHost, and the rating dialog shown when a download completes. setUp starts the home activity
 * with the write permission and switches to the URL tab. open types a link and taps Download,
 * loaded waits for loading to end, sized waits for a button's size label. saved reads a
 * DownloadManager request's destination with the base folder written as <base>. The tests cover
 * sized HD and SD buttons, pages without video, failed and unreachable lookups, TikTok music and
 * no-watermark downloads, and the rate prompt.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ads.network.SnaptikCallback;
import app.util.Endpoints;
import app.util.StorageManager;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torletor.video.downloader.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The download dialog opened from the URL tab, and the rate dialog after a download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    private static final String TAG = "DIALOG_DOWNLOAD_FRG_TAG";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.startProcess();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = AppHost.launch(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_url);
        AppHost.idle(0);
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /**
     * Writes each name and value pair as an og meta tag in order, so a property may repeat, as
     * with two og:video tags; an odd count throws on the last, unpaired name.
     */
    static String page(String... ogPairs) {
        StringBuilder html = new StringBuilder("<html><head>");
        for (int i = 0; i < ogPairs.length; i += 2)
            html.append("<meta property=\"").append(ogPairs[i]).append("\" content=\"").append(ogPairs[i + 1]).append("\">");
        return html.append("</head><body></body></html>").toString();
    }

    static int closedPort() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves that port refusing
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Types the link on the URL tab and taps Download, as the user does. */
    private DialogFragment open(String link) {
        View tab = home.getSupportFragmentManager().findFragmentByTag("URLDownloadFragment").requireView();
        ((EditText) tab.findViewById(R.id.et_url)).setText(link);
        tab.findViewById(R.id.btn_download).performClick();
        AppHost.idle(0);
        // Returns null when no dialog was added under the tag, as after a failed lookup.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private View loaded(String link) {
        View view = open(link).requireView();
        // The dialog counts as loaded once its progress bar is GONE; a false from waitFor fails
        // the assertion.
        assertTrue(AppHost.waitFor(() -> view.findViewById(R.id.pb_content_loading).getVisibility() == View.GONE));
        return view;
    }

    private Button sized(View dialog, int id, String size) {
        Button button = dialog.findViewById(id);
        // The size appears in parentheses at the end of the label once it is known, so waiting on
        // that suffix waits for the size lookup.
        assertTrue(AppHost.waitFor(() -> button.getText().toString().endsWith("(" + size + ")")));
        return button;
    }

    /** The enqueued download's destination below the app's base folder. */
    private String saved(int index) {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String base = "file://" + StorageManager.getInstance(app).getBaseDirectory();
        return shadowOf(shadowOf(manager).getRequest(index)).getDestination().toString().replace(base, "<base>");
    }

    @Test
    public void apiLinksGiveSizedButtonsThatDownloadIntoThePlatformFolder() throws Exception {
        // the name is taken from the path: dots and slashes in the query stay out of it
        String hd = AppHost.serve("/cdn/clip_hd.mp4", new byte[1048576]) + "?sig=1.5/2";
        String sd = AppHost.serve("/cdn/clip_sd.mp4", new byte[524288]);
        // The facebook.com segment of the served path matches the Facebook folder the file is
        // saved in.
        String link = AppHost.serve("/facebook.com/watch/1", page("og:title", "Sunset",
                "og:image", AppHost.api().baseUrl() + "img/thumb.png", "og:video", hd, "og:video", sd));
        View dialog = loaded(link);
        Button hdButton = sized(dialog, R.id.btn_download_hd, "1.00 MB");
        sized(dialog, R.id.btn_download_sd, "0.50 MB");
        assertEquals("Sunset", ((TextView) dialog.findViewById(R.id.tv_preview_detect_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_preview_detect_content).getVisibility());

        hdButton.performClick();
        AppHost.idle(0);
        assertEquals("<base>/Facebook/clip_hd.mp4", saved(0));
        // Tapping a download button also closes the dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void pageWithoutVideoUnreadablePageAndUnreachableApiShowTheirAnswers() throws Exception {
        String link = AppHost.serve("/twitter.com/u/status/2", page("og:title", "Just text"));
        View dialog = loaded(link);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_download_hd).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_download_sd).getVisibility());
        // With no og:video both download buttons are GONE and the not-available text shows.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_not_available).getVisibility());

        // the stand-in can't read this page and answers {"error":true}
        dialog = loaded(link.replace("/twitter.com/u/status/2", "/vimeo.com/gone"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_content_load_failed).getVisibility());

        // Endpoints.BASE_URL is a static field, so pointing it at a closed port makes every later
        // lookup fail outright; the dialog then removes itself and alert_fail_content is toasted.
        Endpoints.BASE_URL = "http://127.0.0.1:" + closedPort() + "/";
        open(link);
        assertTrue(AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(TAG) == null));
        assertEquals(home.getString(R.string.alert_fail_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tiktokPageGivesMusicAndNoWatermarkDownloads() throws Exception {
        String video = AppHost.serve("/cdn/v123.mp4", new byte[2097152]);
        String music = AppHost.serve("/cdn/m123.mp3", new byte[1048576]);
        String link = AppHost.serve("/tiktok.com/@u/video/123", page("og:title", "Dance", "og:audio", music,
                "og:image", AppHost.api().baseUrl() + "img/t.png", "og:video", video));
        // Each row pairs the expected size label with the destination: 1,048,576 bytes of audio as
        // 123.mp3 and 2,097,152 bytes of video as 123_nowatermark.mp4, both named from the id 123
        // in the link.
        String[][] buttons = {{"1.00 MB", "<base>/Tiktok/123.mp3"}, {"2.00 MB", "<base>/Tiktok/123_nowatermark.mp4"}};
        int[] ids = {R.id.btn_download_music, R.id.btn_download_video_no_watermark};
        for (int i = 0; i < ids.length; i++) {
            // The dialog is opened again on each pass because a tap closes it, and saved(i) reads
            // the request made by the i-th tap.
            View dialog = loaded(link);
            Button button = sized(dialog, ids[i], buttons[i][0]);
            assertEquals("Dance", ((TextView) dialog.findViewById(R.id.tv_preview_detect_content)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_preview_detect_content).getVisibility());
            button.performClick();
            AppHost.idle(0);
            assertEquals(buttons[i][1], saved(i));
        }

        // a no-watermark answer without a link leaves the dialog as it is
        DialogFragment dialog = open(link);
        ((SnaptikCallback) dialog).onSuccess("{\"video_id\":\"123\"}");
        assertTrue(dialog.isAdded());
    }

    @Test
    public void completedDownloadAsksForRatingUntilRated() {
        // The latest dialog at launch is the rate dialog; closing it lets the one shown after the
        // download be told apart.
        Dialog atLaunch = ShadowDialog.getLatestDialog();
        atLaunch.findViewById(R.id.dialog_rate_btn_exit).performClick();
        // A DOWNLOAD_COMPLETE broadcast brings a new rate dialog and the download-completed toast.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppHost.idle(0);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(atLaunch, rate);
        assertTrue(rate.isShowing());
        assertEquals(home.getString(R.string.msg_download_completed), ShadowToast.getTextOfLatestToast());

        rate.findViewById(R.id.dialog_rate_btn_rate).performClick();
        // Rate stores pref_is_rated as true; after that a completion opens no new dialog, so the
        // latest dialog is still the closed one.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_is_rated", false));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppHost.idle(0);
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertFalse(rate.isShowing());
    }
}
