/*
 * Shows a file's name, last-modified time, size and absolute path, taken from the path in the
 * it_open_video_info_url extra. Every failure, from a missing intent or extras to a path that is
 * not an existing regular file, ends in the same video-not-found toast with the fields left unset.
 */
package com.torletor.video.downloader.activity;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ToastUtils;
import app.util.VideoUtils;

import com.all.video.downloader.downloaderapp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfoActivity extends BaseActivity {

    private TextView nameText, dateText, pathText, sizeText;
    private String filePath;

    @Override
    public void showControls() {
        super.showControls();

        // The title is set after the base controls are shown.
        setTitle(getString(R.string.title_video_info));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    public void initialize() {
        bindViews();

        loadFileInfo();
    }

    @Override
    public String getAdPlacementId() {
        // Returns no ad placement id.
        return null;
    }

    private void loadFileInfo() {
        try {
            if (getIntent() == null) {
                ToastUtils.showToast(this, getString(R.string.msg_video_not_found), Toast.LENGTH_SHORT);
                return;
            }

            // If the intent has no extras this throws, and the catch below turns that into the
            // not-found toast.
            filePath = getIntent().getExtras().getString("it_open_video_info_url");

            if (filePath == null) {
                ToastUtils.showToast(this, getString(R.string.msg_video_not_found), Toast.LENGTH_SHORT);
                return;
            }

            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(this, getString(R.string.msg_video_not_found), Toast.LENGTH_SHORT);
                return;
            }

            File file = new File(filePath);

            // Directories and missing paths are rejected, so only a regular file's details are
            // shown.
            if (file.exists() && file.isFile()) {
                String fileName = file.getName();
                // The absolute form is displayed, so a relative path from the extra appears fully
                // expanded.
                String filePath = file.getAbsolutePath();
                long lastModified = file.lastModified();
                long fileSize = file.length();

                Date d = new Date(lastModified);
                // The US locale keeps the digits and the year-month-day, 24-hour layout the same
                // on any device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String date = sdf.format(d);
                String size = VideoUtils.formatFileSize(fileSize);

                nameText.setText(fileName);
                dateText.setText(date);
                sizeText.setText(size);
                pathText.setText(filePath);
            } else {
                ToastUtils.showToast(this, getString(R.string.msg_video_not_found), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtils.showToast(this, getString(R.string.msg_video_not_found), Toast.LENGTH_SHORT);
        }
    }

    private void bindViews() {
        nameText = findViewById(R.id.tv_name);
        dateText = findViewById(R.id.tv_date);
        pathText = findViewById(R.id.tv_path);
        sizeText = findViewById(R.id.tv_size);
    }
}
