/*
 * Wraps one TPReward for a Unity caller. request() creates and loads the rewarded ad, show()
 * displays it, and SDK callbacks are forwarded as UnityEvents with the ad info as JSON. These
 * cover per-layer loading, impressions, clicks, video playback, rewards, the onAdAgain* family,
 * bidding and app downloads, while onAdIsLoading is only logged. The TPReward is created on the
 * first request, so the other delegating methods do nothing until then. Custom parameters are
 * buffered in customParamMap and applied just before each loadAd. Download callbacks pack their
 * size, file name, app name and progress into a NetworkInfo that is serialized next to the ad
 * info.
 */
package com.tradplus.ads.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.open.DownloadListener;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.RewardAdExListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;

public class RewardedVideoUnityPlugin extends TradplusUnityPlugin implements LoadAdEveryLayerListener, RewardAdExListener, DownloadListener, RewardAdListener {

    private final static String TAG = "RewardedVideoPlugin";
    /**
     * Starts empty and is replaced as a whole by each non-empty setCustomParams call.
     * requestRewardVideo applies it only when it is non-empty.
     */
    private HashMap<String, Object> customParamMap = new HashMap<>();

    /**
     * Package-private and null until the first requestRewardVideo. Each delegating method checks
     * it and returns early while it is null.
     */
    TPReward tpReward;

    public RewardedVideoUnityPlugin(String adUnitId) {
        super(adUnitId);
    }

    public void onDestroy() {
        if (tpReward == null) {
            return;
        }
        tpReward.onDestroy();
    }

