/*
 * Robolectric tests that drive the ad box through GWADBox as a game would and compare the exact
 * sequence of callbacks the game hears. Each test starts from a fresh process: restart clears the
 * singletons' static fields by reflection. setUp builds an Activity, moves the clock a minute
 * ahead and makes Wi-Fi the active network. A test can seed ad data into the SharedPreferences
 * cache before start. start grants permissions, initializes, waits for the remote config fetch to
 * end and then runs the main looper two seconds so the plugins preload. The Recorder turns each
 * callback into a short string in heard.
 */
package com.brineria.gameworks_adsdk;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.*;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GWADBoxTest {
    /**
     * A successful tradplus interstitial is heard as these two entries, in this order.
     */
    private static final String SHOWN = "show:success tradplus", CLOSED = "show:close tradplus";
    /**
     * Every recorded callback in arrival order; restart and tests between phases clear it.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    /**
     * The ad data the box reads at start and writes back; tests seed and check the keys ad_srv,
     * inst_interval, loader_mode and 4G_AD_DISMISS.
     */
    private SharedPreferences cache;

    @Before
    public void setUp() throws Exception {
        restart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cache = activity.getSharedPreferences(GWADConsts.GWAD_DATA_CACHE_CONFIG, 0);
        // With the clock a minute in, a last-show time of 0 counts as more than ten seconds ago,
        // which askOnCellular relies on.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Wi-Fi by default, so video shows go ahead without the cellular prompt.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The ad box's singletons keep static state: a new process starts without it. */
    private void restart() throws Exception {
        set(GWADBox.class, null, "isInitialized", false);
        // These five classes keep a static Instance field; clearing them along with
        // GWADBox.isInitialized makes the next initialize run in full.
        for (Class<?> c : new Class<?>[]{GWADManager.class, GWADAppConfig.class, GWADLocalData.class,
                GWADSDKFactory.class, GWADBannerManager.class}) {
            set(c, null, "Instance", null);
        }
        // Debug logging is static too; one test turns it on, so it is turned off again here.
        GLog.EnableDebugOutput(false);
        heard.clear();
    }

    /**
     * Looks up the field on the class given; a null target sets a static field.
     */
    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Looks up the field on the target's runtime class only, so it finds fields declared there but
     * not inherited ones.
     */
    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Makes a connected network of the given ConnectivityManager type active, e.g. TYPE_MOBILE for
     * cellular.
     */
    private void network(int type) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Game start: listeners, initialize, wait for the remote config and plugin setup. */
    private void init(String... granted) throws Exception {
        // Only these permissions are granted; calls with fewer, or none, take the
        // permission-denied paths.
        shadowOf(activity.getApplication()).grantPermissions(granted);
        Recorder r = new Recorder();
        GWADBox.setAdListener(r);
        GWADBox.setRewardListener(r);
        GWADBox.setBannerListener(r);
        GWADBox.setAdEventTrackerListener(r);
        GWADBox.initialize(activity);
        // Polls up to 500 times at 10 ms, about five seconds, for the manager's
        // isNetworkConfigFetched flag, idling the main looper each time so posted work runs. If
        // the flag never turns true the loop just ends.
        for (int i = 0; i < 500 && !(boolean) get(GWADManager.GetInstance(), "isNetworkConfigFetched"); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private void start() throws Exception {
        init(INTERNET, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Two more simulated seconds pass the preload delay, so the ads are loaded when the test
        // body begins.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void idle() {
        // Runs only tasks already due; later also moves the clock, so delayed preloads and time
        // gaps can pass.
        shadowOf(getMainLooper()).idle();
    }

    private void later(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * commit writes synchronously, so the value is in place before initialize reads it.
     */
    private void cacheData(String key, String value) {
        cache.edit().putString(key, value).commit();
    }

    @Test
    public void initializeReadsConfigStartsPluginsAndPreloadsTwoSecondsLater() throws Exception {
        // Must be on, because the preload check reads the GWADSDK debug log.
        GWADBox.enableDebugOutput();
        init(INTERNET, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // no config server here: the local data stays, plugins are created and the data saved
        assertEquals("tradplus", cache.getString("ad_srv", null));
        // At 1900 ms the interstitial preload has not run; 100 ms more reaches the 2000 ms mark
        // and it has.
        later(1900);
        assertFalse(logged("onInstADLoaded tradplus"));
        later(100);
        assertTrue(logged("onInstADLoaded tradplus"));
    }

    private static boolean logged(String text) {
        // ShadowLog keeps everything logged under the tag, so a message from earlier in the same
        // test still matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GWADSDK")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** A game whose assets lack GWADAppConfig.json. */
    public static class NoConfigActivity extends Activity {
        /**
         * The framework's asset manager lacks GWADAppConfig.json, so reading the app config finds
         * no file.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initializeStopsWithoutAppConfigOrStoragePermission() throws Exception {
        // First case: no app config, so initialize logs and stops before writing any ad data.
        GWADBox.initialize(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
        assertTrue(logged("App config file [GWADAppConfig.json] not exists"));
        assertFalse(cache.contains("ad_srv"));

        restart();
        // Second case: write-storage is missing and no rationale is allowed, which counts as
        // always denied. The user gets a toast and the app settings screen, and still no ad data
        // is written.
        init(INTERNET, ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE);
        assertEquals(activity.getString(R.string.gw_str_permission_always_denied), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(cache.contains("ad_srv"));

        restart();
        // Third case: with a rationale allowed for write storage, the denial counts as partial,
        // and initialization goes on and saves ad data even with no permission granted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        init();
        assertEquals(activity.getString(R.string.gw_str_permission_partial_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(cache.contains("ad_srv"));
    }

    @Test
    public void aNameWithNoPluginFailsItsShowsThroughTheListeners() throws Exception {
        // A service name with no plugin, so the factory hands back a NullADSDK.
        cacheData("ad_srv", "nosuch");
        start();
        GWADBox.showBannerAd(activity);
        GWADBox.showInterstitialAd(activity);
        // Banner and interstitial each fail once, through their own listener, with the stub's
        // reason.
        assertEquals(List.of("banner:fail no ad plugin: nosuch", "show:fail no ad plugin: nosuch"), heard);
    }

    @Test
    public void interstitialKeepsTenSecondsAndInstInterval() throws Exception {
        // An interval of 30 seconds, checked only by showInterstitialAdWithTimeInterval.
        cacheData("inst_interval", "30");
        start();
        GWADBox.showInterstitialAd(activity);
        GWADBox.showInterstitialAd(activity);
        // The first show's success and close are posted to the looper, so the refusal of the
        // second call, made at once, is heard first.
        later(10001);
        GWADBox.showInterstitialAd(activity);
        idle();
        // The refusal's message refers to the ten-second gap.
        assertTrue(heard.get(0).contains("10秒钟"));
        assertEquals(List.of(heard.get(0), SHOWN, CLOSED, SHOWN, CLOSED), heard);

        heard.clear();
        later(10001);
        // 10.001 s after the last plain show, this interval call still shows. The call 20 s later
        // is inside the 30 s interval and is dropped with no callback at all. The one 30.001 s
        // after the first shows again.
        GWADBox.showInterstitialAdWithTimeInterval(activity);
        later(20000);
        GWADBox.showInterstitialAdWithTimeInterval(activity);
        later(10001);
        GWADBox.showInterstitialAdWithTimeInterval(activity);
        idle();
        assertEquals(List.of(SHOWN, CLOSED, SHOWN, CLOSED), heard);
    }

    @Test
    public void loaderModesComeFromTheAdData() throws Exception {
        // Loader mode -1: the banner hears nothing, while interstitial and video each fail with
        // "ADLOADER DISABLED".
        cacheData("loader_mode", "-1");
        start();
        GWADBox.showBannerAd(activity);
        GWADBox.showInterstitialAd(activity);
        GWADBox.showVideoAd(activity);
        assertEquals(List.of("show:fail ADLOADER DISABLED", "show:fail ADLOADER DISABLED"), heard);

        restart();
        // Loader mode 9000: without any looper idling, the interstitial hears only success and the
        // video hears success, complete and close, all with the message "ok" and no reward
        // callback.
        cacheData("loader_mode", "9000");
        start();
        GWADBox.showInterstitialAd(activity);
        GWADBox.showVideoAd(activity);
        assertEquals(List.of("show:success ok", "show:success ok", "show:complete ok", "show:close ok"), heard);
    }

    @Test
    public void videoOnWifiShowsAndOnCellularAsksFirst() throws Exception {
        start();
        // The first video on Wi-Fi shows; the second, right after, is refused because of the
        // ten-second gap.
        GWADBox.showVideoAd(activity);
        idle();
        GWADBox.showVideoAd(activity);
        assertEquals(SHOWN, heard.get(0));
        // RewardWorker reports from its own thread, so the gap refusal has no fixed place.
        assertEquals(1, heard.stream().filter(m -> m.contains("10秒钟")).count());

        network(ConnectivityManager.TYPE_MOBILE);
        // Tries the negative button, a cancel (0) and the positive button in turn; only the
        // positive one shows the video, and the others fail with "not wifi, user cancel".
        for (int button : new int[]{android.R.id.button2, 0, android.R.id.button1}) {
            heard.clear();
            Dialog dialog = askOnCellular();
            assertEquals(activity.getString(R.string.gw_str_cellular_warning_title), shadowOf(dialog).getTitle());
            if (button == 0) {
                dialog.cancel(); // outside tap
            } else {
                dialog.findViewById(button).performClick();
            }
            idle();
            assertEquals(1, Collections.frequency(heard, button == android.R.id.button1 ? SHOWN : "show:fail not wifi, user cancel"));
        }
        // After two refusals and one acceptance the stored prompt count is "2";
        // cellularPromptCountSurvivesRestart follows a seeded 1 down to 0.
        assertEquals("2", cache.getString("4G_AD_DISMISS", null));
    }

    /**
     * Clears the last video time, requests a video and returns the newest dialog, which is the
     * cellular prompt when not on Wi-Fi.
     */
    private Dialog askOnCellular() throws Exception {
        set(GWADManager.class, GWADManager.GetInstance(), "mRewardVideoTime", 0L); // past the 10 s gap
        GWADBox.showVideoAd(activity);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSecondCellularRequestDismissesTheOpenPrompt() throws Exception {
        start();
        network(ConnectivityManager.TYPE_MOBILE);
        Dialog first = askOnCellular();
        Dialog second = askOnCellular();
        // A second request while a prompt is open closes the first prompt, and exactly one
        // user-cancel failure is heard.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(List.of("show:fail not wifi, user cancel"), heard);
    }

    @Test
    public void cellularPromptCountSurvivesRestart() throws Exception {
        // With 1 stored, accepting the prompt leaves 0.
        cacheData("4G_AD_DISMISS", "1");
        start();
        network(ConnectivityManager.TYPE_MOBILE);
        askOnCellular().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("0", cache.getString("4G_AD_DISMISS", null));

        restart();
        start();
        // Remembers the newest dialog before the show; if no prompt is added, this stays the
        // latest one.
        Dialog last = ShadowDialog.getLatestDialog();
        GWADBox.showVideoAd(activity);
        idle();
        // The count of 0 is read back from the cache after the restart, so the video shows without
        // asking.
        assertSame(last, ShadowDialog.getLatestDialog()); // no prompt left: shows at once
        assertTrue(heard.contains(SHOWN));
    }

    @Test
    public void remoteConfigMergesOverLocalDataAndFailureKeepsIt() throws Exception {
        // Reads the app config first to learn the config URL, then serves that path on its host
        // and port from a local HTTP server.
        GWADAppConfig.GetInstance().readConfig(activity);
        URL url = new URL(GWADAppConfig.GetInstance().getConfigUrl());
        // A one-element array so the handler lambda sees the status the test changes between runs.
        int[] status = {500};
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // Plain key=value lines.
            byte[] body = "loader_mode=9000\ninst_interval=5\n".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            start();
            // A 500 keeps the local inst_interval of 180, and the show goes through the plugin as
            // usual.
            assertEquals("180", cache.getString("inst_interval", null));
            GWADBox.showInterstitialAd(activity);
            idle();
            assertEquals(List.of(SHOWN, CLOSED), heard);

            restart();
            status[0] = 200;
            // With 200 the served values replace the cached ones: inst_interval becomes 5, and
            // loader_mode 9000 makes the show answer at once with "ok".
            start();
            assertEquals("5", cache.getString("inst_interval", null));
            GWADBox.showInterstitialAd(activity);
            assertEquals(List.of("show:success ok"), heard);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void customEventsReachTheTrackListenerAndTestPanelListsPlugins() throws Exception {
        start();
        // JSON text becomes the value map, invalid JSON gives an empty map instead of an error,
        // and a Map arrives with the same entries.
        GWADManager.GetInstance().reportCustomEvent("level", "{\"n\":\"2\"}");
        GWADManager.GetInstance().reportCustomEvent("level", "not json");
        GWADManager.GetInstance().reportCustomEvent("level", Map.of("n", "3"));
        assertEquals(List.of("event:level {n=2}", "event:level {}", "event:level {n=3}"), heard);

        GWADBox.showTestPanel(activity);
        idle();
        String panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The panel opens with the first service name and shows the preloaded video as ready;
        // passing the text to assertTrue prints it on failure.
        assertTrue(panel, panel.startsWith("tradplus") && panel.contains("video: ready"));
    }

    /**
     * Implements all four game-facing listeners and records each callback as "kind:detail msg",
     * e.g. onShowFailed with code fail and message x becomes "show:fail x".
     */
    private class Recorder implements IGameworksADShowListener, IGameworksADRewardListener,
            IGameworksADBannerListener, IGameworksAdEventTrackListener {
        public void onShowSuccess(String msg) { heard.add("show:success " + msg); }
        public void onShowFailed(String code, String msg) { heard.add("show:" + code + " " + msg); }
        public void onADComplete(String msg) { heard.add("show:complete " + msg); }
        public void onADClose(String msg) { heard.add("show:close " + msg); }
        public void onADRewardSuccess(String msg) { heard.add("reward:success " + msg); }
        public void onADRewardFailed(String code, String msg) { heard.add("reward:" + code + " " + msg); }
        public void onBannerShowSuccess(String msg) { heard.add("banner:success " + msg); }
        public void onBannerShowFailed(String code, String msg) { heard.add("banner:" + code + " " + msg); }
        public void onBannerClose(String msg) { heard.add("banner:close " + msg); }
        public void onTrackEvent(String eventId, Map<String, String> valueMap) { heard.add("event:" + eventId + " " + valueMap); }
    }
}
