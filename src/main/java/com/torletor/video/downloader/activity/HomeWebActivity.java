/*
 * Lists the files downloaded for one social platform in a three-column grid and offers ways to get
 * more: pasting a clipboard link or browsing the site in a web view. The platform comes from the
 * IT_WEB_TYPE extra and, through BaseActivity helpers, also fixes the site URL and the domain
 * keyword used to check the clipboard. Files load on start, on pull-to-refresh and on every
 * DownloadManager completion broadcast; each load runs in a LoadFilesTask off the main thread and
 * returns through onFilesLoaded, which refills the one list shared with the adapter. Every third
 * non-empty load shows an interstitial behind a short overlay, and onDestroy tears down the timer,
 * task, receiver and banner.
 */
package com.torletor.video.downloader.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.listeners.DebouncedClickListener;
import app.ui.listeners.FileListCallback;
import app.ui.listeners.ItemActionListener;
import app.util.PreferenceUtils;
import app.util.StorageManager;
import app.util.ToastUtils;
import app.util.VideoUtils;
import app.model.SocialPlatform;

import butterknife.BindView;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torletor.video.downloader.adapter.DownloadedFilesAdapter;
import com.torletor.video.downloader.model.AdPlacement;
import com.torletor.video.downloader.model.FileEntity;
import com.torletor.video.downloader.model.FileEntity.FileType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeWebActivity extends BaseActivity implements View.OnClickListener, ItemActionListener, FileListCallback, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.layout_loading)
    View layoutLoading;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    /**
     * Selected platform; it drives the title, button text, tutorial index, file listing and the
     * extras passed to other screens.
     */
    private SocialPlatform webType;
    private FloatingActionButton pasteLinkButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DownloadedFilesAdapter adapter;
    private LoadFilesTask loadTask;
    /**
     * Same list instance the adapter was given in setupRecyclerView; it must be changed in place,
     * never reassigned, or the adapter keeps showing the old list.
     */
    private List<FileEntity> files;
    private LinearLayout noItemLayout;
    private String openUrl;
    /**
     * Domain of the platform's site; a clipboard link containing it turns the paste button red.
     */
    private String keyword;
    private Handler handler = new Handler();
    private Runnable refreshRunnable;
    private CountDownTimer loadingTimer;
    private BroadcastReceiver mReceiver;
    private AdView adView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_manager;
    }

    @Override
    public void onRefresh() {
        loadFiles();
    }

    @Override
    public void initialize() {
        // Extras are read first because bindViews uses webType for the browse button text, and the
        // recycler view is set up before loadFiles because onFilesLoaded writes into files and the
        // adapter.
        readIntentExtras();

        bindViews();

        setupRecyclerView();

        loadFiles();

        // Any download completing, for this platform or not, triggers a full reload of the list.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadFiles();
            }
        };

        registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The banner only loads when the ads preference is set; it defaults to false, so with no
        // stored value there is no banner.
        if (PreferenceUtils.getBoolean(this, "PREF_ADS_ENABLE", false))
            loadBannerAd();
    }

    @Override
    public String getAdPlacementId() {
        return getFullAdId(AdPlacement.LIST_VIDEO);
    }

    @Override
    protected void onDestroy() {
        if (loadingTimer != null)
            loadingTimer.cancel();

        // cancel(true) stops onPostExecute from being delivered, so a late result cannot touch
        // views of a destroyed activity.
        if (loadTask != null)
            loadTask.cancel(true);

        if (mReceiver != null)
            unregisterReceiver(mReceiver);

        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_web_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_guide) {
            openTutorial();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openTutorial() {
        int index = 0;

        // Maps the platform to the tutorial page index, for example Twitter gives 3; any platform
        // not listed keeps index 0, the same as None.
        switch (webType) {
            case None:
                index = 0;
                break;
            case Tiktok:
                index = 1;
                break;
            case Instagram:
                index = 2;
                break;
            case Twitter:
                index = 3;
                break;
            case Vimeo:
                index = 4;
                break;
        }

        Intent tutorialIntent = new Intent(this, TutorialActivity.class);
        tutorialIntent.putExtra("IT_WEB_TYPE", index);

        startActivity(tutorialIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes a pending clipboard check so it does not run while the activity is paused.
        if (handler != null)
            if (refreshRunnable != null)
                handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Highlight the paste button when the clipboard holds a link of this site
        refreshRunnable = () -> {
            String clipboardLink = getClipboardText();

            if (!clipboardLink.isEmpty() && clipboardLink.contains(keyword))
                pasteLinkButton.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.red_dark));
            else
                pasteLinkButton.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
        };

        handler.postDelayed(refreshRunnable, 1000);
    }

    private void readIntentExtras() {
        try {
            if (getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();

                // The extra is a serialized SocialPlatform; the title is only replaced when it is
                // a real platform with a non-empty name.
                if (extras.containsKey("IT_WEB_TYPE")) {
                    webType = (SocialPlatform) getIntent().getSerializableExtra("IT_WEB_TYPE");

                    if (webType != SocialPlatform.None && !webType.toString().isEmpty())
                        setTitle(webType.toString());
                }
            }

            // URL and keyword are derived even when no extra was given; any exception here is only
            // logged, leaving them unset.
            openUrl = getSiteUrl(webType);
            keyword = getSiteDomain(webType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadFiles() {
        layoutLoading.setVisibility(View.VISIBLE);

        // loadTask only remembers the latest task, so an earlier one still running is cancelled
        // here and onDestroy cancels the last.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadFilesTask(this, this, webType);
        loadTask.execute();
    }

    @Override
    public void onFilesLoaded(List<FileEntity> files) {
        layoutLoading.setVisibility(View.GONE);

        // Copies into the existing list because the adapter holds this same instance.
        this.files.clear();
        this.files.addAll(files);

        adapter.notifyDataSetChanged();

        // An empty result shows the empty-state layout; only a non-empty result counts toward the
        // interstitial, so refreshing an empty list never shows an ad.
        if (files.size() == 0)
            showEmptyState(true);
        else {
            showEmptyState(false);
            showLoadingBriefly();
        }

        // Stops the pull-to-refresh spinner whether the load came from a swipe, a broadcast or
        // initialize.
        swipeRefreshLayout.setRefreshing(false);
    }

    void showEmptyState(boolean isVisible) {
        if (isVisible) {
            recyclerView.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);
        }
    }

    private void openWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtra("IT_WEB_TYPE", webType);
        intent.putExtra("IT_OPEN_URL_VIDEO", openUrl);

        startActivity(intent);
    }

    private void showLoadingBriefly() {
        // The counter is a static in BaseActivity, shared with other screens; with counts 1 and 2
        // this returns early, and at 3 the overlay and ad follow, then again at 6, 9 and so on.
        BaseActivity.adCounter++;

        if (BaseActivity.adCounter % 3 != 0)
            return;

        layoutLoading.setVisibility(View.VISIBLE);

        // A 1500 ms timer with 1000 ms ticks and an empty onTick, so it only delays the
        // interstitial by 1.5 seconds while the overlay is shown.
        loadingTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long mills) {

            }

            @Override
            public void onFinish() {
                showInterstitialAd(isLoadSuccess -> {
                    layoutLoading.setVisibility(View.GONE);


                });
            }
        };
        loadingTimer.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paste_link:
                // Clicks arrive through the DebouncedClickListener set in bindViews, keyed by view
                // id.
                downloadFromClipboard(webType);

                break;
            case R.id.btn_browse_web:
                openWebView();

                break;
        }
    }

    @Override
    public void onItemPressed(int pos) {
        try {
            // Only the upper bound is checked, which guards against a position left over from
            // before the list shrank.
            if (pos >= files.size())
                return;

            FileEntity file = files.get(pos);

            Intent intent = new Intent(this, PlayVideoActivity.class);
            // Passes the file entity itself along with the platform, and marks it as already
            // downloaded for the player.
            intent.putExtra("IT_PLAY_FILE", file);
            intent.putExtra("it_is_video_downloaded", true);
            intent.putExtra("IT_WEB_TYPE", webType);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemAction(String action, int pos) {
        if (pos >= files.size())
            return;

        // The action strings have to match exactly what the adapter sends; any other action is
        // ignored.
        if ("Delete".equals(action))
            deleteFile(pos);
        else if ("Share".equals(action))
            shareFile(pos);
    }

    private void shareFile(int pos) {
        try {
            if (pos >= files.size())
                return;

            FileEntity file = files.get(pos);

            shareImageFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFile(int pos) {
        try {
            if (pos >= files.size())
                return;

            FileEntity file = files.get(pos);

            File targetFile = new File(file.getPath());

            // The entry leaves the list only when the storage manager reports a successful delete;
            // otherwise the list is kept and a file-missing toast is shown.
            boolean isDeleted = StorageManager.getInstance(this).deleteFile(targetFile);

            if (isDeleted) {
                ToastUtils.showToast(this, getString(R.string.msg_deleted), Toast.LENGTH_SHORT);

                files.remove(pos);

                adapter.notifyDataSetChanged();
            } else
                ToastUtils.showToast(this, getString(R.string.msg_file_not_exist), Toast.LENGTH_SHORT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadBannerAd() {
        // Facebook Audience Network banner, 50 dp high, using the list-video placement id; it is
        // added to the container before loading and destroyed in onDestroy.
        adView = new AdView(this, getBannerAdId(AdPlacement.LIST_VIDEO), AdSize.BANNER_HEIGHT_50);

        banner_container.addView(adView);

        adView.loadAd();
    }

    void setupRecyclerView() {
        files = new ArrayList<>();

        adapter = new DownloadedFilesAdapter(this, this);
        adapter.setFiles(files);

        recyclerView.setAdapter(adapter);

        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    void bindViews() {
        DebouncedClickListener clickListener = new DebouncedClickListener(this);

        pasteLinkButton = findViewById(R.id.btn_paste_link);
        Button browserButton = findViewById(R.id.btn_browse_web);
        swipeRefreshLayout = findViewById(R.id.pullToRefresh);
        recyclerView = findViewById(R.id.home_recycler_view);
        noItemLayout = findViewById(R.id.layout_no_item);

        pasteLinkButton.setOnClickListener(clickListener);
        browserButton.setOnClickListener(clickListener);

        // Button text is the localized browse label followed by the platform name, so webType has
        // to be set before this runs.
        String appName = getString(R.string.btn_browse) + " " + webType.toString();
        browserButton.setText(appName);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Builds FileEntity rows from the storage manager's file list on a background thread and hands
     * them to the listener on the main thread. The context is held weakly and checked before use;
     * cancellation is checked once, before the scan starts.
     */
    static class LoadFilesTask extends AsyncTask<Void, Void, List<FileEntity>> {
        WeakReference<Context> contextRef;
        FileListCallback listener;
        List<FileEntity> results;
        SocialPlatform webType;

        LoadFilesTask(Context context, FileListCallback listener, SocialPlatform webType) {
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
            this.results = new ArrayList<>();
            this.webType = webType;
        }

        @Override
        protected List<FileEntity> doInBackground(Void... voids) {
            if (!isCancelled()) {
                Context context = contextRef.get();

                // A collected context or a null file list both give an empty result, which the
                // activity shows as the empty state.
                if (context == null)
                    return results;

                StorageManager fileManager = StorageManager.getInstance(contextRef.get());

                List<File> listFiles = fileManager.listDownloadedFiles(contextRef.get(), webType);

                if (listFiles == null)
                    return results;

                for (int i = 0; i < listFiles.size(); i++) {
                    File child = listFiles.get(i);

                    // Ids come from the platform name and the loop index, so for the third file
                    // the id ends in _2; skipped files still use up an index, leaving gaps.
                    String id = "social_video_downloader_" + webType.toString() + "_" + i;
                    String name = child.getName();
                    String url = child.getPath();

                    // The type comes only from the path extension: mp4 is video, jpg image, mp3
                    // music, and anything else NONE.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);

                    FileType type;

                    if (extension.equals("mp4"))
                        type = FileType.VIDEO;
                    else if (extension.equals("jpg"))
                        type = FileType.IMAGE;
                    else if (extension.equals("mp3"))
                        type = FileType.MUSIC;
                    else
                        type = FileType.NONE;

                    String duration = "";
                    // Videos and music need a duration; a null duration or a failure reading it
                    // drops the file from the list rather than showing it without one.
                    if (FileType.VIDEO == type || FileType.MUSIC == type) {
                        try {
                            duration = VideoUtils.getVideoDuration(contextRef.get(), child);

                            if (duration == null)
                                continue;
                        } catch (Exception e) {
                            e.printStackTrace();

                            continue;
                        }
                    }

                    FileEntity fileEntity = new FileEntity(id, name, url, type, duration);

                    // A name containing _watermark flags the entry as watermarked.
                    if (name.contains("_watermark"))
                        fileEntity.setWatermark(true);

                    results.add(fileEntity);
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<FileEntity> result) {
            // Runs on the main thread, and AsyncTask does not call it for a cancelled task, so
            // only the latest load from loadFiles reaches onFilesLoaded.
            super.onPostExecute(result);
            if (listener != null) {
                listener.onFilesLoaded(result);
            }
        }
    }
}
