/*
 * Keeps one ad plugin per service name and passes the ad manager's calls on to them. The names
 * come from GWADLocalData.getAdSrv. getCustomADSDK builds each plugin on first use and caches it
 * in the singleton's map. Preload, banner close and custom events go to every listed plugin.
 * Banner show, banner reload and interstitial or video shows go only to the plugin that pickPlugin
 * ranks highest for that ad type. A name with no registered plugin gets a NullADSDK, which fails
 * each show through the caller's listener instead of throwing, and the stored banner gravity is
 * handed to every banner show and reload.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdk_tradplus.TradplusADSDK;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one plugin per name in the ad data (GWADLocalData.getAdSrv) and passes the manager's
 * calls on to them.
 */
public class GWADSDKFactory {
    /**
     * Created lazily; getInstance is synchronized, so racing first calls still share one factory.
     */
    private static GWADSDKFactory Instance;
    /**
     * Plugin cache keyed by service name. Only the synchronized static getCustomADSDK reads or
     * writes it, so each name keeps one plugin for the life of the factory.
     */
    private final Map<String, IGameworksADTemplate> plugins = new HashMap<>();
    /**
     * Bottom centre until setBannerLayoutGravity changes it; holds android.view.Gravity flags
     * OR-ed together.
     */
    private int bannerGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public static synchronized GWADSDKFactory getInstance() {
        if (Instance == null) {
            Instance = new GWADSDKFactory();
        }
        return Instance;
    }

    /**
     * Same instance for the same name; never null.
     */
    public static synchronized IGameworksADTemplate getCustomADSDK(String name) {
        // Reading the map through getInstance means the first plugin request also creates the
        // factory.
        Map<String, IGameworksADTemplate> plugins = getInstance().plugins;
        IGameworksADTemplate plg = plugins.get(name);
        // A miss builds and stores a plugin, so an unknown name is cached too, as a NullADSDK, and
        // later calls get that same stub.
        if (plg == null) {
            plg = createADSDK(name);
            plugins.put(name, plg);
        }
        return plg;
    }

    /**
     * Maps a service name to a plugin class; a plugin without a branch here falls through to the
     * stub below.
     */
    private static IGameworksADTemplate createADSDK(String name) {
        // 在此按名字登记广告插件
        if ("tradplus".equals(name)) {
            return new TradplusADSDK();
        }
        // Every other name, including GWADConsts.GWADSRV_NULLSDK, gets a stub that carries the
        // name into its failure messages.
        return new NullADSDK(name);
    }

    /**
     * Every listed plugin preloads with the same listener, which tells their reports apart by the
     * sdk argument.
     */
    public void preloadAd(Activity activity, IGameworksADPreloadListener listener) {
        for (String name : GWADLocalData.GetInstance().getAdSrv()) {
            getCustomADSDK(name).preloadAd(activity, listener);
        }
    }

    /**
     * Only stored here; showBannerAd and reloadBanner read it and pass it to the chosen plugin.
     */
    public void setBannerLayoutGravity(int gravity) {
        bannerGravity = gravity;
    }

    /**
     * Only the top-priority banner plugin is asked, so with two services listed the other one
     * never shows a banner through this path.
     */
    public void showBannerAd(Activity activity, IGameworksADBannerListener listener) {
        pickPlugin(GWADConsts.GWADTypeBanner).showBannerAd(activity, bannerGravity, listener);
    }

    /**
     * Sent to every listed plugin, not just the picked one, so a banner is closed whichever plugin
     * showed it.
     */
    public void closeBannerAd(Activity activity) {
        for (String name : GWADLocalData.GetInstance().getAdSrv()) {
            getCustomADSDK(name).closeBannerAd(activity);
        }
    }

    /**
     * Picks again by priority and passes the current gravity, so a reload reflects a gravity
     * changed since the show.
     */
    public void reloadBanner(Activity activity) {
        pickPlugin(GWADConsts.GWADTypeBanner).reloadBanner(activity, bannerGravity);
    }

    /**
     * adType chooses both the priority used in pickPlugin and the ad the plugin shows; both
     * listeners go through unchanged.
     */
    public void showAd(Activity activity, String adType, IGameworksADShowListener showListener, IGameworksADRewardListener rewardListener) {
        pickPlugin(adType).showAd(activity, adType, showListener, rewardListener);
    }

    /**
     * To every plugin and to the listener set through GWADBox.setAdEventTrackerListener.
     */
    public void reportCustomEvent(String eventId, Map<String, String> valueMap) {
        // Plugins hear the event before the game's tracker listener does.
        for (String name : GWADLocalData.GetInstance().getAdSrv()) {
            getCustomADSDK(name).reportCustomEvent(eventId, valueMap);
        }
        // Read on every call, so a tracker set after initialization still hears events; null means
        // no tracker.
        IGameworksAdEventTrackListener listener = GWADManager.GetInstance().adEventTrackListener;
        if (listener != null) {
            listener.onTrackEvent(eventId, valueMap);
        }
    }

