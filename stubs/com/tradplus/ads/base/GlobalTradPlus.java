// Stand-in for the TradPlus ad SDK's global settings (ad service): keeps the WeChat app id.
package com.tradplus.ads.base;

public class GlobalTradPlus {

    private static final GlobalTradPlus instance = new GlobalTradPlus();
    private String wxAppId;

    public static GlobalTradPlus getInstance() {
        return instance;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
