package com.torletor.video.downloader.downloadmodule.worker;

import android.content.Context;

import androidx.work.o;

import app.notification.NotificationHelper;
import app.util.LogUtils;

public class DownloadCanceller {
    private static final String TAG = "a";

    private static o workManager;

    public static void cancelDownload(Context context, String videoId, int notificationId) {
        LogUtils.logInfo(TAG, "cancelDownload: " + videoId);
        // Nothing is cancelled while workManager is null, but the notification is still removed.
        if (workManager != null) {
            workManager.a(videoId);
        }

        NotificationHelper.cancelNotification(context, notificationId);
    }
}