    /**
     * Null or empty input, or JSON that fails to parse, leaves the previous map in place. The
     * exception is caught and logged rather than passed to the Unity caller.
     */
    public void setCustomParams(String map) {
        Log.i(TAG, "setCustomParams: map" + map);
        try {
            if (!TextUtils.isEmpty(map)) {
                customParamMap = JSON.parseObject(map, HashMap.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UnityPlugin", "Exception: " + e.getLocalizedMessage());
        }
    }

    public boolean isReady() {
        if (tpReward == null) {
            return false;
        }
        return tpReward.isReady();
    }

    /**
     * Delegates with an empty scenario id. It does nothing before the first request.
     */
    public void entryAdScenario() {
        if (tpReward == null) {
            return;
        }
        tpReward.entryAdScenario("");
    }

    public void entryAdScenario(String scenarioId) {
        if (tpReward == null) {
            return;
        }
        tpReward.entryAdScenario(scenarioId);
    }

    /**
     * Does nothing before the first request. After that, it passes the call straight to the SDK
     * instance.
     */
    public void clearCacheAd() {
        if (tpReward == null) {
            return;
        }
        tpReward.clearCacheAd();
    }

    public void requestRewardVideo(Activity activity, String adUnitId, boolean isAutoload) {
        Log.i(TAG, "autoReload: " + isAutoload);
        if (tpReward == null) {
            // Created only on the first call, from that call's activity, adUnitId and autoload flag.
            // Later calls only re-register listeners, apply params and load again.
            tpReward = new TPReward(activity, adUnitId, isAutoload);
        }
        // Listeners and custom params are set on every call, before loadAd, so this load and all
        // its callbacks use them.
        tpReward.setAdListener(this);
        tpReward.setAllAdLoadListener(this);
        tpReward.setRewardAdExListener(this);
        tpReward.setDownloadListener(this);
        if (!customParamMap.isEmpty()) {
            tpReward.setCustomParams(customParamMap);
        }
        tpReward.loadAd();
    }

    @Override
    public void onAdAllLoaded(boolean isSuccess) {
        Log.i(TAG, "onAdAllLoaded: isSuccess :" + isSuccess);
        // Drops the event when the plugin has no unit id, because the id is sent as the second
        // argument. onAdFailed uses the same guard.
        if (mAdUnitId == null) {
            return;
        }
        UnityEvent.onRewardedVideoAdAllLoaded.Emit(String.valueOf(isSuccess), mAdUnitId);
    }

    @Override
    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoaded: ");
        UnityEvent.oneRewardedVideoLayerLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadFailed: msg :" + tpAdError.getErrorMsg());
        UnityEvent.oneRewardedVideoLayerLoadFailed.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    @Override
    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadStart: ");
        UnityEvent.oneRewardedVideoLayerStartLoad.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdAgainImpression(TPAdInfo tpAdInfo) {
        // The onAdAgain* callbacks and onAdPlayAgainReward follow the single-play events but go to
        // their own Unity events, so Unity can tell the two apart.
        Log.i(TAG, "onAdAgainImpression: ");
        UnityEvent.onRewardedVideoAgainImpression.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdAgainVideoClicked(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdAgainVideoClicked: ");
        UnityEvent.onRewardedVideoAgainVideoClicked.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdAgainVideoEnd(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdAgainVideoEnd: ");
        UnityEvent.onRewardedVideoAgainVideoEnd.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdAgainVideoStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdAgainVideoStart: ");
        UnityEvent.onRewardedVideoAgainVideoStart.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdLoaded: ");
        UnityEvent.onRewardedVideoAdLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdImpression: ");
        UnityEvent.onRewardedVideoAdImpression.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClosed: ");
        UnityEvent.onRewardedVideoAdClosed.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClicked: ");
        UnityEvent.onRewardedVideoAdClicked.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {
        Log.i(TAG, "onAdFailed: msg :" + tpAdError.getErrorMsg());
        if (mAdUnitId == null) {
            return;
        }
        UnityEvent.onRewardedVideoAdFailed.Emit(mAdUnitId, tpAdError.getErrorMsg());
    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i(TAG, "onAdVideoError: ");
        UnityEvent.onRewardedVideoAdVideoError.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    @Override
    public void onAdPlayAgainReward(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdPlayAgainReward: ");
        UnityEvent.onRewardedVideoPlayAgainReward.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdReward(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdReward: ");
        UnityEvent.onRewardedVideoAdReward.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdStartLoad(String adUnitId) {
        Log.i(TAG, "onAdStartLoad: ");
        // Emits the plugin's stored mAdUnitId, not the id the SDK passes in.
        UnityEvent.onRewardedVideoAdStartLoad.Emit(mAdUnitId);
    }

    @Override
    public void onAdIsLoading(String adUnitId) {
        Log.i(TAG, "onAdIsLoading Data : " + adUnitId);
    }

    @Override
    public void onAdVideoStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdVideoStart: ");
        UnityEvent.onRewardedVideoPlayStart.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdVideoEnd: ");
        UnityEvent.onRewardedVideoPlayEnd.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onBiddingStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onBiddingStart: ");
        UnityEvent.onRewardedVideoBiddingStart.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i(TAG, "onBiddingEnd: adError :" + tpAdError.getErrorCode());
        // The error code becomes decimal text through string concatenation, so a code of 12 is
        // sent as "12". OfferWallPlugin sends no bidding events at all.
        UnityEvent.onRewardedVideoBiddingEnd.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorCode()+"");
    }

    @Override
    public void onDownloadStart(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        // Only onDownloadUpdate uses the NetworkInfo constructor that also takes percent. Every
        // other download callback uses the four-field form.
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName);
        UnityEvent.onRewardedVideoDownloadStart.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadUpdate(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName, int percent) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName, percent);
        UnityEvent.onRewardedVideoDownloadUpdate.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadPause(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName);
        UnityEvent.onRewardedVideoDownloadPause.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadFinish(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName);
        UnityEvent.onRewardedVideoDownloadFinish.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadFail(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName);
        UnityEvent.onRewardedVideoDownloadFail.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onInstalled(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize, fileName, appName);
        UnityEvent.onRewardedVideoInstalled.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    /**
     * Uses the autoload flag held by the base plugin. request(boolean) overrides it for a single
     * call, and the flag only matters on the call that creates the TPReward.
     */
    public void request() {
        requestRewardVideo(getActivity(), mAdUnitId, mAutoload);
    }

    public void request(boolean autoload) {
        requestRewardVideo(getActivity(), mAdUnitId, autoload);
    }

    /**
     * Shows with an empty scenario id and does not check isReady first.
     */
    public void show() {
        if (tpReward == null) {
            return;
        }
        tpReward.showAd(getActivity(),"");
    }

    public void show(String scenarioId) {
        if (tpReward == null) {
            return;
        }
        tpReward.showAd(getActivity(), scenarioId);
    }

    /**
     * Reloads the existing instance without setting listeners or custom params again, unlike
     * requestRewardVideo. It does nothing before the first request.
     */
    public void reloadRewardedVideoAd (){
        if (tpReward == null) {
            return;
        }
        tpReward.reloadAd();
    }
}
