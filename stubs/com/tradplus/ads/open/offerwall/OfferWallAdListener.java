// Stand-in for the TradPlus ad SDK's offerwall listener (ad service).
package com.tradplus.ads.open.offerwall;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPAdListener;

public interface OfferWallAdListener extends TPAdListener {
    void onAdReward(TPAdInfo tpAdInfo);
}
