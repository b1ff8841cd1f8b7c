/*
 * Connects URLDownloadFragment's three view fields and four click handlers to views looked up in
 * the inflated layout, assigning fields directly and forwarding each button's click to its handler
 * method.
 */
package com.torletor.video.downloader.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.NativeAdLayout;

public class URLDownloadFragment_ViewBinding implements Unbinder {
    public URLDownloadFragment_ViewBinding(final URLDownloadFragment target, View source) {
        // findRequiredViewAsType throws if the id is absent or the view has another type, so every
        // one of these ids must exist in the layout.
        target.etLink = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etLink'", AppCompatEditText.class);
        // ib_clear is looked up once and serves as both the ibClear field and the clear click
        // target.
        View view = Utils.findRequiredView(source, R.id.ib_clear, "field 'ibClear' and method 'onClickButtonClear'");
        target.ibClear = Utils.castView(view, R.id.ib_clear, "field 'ibClear'", ImageButton.class);
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickButtonClear(v);
            }
        });
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'nativeAdLayout'", NativeAdLayout.class);
        // The view variable is reused for each button that only needs a listener.
        view = Utils.findRequiredView(source, R.id.btn_download, "method 'onClickButtonDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickButtonDownload(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_paste, "method 'onClickButtonPaste'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickButtonPaste(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_how_to, "method 'onClickButtonHowTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickButtonHowTo(v);
            }
        });
    }

    @Override
    public void unbind() {}
}
