// Stand-in for the ad SDK's ad data: the tracking urls and the material the portrait screen shows.
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfo implements Parcelable {

    /** Reported when the ad shows. */
    public String exportUrl;
    /** Reported when the video starts. */
    public String videoViewUrl;
    /** A local copy of the video, if the SDK has cached it. */
    public String cachedVideoUri;
    public MaterialInfo materialInfo;

    public AdInfo(MaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    protected AdInfo(Parcel in) {
        exportUrl = in.readString();
        videoViewUrl = in.readString();
        cachedVideoUri = in.readString();
        materialInfo = (MaterialInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exportUrl);
        dest.writeString(videoViewUrl);
        dest.writeString(cachedVideoUri);
        dest.writeSerializable(materialInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
