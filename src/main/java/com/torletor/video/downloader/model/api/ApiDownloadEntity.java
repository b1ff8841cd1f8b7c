package com.torletor.video.downloader.model.api;

import java.util.List;

/**
 * The answer of the API's download call: an error flag, and the title, thumbnail and links.
 */
public class ApiDownloadEntity {
    private boolean error;
    private Data data;

    public boolean getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String thumb;
        private List<Link> links;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public List<Link> getLinks() {
            return links;
        }
    }
}
