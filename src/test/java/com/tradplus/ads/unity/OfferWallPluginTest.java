/*
 * Tests OfferWallPlugin's load, show and currency calls. After a user id is set, award, spend and
 * balance requests reply with success events carrying the amount and user id. A spend above the
 * balance, an award with no user id, or an award of zero replies with a failed event that carries
 * only the reason.
 */
package com.tradplus.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class OfferWallPluginTest extends BridgeTestBase {

    @Test
    public void offerWallShowsRewardsAndKeepsTheBalance() throws Exception {
        OfferWallPlugin plugin = new OfferWallPlugin("wall-1");
        plugin.request();
        assertEquals("[\"true\",\"wall-1\"]", args("EmitOnOfferWallAdAllLoadedEvent").toString());
        assertTrue(plugin.isReady());
        plugin.entryAdScenario("store");
        plugin.show();
        // The show sends impression, reward and closed, after the five load events.
        assertEquals(Arrays.asList("EmitOnOfferWallAdImpressionEvent", "EmitOnOfferWallAdRewardEvent",
                "EmitOnOfferWallAdClosedEvent"), events().subList(5, 8));
        assertEquals("store", info("EmitOnOfferWallAdRewardEvent").getString("sceneId"));
        plugin.entryAdScenario();
        plugin.show("again");
        assertEquals("no ad is ready for wall-1", args("EmitOnOfferWallAdShowFailedEvent").getString(1));

        plugin.setOfferWallUserId("player-7");
        plugin.awardCurrency(100);
        plugin.spendCurrency(30);
        // Balance trace: award 100, spend 30 leaves 70, spending 500 fails against 70, and the
        // balance query reports 70.
        plugin.spendCurrency(500);
        plugin.getCurrencyBalance();
        assertEquals("[\"wall-1\"]", args("EmitOnSetUserIdSuccessEvent").toString());
        assertEquals("[\"100\",\"player-7\"]", args("EmitOnAwardCurrencySuccessEvent").toString());
        assertEquals("[\"30\",\"player-7\"]", args("EmitOnSpendCurrencySuccessEvent").toString());
        assertEquals("[\"balance 70 is less than 500\"]", args("EmitOnSpendCurrencyFailedEvent").toString());
        assertEquals("[\"70\",\"player-7\"]", args("EmitOnCurrencyBalanceSuccessEvent").toString());

        plugin.onDestroy();
        assertFalse(plugin.isReady());
    }

    @Test
    public void currencyFailsWithoutUserIdOrForNoAmount() throws Exception {
        OfferWallPlugin plugin = new OfferWallPlugin("wall-2");
        plugin.spendCurrency(1);
        plugin.request();
        // An empty user id counts as no user id for both the balance and the award call.
        plugin.setOfferWallUserId("");
        plugin.getCurrencyBalance();
        plugin.awardCurrency(5);
        assertEquals("[\"no user id is set\"]", args("EmitOnCurrencyBalanceFailedEvent").toString());
        assertEquals("[\"no user id is set\"]", args("EmitOnAwardCurrencyFailedEvent").toString());
        plugin.setOfferWallUserId("player-8");
        plugin.awardCurrency(0);
        assertEquals("[\"amount must be positive: 0\"]", args("EmitOnAwardCurrencyFailedEvent").toString());
        // Nine counts every message of this test, including the five load events.
        assertEquals(9, events().size());
    }
}
