// Stand-in for the TradPlus ad SDK's interstitial listener (ad service).
package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPAdListener;

public interface InterstitialAdListener extends TPAdListener {
    void onAdVideoStart(TPAdInfo tpAdInfo);

    void onAdVideoEnd(TPAdInfo tpAdInfo);
}
