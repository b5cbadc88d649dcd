/*
 * Tests InterstitialUnityPlugin through the Unity messages that BridgeTestBase reads from the log.
 * A load sends five events ending in AllLoaded, a show sends four more and uses up the ad, and the
 * scene id, custom params and a null or empty unit id change what is sent. The subList indices
 * count from the first message of the test, so positions 0 to 4 are the load events.
 */
package com.tradplus.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class InterstitialUnityPluginTest extends BridgeTestBase {

    @Test
    public void interstitialLoadsShowsOnceAndReloads() throws Exception {
        InterstitialUnityPlugin plugin = new InterstitialUnityPlugin("inter-1");
        plugin.request(false);
        // One load sends one layer: start, layer start, layer loaded, loaded, and then all-loaded
        // with "true" and the unit id.
        assertEquals(Arrays.asList("EmitOnInterstitialAdStartLoadEvent", "EmitOneInterstitialLayerStartLoadEvent",
                "EmitOneInterstitialLayerLoadedEvent", "EmitOnInterstitialAdLoadedEvent",
                "EmitOnInterstitialAdAllLoadedEvent"), events());
        assertEquals("[\"true\",\"inter-1\"]", args("EmitOnInterstitialAdAllLoadedEvent").toString());
        assertEquals("inter-1", info("EmitOnInterstitialAdLoadedEvent").getString("tpAdUnitId"));
        assertTrue(plugin.isReady());

        plugin.entryAdScenario("menu");
        plugin.show();
        // The four messages right after the five load events.
        assertEquals(Arrays.asList("EmitOnInterstitialAdImpressionEvent", "EmitOnInterstitialVideoPlayStartEvent",
                "EmitOnInterstitialVideoPlayEndEvent", "EmitOnInterstitialAdClosedEvent"), events().subList(5, 9));
        assertEquals("menu", info("EmitOnInterstitialAdClosedEvent").getString("sceneId"));
        // The first show used the ad, so this show fails with a video error naming the unit id.
        plugin.show("again");
        assertEquals("no ad is ready for inter-1", args("EmitOnInterstitialAdVideoErrorEvent").getString(1));

        plugin.reloadInterstitialAd();
        plugin.entryAdScenario();
        // Called only so that sent() idles the main looper and the reload finishes before the next
        // show.
        events();
        plugin.show("level-end");
        // entryAdScenario() without an argument does not stop the scene passed to show from
        // reaching the closed event.
        assertEquals("level-end", info("EmitOnInterstitialAdClosedEvent").getString("sceneId"));
        plugin.request(false);
        // Counted before onDestroy, which makes isReady false; the show afterwards sends nothing.
        int sent = events().size();
        assertTrue(plugin.isReady());
        plugin.onDestroy();
        assertFalse(plugin.isReady());
        plugin.show();
        assertEquals(sent, events().size());
    }

    @Test
    public void storedAutoloadFlagLoadsTheNextAdAfterClose() {
        InterstitialUnityPlugin plugin = new InterstitialUnityPlugin("inter-2");
        // request() with no argument uses the plugin's stored autoload setting, so the close is
        // followed by a whole new load sequence.
        plugin.request();
        events();
        plugin.show();
        // Indices: five load events at 0 to 4, impression, play start and play end at 5 to 7, the
        // close at 8, then the new load at 9 to 13.
        assertEquals(Arrays.asList("EmitOnInterstitialAdClosedEvent", "EmitOnInterstitialAdStartLoadEvent",
                "EmitOneInterstitialLayerStartLoadEvent", "EmitOneInterstitialLayerLoadedEvent",
                "EmitOnInterstitialAdLoadedEvent", "EmitOnInterstitialAdAllLoadedEvent"), events().subList(8, 14));
        assertTrue(plugin.isReady());
    }

    @Test
    public void emptyOrBadCustomParamsKeepThePreviousOnes() throws Exception {
        InterstitialUnityPlugin plugin = new InterstitialUnityPlugin("inter-3");
        plugin.setCustomParams("{\"user\":\"u1\"}");
        // Empty, null and malformed JSON are ignored, so the loaded ad still carries the first
        // map.
        plugin.setCustomParams("");
        plugin.setCustomParams(null);
        plugin.setCustomParams("{user:");
        plugin.request();
        assertEquals("{\"user\":\"u1\"}", info("EmitOnInterstitialAdLoadedEvent").getJSONObject("customAdParams").toString());
    }

    @Test
    public void unitIdNullSendsNothingAndEmptyFails() throws Exception {
        // A null unit id sends nothing for load, load with a flag, or show; an empty id does reach
        // Unity, with failed and all-loaded events.
        InterstitialUnityPlugin none = new InterstitialUnityPlugin(null);
        none.request();
        none.request(true);
        none.show();
        assertFalse(none.isReady());
        assertTrue(events().isEmpty());

        new InterstitialUnityPlugin("").request();
        assertEquals(Arrays.asList("EmitOnInterstitialAdFailedEvent", "EmitOnInterstitialAdAllLoadedEvent"), events());
        // The arguments are the empty unit id and the failure reason.
        assertEquals("[\"\",\"ad unit id is empty\"]", args("EmitOnInterstitialAdFailedEvent").toString());
    }
}
