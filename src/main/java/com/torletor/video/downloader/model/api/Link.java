package com.torletor.video.downloader.model.api;

/**
 * A titled link: a download link, or a tutorial step's text and image.
 */
public class Link {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
