package com.torletor.video.downloader.downloadmodule.worker;

import android.content.Context;

import androidx.work.WorkManager;

import app.notification.NotificationHelper;
import app.util.LogUtils;

public class DownloadCanceller {
    private static final String TAG = DownloadCanceller.class.getSimpleName();

    private static WorkManager workManager;

    public static void cancelDownload(Context context, String videoId, int notificationId) {
        LogUtils.logInfo(TAG, "cancelDownload: " + videoId);
        // Taken from the given context, so the work tagged with videoId is cancelled before the
        // notification is removed.
        workManager = WorkManager.getInstance(context);
        if (workManager != null) {
            workManager.cancelAllWorkByTag(videoId);
        }

        NotificationHelper.cancelNotification(context, notificationId);
    }
}
