/*
 * A Glide target that applies a chosen ImageView scale type while the placeholder is shown and
 * when a load fails, before handing the drawable to DrawableImageViewTarget. createCentered builds
 * one with CENTER.
 */
package com.torletor.video.downloader.customview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class ScaleTypeImageViewTarget extends DrawableImageViewTarget {
    ImageView.ScaleType scaleType;

    public ScaleTypeImageViewTarget(ImageView view, ImageView.ScaleType scaleType) {
        super(view);
        this.scaleType = scaleType;
    }

    static public ScaleTypeImageViewTarget createCentered(ImageView view) {
        return new ScaleTypeImageViewTarget(view, ImageView.ScaleType.CENTER);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        // The scale type is set before super, so the placeholder is drawn with it. No override
        // exists for a successful load, so the finished image keeps this scale type unless
        // something else changes it.
        getView().setScaleType(scaleType);
        super.onLoadStarted(drawable);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        getView().setScaleType(scaleType);
        super.onLoadFailed(drawable);
    }

}
