package com.tradplus.ads.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Plays Unity's part: the C# side's calls into the bridge. Lines "Unity <- ..." are the messages
 * that reach Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    @Test
    public void playUnity() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        // 1. start (with the GDPR listener set first)
        TradplusUnityPlugin.setGDPRListener();
        TradplusUnityPlugin.initializeSdk("app-1");
        TradplusUnityPlugin.isDebugMode(true);
        TradplusUnityPlugin.setIsCNLanguageLog(false);
        TradplusUnityPlugin.isLocalDebugMode(true);
        say("isSdkInitialized " + TradplusUnityPlugin.isSdkInitialized() + ", SDK " + TradplusUnityPlugin.getSDKVersion());
        // 2. segment maps
        TradplusUnityPlugin.initCustomMap("{\"level\":\"5\"}");
        TradplusUnityPlugin.initPlacementCustomMap("inter-1", "{\"channel\":\"store\"}");
        // 3. GDPR dialog: the player agrees
        TradplusUnityPlugin.showUploadDataNotifyDialog("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        say("isFirstShow " + TradplusUnityPlugin.isFirstShow() + ", GDPR level " + TradplusUnityPlugin.getGDPRDataCollection());
        TradplusUnityPlugin.setGDPRChild(false);
        // 4. privacy and region
        TradplusUnityPlugin.setCalifornia(true);
        jni("checkCurrentArea", null, null);
        TradplusUnityPlugin.setPrivacyUserAgree(true);
        TradplusUnityPlugin.setOpenPersonalizedAd(false);
        say("isEUTraffic " + TradplusUnityPlugin.isEUTraffic() + ", isCalifornia " + TradplusUnityPlugin.isCalifornia()
                + ", isPrivacyUserAgree " + TradplusUnityPlugin.isPrivacyUserAgree()
                + ", isOpenPersonalizedAd " + TradplusUnityPlugin.isOpenPersonalizedAd());
        jni("setWxAppId", String.class, "wx-1");
        jni("setMaxDatabaseSize", long.class, 1L << 20);
        // 5. test devices
        TradplusUnityPlugin.setNeedTestDevice(true, "device-1");
        TradplusUnityPlugin.addFacebookTestDeviceId("fb-device-1");
        // 6. ad expiry
        TradplusUnityPlugin.setAutoExpiration(true);

        // 7. interstitial
        InterstitialUnityPlugin interstitial = new InterstitialUnityPlugin("inter-1");
        interstitial.setCustomParams("{\"user\":\"u1\"}");
        interstitial.request();
        ShadowLooper.idleMainLooper();
        say("interstitial isReady " + interstitial.isReady());
        interstitial.entryAdScenario("menu");
        interstitial.show();
        ShadowLooper.idleMainLooper();
        interstitial.show("level-end");
        ShadowLooper.idleMainLooper();
        // 8. rewarded video
        RewardedVideoUnityPlugin reward = new RewardedVideoUnityPlugin("reward-1");
        reward.request(true);
        ShadowLooper.idleMainLooper();
        reward.show("shop");
        ShadowLooper.idleMainLooper();
        // 9. offerwall
        OfferWallPlugin wall = new OfferWallPlugin("wall-1");
        wall.request();
        ShadowLooper.idleMainLooper();
        wall.setOfferWallUserId("player-7");
        wall.awardCurrency(100);
        wall.spendCurrency(30);
        wall.spendCurrency(500);
        wall.getCurrencyBalance();
        ShadowLooper.idleMainLooper();
        // 10. download callbacks, as the SDK delivers them for an app-install ad
        interstitial.onDownloadUpdate(null, 2048, 1024, "game.apk", "Game", 50);
        reward.onDownloadFinish(null, 2048, 2048, "game.apk", "Game");
        interstitial.onDestroy();
        reward.onDestroy();
        wall.onDestroy();
    }

    private static void jni(String name, Class<?> type, Object arg) throws Exception {
        Method m = type == null ? TradplusUnityPlugin.class.getDeclaredMethod(name)
                : TradplusUnityPlugin.class.getDeclaredMethod(name, type);
        m.setAccessible(true);
        if (type == null) {
            m.invoke(null);
        } else {
            m.invoke(null, arg);
        }
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    private static void say(String line) {
        System.out.println("Unity: " + line);
    }
}
