package app.util;

/**
 * Relative endpoint paths, written without a leading slash.
 */
public class Endpoints {
    public static String ENDPOINT_DOWNLOAD = "download";
    public static String ENDPOINT_GUIDELINES = "guidelines";
    public static String ENDPOINT_ADS = "ads/getads";

}
