/*
 * Sends the app's HTTP requests through the client from ApiHttpClient. It issues GETs for the ads
 * list and for a no-watermark lookup, and POSTs one fixed JSON body to the download and guidelines
 * endpoints. Each request carries a tag, so cancelRequests can stop it while it is queued or
 * running. Results go through MainThreadCallback, which reads the body on OkHttp's thread and
 * hands the raw text, or a failure, to the caller's callback on the Context's main looper. Once
 * the weakly held Context is cleared, fetch methods return without sending, and the callback is
 * never called.
 */
package ads.network;

import android.content.Context;
import android.os.Handler;

import app.util.Endpoints;
import app.util.OkHttpTags;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class VideoApiClient {

    /**
     * Content type of both POST bodies.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static VideoApiClient instance;
    /**
     * Held weakly, so this client does not by itself keep the Context from being collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Built once by Gson from the constructor's body; a null body serializes to the JSON text
     * null.
     */
    private String bodyJson;
    private OkHttpClient httpClient;

    private VideoApiClient(Context context, Object body) {
        this.contextRef = new WeakReference<>(context);
        this.bodyJson = new Gson().toJson(body);
        ApiHttpClient apiHttpClient = new ApiHttpClient();
        httpClient = apiHttpClient.client;
    }

    /**
     * When useToken is true the "token" header is added; the tag is what cancelRequests compares
     * against.
     */
    private Request buildGetRequest(String url, String tag, boolean useToken) {
        Request.Builder requestBuilder;
        if (useToken) {
            requestBuilder = new Request.Builder()
                    .url(url)
                    .header("token", OkHttpTags.SCRAMBLED_KEY);
        } else {
            requestBuilder = new Request.Builder()
                    .url(url);
        }

        return requestBuilder
                .tag(tag)
                .get()
                .build();
    }

    private Request buildPostRequest(String url, String tag, RequestBody requestBody) {
        return new Request.Builder()
                .url(url)
                .header("token", OkHttpTags.SCRAMBLED_KEY)
                .tag(tag)
                .post(requestBody)
                .build();
    }

    /**
     * Returns the stored instance when that field is set; otherwise it builds a new client from
     * this Context and body, and only on that path does the body given here take effect.
     */
    public static VideoApiClient getInstance(Context context, Object body) {
        return instance != null ? instance : new VideoApiClient(context, body);
    }


    /**
     * Scans queued calls first, then running ones, cancelling every call whose tag is equal. Any
     * exception, including one from requireNonNull on a call with no tag, is printed and ends the
     * scan.
     */
    public void cancelRequests(String tag) {
        try {
            // Cancel every call whose tag equals the given one.
            for (Call call : httpClient.dispatcher().queuedCalls()) {
                if (Objects.requireNonNull(call.request().tag()).equals(tag)) {
                    call.cancel();
                }
            }

            for (Call call : httpClient.dispatcher().runningCalls()) {
                if (Objects.requireNonNull(call.request().tag()).equals(tag)) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers one request's result on the Context's main looper. Subclasses only pass it on to
     * their caller's callback.
     */
    private abstract class MainThreadCallback implements Callback {
        /**
         * Created when each callback object is constructed, which requires the Context to still be
         * present.
         */
        final Handler handler = new Handler(contextRef.get().getMainLooper());

        abstract void onBody(String body);

        abstract void onError();

        @Override
        public void onResponse(Call call, Response response) {
            // There is no status check here, so any response that arrives goes to onBody. The body
            // is read here, off the main thread; a body that cannot be read is reported as a
            // failure.
            try {
                String body = Objects.requireNonNull(response.body()).string();
                handler.post(() -> onBody(body));
            } catch (IOException e) {
                onFailure(call, e);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Reached from OkHttp for network errors and directly from onResponse for unreadable
            // bodies; either way, the caller's onError runs on the main looper.
            e.printStackTrace();
            call.cancel();
            handler.post(this::onError);
        }
    }

    public void fetchAdsList(VideoUrlCallback callback) {
        // The URL is a plain concatenation of the base and endpoint strings.
        String url = Endpoints.BASE_URL + Endpoints.ENDPOINT_ADS;

        // Passing true sends the token header with this GET.
        Request request = buildGetRequest(url, OkHttpTags.ADS_TAG, true);

        // This check comes before dispatch because MainThreadCallback dereferences the Context to
        // build its Handler.
        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.newCall(request)
                .enqueue(new MainThreadCallback() {
                    @Override
                    void onBody(String body) {
                        // With a null callback the request is fire-and-forget, and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onLoadAdsListSuccess(body);
                        }
                    }

                    @Override
                    void onError() {
                        if (callback != null) {
                            callback.onLoadAdsListFailed();
                        }
                    }
                });
    }

    /**
     * Posts bodyJson to the download endpoint with the token header and DOWNLOAD_TAG; the body
     * text reaches onLoadDataSuccess whatever the HTTP status.
     */
    public void fetchDownloadData(UploadCallback callback) {

        // The body comes from the constructor, so every download request from this instance sends
        // identical JSON.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        String url = Endpoints.BASE_URL + Endpoints.ENDPOINT_DOWNLOAD;

        Request request = buildPostRequest(url, OkHttpTags.DOWNLOAD_TAG, requestBody);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.newCall(request)
                .enqueue(new MainThreadCallback() {
                    @Override
                    void onBody(String body) {
                        if (callback != null) {
                            callback.onLoadDataSuccess(body);
                        }
                    }

                    @Override
                    void onError() {
                        if (callback != null) {
                            callback.onLoadDataFailed();
                        }
                    }
                });
    }

    /**
     * videoUrl is appended to NO_WATERMARK_URL unchanged, and this GET is built without the token
     * header.
     */
    public void fetchSnaptik(String videoUrl, SnaptikCallback callback) {
        String url = Endpoints.NO_WATERMARK_URL + videoUrl;

        Request request = buildGetRequest(url, OkHttpTags.NO_WATERMARK_TIKTOK_TAG, false);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.newCall(request)
                .enqueue(new MainThreadCallback() {
                    @Override
                    void onBody(String body) {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }

                    @Override
                    void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    public void fetchInfo(InfoCallback callback) {

        // Same body as fetchDownloadData; only the endpoint and tag differ.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        String url = Endpoints.BASE_URL + Endpoints.ENDPOINT_GUIDELINES;

        // Tagged TUTORIAL_TAG, so cancelRequests with that tag stops it.
        Request request = buildPostRequest(url, OkHttpTags.TUTORIAL_TAG, requestBody);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.newCall(request)
                .enqueue(new MainThreadCallback() {
                    @Override
                    void onBody(String body) {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }

                    @Override
                    void onError() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }
}
