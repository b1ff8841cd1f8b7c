package com.torletor.video.downloader.model.api.ads;

import java.io.Serializable;

/**
 * The answer of the API's ads call: whether ads are on, and each placement's id.
 */
public class ResponseAds implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private boolean enable;
        private ResponseAdsContent ads;

        public boolean isEnable() {
            return enable;
        }

        public ResponseAdsContent getAds() {
            return ads;
        }
    }
}
