package com.tradplus.ads.unity;

/**
 * The download progress of an app-install ad, sent to Unity as JSON by the download callbacks.
 */
public class NetworkInfo {

    public long fileSize;
    public long downloadSize;
    public String fileName;
    public String appName;
    public int percent;

    public NetworkInfo(long fileSize, long downloadSize, String fileName, String appName) {
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
        this.fileName = fileName;
        this.appName = appName;
    }

    public NetworkInfo(long fileSize, long downloadSize, String fileName, String appName, int percent) {
        this(fileSize, downloadSize, fileName, appName);
        this.percent = percent;
    }
}
