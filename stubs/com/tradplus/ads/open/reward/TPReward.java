// Stand-in for the TradPlus ad SDK's rewarded video (ad service): a placeholder video that rewards
// when played, and plays once more for a second reward when a play-again listener is set.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.PlaceholderAd;
import com.tradplus.ads.open.RewardAdExListener;

public class TPReward extends PlaceholderAd<RewardAdListener> {

    private RewardAdExListener exListener;

    public TPReward(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public TPReward(Context context, String adUnitId, boolean autoLoad) {
        super(context, adUnitId, autoLoad);
    }

    public void setRewardAdExListener(RewardAdExListener listener) {
        exListener = listener;
    }

    public void clearCacheAd() {
        ready = false;
    }

    @Override
    protected void play(TPAdInfo info) {
        listener.onAdVideoStart(info);
        listener.onAdVideoEnd(info);
        listener.onAdReward(info);
        if (exListener != null) {
            exListener.onAdAgainImpression(info);
            exListener.onAdAgainVideoStart(info);
            exListener.onAdAgainVideoEnd(info);
            exListener.onAdPlayAgainReward(info);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exListener = null;
    }
}
