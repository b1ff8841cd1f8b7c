package app.util;

/**
 * Relative endpoint paths, written without a leading slash, and the base addresses they are sent
 * to. The bases are settings: a start or test points them at a server on this machine.
 */
public class Endpoints {
    public static String BASE_URL = "https://api.example/";
    public static String NO_WATERMARK_URL = "https://snaptik.app/api.php?api_key=YOUR_API_KEY&url=";
    public static String ENDPOINT_DOWNLOAD = "download";
    public static String ENDPOINT_GUIDELINES = "guidelines";
    public static String ENDPOINT_ADS = "ads/getads";

}
