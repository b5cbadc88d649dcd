/*
 * Reward outcome for video ads, separate from the show callbacks.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * 视频广告奖励回调
 */
public interface IGameworksADRewardListener {
    void onADRewardSuccess(String msg);

    void onADRewardFailed(String code, String msg);
}
