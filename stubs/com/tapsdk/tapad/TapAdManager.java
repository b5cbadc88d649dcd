// Stand-in for the ad SDK's entry point: holds the settings the SDK was started with.
package com.tapsdk.tapad;

public class TapAdManager {

    private static final TapAdManager INSTANCE = new TapAdManager();

    public TapAdConfig tapAdConfig = new TapAdConfig();

    public static TapAdManager get() {
        return INSTANCE;
    }
}
