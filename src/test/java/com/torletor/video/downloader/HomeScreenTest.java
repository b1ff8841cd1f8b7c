/*
 * Tests for the home screen that drive the real activities through the AppHost helper. They cover
 * the splash hand-off and the folders made on first launch, the bottom bar hiding on scroll, and
 * the storage-permission gate and 500 ms click filter on platform tiles. They also cover the URL
 * tab's paste, clear and download flow, how saved settings change DownloadManager requests, the
 * clipboard check when the app returns to the foreground, and parseSiteDomain. Every test runs
 * between AppHost.startProcess and AppHost.closeAll, so the activities, clipboard and served pages
 * set up in one test stay inside that test.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import app.model.Pair;
import app.model.SocialPlatform;
import app.ui.listeners.DebouncedClickListener;
import app.util.PreferenceUtils;
import app.util.StorageManager;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torletor.video.downloader.activity.HomeActivity;
import com.torletor.video.downloader.activity.HomeWebActivity;
import com.torletor.video.downloader.activity.SettingActivity;
import com.torletor.video.downloader.activity.SplashActivity;
import com.torletor.video.downloader.activity.TutorialActivity;
import com.torletor.video.downloader.customview.BottomNavigationBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The test application is the context for intents, string lookups and the permission shadow in
     * every test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startProcess();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /**
     * Launches HomeActivity with an explicit intent and returns the created activity from the
     * controller that AppHost.launch gives back.
     */
    private HomeActivity home() {
        return AppHost.launch(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
    }

    /**
     * Clicks the view with the given id and then runs AppHost.idle(0), so the caller's assertions
     * come after that idle step.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(0);
    }

    @Test
    public void launcherOpensHomeAndFirstLaunchMakesFolders() {
        // The package's launch intent must name SplashActivity, so the launcher entry point is
        // checked here and not assumed.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(AppHost.PACKAGE);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = AppHost.launch(SplashActivity.class, launcher).get();
        // Waits 1000 ms so the splash screen can start its next activity; the started intent must
        // target HomeActivity and the splash must be finishing.
        AppHost.idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is launched with the exact intent the splash produced, so any extras the splash
        // adds reach it.
        HomeActivity home = AppHost.launch(HomeActivity.class, next).get();
        BottomNavigationView bar = home.findViewById(R.id.navigation);
        assertTrue(bar.getMenu().findItem(R.id.navigation_home).isChecked());
        assertNotNull(bar.getMenu().findItem(R.id.navigation_url));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
        // After the first launch, each of these four platforms must have a directory named by its
        // toString() under the storage base directory.
        String base = StorageManager.getInstance(app).getBaseDirectory();
        for (SocialPlatform p : new SocialPlatform[]{SocialPlatform.Facebook, SocialPlatform.Instagram,
                SocialPlatform.Twitter, SocialPlatform.Vimeo}) {
            assertTrue(p + " folder", new File(base, p.toString()).isDirectory());
        }

        // The bar slides off on a downward scroll and comes back on an upward one.
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        // The behavior is read from the bar's CoordinatorLayout params; this cast fails if the
        // layout gives the bar any other behavior.
        BottomNavigationBehavior behavior = (BottomNavigationBehavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        // A non-zero height is required because the hide check compares the translation against
        // the height, and with a zero height it would pass without any movement.
        assertTrue(bar.getHeight() > 0);
        // A positive dy of 30 is a downward scroll; after 1000 ms of idling the bar must be
        // shifted down by its full height, within half a pixel.
        behavior.onNestedPreScroll(parent, bar, parent, 0, 30, new int[2]);
        AppHost.idle(1000);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // A negative dy of 30 is an upward scroll, which must bring the translation back to 0.
        behavior.onNestedPreScroll(parent, bar, parent, 0, -30, new int[2]);
        AppHost.idle(1000);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    @Test
    public void platformTileAsksPermissionThenOpensPlatformScreenOnce() throws Exception {
        HomeActivity home = home();
        // Drains any activity started during launch, so the later getNextStartedActivity calls
        // only see what the taps start.
        shadowOf(home).getNextStartedActivity();
        // Without the storage permission, the TikTok tile starts nothing, shows the
        // grant-permission toast and requests WRITE_EXTERNAL_STORAGE.
        click(home, R.id.tiktok);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_need_grant_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.tap(home, R.id.tiktok);
        // This Vimeo click comes within 500 ms of the TikTok tap and must be dropped, so exactly
        // one screen opens and the next check finds none.
        click(home, R.id.vimeo); // within 500 ms of the last tap: dropped
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeWebActivity.class.getName(), opened.getComponent().getClassName());
        // The platform screen learns which platform to show from the serializable IT_WEB_TYPE
        // extra.
        assertEquals(SocialPlatform.Tiktok, opened.getSerializableExtra("IT_WEB_TYPE"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The how-to button on the home page opens TutorialActivity.
        AppHost.tap(home, R.id.home_btn_how_to);
        assertEquals(TutorialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the same filter passes a list's item tap on and drops a second one within 500 ms
        int[] taps = {0};
        // A one-element array holds the count because the lambda can only capture an effectively
        // final variable.
        ListView list = new ListView(home);
        list.setOnItemClickListener(new DebouncedClickListener((parent, view, position, id) -> taps[0]++));
        list.performItemClick(new View(home), 0, 0);
        list.performItemClick(new View(home), 0, 0);
        // Two item clicks with no time between them count once, so the filter also covers
        // AdapterView item clicks and not just plain view clicks.
        assertEquals(1, taps[0]);
    }

    @Test
    public void urlTabPastesClearsAndDownloads() throws Exception {
        HomeActivity home = home();
        // Selecting the URL tab must swap in the fragment tagged URLDownloadFragment.
        click(home, R.id.navigation_url);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("URLDownloadFragment"));
        TextView field = home.findViewById(R.id.et_url);

        // With an empty field, download shows the warn-copy alert; with an empty clipboard, paste
        // shows the no-copy alert.
        click(home, R.id.btn_download);
        assertEquals(app.getString(R.string.alert_msg_warn_copy_data), AppHost.alertMessage());
        click(home, R.id.btn_paste);
        assertEquals(app.getString(R.string.alert_msg_no_copy_data), AppHost.alertMessage());

        // Text that is not a link is pasted as it is, and downloading it gives the
        // content-not-found alert.
        AppHost.copy("just some words");
        click(home, R.id.btn_paste);
        assertEquals("just some words", field.getText().toString());
        click(home, R.id.btn_download);
        assertEquals(app.getString(R.string.alert_fail_content_not_found), AppHost.alertMessage());
        // The clear button shows while the field has text, empties the field when clicked, and
        // then hides.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ib_clear).getVisibility());
        click(home, R.id.ib_clear);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ib_clear).getVisibility());

        // AppHost.serve returns a link to a locally served page whose path looks like a Vimeo URL;
        // pasting it and pressing download opens the download dialog.
        AppHost.copy(AppHost.serve("/vimeo.com/76979871", "<html></html>"));
        click(home, R.id.btn_paste);
        click(home, R.id.btn_download);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));

        click(home, R.id.btn_how_to);
        assertEquals(TutorialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsAreHonouredByTheirReaders() {
        HomeActivity home = home();
        // Drains the launch's started activities before the settings menu item is clicked.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.menu_setting);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = AppHost.launch(SettingActivity.class, open).get();
        // All three switches must start checked, so these are the defaults the checks below depend
        // on.
        for (int id : new int[]{R.id.switch_auto_detect_video, R.id.switch_use_wifi, R.id.switch_auto_dismiss_notify}) {
            assertTrue(((android.widget.Checkable) settings.findViewById(id)).isChecked());
        }

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // With the Wi-Fi switch at its default, the last enqueued request may only use
        // NETWORK_WIFI.
        home.startDownload("http://127.0.0.1/a.mp4", "a", SocialPlatform.Twitter, ".mp4");
        DownloadManager.Request wifiOnly = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(wifiOnly).getAllowedNetworkTypes());

        // Clicking each switch turns it off, and the next download must reflect the new values.
        click(settings, R.id.switch_use_wifi);
        click(settings, R.id.switch_auto_dismiss_notify);
        click(settings, R.id.switch_auto_detect_video);
        home.startDownload("http://127.0.0.1/b.mp4", "b", SocialPlatform.Twitter, ".mp4");
        DownloadManager.Request any = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        // With Wi-Fi-only off, the shadow records allowed network types as ~0, meaning every bit
        // set. With auto-dismiss off, the notification stays visible after completion.
        assertEquals(~0, shadowOf(any).getAllowedNetworkTypes());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(any).getNotificationVisibility());

        AppHost.copy("https://twitter.com/u/status/1");
        PreferenceUtils.putInt(app, "PRED_DOWNLOAD_SIGN_COME_FROM", 2);
        // With auto-detect off, a platform link on the clipboard and a direct call to
        // autoDetectClipboardLink must still leave no download dialog after 1500 ms.
        home.autoDetectClipboardLink();
        AppHost.idle(1500);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));
    }

    @Test
    public void copiedLinkOpensDialogOnceWhenAppReturnsToForeground() throws Exception {
        // The controller is kept so the test can move the activity through pause, stop, start and
        // resume.
        ActivityController<HomeActivity> controller = AppHost.launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        AppHost.idle(3000);
        controller.pause().stop();
        AppHost.idle(1000);
        // The link is copied while the activity is stopped, so only the return to the foreground
        // can pick it up.
        AppHost.copy(AppHost.serve("/tiktok.com/@u/video/15", "<html></html>"));
        controller.start().resume();
        AppHost.idle(1000);
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG");
        assertNotNull(dialog);

        // After the dialog is dismissed, a second background and foreground cycle with the same
        // clipboard must not show the dialog again, so each copied link is offered once.
        dialog.dismiss();
        controller.pause().stop();
        AppHost.idle(1000);
        controller.start().resume();
        AppHost.idle(1000);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));
    }

    @Test
    public void parseSiteDomainFirstMatchWins() {
        HomeActivity home = home();
        // Twitter appears first in this text and wins.
        Pair<String, SocialPlatform> both = home.parseSiteDomain("https://twitter.com/x vs https://vimeo.com/1");
        assertEquals("twitter.com", both.getFirst());
        assertEquals(SocialPlatform.Twitter, both.getSecond());
        // Here TikTok appears before Facebook in the text, yet Facebook wins. So the winner
        // follows the order in which parseSiteDomain checks domains, not the position in the text.
        assertEquals(SocialPlatform.Facebook, home.parseSiteDomain("tiktok.com and facebook.com").getSecond());
        // Text with no known domain gives a Pair whose two halves are null, not a null Pair.
        Pair<String, SocialPlatform> none = home.parseSiteDomain("https://example.org/video");
        assertNull(none.getFirst());
        assertNull(none.getSecond());
    }
}