    /**
     * Builds one block per service: the name, then one readiness line each for banner, inst and
     * video. The panel test checks that the text starts with tradplus and contains "video: ready"
     * after preloading.
     */
    public void showTestPanel(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (String name : GWADLocalData.GetInstance().getAdSrv()) {
            IGameworksADTemplate plg = getCustomADSDK(name);
            sb.append(name);
            for (String type : new String[]{GWADConsts.GWADTypeBanner, GWADConsts.GWADTypeInst, GWADConsts.GWADTypeVideo}) {
                sb.append("\n  ").append(type).append(plg.isAdReady(type) ? ": ready" : ": not ready");
            }
            sb.append("\n");
        }
        // Shown at once on the given Activity; the OK button only dismisses it.
        new AlertDialog.Builder(activity)
                .setTitle("GWADSDK " + GWADConsts.GWAD_VERSION_NAME)
                .setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The plugin with the highest "<sdk>.<type>.adpriority"; on a tie, the first named.
     */
    private IGameworksADTemplate pickPlugin(String adType) {
        // With no service listed the loop never runs, so the null service is chosen and shows fail
        // through NullADSDK.
        String best = GWADConsts.GWADSRV_NULLSDK;
        // Starting at the lowest int lets the first service with any priority above
        // Integer.MIN_VALUE replace the default.
        int bestPrio = Integer.MIN_VALUE;
        for (String name : GWADLocalData.GetInstance().getAdSrv()) {
            // Interstitial and video have their own priority keys; every other type, including an
            // unknown one, is ranked by banner priority.
            int prio = GWADConsts.GWADTypeInst.equals(adType) ? BaseGameworksAdTemplate.getInstAdPriority(name, 0)
                    : GWADConsts.GWADTypeVideo.equals(adType) ? BaseGameworksAdTemplate.getVideoAdPriority(name, 0)
                    : BaseGameworksAdTemplate.getBannerAdPriority(name, 0);
            // Strict greater-than keeps the earlier name on a tie: tradplus at 5 and a later
            // service at 5 picks tradplus, while the later one at 6 would win.
            if (prio > bestPrio) {
                best = name;
                bestPrio = prio;
            }
        }
        return getCustomADSDK(best);
    }

    /**
     * Plugin for "null" and for a name with no plugin: loads nothing, every show fails through
     * its listener.
     */
    static class NullADSDK extends BaseGameworksAdTemplate implements IGameworksADTemplate {
        /**
         * Reported back in preload failures, and used to keep the configured null service from
         * logging a warning.
         */
        private final String name;
        private final String reason;

        NullADSDK(String name) {
            this.name = name;
            // Built once so every failure callback carries the same text, e.g. "no ad plugin:
            // nosuch" for the name nosuch.
            this.reason = "no ad plugin: " + name;
        }

        public void enableTestMode() {}

        public void initComponents(Activity activity) {
            // The configured null service stays silent; only a name with no plugin logs a warning.
            if (!GWADConsts.GWADSRV_NULLSDK.equals(name)) {
                GLog.LogWarning("[GWADSDKFactory]" + reason);
            }
        }

        /**
         * Fails at once, on the caller's thread, naming this service.
         */
        public void preloadAd(Activity activity, IGameworksADPreloadListener listener) {
            if (listener != null) {
                listener.onPreloadFailed(name, reason);
            }
        }

        public void showBannerAd(Activity activity, int gravity, IGameworksADBannerListener listener) {
            if (listener != null) {
                listener.onBannerShowFailed(GWADConsts.RESULT_CODE_FAIL, reason);
            }
        }

        public void closeBannerAd(Activity activity) {}

        public void reloadBanner(Activity activity, int gravity) {}

        /**
         * So the test panel lists every type of this service as not ready.
         */
        public boolean isAdReady(String adType) {
            return false;
        }

        /**
         * Fails both callbacks, so a video request hears both the show failure and the reward
         * failure.
         */
        public void showAd(Activity activity, String adType, IGameworksADShowListener showListener, IGameworksADRewardListener rewardListener) {
            if (showListener != null) {
                showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, reason);
            }
            if (rewardListener != null) {
                rewardListener.onADRewardFailed(GWADConsts.RESULT_CODE_FAIL, reason);
            }
        }

        /**
         * These lifecycle hooks, like closeBannerAd and reloadBanner above, do nothing, because
         * the stub never shows a view.
         */
        public void onActivityStart(Activity activity) {}

        public void onActivityStop(Activity activity) {}

        public void onActivityPause(Activity activity) {}

        public void onActivityResume(Activity activity) {}

        public void onActivityDestroy(Activity activity) {}
    }
}
