// Stand-in for the TradPlus ad SDK's download listener (ad service): progress of an app-install ad.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdInfo;

public interface DownloadListener {
    void onDownloadStart(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadUpdate(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName, int progress);

    void onDownloadPause(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinish(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFail(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName);

    void onInstalled(TPAdInfo tpAdInfo, long totalBytes, long currBytes, String fileName, String appName);
}
