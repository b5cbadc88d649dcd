// Stand-in for the TradPlus ad SDK's play-again listener of rewarded video (ad service).
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdInfo;

public interface RewardAdExListener {
    void onAdAgainImpression(TPAdInfo tpAdInfo);

    void onAdAgainVideoClicked(TPAdInfo tpAdInfo);

    void onAdAgainVideoEnd(TPAdInfo tpAdInfo);

    void onAdAgainVideoStart(TPAdInfo tpAdInfo);

    void onAdPlayAgainReward(TPAdInfo tpAdInfo);
}
