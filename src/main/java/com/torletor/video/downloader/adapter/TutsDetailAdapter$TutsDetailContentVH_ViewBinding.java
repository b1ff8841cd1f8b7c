/*
 * Assigns the image and steps views of a TutsDetailAdapter.TutsDetailContentVH from its row view.
 * ButterKnife.bind in that holder's constructor locates this class by name. A missing or mistyped
 * view makes findRequiredViewAsType throw, and unbind leaves both fields set.
 */
package com.torletor.video.downloader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

public class TutsDetailAdapter$TutsDetailContentVH_ViewBinding implements Unbinder {
    public TutsDetailAdapter$TutsDetailContentVH_ViewBinding(TutsDetailAdapter.TutsDetailContentVH target, View source) {
        target.image = Utils.findRequiredViewAsType(source, R.id.iv_item_tuts_content_image, "field 'image'", ImageView.class);
        target.steps = Utils.findRequiredViewAsType(source, R.id.tv_item_tuts_content_steps, "field 'steps'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
