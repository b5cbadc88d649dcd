/*
 * Checks that the download callbacks of the interstitial and rewarded plugins reach Unity with the
 * ad info as the first argument and the download as a JSON object in the second.
 */
package com.tradplus.ads.unity;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.bean.TPAdInfo;

import org.json.JSONObject;
import org.junit.Test;

public class DownloadCallbacksTest extends BridgeTestBase {

    @Test
    public void downloadCallbacksSendTheDownloadAsJson() throws Exception {
        TPAdInfo adInfo = new TPAdInfo();
        adInfo.tpAdUnitId = "inter-1";
        // The numbers map to fileSize 2048 and downloadSize 1024, then file name, app name and
        // percent 50, as the asserted JSON shows.
        new InterstitialUnityPlugin("inter-1").onDownloadUpdate(adInfo, 2048, 1024, "game.apk", "Game", 50);
        new RewardedVideoUnityPlugin("reward-1").onDownloadFinish(adInfo, 4096, 4096, "bonus.apk", "Bonus");

        assertEquals("inter-1", info("EmitOnInterstitialDownloadUpdateEvent").getString("tpAdUnitId"));
        JSONObject update = new JSONObject(args("EmitOnInterstitialDownloadUpdateEvent").getString(1));
        assertEquals("{\"appName\":\"Game\",\"downloadSize\":1024,\"fileName\":\"game.apk\",\"fileSize\":2048,\"percent\":50}",
                update.toString());
        JSONObject finish = new JSONObject(args("EmitOnRewardedVideoDownloadFinishEvent").getString(1));
        // onDownloadFinish takes no percent, and the JSON carries 0 for it.
        assertEquals("{\"appName\":\"Bonus\",\"downloadSize\":4096,\"fileName\":\"bonus.apk\",\"fileSize\":4096,\"percent\":0}",
                finish.toString());
    }
}
