package ads.network;

/**
 * onSuccess receives the raw body text; both methods run on the main thread.
 */
public interface UploadCallback {
    void onSuccess(String json);
    void onError();
}
