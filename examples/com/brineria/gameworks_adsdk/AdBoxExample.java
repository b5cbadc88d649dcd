/*
 * Drives the ad box through one play session of a Robolectric game Activity and prints every
 * listener callback. It grants permissions, fakes a Wi-Fi connection, registers show, reward,
 * banner and event listeners, calls GWADBox.initialize, waits for the ad data to reach the cache
 * and lets preloading run. It then shows a banner, two interstitials and a rewarded video, reports
 * a custom event and opens the test panel. Last, it hides the banner and walks GWADBox and the
 * Activity through pause, stop and destroy. Work posted to the UI thread runs only when the test
 * idles the main looper, so each waiting step is followed by idle calls.
 */
package com.brineria.gameworks_adsdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brineria.gameworks_adsdk.gwadsdkcore.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

/** Plays a game Activity: starts the ad box, shows each kind of ad, prints what the listeners hear. */
@RunWith(RobolectricTestRunner.class)
public class AdBoxExample {
    @Test
    public void playGameActivity() throws Exception {
        // setup() takes the Activity through create, start and resume, so it is on screen before
        // any ad call.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity game = controller.get();
        // the player granted the app's permissions; the phone is on Wi-Fi
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ShadowNetworkInfo.newInstance builds a connected Wi-Fi network (type TYPE_WIFI, subtype
        // 0, available) that ConnectivityManager then reports as the active one.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        GWADBox.setAdListener(new IGameworksADShowListener() {
            public void onShowSuccess(String msg) { System.out.println("show: success " + msg); }
            public void onShowFailed(String code, String msg) { System.out.println("show: failed " + code + " " + msg); }
            public void onADComplete(String msg) { System.out.println("show: complete " + msg); }
            public void onADClose(String msg) { System.out.println("show: close " + msg); }
        });
        GWADBox.setRewardListener(new IGameworksADRewardListener() {
            public void onADRewardSuccess(String msg) { System.out.println("reward: success " + msg); }
            public void onADRewardFailed(String code, String msg) { System.out.println("reward: failed " + code + " " + msg); }
        });
        GWADBox.setBannerListener(new IGameworksADBannerListener() {
            public void onBannerShowSuccess(String msg) { System.out.println("banner: shown " + msg); }
            public void onBannerShowFailed(String code, String msg) { System.out.println("banner: failed " + code + " " + msg); }
            public void onBannerClose(String msg) { System.out.println("banner: closed " + msg); }
        });
        GWADBox.setAdEventTrackerListener(new IGameworksAdEventTrackListener() {
            public void onTrackEvent(String eventId, Map<String, String> valueMap) { System.out.println("event: " + eventId + " " + valueMap); }
        });

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // the phone has been up for a while
        GWADBox.initialize(game);
        // the remote config is fetched in the background, then the plugins start on the UI thread
        SharedPreferences cache = game.getSharedPreferences(GWADConsts.GWAD_DATA_CACHE_CONFIG, 0);
        // Up to 500 passes of 10 ms, about 5 s in all; each pass idles the main looper so
        // UI-thread work runs. The loop stops early once the cache preferences hold an "ad_srv"
        // key, which writeAllProperty stores whenever the properties contain one.
        for (int i = 0; i < 500 && !cache.contains("ad_srv"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("ad data (local, plus the remote config if served): " + cache.getAll());
        // Runs the main-looper tasks that fall due within the next 2 s of simulated time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // preload

        GWADBox.onStart(game);
        GWADBox.onResume(game);
        GWADBox.setBannerLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        GWADBox.showBannerAd(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // Takes the last child of the content view, the one added most recently, as the banner.
        View banner = content.getChildAt(content.getChildCount() - 1);
        System.out.println("on screen: " + banner.getClass().getSimpleName() + " gravity "
                + ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        GWADBox.showInterstitialAd(game);
        GWADBox.showInterstitialAd(game); // within 10 s
        GWADBox.showVideoAd(game);
        shadowOf(getMainLooper()).idle();
        // RewardWorker decides on its own thread, up to 1 s after the video closed
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        GWADManager.GetInstance().reportCustomEvent("level_up", "{\"level\":\"2\"}");
        GWADBox.showTestPanel(game);
        shadowOf(getMainLooper()).idle();
        // The most recently shown AlertDialog is taken to be the test panel opened just above.
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("test panel:\n" + shadowOf(panel).getMessage());
        GWADBox.hideBannerAd(game);
        // A null parent means hideBannerAd took the banner view out of the layout.
        System.out.println("banner on screen after hide: " + (banner.getParent() != null));
        GWADBox.onPause(game);
        GWADBox.onStop(game);
        GWADBox.onDestroy(game);
        controller.pause().stop().destroy();
    }
}
