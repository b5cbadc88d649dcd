package com.brineria.gameworks_adsdk.gwadsdk_tradplus;

/**
 * RewardWorker 的结果: onSuccess 已获得奖励, onFail 未获得
 */
public interface IRewardWorker {
    void onSuccess();

    void onFail();
}
