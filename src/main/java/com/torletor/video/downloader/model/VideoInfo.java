/*
 * Four strings set once by the constructor and read back through getters.
 */
package com.torletor.video.downloader.model;

/**
 * What a TikTok page gives: title, thumbnail, video and music links.
 */
public class VideoInfo {
    private String title;
    private String thumbnailUrl;
    private String videoUrl;
    private String musicUrl;

    /**
     * parseTikTokInfo yields {title, music, thumbnail, video}, so a caller must reorder that array
     * to title, thumbnail, video, music here.
     */
    public VideoInfo(String title, String thumbnailUrl, String videoUrl, String musicUrl) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
        this.musicUrl = musicUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
