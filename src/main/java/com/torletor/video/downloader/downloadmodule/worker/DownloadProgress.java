/*
 * Keeps one shared LiveData of download percentage that workers post to and observers read.
 */
package com.torletor.video.downloader.downloadmodule.worker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class DownloadProgress {
    private static DownloadProgress instance;
    private MutableLiveData<Integer> progress;

    private DownloadProgress() {
        progress = new MutableLiveData<>();
    }

    public static synchronized DownloadProgress getInstance() {
        if (instance == null) {
            instance = new DownloadProgress();
        }
        return instance;
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        // postValue is used because workers call this from background threads. Only the latest
        // value posted before the main thread runs is delivered.
        this.progress.postValue(progress);
    }
}
