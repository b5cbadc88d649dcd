// Stand-in for the ad SDK's ad material: the app icon and the video.
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

public class MaterialInfo implements Serializable {

    public String iconUrl;
    public VideoInfo videoInfo;

    public MaterialInfo(String iconUrl, VideoInfo videoInfo) {
        this.iconUrl = iconUrl;
        this.videoInfo = videoInfo;
    }
}
