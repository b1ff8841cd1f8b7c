/*
 * Shared public string constants, mostly request tag labels, one each for download, tutorial, ads
 * and watermark-free requests.
 */
package app.util;

public class OkHttpTags {

    public static String SCRAMBLED_KEY = "YOUR_SCRAMBLED_KEY";

    public static String DOWNLOAD_TAG = "OK_HTTP_REQUEST_DOWNLOAD_TAG";
    public static String TUTORIAL_TAG = "OK_HTTP_REQUEST_TUTORIAL_TAG";
    public static String ADS_TAG = "OK_HTTP_REQUEST_ADS_TAG";
    public static String NO_WATERMARK_TIKTOK_TAG = "OK_HTTP_REQUEST_NO_WATER_MARK_TIKTOK_TAG";

}
