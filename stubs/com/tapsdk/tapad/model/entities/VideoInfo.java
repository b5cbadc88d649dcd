// Stand-in for the ad SDK's video material: url, length in seconds and cover image.
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String videoUrl;
    public int duration;
    public ImageInfo cover;

    public VideoInfo(String videoUrl, int duration, ImageInfo cover) {
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.cover = cover;
    }
}
