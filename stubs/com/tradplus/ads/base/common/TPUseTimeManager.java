// Stand-in for the TradPlus ad SDK's use-time tracker (ad service): keeps whether tracking is allowed.
package com.tradplus.ads.base.common;

public class TPUseTimeManager {

    private static final TPUseTimeManager instance = new TPUseTimeManager();
    private boolean trackUseTimeAllow;

    public static TPUseTimeManager getInstance() {
        return instance;
    }

    public void setTrackUseTimeAllow(boolean allow) {
        trackUseTimeAllow = allow;
    }
}
