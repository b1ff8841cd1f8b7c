/*
 * Shows tutorial steps with one row per TutsItem: a bulleted title and, when the item has a link,
 * an image loaded from that link. The bullet format string is read from resources once in the
 * constructor and applied with String.format on each bind. Tapping an image passes the item's link
 * to the PathCallback. Row views are bound through ButterKnife in TutsDetailContentVH.
 */
package com.torletor.video.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DebouncedClickListener;
import app.ui.listeners.PathCallback;
import app.util.VideoUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.model.TutsItem;

import java.util.List;

public class TutsDetailAdapter extends RecyclerView.Adapter<TutsDetailAdapter.TutsDetailContentVH>{
    private Context context;
    /**
     * The caller's list, kept by reference. A null list counts as zero rows.
     */
    private List<TutsItem> items;
    private String bulletFormat;
    private PathCallback listener;

    public TutsDetailAdapter(Context context, List<TutsItem> items, PathCallback listener) {
        this.context = context;
        this.items = items;
        // Read once so binding does not look up resources for each row. It is used as a
        // String.format pattern with the title as its only argument.
        this.bulletFormat = context.getString(R.string.lbl_bullet_circle_black);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(TutsDetailContentVH holder, int position) {
        TutsItem item = items.get(position);
        // getContent() and its title must not be null. An empty title clears a recycled row's
        // text.
        if (!item.getContent().getTitle().isEmpty()) {
            holder.steps.setText(String.format(bulletFormat, item.getContent().getTitle()));
        } else {
            holder.steps.setText("");
        }

        // Show the image only when the item has a link
        String link = item.getContent().getLink();
        if (link != null && !link.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            VideoUtils.loadImage(holder.itemView.getContext(), holder.image, link);
        } else {
            // GONE removes the image from the layout, so text-only steps take no space.
            holder.image.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled image view reports the link of its current item. The
        // captured link may be null or empty, but the image is hidden in that case.
        holder.image.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onPathSelected(link);
            }
        }));
    }

    @Override
    public TutsDetailContentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tuts_detail_content_adapter, parent, false);
        return new TutsDetailAdapter.TutsDetailContentVH(itemView);
    }

    class TutsDetailContentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_tuts_content_steps)
        TextView steps;

        @BindView(R.id.iv_item_tuts_content_image)
        ImageView image;

        TutsDetailContentVH(View itemView) {
            super(itemView);
            // Fills steps and image through TutsDetailAdapter$TutsDetailContentVH_ViewBinding
            // before the holder is ever bound.
            ButterKnife.bind(this, itemView);
        }
    }
}
