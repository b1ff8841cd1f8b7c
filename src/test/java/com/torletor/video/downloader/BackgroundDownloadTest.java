/*
 * Runs DownloadWorker through WorkManager inside Robolectric and checks a finished download and
 * the Stop action on its notification. The test first makes sure the WorkManager singleton belongs
 * to the current Application. It then enqueues a quick download served through AppHost and a slow
 * one from a local HttpServer. enqueue builds a tagged one-time request, and state reads its
 * current WorkInfo state. Two last notifications check that each Stop action is bound to its own
 * notification id.
 */
package com.torletor.video.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import app.notification.NotificationHelper;
import app.util.StorageManager;

import com.sun.net.httpserver.HttpServer;
import com.torletor.video.downloader.downloadmodule.worker.DownloadProgress;
import com.torletor.video.downloader.downloadmodule.worker.DownloadWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/** DownloadWorker run by WorkManager, and the Stop action of its notification. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {

    /**
     * The request carries the video id and URL under the keys videoId and videoUrl and is tagged
     * with the video id; its id is returned so callers can poll its state.
     */
    private static UUID enqueue(WorkManager wm, String videoId, String url) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("videoId", videoId).putString("videoUrl", url).build())
                .addTag(videoId).build();
        wm.enqueue(request);
        return request.getId();
    }

    private static WorkInfo.State state(WorkManager wm, UUID id) {
        try {
            // get() blocks on the lookup; any failure is rethrown as an AssertionError, so the
            // helper can be used inside the waitFor lambdas without checked exceptions.
            return wm.getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void workerSavesVideoAndStopCancelsIt() throws Exception {
        AppHost.startProcess();
        Context app = RuntimeEnvironment.getApplication();
        // WorkManager is a process singleton: its provider runs once per JVM. One left by an earlier
        // test class holds that test's Application and schedules nothing, so it is dropped first.
        WorkManagerImpl earlier = WorkManagerImpl.getInstance();
        if (earlier != null && earlier.getApplicationContext() != app) {
            // Both static instance fields are cleared by reflection, so the provider below builds
            // a fresh instance for this Application; if either field name is absent,
            // getDeclaredField throws NoSuchFieldException.
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            earlier = null;
        }
        if (earlier == null) {
            // Runs only when no usable instance is left, so the initializer is not installed twice
            // in one process.
            Robolectric.setupContentProvider(WorkManagerInitializer.class, AppHost.PACKAGE + ".workmanager-init");
        }
        StorageManager storage = StorageManager.getInstance(app);
        storage.init();
        WorkManager wm = WorkManager.getInstance(app);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // 3000 bytes all set to 7 make the saved file easy to compare byte for byte.
        byte[] video = new byte[3000];
        Arrays.fill(video, (byte) 7);
        UUID done = enqueue(wm, "clip1", AppHost.serve("/media/clip1.bin", video));
        assertTrue(AppHost.waitFor(() -> state(wm, done) == WorkInfo.State.SUCCEEDED));
        assertArrayEquals(video, Files.readAllBytes(new File(storage.getBaseDirectory(), "clip1.mp4").toPath()));
        // DownloadProgress is a shared instance, so after the first download its value reads the
        // completed 100.
        assertEquals(100, (int) DownloadProgress.getInstance().getProgress().getValue());
        // The finished download's notification is read at id 1000, the same id the running
        // download is later looked up under.
        Notification shown = notifications.getNotification(1000);
        assertEquals("clip1.mp4", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Stop", shown.actions[0].title.toString());

        // A slow download (1 KB every 100 ms) is still running when Stop is pressed.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/slow", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                // A declared length of 40 KB, sent as 40 writes of 1 KB with 100 ms pauses, keeps
                // the response open for about four seconds, long enough to press Stop
                // mid-transfer.
                exchange.sendResponseHeaders(200, 40 * 1024);
                for (int i = 0; i < 40; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the worker hung up
            }
        });
        slow.start();
        try {
            File partial = new File(storage.getBaseDirectory(), "clip2.mp4");
            UUID running = enqueue(wm, "clip2", "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow");
            // Waiting for a non-empty partial file as well as RUNNING makes sure bytes are on disk
            // before Stop is pressed.
            assertTrue(AppHost.waitFor(() -> state(wm, running) == WorkInfo.State.RUNNING && partial.length() > 0));
            Notification stop = notifications.getNotification(1000);
            assertEquals("clip2.mp4", stop.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            stop.actions[0].actionIntent.send();
            // idle(0) lets whatever the PendingIntent starts run on the main looper before the
            // notification is checked.
            AppHost.idle(0);
            assertNull(notifications.getNotification(1000));
            assertTrue(AppHost.waitFor(() -> state(wm, running) == WorkInfo.State.CANCELLED));
            // After cancellation the partial clip2.mp4 has to be deleted, while the earlier work
            // stays SUCCEEDED.
            assertTrue(AppHost.waitFor(() -> !partial.exists()));
            assertEquals(WorkInfo.State.SUCCEEDED, state(wm, done));
        } finally {
            // stop(0) closes the server without a grace period, also when an assertion above
            // failed.
            slow.stop(0);
        }

        // each notification's Stop names its own download
        NotificationHelper.showDownloadNotification(1, "clip3", "Stop", app);
        NotificationHelper.showDownloadNotification(2, "clip4", "Stop", app);
        notifications.getNotification(1).actions[0].actionIntent.send();
        AppHost.idle(0);
        assertNull(notifications.getNotification(1));
        assertEquals("clip4.mp4", notifications.getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
