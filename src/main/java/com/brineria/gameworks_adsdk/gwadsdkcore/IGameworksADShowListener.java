/*
 * Interstitials report success and close; videos also report completion.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * 插屏/视频广告展示回调
 */
public interface IGameworksADShowListener {
    void onShowSuccess(String msg);

    void onShowFailed(String code, String msg);

    void onADComplete(String msg);

    void onADClose(String msg);
}
