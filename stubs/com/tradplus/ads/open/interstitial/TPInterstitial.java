// Stand-in for the TradPlus ad SDK's interstitial ad (ad service): a placeholder video ad.
package com.tradplus.ads.open.interstitial;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.PlaceholderAd;

public class TPInterstitial extends PlaceholderAd<InterstitialAdListener> {

    public TPInterstitial(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public TPInterstitial(Context context, String adUnitId, boolean autoLoad) {
        super(context, adUnitId, autoLoad);
    }

    @Override
    protected void play(TPAdInfo info) {
        listener.onAdVideoStart(info);
        listener.onAdVideoEnd(info);
    }
}
