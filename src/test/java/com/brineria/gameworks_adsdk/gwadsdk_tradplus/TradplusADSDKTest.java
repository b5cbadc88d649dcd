/*
 * Robolectric tests of the tradplus plugin reached through GWADBox. setUp resets the singletons,
 * sets Wi-Fi and grants permissions. It then installs one dynamic proxy as the show, reward and
 * banner listener that records "method [args]", initializes and waits for the config fetch. Most
 * tests advance the main looper past the 2 s preload before showing. For the reward cases,
 * reflection swaps the listener on the plugin's rewardAd so the plugin can be kept from hearing
 * onAdReward.
 */
package com.brineria.gameworks_adsdk.gwadsdk_tradplus;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.*;
import com.tradplus.ads.open.PlaceholderAd;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.reward.RewardAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TradplusADSDKTest {
    /**
     * A video that plays through: these three show callbacks come before any reward result.
     */
    private static final List<String> SHOWN = List.of("onShowSuccess [tradplus]", "onADComplete [tradplus]", "onADClose [tradplus]");
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    /** A fresh process: the ad box's singletons start empty; the game is on Wi-Fi. */
    @Before
    public void setUp() throws Exception {
        set(GWADBox.class, null, "isInitialized", false);
        for (Class<?> c : new Class<?>[]{GWADManager.class, GWADAppConfig.class, GWADLocalData.class,
                GWADSDKFactory.class, GWADBannerManager.class}) {
            set(c, null, "Instance", null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(activity.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE);
        // One proxy serves as all three listeners. Arrays.toString renders the arguments, so
        // onShowFailed with fail and "inst not ready" is recorded as "onShowFailed [fail, inst not
        // ready]".
        Object r = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGameworksADShowListener.class,
                IGameworksADRewardListener.class, IGameworksADBannerListener.class},
                (proxy, m, args) -> heard.add(m.getName() + " " + Arrays.toString(args)));
        GWADBox.setAdListener((IGameworksADShowListener) r);
        GWADBox.setRewardListener((IGameworksADRewardListener) r);
        GWADBox.setBannerListener((IGameworksADBannerListener) r);
        GWADBox.initialize(activity);
        // Waits up to about five seconds for the config fetch to end, idling the main looper on
        // each pass.
        for (int i = 0; i < 500 && !(boolean) get(GWADManager.GetInstance(), GWADManager.class, "isNetworkConfigFetched"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Object get(Object target, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void preload() {
        // Two simulated seconds reach the delayed preload.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** RewardWorker decides on its own thread, answers through the main looper; returns the ms waited. */
    private long awaitReward() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Uses real time because the reward decision is made off the main thread. It waits up to 5
        // s, idling the looper every 50 ms so answers posted there reach heard.
        while (heard.stream().noneMatch(s -> s.startsWith("onADReward")) && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return System.currentTimeMillis() - start;
    }

    /** The user closes the next video early: the SDK holds back its reward. Returns the plugin's listener. */
    private RewardAdListener holdBackReward() throws Exception {
        // Reflection reaches the plugin's reward ad and the listener the plugin registered on it.
        PlaceholderAd<RewardAdListener> ad = (PlaceholderAd<RewardAdListener>) get(
                GWADSDKFactory.getCustomADSDK("tradplus"), TradplusADSDK.class, "rewardAd");
        RewardAdListener plugin = (RewardAdListener) get(ad, PlaceholderAd.class, "listener");
        // Wraps that listener: every call is forwarded except onAdReward, which is dropped, so the
        // plugin never hears a reward.
        ad.setAdListener((RewardAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardAdListener.class},
                (proxy, m, args) -> m.getName().equals("onAdReward") ? null : m.invoke(plugin, args)));
        set(GWADManager.class, GWADManager.GetInstance(), "mRewardVideoTime", 0L); // past the 10 s gap
        return plugin;
    }

    @Test
    public void interstitialShowsOnceThePreloadHasLoadedIt() throws Exception {
        // Before the 2 s preload nothing is loaded, so the plugin fails the show as not ready.
        GWADBox.showInterstitialAd(activity);
        assertEquals(List.of("onShowFailed [fail, inst not ready]"), heard);

        heard.clear();
        ShadowLooper.idleMainLooper(10001, TimeUnit.MILLISECONDS); // preload, then past the 10 s gap
        GWADBox.showInterstitialAd(activity);
        ShadowLooper.idleMainLooper();
        // Interstitials report success and close but no completion.
        assertEquals(List.of("onShowSuccess [tradplus]", "onADClose [tradplus]"), heard);
        // After a show the plugin has another interstitial ready.
        assertTrue(GWADSDKFactory.getCustomADSDK("tradplus").isAdReady(GWADConsts.GWADTypeInst)); // the next one
    }

    @Test
    public void videoOnWifiRewardsOnlyWhenTheAdRewards() throws Exception {
        preload();
        GWADBox.showVideoAd(activity);
        ShadowLooper.idleMainLooper();
        awaitReward();
        // The show callbacks come first, then the reward success once the worker decides.
        assertEquals(SHOWN, heard.subList(0, 3));
        assertEquals("onADRewardSuccess [tradplus]", heard.get(3));

        heard.clear();
        holdBackReward();
        GWADBox.showVideoAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(SHOWN, heard);
        // With the reward held back, the failure arrives only after at least a second has been
        // waited.
        assertTrue(awaitReward() >= 1000); // the window after close
        assertEquals("onADRewardFailed [fail, no reward]", heard.get(3));
    }

    @Test
    public void rewardWithinTheWindowAfterCloseStillCounts() throws Exception {
        preload();
        RewardAdListener plugin = holdBackReward();
        GWADBox.showVideoAd(activity);
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // RewardWorker has seen the close (it polls every 500 ms)
        // A reward delivered straight to the plugin after the close, still within the window,
        // yields success.
        plugin.onAdReward(null);
        awaitReward();
        assertEquals("onADRewardSuccess [tradplus]", heard.get(3));
    }

    @Test
    public void bannerSitsOnTheContentViewAtTheGravityUntilHidden() throws Exception {
        preload();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The gravity is set before the show, so the banner's FrameLayout params carry TOP.
        GWADBox.setBannerLayoutGravity(Gravity.TOP);
        GWADBox.showBannerAd(activity);
        // The banner is the last child of the content view: a TPBanner holding one view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof TPBanner && ((ViewGroup) banner).getChildCount() == 1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        GWADBox.hideBannerAd(activity);
        // Hiding detaches the banner view and reports onBannerClose.
        assertNull(banner.getParent());

        // The reload puts the same banner view back on the content view and reports another show
        // success.
        GWADManager.GetInstance().reloadBannerAd(activity);
        ShadowLooper.idleMainLooper();
        assertSame(content, banner.getParent());
        assertEquals(List.of("onBannerShowSuccess [tradplus]", "onBannerClose [tradplus]", "onBannerShowSuccess [tradplus]"), heard);
    }

    @Test
    public void lifecycleReachesThePluginAndDestroyTakesItsAdsDown() throws Exception {
        preload();
        ViewGroup content = activity.findViewById(android.R.id.content);
        GWADBox.showBannerAd(activity);
        View banner = content.getChildAt(content.getChildCount() - 1);
        // Lifecycle calls reach the plugin in order. After destroy the banner is detached and
        // closed, and the interstitial show fails as not ready.
        GWADBox.onStart(activity);
        GWADBox.onPause(activity);
        GWADBox.onResume(activity);
        GWADBox.onStop(activity);
        GWADBox.onDestroy(activity);
        GWADBox.showInterstitialAd(activity);
        ShadowLooper.idleMainLooper();
        assertNull(banner.getParent());
        assertEquals(List.of("onBannerShowSuccess [tradplus]", "onBannerClose [tradplus]", "onShowFailed [fail, inst not ready]"), heard);
    }
}
