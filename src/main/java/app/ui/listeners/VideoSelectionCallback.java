package app.ui.listeners;

import com.torletor.video.downloader.model.VideoItem;

/**
 * Notified with the VideoItem that was chosen.
 */
public interface VideoSelectionCallback {
    void onVideoSelected(VideoItem video);
}
