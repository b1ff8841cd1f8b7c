/*
 * Displays a list of downloaded files as rows with a thumbnail, a type icon and, depending on the
 * file type, a duration and a watermark label. The list is supplied through setFiles, and until
 * then the adapter reports zero rows. Each bound row wires two debounced controls. A tap on the
 * row reports its current adapter position to the ItemActionListener. The options button opens a
 * popup menu whose choices FileMenuClickListener forwards to the same listener, using the position
 * the row was bound at.
 */
package com.torletor.video.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DebouncedClickListener;
import app.ui.listeners.ItemActionListener;
import app.util.VideoUtils;

import com.all.video.downloader.downloaderapp.R;
import com.torletor.video.downloader.model.FileEntity;

import java.util.List;

public class DownloadedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. It stays null until setFiles, and getItemCount treats null as
     * an empty list.
     */
    private List<FileEntity> files;
    private Context context;
    /**
     * Package-private so FileMenuClickListener can read it. It may be null, and then taps and menu
     * choices are dropped.
     */
    ItemActionListener listener;

    public DownloadedFilesAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's own width and height parameters are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_downloaded_adapter, parent, false);
        return new DownloadedFilesAdapter.FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DownloadedFilesAdapter.FileViewHolder viewHolder = (FileViewHolder) holder;
        // Reads the holder's adapter position, which equals position during a normal bind.
        FileEntity entity = files.get(viewHolder.getAdapterPosition());
        VideoUtils.loadImage(holder.itemView.getContext(), viewHolder.thumbImage, entity.getPath());

        // Each of the three branches sets the duration, icon and watermark views, so a recycled
        // row of these types does not keep another type's duration or watermark.
        if (FileEntity.FileType.VIDEO == entity.getType()) {
            viewHolder.durationText.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setImageResource(R.drawable.ic_play);
            viewHolder.durationText.setText(entity.getDuration());
            // The watermark label is visible only for videos whose entity reports a watermark.
            if (entity.hasWatermark()) {
                viewHolder.watermarkText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.watermarkText.setVisibility(View.GONE);
            }
        } else if (FileEntity.FileType.IMAGE == entity.getType()) {
            viewHolder.durationText.setVisibility(View.GONE);
            viewHolder.typeIcon.setImageResource(R.drawable.ic_image);
            viewHolder.watermarkText.setVisibility(View.GONE);
        } else if (FileEntity.FileType.MUSIC == entity.getType()) {
            viewHolder.durationText.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setImageResource(R.drawable.ic_music);
            viewHolder.durationText.setText(entity.getDuration());
            viewHolder.watermarkText.setVisibility(View.GONE);
        }

        // The position is read when the tap happens, not at bind time, so it follows later moves
        // of the row. It can be RecyclerView.NO_POSITION (-1) while the row is being removed, and
        // that value is passed on unchanged.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
            if (listener != null) listener.onItemPressed(viewHolder.getAdapterPosition());
        }));
        viewHolder.optionButton.setOnClickListener(new DebouncedClickListener(view -> {
            PopupMenu popup = new PopupMenu(viewHolder.optionButton.getContext(), viewHolder.optionButton);
            popup.inflate(R.menu.menu_option_list_file);
            // The menu listener receives this bind's position argument, fixed when the row was
            // bound.
            popup.setOnMenuItemClickListener(new FileMenuClickListener(DownloadedFilesAdapter.this, position));
            popup.show();
        }));
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so RecyclerView does not call onBindViewHolder before
        // setFiles.
        return files != null ? files.size() : 0;
    }

    public void setFiles(List<FileEntity> files) {
        // Swaps the list reference only. No notify call is made here, so the caller decides when
        // RecyclerView re-reads the data.
        this.files = files;
    }

    /**
     * Finds the row's child views by id once in the constructor, so onBindViewHolder only updates
     * their content.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage;
        ImageView typeIcon;
        TextView durationText;
        TextView watermarkText;
        ImageButton optionButton;

        FileViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.item_list_file_adapter_image_view_thumb);
            typeIcon = itemView.findViewById(R.id.item_list_file_adapter_iv_type);
            durationText = itemView.findViewById(R.id.item_list_file_adapter_tv_duration);
            optionButton = itemView.findViewById(R.id.item_list_file_adapter_ib_option);
            watermarkText = itemView.findViewById(R.id.tvWatermark);
        }
    }

}
