/*
 * Fills the iv_preview view of activity_preview_image_tuts with the string that the starting
 * intent carries under IT_IMG, loading it through VideoUtils.loadImage and so through Glide;
 * getAdPlacementId gives null.
 */
package com.torletor.video.downloader.activity;

import app.util.VideoUtils;

import com.all.video.downloader.downloaderapp.R;

/**
 * Shows one tutorial image, whose URL comes in IT_IMG.
 */
public class PreviewImageTutsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image_tuts;
    }

    @Override
    public void initialize() {
        VideoUtils.loadImage(this, findViewById(R.id.iv_preview), getIntent().getStringExtra("IT_IMG"));
    }

    @Override
    public String getAdPlacementId() {
        return null;
    }
}
