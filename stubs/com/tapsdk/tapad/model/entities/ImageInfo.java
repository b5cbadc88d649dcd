// Stand-in for the ad SDK's image material.
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public String imageUrl;

    public ImageInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
