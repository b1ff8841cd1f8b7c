/*
 * A ViewHolder for a history row that holds a more-options button and a URL text view.
 * HistoryAdapter$HistoryVH_ViewBinding assigns both fields by view id.
 */
package com.torletor.video.downloader.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.all.video.downloader.downloaderapp.R;

class HistoryAdapter$HistoryVH extends RecyclerView.ViewHolder {
    @BindView(R.id.ib_more)
    ImageButton more;

    @BindView(R.id.tv_url)
    TextView url;

    protected HistoryAdapter$HistoryVH() {
        super(null);
    }
}
