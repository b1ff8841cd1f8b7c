package com.torletor.video.downloader.model.api;

/**
 * The no-watermark service's answer: the video id and the video link.
 */
public class ApiNoWatermarkRes {
    private String video_id;
    private String video_link;

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_link() {
        return video_link;
    }
}
