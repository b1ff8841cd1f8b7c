package com.torletor.video.downloader.model.api;

/**
 * The download call's request body: the link to download.
 */
public class BodyEntity {
    private String url;

    public BodyEntity(String url) {
        this.url = url;
    }
}
