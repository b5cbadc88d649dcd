// Stand-in for the ad SDK's tracking-url reporter: no ad server here, so each report is logged.
package com.tapsdk.tapad.internal.m;

import com.tapsdk.tapad.internal.utils.TapADLogger;

public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        TapADLogger.d("track " + url);
    }
}
