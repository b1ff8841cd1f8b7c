/*
 * Holds a media file's id, name, path, kind and duration text, all set once by the constructor,
 * plus a watermark flag that is the only field with a setter.
 */
package com.torletor.video.downloader.model;

import java.io.Serializable;

/**
 * A saved or streamed media file, passed to the player through Intent extras.
 */
public class FileEntity implements Serializable {
    private String id;
    private String name;
    private String path;
    private FileType type;
    private String duration;
    /**
     * It is not a constructor argument, so it stays false until setWatermark is called.
     */
    private boolean watermark;

    public FileEntity(String id, String name, String path, FileType type, String duration) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    public FileType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public boolean hasWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    /**
     * PlayVideoActivity treats only IMAGE differently; VIDEO, MUSIC and NONE all go to the video
     * player.
     */
    public enum FileType {
        VIDEO,
        IMAGE,
        MUSIC,
        NONE
    }
}
