/*
 * Acts as the C# side of a Unity game calling the TradPlus Unity plugin, in the order a game
 * would. It covers SDK start and debug flags, segment maps, a GDPR dialog answered yes, privacy
 * and region flags and test devices. After those come an interstitial, ad expiry, a rewarded video
 * and an offerwall, and finally the download callbacks and the destroy calls. Results the test
 * reads back are printed through say, and idleMainLooper after an ad call runs the work that call
 * posts to the main thread. Private bridge methods with no public wrapper are reached by
 * reflection through jni.
 */
package com.tradplus.ads.unity;

import static com.tradplus.ads.unity.TradplusUnityPlugin.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;

/** Plays Unity's part: the C# calls. "Unity <- ..." lines are what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    @Test
    public void playUnity() throws Exception {
        // setup() runs the Activity through create, start and resume; it stays as
        // UnityPlayer.currentActivity for every call that follows.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1. start (GDPR listener first)
        setGDPRListener();
        initializeSdk("app-1");
        isDebugMode(true);
        setIsCNLanguageLog(false);
        isLocalDebugMode(true);
        say("isSdkInitialized " + isSdkInitialized() + ", SDK " + getSDKVersion());
        // 2. segment maps
        initCustomMap("{\"level\":\"5\"}");
        initPlacementCustomMap("inter-1", "{\"channel\":\"store\"}");
        // 3. GDPR dialog: the player agrees
        showUploadDataNotifyDialog("");
        // The dialog opened by showUploadDataNotifyDialog is the latest AlertDialog shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog: " + Shadows.shadowOf(dialog).getMessage());
        // Clicking the positive button is the player agreeing; idling then runs what the click
        // posts before isFirstShow and the GDPR level are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        say("isFirstShow " + isFirstShow() + ", GDPR level " + getGDPRDataCollection());
        setGDPRChild(false);
        // 4. privacy and region
        setCalifornia(true);
        jni("checkCurrentArea");
        setPrivacyUserAgree(true);
        setOpenPersonalizedAd(false);
        setCCPADoNotSell(true);
        setCOPPAIsAgeRestrictedUser(false);
        setAllowMessagePush(true);
        setAllowPostUseTime(true);
        setAuthUID(true);
        setCnServer(false);
        say("isEUTraffic " + isEUTraffic() + ", isCalifornia " + isCalifornia() + ", isPrivacyUserAgree "
                + isPrivacyUserAgree() + ", isOpenPersonalizedAd " + isOpenPersonalizedAd());
        jni("setWxAppId", "wx-1");
        jni("setToutiaoIsConfirmDownload", true);
        // 1L << 20 is 1,048,576; it travels boxed as a Long, and reflection unboxes it for a long
        // parameter.
        jni("setMaxDatabaseSize", 1L << 20);
        // 5. test devices
        setAdmobTestDevice("admob-1");
        setFacebookTestDevice("fb-1");
        setNeedTestDevice(false);
        setNeedTestDevice(true, "device-1");
        addFacebookTestDeviceId("fb-1");

        // 7. interstitial
        InterstitialUnityPlugin inter = new InterstitialUnityPlugin("inter-1");
        inter.setCustomParams("{\"user\":\"u1\"}");
        inter.request();
        idleMainLooper();
        say("interstitial isReady " + inter.isReady());
        inter.entryAdScenario("menu");
        inter.show();
        idleMainLooper();
        inter.show("level-end");
        idleMainLooper();
        inter.entryAdScenario();
        inter.reloadInterstitialAd();
        idleMainLooper();
        // 6. ad expiry: 31 minutes on, the loaded interstitial loads again
        setAutoExpiration(true);
        // Moves the simulated clock forward so that checkAutoExpiration runs against an older load
        // time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        checkAutoExpiration();
        idleMainLooper();
        // 8. rewarded video
        RewardedVideoUnityPlugin reward = new RewardedVideoUnityPlugin("reward-1");
        reward.request(true);
        idleMainLooper();
        reward.show("shop");
        idleMainLooper();
        reward.request();
        idleMainLooper();
        reward.clearCacheAd();
        say("reward isReady " + reward.isReady());
        // 9. offerwall
        OfferWallPlugin wall = new OfferWallPlugin("wall-1");
        wall.setCustomParams("{\"tier\":\"gold\"}");
        wall.request();
        idleMainLooper();
        wall.entryAdScenario("store");
        wall.show();
        wall.setOfferWallUserId("player-7");
        wall.awardCurrency(100);
        wall.spendCurrency(30);
        // After awarding 100 and spending 30, this asks for 500, more than the 70 those two calls
        // leave.
        wall.spendCurrency(500);
        wall.getCurrencyBalance();
        idleMainLooper();
        // 10. download callbacks, as the SDK sends them for an app-install ad
        inter.onDownloadUpdate(null, 2048, 1024, "game.apk", "Game", 50);
        reward.onDownloadFinish(null, 2048, 2048, "game.apk", "Game");
        inter.onDestroy();
        reward.onDestroy();
        wall.onDestroy();
    }

    /** a private bridge method, called as JNI does */
    private static void jni(String name, Object... args) throws Exception {
        // Invokes every declared method with this name, so each overload is tried with the same
        // arguments. A name that matches nothing does nothing, and arguments that fit no overload
        // make invoke throw.
        for (Method m : TradplusUnityPlugin.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // The null target means only static methods can be called this way.
                m.invoke(null, args);
            }
        }
    }

    private static void say(String line) {
        System.out.println("Unity: " + line);
    }
}
