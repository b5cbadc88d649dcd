// Stand-in for the ad SDK's UI settings store: the background image url of the reward screen.
package com.tapsdk.tapad.d;

public class d {

    private static final d INSTANCE = new d();

    private String backgroundUrl;

    public static d d() {
        return INSTANCE;
    }

    public String b() {
        return backgroundUrl;
    }

    /** Set by the SDK side; null or empty: no background image. */
    public void a(String url) {
        backgroundUrl = url;
    }
}
