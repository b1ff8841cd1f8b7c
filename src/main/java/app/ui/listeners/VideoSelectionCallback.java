package app.ui.listeners;

import com.torletor.video.downloader.model.VideoInfo;

/**
 * Notified with the VideoInfo that was chosen.
 */
public interface VideoSelectionCallback {
    void onVideoSelected(VideoInfo video);
}
