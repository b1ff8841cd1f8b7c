/*
 * Fills a HistoryAdapter$HistoryVH's more and url fields from the given row view by id.
 * findRequiredViewAsType throws if a view is absent or of another type, naming the field in the
 * message. unbind does nothing, so the holder keeps its view references.
 */
package com.torletor.video.downloader.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

public class HistoryAdapter$HistoryVH_ViewBinding implements Unbinder {
    public HistoryAdapter$HistoryVH_ViewBinding(HistoryAdapter$HistoryVH target, View source) {
        target.more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'more'", ImageButton.class);
        target.url = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'url'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
