package com.torletor.video.downloader.model.api;

import java.util.List;

/**
 * The answer of the API's guidelines call: an error flag and the platform's tutorials.
 */
public class ApiTutorialEntity {
    private boolean error;
    private List<Tutorial> data;

    public boolean getError() {
        return error;
    }

    public List<Tutorial> getData() {
        return data;
    }
}
