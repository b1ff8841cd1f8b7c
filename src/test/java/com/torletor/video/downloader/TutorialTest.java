/*
 * Tests for the tutorial screen and for the player. The tutorial screen is a tab pager of
 * per-platform pages, each fetching guidelines from the API into a spinner of tutorials and a step
 * list. Expected titles, step counts and image links come from the guidelines.json resource held
 * by ApiServer. Endpoints.BASE_URL is pointed at a closed port or at a single served answer to
 * cover failure and one-item cases, and a page for the None platform is attached directly. The
 * player tests check what PlayVideoActivity does for a saved audio file, an image and a streamed
 * link.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import app.model.SocialPlatform;
import app.util.Endpoints;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torletor.video.downloader.activity.InfoActivity;
import com.torletor.video.downloader.activity.PlayVideoActivity;
import com.torletor.video.downloader.activity.PreviewImageTutsActivity;
import com.torletor.video.downloader.activity.TutorialActivity;
import com.torletor.video.downloader.fragment.TutsDetailFragment;
import com.torletor.video.downloader.model.FileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** The tutorial screen and the player. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Expected tab titles in pager order. Their lower-case forms are the keys of guidelines.json.
     */
    private static final String[] TABS = {"Facebook", "Tiktok", "Instagram", "Twitter", "Vimeo"};

    @Before
    public void setUp() throws Exception {
        AppHost.startProcess();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private static TutorialActivity tutorials(int tab) {
        // Here IT_WEB_TYPE carries an int tab index, while other screens read a SocialPlatform
        // from the same key.
        return AppHost.launch(TutorialActivity.class, new Intent().putExtra("IT_WEB_TYPE", tab)).get();
    }

    /** Swipes to the tab and returns its page once the page's request has been answered. */
    private static View page(TutorialActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager jumps without animation, then idles so the page's fragment is in place before
        // its view is read.
        pager.setCurrentItem(tab, false);
        AppHost.idle(0);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView();
        // The assertion fails if the page's progress bar never goes away, which means its request
        // was never answered.
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
        return page;
    }

    private static String title(JsonArray tutorials, int index) {
        return tutorials.get(index).getAsJsonObject().get("title").getAsString();
    }

    private static JsonArray steps(JsonArray tutorials, int index) {
        return tutorials.get(index).getAsJsonObject().getAsJsonArray("links");
    }

    @Test
    public void tabsListEachPlatformsStepsAndOpenStepImages() throws Exception {
        JsonObject guidelines;
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/guidelines.json")) {
            guidelines = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        TutorialActivity activity = tutorials(2);
        // Starting with tab 2 must select the Instagram page.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        assertEquals(TABS.length, tabLayout.getTabCount());
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(TABS[i], tabLayout.getTabAt(i).getText().toString());
            Spinner spinner = page(activity, i).findViewById(R.id.spinner_tuts_detail);
            // Each platform in the resource has two tutorials, and the spinner's first item is the
            // first tutorial's title.
            assertEquals(2, spinner.getCount());
            assertEquals(title(guidelines.getAsJsonArray(TABS[i].toLowerCase(Locale.ROOT)), 0), spinner.getItemAtPosition(0));
        }

        // back on Instagram, whose page the pager had destroyed: it fetches again, listed once
        JsonArray instagram = guidelines.getAsJsonArray("instagram");
        View page = page(activity, 2);
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinner_tuts_detail)).getCount());
        RecyclerView list = page.findViewById(R.id.rv_tuts_detail);
        AppHost.idle(100);
        // The step list shows the first tutorial's steps; selecting the second tutorial replaces
        // them with its steps.
        assertEquals(steps(instagram, 0).size(), list.getAdapter().getItemCount());
        ((Spinner) page.findViewById(R.id.spinner_tuts_detail)).setSelection(1);
        AppHost.idle(100);
        assertEquals(steps(instagram, 1).size(), list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String step = steps(instagram, 1).get(0).getAsJsonObject().get("title").getAsString();
        // The first row's text must contain the first step's title.
        assertTrue(((TextView) row.findViewById(R.id.tv_item_tuts_content_steps)).getText().toString().contains(step));

        row.findViewById(R.id.iv_item_tuts_content_image).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageTutsActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the API base URL followed by the step's relative link.
        assertEquals(AppHost.api().baseUrl() + steps(instagram, 1).get(0).getAsJsonObject().get("link").getAsString(),
                preview.getStringExtra("IT_IMG"));
    }

    @Test
    public void unreachableApiAndUnknownPlatformShowNoDataAndOneTutorialIsListed() throws Exception {
        // With the base URL at a port that accepts no connection, every tab must show the no-data
        // text.
        Endpoints.BASE_URL = "http://127.0.0.1:" + DownloadDialogTest.closedPort() + "/";
        TutorialActivity activity = tutorials(0);
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(View.VISIBLE, page(activity, i).findViewById(R.id.tv_no_data_found).getVisibility());
        }

        String one = AppHost.serve("/one/guidelines", "{\"error\":false,\"data\":[{\"type\":\"vimeo\",\"title\":\"Only\","
                + "\"links\":[{\"title\":\"Copy the link.\",\"link\":\"\"}]}]}");
        // Removing "guidelines" from the served URL leaves a base that, with the guidelines path
        // added back, reaches the single served answer.
        Endpoints.BASE_URL = one.replace("guidelines", "");
        activity = tutorials(0);
        Spinner single = page(activity, 4).findViewById(R.id.spinner_tuts_detail);
        // Tab 4 is Vimeo, and its spinner lists the one served tutorial.
        assertEquals(1, single.getCount());
        assertEquals("Only", single.getItemAtPosition(0));

        AppHost.api();
        // A page for the None platform is added into the content view and must end up showing no
        // data.
        TutsDetailFragment unknown = TutsDetailFragment.newInstance(SocialPlatform.None);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, unknown).commitNow();
        View noData = unknown.requireView().findViewById(R.id.tv_no_data_found);
        assertTrue(AppHost.waitFor(() -> noData.getVisibility() == View.VISIBLE));
    }

    private static PlayVideoActivity play(String path, FileEntity.FileType type, boolean saved) {
        // Every FileEntity here carries "1:05" as its duration and TikTok as the platform extra;
        // only the path, type and saved flag vary.
        Intent intent = new Intent().putExtra("IT_PLAY_FILE", new FileEntity("1", new File(path).getName(), path, type, "1:05"))
                .putExtra("it_is_video_downloaded", saved).putExtra("IT_WEB_TYPE", SocialPlatform.Tiktok);
        return AppHost.launch(PlayVideoActivity.class, intent).get();
    }

    @Test
    public void playerPlaysSavedFilesShowsImagesStreamsLinks() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "123.mp3");
        // A 64-byte file in the app's files directory stands in for the saved song.
        Files.write(song.toPath(), new byte[64]);
        PlayVideoActivity player = play(song.getPath(), FileEntity.FileType.MUSIC, true);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(song.getPath(), video.getVideoPath());
        // A saved music file is handed to the VideoView by path and started.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.btn_info).performClick();
        Intent info = shadowOf(player).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the file path in the it_open_video_info_url extra.
        assertEquals(song.getPath(), info.getStringExtra("it_open_video_info_url"));

        // An image entity shows the image view and hides the video view; no file is written at
        // that path.
        PlayVideoActivity image = play(song.getPath().replace(".mp3", ".jpg"), FileEntity.FileType.IMAGE, true);
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.video_view).getVisibility());

        String link = AppHost.serve("/video.twimg.com/clip.mp4", new byte[64]);
        // A link that is not saved streams from the URL itself, and the info button is hidden.
        PlayVideoActivity stream = play(link, FileEntity.FileType.VIDEO, false);
        assertEquals(link, shadowOf((VideoView) stream.findViewById(R.id.video_view)).getVideoPath());
        assertEquals(View.GONE, stream.findViewById(R.id.btn_info).getVisibility());
    }
}
