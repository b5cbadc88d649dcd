// Stand-in for the TradPlus ad SDK (ad service): the placeholder ad behind TPInterstitial, TPReward
// and TPOfferWall. It loads at once for any non-empty unit id and reports to the listeners set,
// through the main looper as an SDK does; with autoload on, a shown ad loads the next when it closes.
package com.tradplus.ads.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PlaceholderAd<L extends TPAdListener> {

    private static final int EMPTY_UNIT_ID = 1;
    private static final int NOT_READY = 2;
    /** a loaded ad expires after 30 minutes */
    private static final long EXPIRY_MS = 30 * 60 * 1000;
    private static final List<PlaceholderAd<?>> live = new ArrayList<>();

    protected final Context context;
    protected final String unitId;
    protected L listener;
    protected LoadAdEveryLayerListener layerListener;
    protected DownloadListener downloadListener;
    private Map<String, Object> params = new HashMap<>();
    protected boolean ready;
    private long loadedAt;
    private String scenario = "";
    private final boolean autoLoad;

    protected PlaceholderAd(Context context, String unitId) {
        this(context, unitId, false);
    }

    protected PlaceholderAd(Context context, String unitId, boolean autoLoad) {
        this.context = context;
        this.unitId = unitId;
        this.autoLoad = autoLoad;
        live.add(this);
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        layerListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setCustomParams(Map<String, Object> params) {
        this.params = new HashMap<>(params);
    }

    public boolean isReady() {
        return ready;
    }

    public void entryAdScenario(String sceneId) {
        scenario = sceneId == null ? "" : sceneId;
    }

    public void loadAd() {
        post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) {
                    listener.onAdFailed(new TPAdError(EMPTY_UNIT_ID, "ad unit id is empty"));
                }
                if (layerListener != null) {
                    layerListener.onAdAllLoaded(false);
                }
                return;
            }
            TPAdInfo info = info(scenario);
            if (layerListener != null) {
                layerListener.onAdStartLoad(unitId);
                layerListener.oneLayerLoadStart(info);
                layerListener.oneLayerLoaded(info);
            }
            ready = true;
            loadedAt = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onAdLoaded(info);
            }
            if (layerListener != null) {
                layerListener.onAdAllLoaded(true);
            }
        });
    }

    public void reloadAd() {
        loadAd();
    }

    /** Shows the loaded ad under the scene given, else the one entered; a shown ad is used up. */
    public void showAd(Activity activity, String sceneId) {
        final TPAdInfo info = info(TextUtils.isEmpty(sceneId) ? scenario : sceneId);
        final boolean shown = ready;
        ready = false;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onAdVideoError(info, new TPAdError(NOT_READY, "no ad is ready for " + unitId));
                return;
            }
            listener.onAdImpression(info);
            play(info);
            listener.onAdClosed(info);
            if (autoLoad) {
                loadAd();
            }
        });
    }

    /** What the ad format reports between impression and close. */
    protected abstract void play(TPAdInfo info);

    public void onDestroy() {
        live.remove(this);
        ready = false;
        listener = null;
        layerListener = null;
        downloadListener = null;
    }

    /** Drops the ads loaded EXPIRY_MS or more ago; with reload they load again. */
    public static void expire(boolean reload) {
        long now = SystemClock.elapsedRealtime();
        for (PlaceholderAd<?> ad : new ArrayList<>(live)) {
            if (ad.ready && now - ad.loadedAt >= EXPIRY_MS) {
                ad.ready = false;
                if (reload) {
                    ad.loadAd();
                }
            }
        }
    }

    protected TPAdInfo info(String sceneId) {
        TPAdInfo info = new TPAdInfo();
        info.tpAdUnitId = unitId;
        info.sceneId = sceneId;
        info.customAdParams = params;
        info.segment = SegmentUtils.segmentOf(unitId);
        info.isTestAd = TestDeviceUtil.getInstance().isNeedTestDevice();
        return info;
    }

    /** Runs the callbacks on the main looper, unless the ad was destroyed meanwhile. */
    protected void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (live.contains(this)) {
                callback.run();
            }
        });
    }
}
