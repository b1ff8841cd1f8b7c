package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for images, media files, links and the network.
 */
public class VideoUtils {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/86.0.4240.198 Mobile Safari/537.36";
    private static final Pattern META_TAG = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"'<>]+");

    /**
     * Loads a local path or a URL into the view with Glide.
     */
    public static void loadImage(Context context, ImageView view, String pathOrUrl) {
        Glide.with(context).load(pathOrUrl).into(view);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the app's store page, in the browser when no store app handles the market link.
     */
    public static void openAppOnStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * The size the server gives for the URL, or -1 when it gives none.
     */
    public static long getContentLength(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).setRequestMethod("HEAD");
        try {
            return connection.getContentLengthLong();
        } finally {
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection) connection).disconnect();
        }
    }

    /**
     * For example 1572864 gives "1.50 MB".
     */
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * For example 512 gives "512 B" and 1536 gives "1.50 KB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }

    /**
     * The file's duration as m:ss, or h:mm:ss from an hour on; null when it is unknown.
     */
    public static String getVideoDuration(Context context, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis == null)
                return null;
            long seconds = Long.parseLong(millis) / 1000;
            long hours = seconds / 3600;
            if (hours > 0)
                return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } finally {
            release(retriever);
        }
    }

    /**
     * A frame of the video at the URL, or null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<>());
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a TikTok page's OpenGraph tags as {title, music source, thumbnail, video}, with "" for
     * a missing tag. Null when the page cannot be read.
     */
    public static String[] parseTikTokInfo(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", USER_AGENT);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
                return null;

            StringBuilder html = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    html.append(line).append('\n');
            }

            Map<String, String> tags = readMetaTags(html.toString());
            return new String[]{
                    getOrEmpty(tags, "og:title"),
                    getOrEmpty(tags, "og:audio"),
                    getOrEmpty(tags, "og:image"),
                    getOrEmpty(tags, "og:video")};
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Maps each meta tag's property (or name) to its content; the first tag of a name wins.
     */
    private static Map<String, String> readMetaTags(String html) {
        Map<String, String> tags = new HashMap<>();
        Matcher tag = META_TAG.matcher(html);
        while (tag.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(tag.group());
            while (attribute.find()) {
                String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3);
                attributes.put(attribute.group(1).toLowerCase(Locale.US), value.replace("&amp;", "&"));
            }
            String key = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
            if (key != null && attributes.containsKey("content") && !tags.containsKey(key))
                tags.put(key, attributes.get("content"));
        }
        return tags;
    }

    private static String getOrEmpty(Map<String, String> tags, String key) {
        String value = tags.get(key);
        return value != null ? value : "";
    }

    /**
     * The first http(s) URL in the text, or "" when there is none.
     */
    public static String getFirstUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * The link's last path segment without query and extension, for example
     * "https://www.tiktok.com/@u/video/123?x=1" gives "123".
     */
    public static String getFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
