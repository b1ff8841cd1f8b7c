package com.torletor.video.downloader.model;

/**
 * The screens that show ads.
 */
public enum AdPlacement {
    HOME,
    URL,
    LIST_VIDEO,
    DOWNLOAD
}
