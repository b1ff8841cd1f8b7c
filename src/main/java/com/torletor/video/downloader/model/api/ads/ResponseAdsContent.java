/*
 * Groups the ad ids from the ads answer by kind, each kind a nested class with one string per
 * screen that has that kind. The screens differ by kind: full screen covers home, url and list
 * video; banner covers download and list video; native covers home and url. Every class here is
 * Serializable, as ResponseAds needs for the whole answer to serialize.
 */
package com.torletor.video.downloader.model.api.ads;

import java.io.Serializable;

/**
 * Ad ids by kind (full screen, banner, native) and screen.
 */
public class ResponseAdsContent implements Serializable {
    private Full full;
    private Banner banner;
    private NativeAds nativeAds;

    public Full getFull() {
        return full;
    }

    public Banner getBanner() {
        return banner;
    }

    public NativeAds getNativeAds() {
        return nativeAds;
    }

    public static class Full implements Serializable {
        private String home;
        private String url;
        private String list_video;

        public String getHome() {
            return home;
        }

        public String getUrl() {
            return url;
        }

        public String getList_video() {
            return list_video;
        }
    }

    public static class Banner implements Serializable {
        private String download;
        private String list_video;

        public String getDownload() {
            return download;
        }

        public String getList_video() {
            return list_video;
        }
    }

    public static class NativeAds implements Serializable {
        private String home;
        private String url;

        public String getHome() {
            return home;
        }

        public String getUrl() {
            return url;
        }
    }
}
