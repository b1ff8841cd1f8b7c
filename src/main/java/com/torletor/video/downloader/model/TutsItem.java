package com.torletor.video.downloader.model;

import com.torletor.video.downloader.model.api.Link;

/**
 * One tutorial step: the tutorial's type and the step's link (text and image).
 */
public class TutsItem {
    private String type;
    private Link content;

    public TutsItem(String type, Link content) {
        this.type = type;
        this.content = content;
    }

    public Link getContent() {
        return content;
    }
}
