/*
 * Tests RewardedVideoUnityPlugin. request(true) loads and asks for autoload; a show runs a first
 * round and a play-again round, each with its own reward, before the close. clearCacheAd,
 * onDestroy and a null unit id limit what reaches Unity.
 */
package com.tradplus.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class RewardedVideoUnityPluginTest extends BridgeTestBase {

    @Test
    public void rewardedVideoRewardsAndPlaysAgain() throws Exception {
        RewardedVideoUnityPlugin plugin = new RewardedVideoUnityPlugin("reward-1");
        plugin.request(true);
        assertEquals("[\"true\",\"reward-1\"]", args("EmitOnRewardedVideoAdAllLoadedEvent").toString());
        assertTrue(plugin.isReady());

        plugin.entryAdScenario("shop");
        plugin.show();
        assertEquals(Arrays.asList("EmitOnRewardedVideoAdImpressionEvent", "EmitOnRewardedVideoPlayStartEvent",
                "EmitOnRewardedVideoPlayEndEvent", "EmitOnRewardedVideoAdRewardEvent",
                "EmitOnRewardedVideoAgainImpressionEvent", "EmitOnRewardedVideoAgainVideoStartEvent",
                "EmitOnRewardedVideoAgainVideoEndEvent", "EmitOnRewardedVideoPlayAgainRewardEvent",
                "EmitOnRewardedVideoAdClosedEvent"), events().subList(5, 14));
        // Autoload was asked for: the next ad loads after the close.
        assertEquals("EmitOnRewardedVideoAdLoadedEvent", events().get(17));
        assertTrue(plugin.isReady());
        assertEquals("shop", info("EmitOnRewardedVideoAdRewardEvent").getString("sceneId"));

        plugin.reloadRewardedVideoAd();
        plugin.entryAdScenario();
        events();
        // Drops the ad loaded by the reload above, so show("end") fails with a video error
        // carrying that scene id.
        plugin.clearCacheAd();
        assertFalse(plugin.isReady());
        plugin.show("end");
        assertEquals("end", info("EmitOnRewardedVideoAdVideoErrorEvent").getString("sceneId"));

        plugin.request();
        int sent = events().size();
        plugin.onDestroy();
        plugin.show();
        assertEquals(sent, events().size());
    }

    @Test
    public void nullUnitIdLoadFailureStaysOutOfUnityButShowFailureReachesIt() {
        // With a null id the load failure sends nothing, yet the show failure is still sent as a
        // video error.
        RewardedVideoUnityPlugin plugin = new RewardedVideoUnityPlugin(null);
        plugin.request();
        assertFalse(plugin.isReady());
        assertTrue(events().isEmpty());
        plugin.show();
        assertEquals(Arrays.asList("EmitOnRewardedVideoAdVideoErrorEvent"), events());
    }
}
