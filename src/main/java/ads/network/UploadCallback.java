package ads.network;

/**
 * onSuccess2 receives the raw body text; both methods run on the main thread.
 */
public interface UploadCallback {
    void onSuccess2(String json);
    void onError3();
}
