package com.torletor.video.downloader.model.api;

/**
 * The guidelines call's request body: the platform name in lower case.
 */
public class BodyTutsEntity {
    private String type;

    public BodyTutsEntity(String type) {
        this.type = type;
    }
}
