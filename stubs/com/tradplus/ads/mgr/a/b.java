// Stand-in for the TradPlus ad SDK's ad-expiry manager (ad service): b() checks the loaded ads;
// an expired one is dropped, and loaded again while auto expiration is on (d() on, c() off).
package com.tradplus.ads.mgr.a;

import com.tradplus.ads.open.PlaceholderAd;

public class b {

    private static final b instance = new b();
    private boolean autoExpiration;

    public static b a() {
        return instance;
    }

    public void b() {
        PlaceholderAd.expire(autoExpiration);
    }

    public void c() {
        autoExpiration = false;
    }

    public void d() {
        autoExpiration = true;
    }
}
