package com.torletor.video.downloader.fragment;

/**
 * Supplies a count; each implementer decides what is counted.
 */
public interface CountProvider {
    int getCount();
}
