/*
 * Looks up ad unit strings from the ad response cached on disk, and stores fresh responses there.
 * Every getAdUrl call rereads the file through AdsStorage, so the next lookup sees what cacheAds
 * wrote.
 */
package ads.cache;

import android.content.Context;

import app.util.PreferenceUtils;

import com.torletor.video.downloader.model.api.ads.ResponseAds;
import com.torletor.video.downloader.model.api.ads.ResponseAdsContent;

public class AdsManager {
  /**
   * Used for every file and preference access made by both methods.
   */
  private Context context;

  public AdsManager(Context context) {
    this.context = context;
  }

  public String getAdUrl(AdsType adType) {
      try {
          // A missing or unreadable file gives null here, and the method returns "".
          ResponseAds ads = AdsStorage.readAds(context);
          if (ads == null || ads.getData() == null) {
              return "";
          }
          ResponseAdsContent responseAdsContent = ads.getData().getAds();
          // Each type picks one group (full, banner or native) and one slot in it;
          // ADS_LISTVIDEO_BANNER, for example, returns getBanner().getList_video(). If a group is
          // absent, a NullPointerException is thrown, which the catch below turns into "".
          switch (adType) {

              case ADS_HOME_FULL:
                  return responseAdsContent.getFull().getHome();

              case ADS_DOWNLOAD_BANNER:
                  return responseAdsContent.getBanner().getDownload();
              case ADS_URL_FULL:
                  return responseAdsContent.getFull().getUrl();

              case ADS_LISTVIDEO_FULL:
                  return responseAdsContent.getFull().getList_video();

              case ADS_LISTVIDEO_BANNER:
                  return responseAdsContent.getBanner().getList_video();

              case ADS_HOME_NATIVE:
                  return responseAdsContent.getNativeAds().getHome();

              case ADS_URL_NATIVE:
                  return responseAdsContent.getNativeAds().getUrl();

              default:
                  return "";
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return "";
  }

  /**
   * A null response is ignored. Otherwise the file is rewritten first, then the enable flag is
   * stored under PREF_ADS_ENABLE, false for a response with no data.
   */
  public void cacheAds(ResponseAds ads) {
    if (ads == null) {
        return;
    }
    AdsStorage.saveAds(ads, context);
    PreferenceUtils.putBoolean(context, "PREF_ADS_ENABLE", ads.getData() != null && ads.getData().isEnable());
  }
}
