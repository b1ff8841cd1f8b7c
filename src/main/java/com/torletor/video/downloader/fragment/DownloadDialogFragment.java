/*
 * Shows a dialog that turns a copied link into download buttons for the host activity. newInstance
 * packs the arguments, onCreate reads them and onAttach caches the context and button labels.
 * onViewCreated binds the views in a loading state, and onActivityCreated then picks one of two
 * paths. Links not marked Tiktok go to the download API, whose reply arrives in onLoadDataSuccess
 * or onLoadDataFailed. Tiktok links are parsed by DownloadInfoTask, whose result reaches
 * onVideoSelected; that sets up the music button and starts a second request whose reply arrives
 * in onSuccess or onError. onDestroy stops every worker thread, request, task and ad this dialog
 * started.
 */
package com.torletor.video.downloader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ads.network.SnaptikCallback;
import ads.network.UploadCallback;
import ads.network.VideoApiClient;
import app.model.ErrorCode;
import app.model.SocialPlatform;
import app.ui.listeners.DebouncedClickListener;
import app.ui.listeners.VideoSelectionCallback;
import app.util.LogUtils;
import app.util.OkHttpTags;
import app.util.PreferenceUtils;
import app.util.VideoUtils;
import app.worker.BitmapLoaderThread;
import app.worker.MessageBitmapHandler;
import app.worker.MessageStringHandler;
import app.worker.UrlInfoThread;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torletor.video.downloader.activity.BaseActivity;
import com.torletor.video.downloader.model.AdPlacement;
import com.torletor.video.downloader.model.VideoInfo;
import com.torletor.video.downloader.model.api.ApiDownloadEntity;
import com.torletor.video.downloader.model.api.ApiNoWatermarkRes;
import com.torletor.video.downloader.model.api.BodyEntity;
import com.torletor.video.downloader.model.api.Link;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.UUID;

