/*
 * WorkManager task that downloads one video. It reads videoId and videoUrl from the input data and
 * streams the URL into <base directory>/<videoId>.mp4 in 1024-byte chunks, posting a percentage to
 * the shared DownloadProgress as it goes. Before writing each chunk it checks whether the work was
 * stopped, and if so deletes the partial file and leaves the loop. Any exception returns failure.
 * Otherwise, including a stopped run, it returns success.
 */
package com.torletor.video.downloader.downloadmodule.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.notification.NotificationHelper;
import app.util.LogUtils;
import app.util.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadWorker extends Worker {
    private static final String TAG = DownloadWorker.class.getSimpleName();

    private Context context;
    private DownloadProgress progressTracker;

    public DownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        progressTracker = DownloadProgress.getInstance();
    }

    @Override
    public void onStopped() {
        LogUtils.logInfo(TAG, "Download work stopped");
        super.onStopped();
    }

    @Override
    public Result doWork() {
        try {
            String videoId = getInputData().getString("videoId");
            String url = getInputData().getString("videoUrl");
            StorageManager storageManager = StorageManager.getInstance(getApplicationContext());
            // For example, base directory /data/x and videoId abc give /data/x/abc.mp4.
            String path = storageManager.getBaseDirectory() + "/" + videoId + ".mp4";

            // Show the download notification
            NotificationHelper.showDownloadNotification(1000, videoId, "Stop", context);
            LogUtils.logInfo(TAG, "Start download " + videoId + "...." + " (on worker " + getId() + ")");

            int count;
            File file = new File(path);

            URLConnection connection = new URL(url).openConnection();
            connection.connect();

            // get file size to show download percentage
            long totalLength = connection.getContentLength();
            long total = 0;

            // this will be useful to save the file
            FileOutputStream output = new FileOutputStream(file);
            InputStream input = connection.getInputStream();

            byte data[] = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((count = input.read(data)) > 0) {
                // The check comes before the write, so the chunk just read is dropped along with
                // the deleted file. The streams are still closed after the break.
                if (isStopped()) {
                    StorageManager.getInstance(getApplicationContext()).deleteFile(file);
                    break;
                }
                total += count;
                // Percentage from bytes so far: 512 of 2048 bytes gives 25. total is a long, so
                // total * 100 does not overflow int on large files. A response of unknown length
                // publishes none.
                if (totalLength > 0) {
                    int progress = (int) ((total * 100) / totalLength);
                    // publish progress
                    progressTracker.setProgress(progress);
                }
                output.write(data, 0, count);
            }
            // closing streams
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }

        return Result.success();
    }
}
