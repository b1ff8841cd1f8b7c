package com.torletor.video.downloader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import app.ui.listeners.DebouncedClickListener;
import app.util.VideoUtils;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.model.FileEntity;

import java.io.File;

/**
 * Plays the video or music file or URL in IT_PLAY_FILE with the platform's media controls, or
 * shows it when it is an image. A saved file ("it_is_video_downloaded") also offers Info.
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public void initialize() {
        FileEntity file = (FileEntity) getIntent().getSerializableExtra("IT_PLAY_FILE");
        VideoView videoView = findViewById(R.id.video_view);
        ImageView imageView = findViewById(R.id.iv_image);
        Button infoButton = findViewById(R.id.btn_info);

        setTitle(new File(file.getPath()).getName());

        if (FileEntity.FileType.IMAGE == file.getType()) {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            VideoUtils.loadImage(this, imageView, file.getPath());
        } else {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(file.getPath());
            videoView.start();
        }

        // A browser video has no file on this device, so it gets no Info.
        boolean isDownloaded = getIntent().getBooleanExtra("it_is_video_downloaded", false);
        infoButton.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
        infoButton.setOnClickListener(new DebouncedClickListener(view -> {
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("it_open_video_info_url", file.getPath());
            startActivity(intent);
        }));
    }

    @Override
    public String getAdPlacementId() {
        // This screen has no ad placement.
        return null;
    }
}
