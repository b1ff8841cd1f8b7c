/*
 * A WebView that reports scroll position changes to a single registered callback. It is always
 * built on a context created from a freshly constructed Configuration rather than on the caller's
 * context.
 */
package com.torletor.video.downloader.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    /**
     * Receives the same four values passed to onScrollChanged.
     */
    public interface OnScrollChangedCallback {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangedCallback scrollCallback;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(withDefaultConfiguration(context), attrs);
    }

    public static Context withDefaultConfiguration(Context context) {
        Configuration configuration = new Configuration();
        // Wraps the caller's context in a configuration context, and the WebView's super
        // constructor receives this wrapper.
        return context.createConfigurationContext(configuration);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // super runs first so the view's own scroll handling completes before the callback sees
        // the new values. A null callback skips the forward.
        if (scrollCallback != null) scrollCallback.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        // Replaces any earlier callback, and passing null stops forwarding.
        scrollCallback = onScrollChangedCallback;
    }

}
