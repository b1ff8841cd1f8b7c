package com.torletor.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import apiserver.ApiServer;
import app.util.Endpoints;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to its caller: the API stand-in on this machine with the
 * app's API settings pointed at it, the manifest's providers, launched activities and the waits
 * for the app's background threads.
 */
public final class AppHost {
    public static final String PACKAGE = "com.all.video.downloader.downloaderapp";
    private static ApiServer server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static HttpServer pages;
    private static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();

    private AppHost() {
    }

    /** Starts the API stand-in once and points the app's API settings at it. */
    public static ApiServer api() throws IOException {
        if (server == null) {
            server = ApiServer.start();
        }
        Endpoints.BASE_URL = server.baseUrl();
        Endpoints.NO_WATERMARK_URL = server.noWatermarkUrl();
        return server;
    }

    /** Serves the text at path on 127.0.0.1 (a platform page, a media file) and returns its URL. */
    public static String serve(String path, String body) throws IOException {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public static String serve(String path, byte[] body) throws IOException {
        if (pages == null) {
            pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            pages.createContext("/", exchange -> {
                byte[] found = bodies.get(exchange.getRequestURI().getPath());
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                if (found != null && head) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(found.length));
                }
                exchange.sendResponseHeaders(found == null ? 404 : 200, found == null || head ? -1 : found.length);
                if (found != null && !head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(found);
                    }
                }
                exchange.close();
            });
            pages.start();
        }
        bodies.put(path, body);
        return "http://127.0.0.1:" + pages.getAddress().getPort() + path;
    }

    /** Sets up the process-lifecycle provider the manifest declares, as a process start does. */
    public static void startProcess() throws IOException {
        api();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, PACKAGE + ".lifecycle-process");
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        launched.add(controller);
        idle(0);
        return controller;
    }

    /** Runs the main looper's due tasks, then moves its clock on by millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        if (millis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** Taps the view after 600 ms, since the app's DebouncedClickListener drops taps within 500 ms of the last. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Lets the main looper and the app's worker threads run until the condition holds or 20 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(0);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Puts the text on the clipboard, as a user's copy does. */
    public static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** The message of the alert on screen, which is then closed. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    /** Closes every launched activity, so the next app start begins with none. */
    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }
}
