/*
 * Contract each activity supplies: layout resource, setup hook, ad placement id.
 */
package com.torletor.video.downloader.activity;

public interface ActivityConfig {

    int getLayoutId();

    void initialize();

    String getAdPlacementId();

}
