package ads.network;

import android.content.Context;
import android.os.Handler;

import app.util.Endpoints;
import app.util.OkHttpTags;

import com.google.gson.Gson;

import f.a0;
import f.c0;
import f.f0;
import f.g0;
import f.h0;
import f.j;
import f.k;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Sends the app's API requests and delivers each result or failure on the main thread of the
 * Context passed in.
 */
public class VideoApiClient {

    private static final a0 JSON_MEDIA_TYPE = a0.d("application/json; charset=utf-8");
    private static VideoApiClient instance;
    /**
     * The Context is held weakly so pending work does not keep it alive. A request whose Context
     * has been collected is silently dropped.
     */
    private WeakReference<Context> contextRef;
    private String bodyJson;
    private c0 httpClient;

    private VideoApiClient(Context context, Object body) {
        this.contextRef = new WeakReference<>(context);
        // The body is serialized once here, and both POST methods send this same JSON on every
        // call.
        this.bodyJson = new Gson().toJson(body);
        ApiHttpClient apiHttpClient = new ApiHttpClient();
        httpClient = apiHttpClient.client;
    }

    /**
     * useToken decides whether the token value is attached; the other path sends only the URL and
     * tag.
     */
    private f0 buildGetRequest(String url, String tag, boolean useToken) {
        f0.a_2 requestBuilder;
        if (useToken) {
            requestBuilder = new f0.a_2()
                    .k(url)
                    .d("token", OkHttpTags.SCRAMBLED_KEY);
        } else {
            requestBuilder = new f0.a_2()
                    .k(url);
        }

        return requestBuilder
                .j(tag)
                .c()
                .a();
    }

    private f0 buildPostRequest(String url, String tag, g0 requestBody) {
        return new f0.a_2()
                .k(url)
                .d("token", OkHttpTags.SCRAMBLED_KEY)
                .j(tag)
                .g(requestBody)
                .a();
    }

    /**
     * While instance is null, each call builds a new client carrying the given Context and body.
     */
    public static VideoApiClient getInstance(Context context, Object body) {
        return instance != null ? instance : new VideoApiClient(context, body);
    }


    /**
     * Both call lists are scanned. A call without a tag makes requireNonNull throw, and the catch
     * then ends the whole scan.
     */
    public void cancelRequests(String tag) {
        try {
            // Cancel every call whose tag equals the given one.
            for (j call : httpClient.l().i()) {
                if (Objects.requireNonNull(call.j().h()).equals(tag)) {
                    call.cancel();
                }
            }

            for (j call : httpClient.l().j()) {
                if (Objects.requireNonNull(call.j().h()).equals(tag)) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchVideoUrl(VideoUrlCallback callback) {
        String url = "https://api.example/" + Endpoints.ENDPOINT_ADS;

        f0 request = buildGetRequest(url, OkHttpTags.ADS_TAG, true);

        // This check comes before dispatch because the callback below dereferences the Context to
        // build its Handler.
        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.x(request)
                .u(new k() {
                    // Built together with the callback object, so every result is posted to the
                    // Context's main looper.
                    Handler handler = new Handler(contextRef.get().getMainLooper());

                    @Override
                    public void a(j call, h0 response) {
                        // There is no status check here, so any response that arrives goes to
                        // onSuccess.
                        handler.post(() -> {
                            if (callback != null) {
                                try {
                                    // If the body cannot be read, the error is only printed and
                                    // the callback gets neither onSuccess nor onError.
                                    callback.onSuccess(Objects.requireNonNull(response.a()).H());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void b(j call, IOException e) {
                        e.printStackTrace();
                        // The exception is printed but not passed on; the callback receives only
                        // onError.
                        call.cancel();
                        handler.post(() -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
                    }
                });
    }

    public void uploadVideo(UploadCallback callback) {

        // The body comes from the constructor, so every upload from this instance sends identical
        // JSON.
        g0 requestBody = g0.d(JSON_MEDIA_TYPE, bodyJson);
        String url = "https://api.example/" + Endpoints.ENDPOINT_DOWNLOAD;

        f0 request = buildPostRequest(url, OkHttpTags.DOWNLOAD_TAG, requestBody);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.x(request)
                .u(new k() {
                    Handler handler = new Handler(contextRef.get().getMainLooper());

                    @Override
                    public void a(j call, h0 response) {
                        handler.post(() -> {
                            if (callback != null) {
                                try {
                                    callback.onSuccess(Objects.requireNonNull(response.a()).H());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void b(j call, IOException e) {
                        e.printStackTrace();
                        call.cancel();
                        handler.post(() -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
                    }
                });
    }

    public void fetchSnaptik(String videoUrl, SnaptikCallback callback) {
        // videoUrl is appended without encoding, so it must already be valid inside a query
        // string.
        String url = "https://snaptik.app/api.php?api_key=YOUR_API_KEY&url=" + videoUrl;

        // This is the only request sent without the token.
        f0 request = buildGetRequest(url, OkHttpTags.NO_WATERMARK_TIKTOK_TAG, false);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.x(request)
                .u(new k() {
                    Handler handler = new Handler(contextRef.get().getMainLooper());

                    @Override
                    public void a(j call, h0 response) {
                        handler.post(() -> {
                            if (callback != null) {
                                try {
                                    callback.onSuccess(Objects.requireNonNull(response.a()).H());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void b(j call, IOException e) {
                        e.printStackTrace();
                        call.cancel();
                        handler.post(() -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
                    }
                });
    }

    public void fetchInfo(InfoCallback callback) {

        // Same body as uploadVideo; only the endpoint and tag differ.
        g0 requestBody = g0.d(JSON_MEDIA_TYPE, bodyJson);
        String url = "https://api.example/" + Endpoints.ENDPOINT_GUIDELINES;

        f0 request = buildPostRequest(url, OkHttpTags.TUTORIAL_TAG, requestBody);

        if (this.contextRef.get() == null) {
            return;
        }

        httpClient.x(request)
                .u(new k() {
                    Handler handler = new Handler(contextRef.get().getMainLooper());

                    @Override
                    public void a(j call, h0 response) {
                        handler.post(() -> {
                            if (callback != null) {
                                try {
                                    callback.onSuccess(Objects.requireNonNull(response.a()).H());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void b(j call, IOException e) {
                        e.printStackTrace();
                        call.cancel();
                        handler.post(() -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
                    }
                });
    }
}
