// Stand-in for the TradPlus ad SDK's privacy manager (ad service): the region-check listener.
package com.tradplus.ads.base.common;

public class TPPrivacyManager {

    public interface OnPrivacyRegionListener {
        void onSuccess(boolean isEU, boolean isCA, boolean isCN);

        void onFailed();
    }
}
