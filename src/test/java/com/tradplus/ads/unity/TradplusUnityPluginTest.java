/*
 * Tests TradplusUnityPlugin's static calls: SDK init and GDPR messages, segment maps merged into
 * loaded ads, the privacy dialog called from a non-main thread, area checks under two locales,
 * test-device flags, and expiry checks driven by the shadow system clock. Ads come from loaded,
 * which idles the main looper so their callbacks are logged before a test reads them.
 */
package com.tradplus.ads.unity;

import static com.tradplus.ads.unity.TradplusUnityPlugin.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

public class TradplusUnityPluginTest extends BridgeTestBase {

    /** the private checkCurrentArea, called as Unity's JNI does */
    private static void checkArea() throws Exception {
        // Reflection is needed because the method is private; invoke gets null because it is
        // static.
        Method m = TradplusUnityPlugin.class.getDeclaredMethod("checkCurrentArea");
        m.setAccessible(true);
        m.invoke(null);
    }

    private static InterstitialUnityPlugin loaded(String unitId) {
        InterstitialUnityPlugin plugin = new InterstitialUnityPlugin(unitId);
        plugin.request();
        ShadowLooper.idleMainLooper();
        return plugin;
    }

    @Test
    public void initializeSdkTellsUnityAndTheGdprListener() throws Exception {
        setGDPRListener();
        initializeSdk("app-1");
        isDebugMode(true);
        setIsCNLanguageLog(true);
        isLocalDebugMode(true);

        assertEquals("app-1", args("EmitSdkInitializedEvent").getString(0));
        // The GDPR success argument contains the app id that was passed to initializeSdk.
        assertTrue(args("EmitGDPRSuccessEvent").getString(0).contains("app-1"));
        assertTrue(isSdkInitialized());
        assertEquals("9.0.0.1", getSDKVersion());
    }

    @Test
    public void segmentMapsReachTheAdsAndEmptyOrBadJsonChangesNothing() throws Exception {
        // The global map sets level 5 and vip; seg-1's own map sets level to 6. The empty,
        // malformed, array and empty-id calls change nothing, so the segment holds exactly two
        // keys.
        initCustomMap("{\"level\":\"5\",\"vip\":\"no\"}");
        initPlacementCustomMap("seg-1", "{\"level\":\"6\"}");
        initCustomMap("");
        initCustomMap("{level:");
        initPlacementCustomMap("seg-1", "[1]");
        initPlacementCustomMap("", "{\"channel\":\"none\"}");
        loaded("seg-1");

        JSONObject segment = info("EmitOnInterstitialAdLoadedEvent").getJSONObject("segment");
        assertEquals("6", segment.getString("level"));
        assertEquals("no", segment.getString("vip"));
        assertEquals(2, segment.length());
    }

    @Test
    public void gdprDialogShowsThePageAndTheChoiceIsKept() throws Exception {
        setGDPRListener();
        // An empty app id sends GDPR failed with its reason.
        initializeSdk("");
        assertEquals("app id is empty", args("EmitGDPRFailedEvent").getString(0));

        setFirstShow(false);
        assertFalse(isFirstShow());
        // Unity calls from its own thread, not Android's main thread.
        Thread unity = new Thread(() -> showUploadDataNotifyDialog(""), "UnityMain");
        unity.start();
        unity.join();
        // After join, idling runs the dialog work posted to the main looper so the dialog exists.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString()
                .contains("file:////android_asset/privacy_policy_setting.html"));
        // After the negative button, isFirstShow reads true again and data collection reads 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(isFirstShow());
        assertEquals(1, getGDPRDataCollection());

        setGDPRDataCollection(0);
        // setGDPRChild(true) leaves the 0 that was just set.
        setGDPRChild(true);
        assertEquals(0, getGDPRDataCollection());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void currentAreaReachesUnityAsCaliforniaChinaEuAndFlagsAreKept() throws Exception {
        // Unity reads isCA, isCN, isEU by position: first only EU is true, then California too.
        checkArea();
        assertEquals("[\"false\",\"false\",\"true\"]", args("EmitOnCheckCurrentAreaSuccessEvent").toString());
        // Only the first of the three positions changes; the EU flag from the de-rDE locale stays
        // true.
        setCalifornia(true);
        checkArea();
        assertEquals("[\"true\",\"false\",\"true\"]", args("EmitOnCheckCurrentAreaSuccessEvent").toString());
        assertTrue(isEUTraffic());
        assertTrue(isCalifornia());

        setPrivacyUserAgree(true);
        setOpenPersonalizedAd(false);
        assertTrue(isPrivacyUserAgree());
        assertFalse(isOpenPersonalizedAd());
    }

    @Test
    @Config(qualifiers = "fr")
    public void unknownCountryReachesUnityAsAreaFailure() throws Exception {
        // A language-only locale, with no region, gives the failed event with an empty argument.
        checkArea();
        assertEquals("[\"\"]", args("EmitOnCheckCurrentAreaFailedEvent").toString());
    }

    @Test
    public void testDevicesTurnTestAdsOnAndOff() throws Exception {
        setAdmobTestDevice("admob-1");
        setFacebookTestDevice("fb-1");
        // With the flag on, loaded ads report isTestAd true; the one-argument false call turns
        // this off for later loads.
        setNeedTestDevice(true, "device-1");
        loaded("test-1");
        assertTrue(info("EmitOnInterstitialAdLoadedEvent").getBoolean("isTestAd"));
        setNeedTestDevice(false);
        loaded("test-2");
        assertFalse(info("EmitOnInterstitialAdLoadedEvent").getBoolean("isTestAd"));

        addFacebookTestDeviceId("fb-1");
        // The only visible result of adding the device id is this log line.
        assertTrue(ShadowLog.getLogsForTag("TradPlusUnity").stream()
                .anyMatch(log -> log.msg.equals("successfully added Facebook test device: fb-1")));
    }

    @Test
    public void expiredAdsAreDroppedOrLoadedAgainWithAutoExpiration() throws Exception {
        InterstitialUnityPlugin dropped = loaded("expiry-1");
        // With auto-expiration off, an ad 31 minutes old is dropped and no new load starts, so
        // StartLoad appears once.
        setAutoExpiration(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        checkAutoExpiration();
        assertFalse(dropped.isReady());
        assertEquals(1, Collections.frequency(sent(), "EmitOnInterstitialAdStartLoadEvent[\"expiry-1\"]"));

        InterstitialUnityPlugin reloaded = loaded("expiry-2");
        setAutoExpiration(true);
        // A fresh ad starts no reload; once it is 31 minutes old a second load starts, and the
        // plugin is ready again.
        checkAutoExpiration();
        assertEquals(1, Collections.frequency(sent(), "EmitOnInterstitialAdStartLoadEvent[\"expiry-2\"]"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        checkAutoExpiration();
        assertEquals(2, Collections.frequency(sent(), "EmitOnInterstitialAdStartLoadEvent[\"expiry-2\"]"));
        assertTrue(reloaded.isReady());
    }
}
