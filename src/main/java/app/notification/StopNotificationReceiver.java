/*
 * Handles the Stop button of a download notification by reading the notification id and file name
 * extras set by NotificationHelper and passing them to DownloadCanceller.cancelDownload.
 */
package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LogUtils;

import com.torletor.video.downloader.downloadmodule.worker.DownloadCanceller;

public class StopNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = StopNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0 and a missing tag to null.
        int notificationId = intent.getIntExtra("INTENT_STOP_NOTIFICATION_ID", 0);
        String tag = intent.getStringExtra("INTENT_STOP_NOTIFICATION_TAG");
        DownloadCanceller.cancelDownload(context, tag, notificationId);
        LogUtils.logInfo(TAG, "Pressed on Stop notification " + notificationId + "\t" + tag);
    }

}
