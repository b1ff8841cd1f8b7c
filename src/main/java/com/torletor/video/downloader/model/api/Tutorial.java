/*
 * Read-only holder for one tutorial from the guidelines answer; getLinks returns the stored list
 * itself, not a copy.
 */
package com.torletor.video.downloader.model.api;

import java.util.List;

/**
 * One tutorial: its type, title and steps.
 */
public class Tutorial {
    private String type;
    private String title;
    private List<Link> links;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Link> getLinks() {
        return links;
    }
}
