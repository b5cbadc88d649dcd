// Stand-in for the TradPlus ad SDK's rewarded-video listener (ad service).
package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPAdListener;

public interface RewardAdListener extends TPAdListener {
    void onAdVideoStart(TPAdInfo tpAdInfo);

    void onAdVideoEnd(TPAdInfo tpAdInfo);

    void onAdReward(TPAdInfo tpAdInfo);
}
