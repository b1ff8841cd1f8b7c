package com.torletor.video.downloader.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    /**
     * The four values are the new x, new y, old x and old y scroll offsets, in the order WebView
     * passes them.
     */
    public interface OnScrollChangedCallback {
        void onScrollChanged2(int deltaX, int deltaY, int scrl, int scrtT);
    }

    private OnScrollChangedCallback scrollCallback;

    public CustomWebView(Context context, AttributeSet arrts) {
        super(withDefaultConfiguration(context), arrts);
    }

    public static Context withDefaultConfiguration(Context context) {
        Configuration configuration = new Configuration();
        return context.createConfigurationContext(configuration);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int i, int i1, int i2, int i3) {
        super.onScrollChanged(i, i1, i2, i3);
        // WebView's own handling runs first, and the callback is optional.
        if (scrollCallback != null) scrollCallback.onScrollChanged2(i, i1, i2, i3);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        scrollCallback = onScrollChangedCallback;
    }

}
