/*
 * Tests for the per-platform downloads screen and the storage listing behind it. Files are written
 * into a platform's category folder through save, which can register a media duration with the
 * metadata shadow; open then launches HomeWebActivity for that platform and waits for its loading
 * layout to go away. The tests check which files the grid shows, with their icon, duration and
 * watermark, how pull-to-refresh and the download-complete broadcast reload it, and the empty
 * placeholder. They also check a tap that plays a file, the share and delete menu, pasting links,
 * the info screen, and which names StorageManager.listDownloadedFiles accepts.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.SocialPlatform;
import app.util.StorageManager;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.activity.HomeWebActivity;
import com.torletor.video.downloader.activity.InfoActivity;
import com.torletor.video.downloader.activity.PlayVideoActivity;
import com.torletor.video.downloader.model.FileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The StorageManager singleton is fetched once per test instance and used both to write files
     * and to list them.
     */
    private final StorageManager storage = StorageManager.getInstance(app);

    @Before
    public void setUp() throws Exception {
        AppHost.startProcess();
        // Every test here runs with write permission granted, so no permission prompt interrupts
        // the screens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted as on a device, so the folders lie under the root the FileProvider shares.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Folders are made after the storage state is set to mounted, so they are created under
        // that root.
        storage.init(); // as the first launch does
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Writes a file into the platform's folder; media files get a duration in ms, or none. */
    private File save(SocialPlatform platform, String name, String durationMs) throws Exception {
        // Each file holds 2048 zero bytes, which the info screen later shows as "2.00 KB".
        File file = new File(storage.getCategoryDirectory(platform), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // With a null duration no metadata is registered. A media file saved that way, such as
        // unreadable.mp4 in the grid test, is left out of the grid.
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return file;
    }

    private HomeWebActivity open(SocialPlatform platform) {
        HomeWebActivity screen = AppHost.launch(HomeWebActivity.class,
                new Intent(app, HomeWebActivity.class).putExtra("IT_WEB_TYPE", platform)).get();
        // The result of waitFor is ignored here, so callers check the grid contents themselves.
        AppHost.waitFor(() -> screen.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return screen;
    }

    private static RecyclerView grid(HomeWebActivity screen) {
        return screen.findViewById(R.id.home_recycler_view);
    }

    private static boolean shows(HomeWebActivity screen, int rows) {
        // Both counts must match, so that every row is laid out as a child before cells reads
        // them.
        return grid(screen).getAdapter().getItemCount() == rows && grid(screen).getChildCount() == rows;
    }

    /** Each shown cell as "icon duration [watermark]". */
    private static List<String> cells(HomeWebActivity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView grid = grid(screen);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            ImageView icon = cell.findViewById(R.id.item_list_file_adapter_iv_type);
            TextView duration = cell.findViewById(R.id.item_list_file_adapter_tv_duration);
            // The icon is named by the resource entry the drawable was created from, such as
            // ic_play.
            String name = screen.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
            out.add(name + (duration.getVisibility() == View.VISIBLE ? " " + duration.getText() : "")
                    + (cell.findViewById(R.id.tvWatermark).getVisibility() == View.VISIBLE ? " watermark" : ""));
        }
        // Sorting makes the result independent of the order in which the grid lays out its rows.
        Collections.sort(out);
        return out;
    }


    /** Pulls the list down; no frames are drawn here, so the spinner's animation end (calling the listener) is done by hand. */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        // All events share one down time t. The move events run from y 30 to 390 in 30 px steps,
        // and the up event lands at y 400, 450 ms after the down.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 400; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x, 400, 0));
        // The drag must have put the layout into the refreshing state before the listener is
        // called.
        assertTrue(view.isRefreshing());
        // The listener is private to SwipeRefreshLayout, so it is read by reflection from the
        // mListener field; renaming that field in the library breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void gridListsSavedFilesRefreshesAndShowsPlaceholderWhenEmpty() throws Exception {
        // Five files are saved but three rows are expected: notes.txt is not media, and
        // unreadable.mp4 has no duration.
        save(SocialPlatform.Twitter, "clip.mp4", "65000");
        save(SocialPlatform.Twitter, "clip_watermark.mp4", "3723000");
        save(SocialPlatform.Twitter, "photo.jpg", null);
        save(SocialPlatform.Twitter, "notes.txt", null);
        save(SocialPlatform.Twitter, "unreadable.mp4", null);
        HomeWebActivity screen = open(SocialPlatform.Twitter);
        assertTrue(AppHost.waitFor(() -> shows(screen, 3)));
        // 65000 ms shows as 1:05 and 3723000 ms (3723 s) as 1:02:03. A file name containing
        // "_watermark" gets the watermark label, and the jpg gets ic_image with no duration.
        assertEquals(List.of("ic_image", "ic_play 1:02:03 watermark", "ic_play 1:05"), cells(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_no_item).getVisibility());

        // A file added after the screen opened appears only after the refresh, as ic_music with
        // 7000 ms shown as 0:07, and the spinner stops afterwards.
        save(SocialPlatform.Twitter, "song.mp3", "7000");
        pullDown(screen.findViewById(R.id.pullToRefresh));
        assertTrue(AppHost.waitFor(() -> shows(screen, 4)));
        assertTrue(cells(screen).contains("ic_music 0:07"));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.pullToRefresh)).isRefreshing());

        save(SocialPlatform.Twitter, "later.jpg", null);
        // The download-complete broadcast alone must reload the grid to five rows.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertTrue(AppHost.waitFor(() -> shows(screen, 5)));

        // The Vimeo folder has nothing, so the placeholder shows and the grid is hidden.
        HomeWebActivity empty = open(SocialPlatform.Vimeo);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_item).getVisibility());
        assertEquals(View.GONE, grid(empty).getVisibility());
    }

    @Test
    public void fileTapPlaysAndMenuSharesAndDeletes() throws Exception {
        File video = save(SocialPlatform.Instagram, "reel.mp4", "5000");
        HomeWebActivity screen = open(SocialPlatform.Instagram);
        assertTrue(AppHost.waitFor(() -> shows(screen, 1)));
        View cell = grid(screen).getChildAt(0);

        // Tapping a cell opens the player with a FileEntity extra whose path is the saved file's.
        cell.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), ((FileEntity) play.getSerializableExtra("IT_PLAY_FILE")).getPath());

        cell.findViewById(R.id.item_list_file_adapter_ib_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the share item, because the popup is
        // never shown on screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared stream is the file exposed as a content URI under the app's own provider
        // authority, not a file URI.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(AppHost.PACKAGE + ".provider", shared.getAuthority());

        // Delete removes the file from disk, empties the adapter and shows the deleted toast.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        AppHost.idle(0);
        assertFalse(video.exists());
        assertEquals(0, grid(screen).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.msg_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteLinkOpensDialogForThisPlatformOnly() throws Exception {
        HomeWebActivity screen = open(SocialPlatform.Twitter);
        // With an empty clipboard, the paste button shows no dialog at all.
        screen.findViewById(R.id.btn_paste_link).performClick(); // empty clipboard: nothing happens
        AppHost.idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // A link from another known platform is refused on the Twitter screen with the
        // content-not-found alert.
        AppHost.copy("https://vimeo.com/76979871");
        AppHost.tap(screen, R.id.btn_paste_link);
        assertEquals(app.getString(R.string.alert_fail_content_not_found), AppHost.alertMessage());

        // A served link whose path has the Twitter form opens the download dialog on this screen.
        AppHost.copy(AppHost.serve("/twitter.com/u/status/1", "<html></html>"));
        AppHost.tap(screen, R.id.btn_paste_link);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("DIALOG_DOWNLOAD_FRG_TAG"));
    }

    @Test
    public void infoFromPlayerShowsFileDetailsOrNotFound() throws Exception {
        File video = save(SocialPlatform.Facebook, "talk.mp4", "5000");
        // A fixed modification time is set so the date line on the info screen can be compared
        // exactly.
        assertTrue(video.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-03-09 16:45:05").getTime()));
        // The FileEntity is built by hand with the VIDEO type, and the downloaded flag is passed
        // so the player shows its info button.
        FileEntity entity = new FileEntity("id", video.getName(), video.getPath(), FileEntity.FileType.VIDEO, "0:05");
        PlayVideoActivity player = AppHost.launch(PlayVideoActivity.class, new Intent(app, PlayVideoActivity.class)
                .putExtra("IT_PLAY_FILE", entity).putExtra("it_is_video_downloaded", true)).get();
        player.findViewById(R.id.btn_info).performClick();
        Intent info = shadowOf(player).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        InfoActivity screen = AppHost.launch(InfoActivity.class, info).get();
        assertEquals("talk.mp4", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(video.getAbsolutePath(), ((TextView) screen.findViewById(R.id.tv_path)).getText().toString());
        // 2048 bytes are shown as "2.00 KB", and the date is shown in the same yyyy-MM-dd HH:mm:ss
        // pattern used to set it.
        assertEquals("2.00 KB", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("2024-03-09 16:45:05", ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());

        assertTrue(video.delete());
        // The same info intent launched after the file is deleted must show the video-not-found
        // toast.
        AppHost.launch(InfoActivity.class, info);
        assertEquals(app.getString(R.string.msg_video_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageListsOnlyMediaFilesAndNullForMissingFolder() throws Exception {
        // Six names are saved, and only a.mp4, b.jpg and c.mp3 are expected. An upper-case
        // extension, a png, a .part suffix and a directory named folder.mp4 are all left out.
        for (String name : new String[]{"a.mp4", "b.jpg", "c.mp3", "D.MP4", "e.png", "f.mp4.part"}) {
            save(SocialPlatform.Vimeo, name, null);
        }
        assertTrue(new File(storage.getCategoryDirectory(SocialPlatform.Vimeo), "folder.mp4").mkdir());
        List<String> names = new ArrayList<>();
        for (File f : storage.listDownloadedFiles(app, SocialPlatform.Vimeo)) {
            names.add(f.getName());
        }
        Collections.sort(names);
        assertEquals(List.of("a.mp4", "b.jpg", "c.mp3"), names);
        // The None platform has no folder, so the listing returns null, not an empty list.
        assertNull(storage.listDownloadedFiles(app, SocialPlatform.None));
    }
}
