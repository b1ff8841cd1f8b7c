package app.ui.listeners;

import com.torletor.video.downloader.model.FileEntity;

import java.util.List;

/**
 * Receives the list of FileEntity items once they have been loaded.
 */
public interface FileListCallback {
    public void onFilesLoaded(List<FileEntity> files);
}
