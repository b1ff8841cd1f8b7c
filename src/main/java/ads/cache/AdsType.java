/*
 * Names each ad slot that AdsManager.getAdUrl can resolve to a string.
 */
package ads.cache;

public enum AdsType {
    ADS_HOME_FULL,
    ADS_URL_FULL,
    ADS_LISTVIDEO_FULL,
    ADS_LISTVIDEO_BANNER,
    ADS_DOWNLOAD_BANNER,
    ADS_HOME_NATIVE,
    ADS_URL_NATIVE
}
