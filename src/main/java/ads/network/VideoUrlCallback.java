package ads.network;

/**
 * onLoadAdsListSuccess receives the raw body text; both methods run on the main thread.
 */
public interface VideoUrlCallback {
    void onLoadAdsListSuccess(String json);
    void onLoadAdsListFailed();
}
