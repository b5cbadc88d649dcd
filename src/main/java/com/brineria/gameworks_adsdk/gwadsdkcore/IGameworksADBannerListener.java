/*
 * Banner outcomes: shown, failed with a result code and message, or closed.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Banner广告回调
 */
public interface IGameworksADBannerListener {
    void onBannerShowSuccess(String msg);

    void onBannerShowFailed(String code, String msg);

    void onBannerClose(String msg);
}