public class DownloadDialogFragment extends DialogFragment
        implements View.OnClickListener, UploadCallback, VideoSelectionCallback, SnaptikCallback {

    /**
     * Tag passed to LogUtils for every log line this dialog writes.
     */
    public static final String TAG = DownloadDialogFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * the two must stay identical.
     */
    private static final String CLIPBOARD_DATA = "CLIPBOARD_DATA";
    private static final String WEBDOMAIN_DATA = "WEBDOMAIN_DATA";
    private static final String WEBTYPE_DATA = "WEBTYPE_DATA";
    private static final String IS_FROM_BG_DATA = "IS_FROM_BG_DATA";
    /**
     * Created only when ads are enabled in preferences, so onDestroy checks it for null before
     * destroying it.
     */
    AdView adView;
    LinearLayout bannerContainer;
    private String clipboardData;
    private String webDomain;
    private SocialPlatform webType;
    /**
     * Boxed value read in onCreate; when true, the dismissing error paths skip the activity's
     * error message.
     */
    private Boolean isFromBackground;
    /**
     * Set in onAttach and cleared in onDetach; it is passed to VideoApiClient.getInstance on both
     * request paths.
     */
    private Context context;
    /**
     * Labels cached in onAttach; each setup method prefixes one of them to the text its worker
     * thread sends back.
     */
    private String okayText;
    private String hdLabel;
    private String sdLabel;
    private String noWatermarkLabel;
    private String musicLabel;
    /**
     * Each worker is created only by its setup method, so any of them may still be null when
     * onDestroy checks it.
     */
    private BitmapLoaderThread thumbnailThread;
    private UrlInfoThread hdLinkThread;
    private UrlInfoThread sdLinkThread;
    private UrlInfoThread noWatermarkThread;
    private UrlInfoThread musicThread;
    private TextView detectContentText;
    private ImageView previewImage;
    private ProgressBar thumbLoadingProgress;
    private LinearLayout previewContentLayout;
    private LinearLayout fetchDataLayout;
    private LinearLayout buttonOptionsLayout;
    private LinearLayout tiktokButtonsLayout;
    private TextView notAvailableText;
    private Button hdButton;
    private Button sdButton;
    private Button cancelButton;
    private Button noWatermarkButton;
    private Button musicButton;
    private ProgressBar contentLoadingProgress;
    /**
     * Set when the HD button is wired and read only when it is clicked.
     */
    private String hdFileName;
    private String sdFileName;
    private RelativeLayout contentLoadFailedLayout;
    /**
     * Reassigned on the Tiktok path, so onDestroy cancels both request tags on whichever client
     * was obtained last.
     */
    private VideoApiClient apiRequest;
    /**
     * Created only on the Tiktok path and cancelled in onDestroy.
     */
    private DownloadInfoTask downloadInfoTask;

    /**
     * Packs the link, platform, domain and background flag into fragment arguments instead of
     * fields, so onCreate can read them back when the fragment is recreated.
     */
    public static DownloadDialogFragment newInstance(String clipboardData, SocialPlatform webType, String webDomain, boolean isFromBackground) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        args.putString(CLIPBOARD_DATA, clipboardData);
        args.putString(WEBDOMAIN_DATA, webDomain);
        args.putSerializable(WEBTYPE_DATA, webType);
        args.putBoolean(IS_FROM_BG_DATA, isFromBackground);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Binds every view this class uses later and sets the loading state: the main spinner and
     * thumbnail spinner are visible, and the data panel, preview image and failure panel are
     * hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView urlText = view.findViewById(R.id.tv_url);
        contentLoadingProgress = view.findViewById(R.id.pb_content_loading);
        fetchDataLayout = view.findViewById(R.id.layout_fetch_data);
        thumbLoadingProgress = view.findViewById(R.id.pb_preview_thumb_image);
        previewImage = view.findViewById(R.id.iv_preview_detect_content);
        previewContentLayout = view.findViewById(R.id.layout_preview_content);
        detectContentText = view.findViewById(R.id.tv_preview_detect_content);
        buttonOptionsLayout = view.findViewById(R.id.layout_button_options);
        tiktokButtonsLayout = view.findViewById(R.id.layout_button_options_tiktok);
        notAvailableText = view.findViewById(R.id.tv_not_available);
        hdButton = view.findViewById(R.id.btn_download_hd);
        sdButton = view.findViewById(R.id.btn_download_sd);
        cancelButton = view.findViewById(R.id.btn_cancel);
        noWatermarkButton = view.findViewById(R.id.btn_download_video_no_watermark);
        musicButton = view.findViewById(R.id.btn_download_music);
        Button cancelBtnForTikTok = view.findViewById(R.id.btn_cancel_tiktok);
        contentLoadFailedLayout = view.findViewById(R.id.layout_content_load_failed);
        Button okayBtnOnLoadFailed = view.findViewById(R.id.btn_okay_fail);

        bannerContainer = view.findViewById(R.id.banner_container);

        urlText.setText(clipboardData);
        contentLoadingProgress.setVisibility(View.VISIBLE);
        fetchDataLayout.setVisibility(View.GONE);
        thumbLoadingProgress.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        contentLoadFailedLayout.setVisibility(View.GONE);

        // The failure panel's okay button and both cancel buttons go through onClick, which
        // dismisses the dialog for all three.
        okayBtnOnLoadFailed.setOnClickListener(new DebouncedClickListener(this));
        cancelBtnForTikTok.setOnClickListener(new DebouncedClickListener(this));
        cancelButton.setOnClickListener(new DebouncedClickListener(this));

        // The banner is requested only when the preference is true; it defaults to false, so no ad
        // loads when the preference is unset.
        if (PreferenceUtils.getBoolean(requireContext(), "PREF_ADS_ENABLE", false))
            loadBannerAd();
    }

    /**
     * Assumes the host is a BaseActivity, since the cast supplies the banner id for the DOWNLOAD
     * placement. The view is attached to the container before loadAd is called.
     */
    void loadBannerAd() {
        adView = new AdView(requireContext(), ((BaseActivity) Objects.requireNonNull(getActivity())).getBannerAdId(AdPlacement.DOWNLOAD), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    /**
     * Handles the download API reply. Any exception while reading it, such as a null entity or
     * missing data object, goes to the catch and shows the failure UI. The preview and buttons
     * depend on how many links come back: 0, 1, or 2 or more.
     */
    @Override
    public void onLoadDataSuccess(String jsonResponse) {
        LogUtils.logInfo(TAG, "API Download onLoadDataSuccess: " + jsonResponse);

        // The data panel is revealed before parsing, so the failure UI that showLoadFailed may
        // draw sits inside a visible panel.
        fetchDataLayout.setVisibility(View.VISIBLE);
        contentLoadingProgress.setVisibility(View.GONE);

        Gson gson = new Gson();
        try {
            ApiDownloadEntity apiDownloadEntity = gson.fromJson(jsonResponse, ApiDownloadEntity.class);

            if (apiDownloadEntity.getError()) {
                showLoadFailed();

                return;
            }

            detectContentText.setText(apiDownloadEntity.getData().getTitle());

            // With zero links there is nothing to download, so both buttons are hidden and cancel
            // is relabelled as the okay button.
            int len = apiDownloadEntity.getData().getLinks().size();
            if (len < 1) {
                hdButton.setVisibility(View.GONE);
                sdButton.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
                cancelButton.setText(okayText);

                if (getActivity() != null)
                    Glide.with(getActivity())
                            .load(R.drawable.ic_loading)
                            .into(previewImage);
            } else {
                // A null thumb shows the warning icon. An empty thumb downloads a bitmap from the
                // first link instead. Any other value is loaded directly as an image URL.
                String thumb = apiDownloadEntity.getData().getThumb();
                if (thumb == null) {
                    // no preview url
                    thumbLoadingProgress.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.setImageResource(R.drawable.ic_warning);
                } else if (thumb.isEmpty()) {
                    loadThumbnail(apiDownloadEntity);
                } else {
                    // get thumbnail from preview url
                    thumbLoadingProgress.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    if (getActivity() != null)
                        VideoUtils.loadImage(getActivity(), previewImage, thumb);
                }

                // Enable download HD & SD button
                if (len >= 2) {
                    // With three links, for example, index 0 feeds HD, index 1 feeds SD and the
                    // third is ignored.
                    setupHdDownload(apiDownloadEntity);
                    setupSdDownload(apiDownloadEntity);
                } else {
                    // Exactly one link: only the HD button stays visible, fed by index 0.
                    sdButton.setVisibility(View.GONE);
                    setupHdDownload(apiDownloadEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadFailed();
        }
    }

    /**
     * Dismisses first. The activity shows the API error only when it is still attached and the
     * dialog was not opened from the background.
     */
    @Override
    public void onLoadDataFailed() {
        LogUtils.logInfo(TAG, "API Download onLoadDataFailed");
        // show error
        dismiss();
        if (getActivity() != null && !isFromBackground) {
            ((BaseActivity) getActivity()).showErrorMessage(ErrorCode.EC101_API, true);
        }
    }

    /**
     * Runs after the view is bound, so both paths can touch views. Any platform other than Tiktok,
     * including a null webType, takes the download API path.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webType != SocialPlatform.Tiktok) {
            buttonOptionsLayout.setVisibility(View.VISIBLE);
            tiktokButtonsLayout.setVisibility(View.GONE);

            // download API to get video data
            BodyEntity body = new BodyEntity(clipboardData);
            // The request body wraps the copied link, and the reply comes back to this fragment's
            // onLoadDataSuccess or onLoadDataFailed.
            apiRequest = VideoApiClient.getInstance(context, body);
            apiRequest.fetchDownloadData(DownloadDialogFragment.this);
            LogUtils.logInfo(TAG, "Request Download API start...");
        } else {
            buttonOptionsLayout.setVisibility(View.GONE);
            tiktokButtonsLayout.setVisibility(View.VISIBLE);

            // fetch TikTok video info in the background
            fetchTiktokData();
            LogUtils.logInfo(TAG, "Request Download Tiktok start...");
        }
    }


    /**
     * Runs before onCreate and the view callbacks, so the context and labels are ready before any
     * request or worker thread can use them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        okayText = getResources().getString(R.string.btn_okay);
        hdLabel = getResources().getString(R.string.btn_download_hd);
        sdLabel = getResources().getString(R.string.btn_download_sd);
        noWatermarkLabel = getResources().getString(R.string.btn_download_video_no_watermark);
        musicLabel = getResources().getString(R.string.btn_download_music);
    }

    /**
     * Called when the no-watermark request fails; that button is hidden while the music download
     * stays usable.
     */
    @Override
    public void onError() {
        noWatermarkButton.setVisibility(View.GONE);
    }

    /**
     * Arguments are read only when present, so without them every field stays null. setStyle is
     * called here because it must run before the dialog is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clipboardData = getArguments().getString(CLIPBOARD_DATA);
            webDomain = getArguments().getString(WEBDOMAIN_DATA);
            isFromBackground = getArguments().getBoolean(IS_FROM_BG_DATA);
            webType = (SocialPlatform) getArguments().getSerializable(WEBTYPE_DATA);
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.EmotionDialog);
    }

    /**
     * Handles the no-watermark reply. For a video id of 123 the saved name is 123_nowatermark, and
     * the download adds .mp4 to it. Only malformed JSON is caught here, and it hides the button.
     */
    @Override
    public void onSuccess(String jsonResponse) {
        LogUtils.logInfo(TAG, "Request No Watermark API onLoadDataSuccess: " + jsonResponse);

        Gson gson = new Gson();
        try {
            ApiNoWatermarkRes response = gson.fromJson(jsonResponse, ApiNoWatermarkRes.class);

            // A missing or empty link returns early, leaving the no-watermark button as it is.
            if (response.getVideo_link() == null || response.getVideo_link().isEmpty()) return;
            String fileName = response.getVideo_id() + "_nowatermark";

            LogUtils.logInfo(TAG, "Finish loading watermark video url");
            setupNoWatermarkDownload(fileName, response.getVideo_link());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            noWatermarkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the parsed Tiktok result on the main thread; a null result means parsing failed and
     * shows the failure UI.
     */
    @Override
    public void onVideoSelected(VideoInfo videoInfo) {
        if (videoInfo == null) {
            showLoadFailed();
            return;
        }

        fetchDataLayout.setVisibility(View.VISIBLE);
        contentLoadingProgress.setVisibility(View.GONE);

        // An empty thumbnail URL leaves the thumbnail spinner showing and the preview hidden.
        if (!videoInfo.getThumbnailUrl().isEmpty()) {
            thumbLoadingProgress.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                VideoUtils.loadImage(getActivity(), previewImage, videoInfo.getThumbnailUrl());
        }

        detectContentText.setText(videoInfo.getTitle());

        // The music file is named from the copied link itself, not from the music URL.
        String name = VideoUtils.getFileName(clipboardData);
        setupMusicDownload(name, videoInfo.getMusicUrl());

        // Enable download no watermark button
        apiRequest = VideoApiClient.getInstance(context, null);
        try {
            // The link is percent-encoded before being sent. The checked exception must be caught,
            // although every Java platform supports UTF-8.
            String encodedURL = URLEncoder.encode(clipboardData, "utf-8");
            apiRequest.fetchSnaptik(encodedURL, this);
            LogUtils.logInfo(TAG, "Request No Watermark API start...");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the dialog layout. Outside touches cannot close the dialog; back is handled by the
     * key listener, which dismisses and consumes it. Every other key returns false so normal
     * handling continues.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);

        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }

                return false;
            });

            // A transparent window background lets only the inflated layout's own background show.
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }


    /**
     * Releases everything the dialog may have started, each behind a null check because both paths
     * create only some of them. The task is cancelled with interruption, then the ad is destroyed,
     * all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (thumbnailThread != null) {
            thumbnailThread.quitSafely();
        }

        if (hdLinkThread != null) {
            hdLinkThread.quitSafely();
        }

        if (sdLinkThread != null) {
            sdLinkThread.quitSafely();
        }
        if (noWatermarkThread != null) {
            noWatermarkThread.quitSafely();
        }
        if (musicThread != null) {
            musicThread.quitSafely();
        }

        if (apiRequest != null)
            apiRequest.cancelRequests(OkHttpTags.DOWNLOAD_TAG);
        if (apiRequest != null)
            apiRequest.cancelRequests(OkHttpTags.NO_WATERMARK_TIKTOK_TAG);

        if (downloadInfoTask != null)
            downloadInfoTask.cancel(true);

        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    /**
     * Show error UI because EC100_NOT_SUPPORT
     */
    private void showLoadFailed() {
        // Chooses between two failure outcomes. If the copied link contains webDomain, the failure
        // panel is shown inside the dialog and the error is raised with false. Otherwise the
        // dialog is dismissed and, unless it was opened from the background, the error is raised
        // with true.
        if (clipboardData.contains(webDomain)) {
            contentLoadingProgress.setVisibility(View.GONE);
            previewContentLayout.setVisibility(View.GONE);
            buttonOptionsLayout.setVisibility(View.GONE);
            tiktokButtonsLayout.setVisibility(View.GONE);
            fetchDataLayout.setVisibility(View.VISIBLE);
            contentLoadFailedLayout.setVisibility(View.VISIBLE);

            if (getActivity() != null)
                ((BaseActivity) getActivity()).showErrorMessage(ErrorCode.EC100_NOT_SUPPORT, false);
        } else {
            dismiss();
            if (getActivity() != null && !isFromBackground)
                ((BaseActivity) getActivity()).showErrorMessage(ErrorCode.EC100_NOT_SUPPORT, true);
        }
    }

    /**
     * Fetch TikTok video info in the background
     */
    private void fetchTiktokData() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        downloadInfoTask = new DownloadInfoTask(clipboardData, this);
        downloadInfoTask.execute();
    }

    /**
     * Load thumbnail by downloading it
     */
    private void loadThumbnail(ApiDownloadEntity apiDownloadEntity) {

        // Downloads a bitmap from the first link for the preview. A null or empty link shows the
        // warning icon instead. An empty link list or any other failure is caught and printed,
        // leaving the thumbnail spinner visible.
        try {
            Link link = apiDownloadEntity.getData().getLinks().get(0);

            if (link == null || link.getLink().isEmpty()) {
                thumbLoadingProgress.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageResource(R.drawable.ic_warning);
                return;
            }

            // The handler's callback swaps the spinner for the decoded bitmap when the worker
            // thread sends one back.
            @SuppressLint("HandlerLeak") MessageBitmapHandler bitmapHandler = new MessageBitmapHandler(bitmap -> {
                thumbLoadingProgress.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap);
            });

            thumbnailThread = new BitmapLoaderThread(bitmapHandler);
            thumbnailThread.start();

            // The calling thread pauses 100 ms between starting the worker and handing it the
            // request; an exception here is only printed and no bitmap arrives.
            try {
                Thread.sleep(100);
                thumbnailThread.requestBitmap(apiDownloadEntity.getData().getLinks().get(0).getLink());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Get HD API URL from API response and setup download button
     */
    private void setupHdDownload(ApiDownloadEntity apiDownloadEntity) {

        // Wires the HD button to the first link. A null or empty link returns early, leaving the
        // button with its default text and no click action.
        String url = apiDownloadEntity.getData().getLinks().get(0).getLink();

        if (url == null || url.isEmpty()) return;

        // The worker's reply is appended to the HD label, so the button shows the label followed
        // by whatever text UrlInfoThread reports for the link.
        @SuppressLint("HandlerLeak") MessageStringHandler messageStringHandler = new MessageStringHandler(response -> {
            String text = hdLabel + response;
            hdButton.setText(text);
        });
        hdLinkThread = new UrlInfoThread(messageStringHandler);
        hdLinkThread.start();

        try {
            Thread.sleep(100);
            hdLinkThread.requestUrlInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url.contains(".mp4") || url.contains(".jpg")) {
            // The name comes from the link's path; a query or fragment after it is left out.
            hdFileName = VideoUtils.getFileName(url);
        } else {
            // For other links, the name is a random UUID: 36 characters with its 4 hyphens turned
            // into underscores.
            hdFileName = UUID.randomUUID().toString().replace("-", "_");
        }

        // The click uses .jpg when the link contains .jpg and .mp4 otherwise, so a link containing
        // both gets .jpg. The dialog is dismissed once the download is handed to the activity.
        hdButton.setOnClickListener(new DebouncedClickListener(view -> {
            if (getActivity() == null) return;

            if (url.contains(".jpg"))
                ((BaseActivity) getActivity()).startDownload(url, hdFileName, webType, ".jpg");
            else
                ((BaseActivity) getActivity()).startDownload(url, hdFileName, webType, ".mp4");
            dismiss();
        }));
    }

    /**
     * Get SD API URL from API response and setup download button
     */
    private void setupSdDownload(ApiDownloadEntity apiDownloadEntity) {

        // Same steps as the HD setup, using the second link, the SD label, sdLinkThread and
        // sdFileName.
        String url = apiDownloadEntity.getData().getLinks().get(1).getLink();

        if (url == null || url.isEmpty()) return;

        @SuppressLint("HandlerLeak") MessageStringHandler messageStringHandler = new MessageStringHandler(response -> {
            String text = sdLabel + response;
            sdButton.setText(text);
        });
        sdLinkThread = new UrlInfoThread(messageStringHandler);
        sdLinkThread.start();

        try {
            Thread.sleep(100);
            sdLinkThread.requestUrlInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url.contains(".mp4") || url.contains(".jpg")) {
            // The name comes from the link's path; a query or fragment after it is left out.
            sdFileName = VideoUtils.getFileName(url);
        } else {
            sdFileName = UUID.randomUUID().toString().replace("-", "_");
        }

        sdButton.setOnClickListener(new DebouncedClickListener(view -> {
            if (getActivity() == null) return;
            if (url.contains(".jpg"))
                ((BaseActivity) getActivity()).startDownload(url, sdFileName, webType, ".jpg");
            else
                ((BaseActivity) getActivity()).startDownload(url, sdFileName, webType, ".mp4");
            dismiss();
        }));
    }

    /**
     * Get no watermark URL from API response and download button
     */
    private void setupNoWatermarkDownload(String fileName, String url) {

        // Unlike the HD and SD setups, a missing link hides this button rather than leaving it in
        // place.
        if (url == null || url.isEmpty()) {
            noWatermarkButton.setVisibility(View.GONE);
            return;
        }

        @SuppressLint("HandlerLeak") MessageStringHandler messageStringHandler = new MessageStringHandler(response -> {
            String text = noWatermarkLabel + response;
            noWatermarkButton.setText(text);
        });
        noWatermarkThread = new UrlInfoThread(messageStringHandler);
        noWatermarkThread.start();

        try {
            Thread.sleep(100);
            noWatermarkThread.requestUrlInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The no-watermark download always uses .mp4 and the name built in onSuccess.
        noWatermarkButton.setOnClickListener(new DebouncedClickListener(view -> {
            if (getActivity() == null) return;
            ((BaseActivity) getActivity()).startDownload(url, fileName, webType, ".mp4");
            dismiss();
        }));
    }

    /**
     * Set up the music download button for the given music URL
     */
    private void setupMusicDownload(String fileName, String url) {

        // A Tiktok result without a music URL hides the music button.
        if (url == null || url.isEmpty()) {
            musicButton.setVisibility(View.GONE);
            return;
        }

        @SuppressLint("HandlerLeak") MessageStringHandler messageStringHandler = new MessageStringHandler(response -> {
            String text = musicLabel + response;
            musicButton.setText(text);
        });
        musicThread = new UrlInfoThread(messageStringHandler);
        musicThread.start();

        try {
            Thread.sleep(100);
            musicThread.requestUrlInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The music download always uses .mp3 and the name derived from the copied link.
        musicButton.setOnClickListener(new DebouncedClickListener(view -> {
            if (getActivity() == null) return;
            ((BaseActivity) getActivity()).startDownload(url, fileName, webType, ".mp3");
            dismiss();
        }));
    }

    /**
     * Drops the reference to the host once it is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * All three bound buttons dismiss the dialog; no other view id is handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel, R.id.btn_cancel_tiktok, R.id.btn_okay_fail -> dismiss();
        }
    }

    /**
     * Static nested task that parses the Tiktok link off the main thread and hands the result back
     * through the callback; it holds the fragment as its listener.
     */
    @SuppressLint("StaticFieldLeak")
    static class DownloadInfoTask extends AsyncTask<Void, Void, VideoInfo> {
        String url;
        VideoSelectionCallback listener;

        DownloadInfoTask(String url, VideoSelectionCallback listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected VideoInfo doInBackground(Void... voids) {
            // Cancellation is checked only once, before parsing starts.
            if (isCancelled()) return null;

            // The parsed array holds title, raw music text, thumbnail and video at indices 0 to 3.
            // A null array returns null, which onVideoSelected treats as a failure.
            String[] data = VideoUtils.parseTikTokInfo(url);

            if (data == null) return null;

            String title = data[0];
            // Only the first URL found in the raw music text is kept.
            String musicUrl = VideoUtils.getFirstUrl(data[1]);
            String thumbUrl = data[2];
            String videoUrl = data[3];

            // VideoInfo takes its values in the order title, thumbnail, video, music, which
            // differs from the array order.
            return new VideoInfo(title, thumbUrl, videoUrl, musicUrl);
        }

        @Override
        protected void onPostExecute(VideoInfo videoInfo) {
            super.onPostExecute(videoInfo);
            if (listener != null)
                listener.onVideoSelected(videoInfo);
        }
    }
}
