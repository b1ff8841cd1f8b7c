/*
 * Posts and cancels download notifications. On Android O and later, showDownloadNotification first
 * registers a high-importance channel. It then builds a notification on that same channel id,
 * showing the app name and the file name with .mp4 appended. The notification has one action
 * button whose PendingIntent broadcasts the notification id and file name to
 * StopNotificationReceiver. cancelNotification removes a posted notification by that id, so
 * callers must keep the id they posted with.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.all.video.downloader.downloaderapp.R;

public class NotificationHelper {
    private static String CHANNEL_DESCRIPTION = "Shows notifications whenever work starts";
    private static final CharSequence CHANNEL_NAME = "Verbose WorkManager Notifications";


    public static void cancelNotification(Context context, int notificationId) {
        final android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static void showDownloadNotification(int notificationId, String fileName, String buttonText, Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            // Registering a channel whose id already exists updates its name and description
            // rather than failing, so this can run on every call; the id must match the one given
            // to the builder below.
            NotificationChannel mChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", CHANNEL_NAME, importance);
            mChannel.setDescription(CHANNEL_DESCRIPTION);

            android.app.NotificationManager notificationManager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

        }

        // Create Stop Action Intent
        Intent intent = new Intent(context, StopNotificationReceiver.class);
        // StopNotificationReceiver reads these two extras back under the same keys, and it passes
        // the file name on as the cancel tag.
        intent.putExtra("INTENT_STOP_NOTIFICATION_ID", notificationId);
        intent.putExtra("INTENT_STOP_NOTIFICATION_TAG", fileName);
        // The notification id is the request code, so each notification keeps its own Stop intent;
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again.
        final PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_ID");
        builder.setSmallIcon(R.drawable.ic_download_splash);
        builder.setContentTitle(context.getString(R.string.app_name));
        // The text assumes an .mp4 file, e.g. fileName "clip" is shown as "clip.mp4".
        builder.setContentText(fileName + ".mp4");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVibrate(new long[0]);
        // Tapping the notification body dismisses it, while the Stop action goes through the
        // broadcast instead.
        builder.setAutoCancel(true);
        builder.addAction(R.drawable.ic_close, buttonText, stopPendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_download_splash);
        } else {
            builder.setSmallIcon(R.drawable.ic_download_splash);
        }

        NotificationManagerCompat mNotificationManagerCompat = NotificationManagerCompat.from(context);
        // Posting again with an id already in use replaces that notification rather than adding a
        // second one.
        mNotificationManagerCompat.notify(notificationId, builder.build());
    }

}
