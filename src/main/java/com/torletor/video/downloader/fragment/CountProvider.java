package com.torletor.video.downloader.fragment;

/**
 * Supplies the layout resource that the fragment inflates as its view.
 */
public interface CountProvider {
    int getLayoutId();
}
