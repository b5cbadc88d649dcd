// Stand-in for the ad SDK's registry of reward-video bridges, kept by callback id ("c_id").
package com.tapsdk.tapad.internal;

import java.util.HashMap;
import java.util.Map;

public class e {

    /** The SDK's reward-video callbacks, as the portrait screen reports them. */
    public interface a {
        void onAdShow();

        void onAdClose();

        void onRewardVerify(boolean verified, int amount, String name, int code, String message);

        void onSkippedVideo();

        void onVideoComplete();
    }

    private static final Map<Integer, a> BRIDGES = new HashMap<>();

    /** Registers (or, with null, removes) the bridge for a callback id. */
    public static synchronized void a(int callbackId, a bridge) {
        if (bridge == null) {
            BRIDGES.remove(callbackId);
        } else {
            BRIDGES.put(callbackId, bridge);
        }
    }

    public static synchronized a a(int callbackId) {
        return BRIDGES.get(callbackId);
    }
}
