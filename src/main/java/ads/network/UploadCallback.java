package ads.network;

/**
 * onLoadDataSuccess receives the raw body text; both methods run on the main thread.
 */
public interface UploadCallback {
    void onLoadDataSuccess(String json);
    void onLoadDataFailed();
}
