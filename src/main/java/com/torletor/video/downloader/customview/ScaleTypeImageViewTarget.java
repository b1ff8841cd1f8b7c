package com.torletor.video.downloader.customview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.p.j.c_2;

/**
 * Holds a fixed scale type on the target ImageView and reapplies it in both overrides before
 * delegating.
 */
public class ScaleTypeImageViewTarget extends c_2 {
    ImageView.ScaleType scaleType;

    public ScaleTypeImageViewTarget(ImageView view, ImageView.ScaleType scaleType) {
        super(view);
        this.scaleType = scaleType;
    }

    /**
     * CENTER shows the drawable unscaled in the middle of the view.
     */
    static public ScaleTypeImageViewTarget createCentered(ImageView view) {
        return new ScaleTypeImageViewTarget(view, ImageView.ScaleType.CENTER);
    }

    @Override
    public void c(Drawable drawable) {
        j().setScaleType(scaleType);
        super.c(drawable);
    }

    @Override
    public void d(Drawable drawable) {
        j().setScaleType(scaleType);
        super.d(drawable);
    }

}
