/*
 * Connects one interstitial ad unit to Unity by turning Unity calls into SDK calls and SDK
 * callbacks into Unity events. The request methods create a single TPInterstitial the first time
 * they run, register this instance as its ad, per-layer load and download listener, apply any
 * stored custom params and start a load. The show, reload, scenario, readiness and destroy methods
 * forward to that object and do nothing until a request has created it. Each callback emits a
 * UnityEvent with the ad info serialized to JSON. setCustomParams has to run before a request for
 * its map to apply to that load.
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
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.HashMap;

/**
 * mAdUnitId, mAutoload and getActivity() come from TradplusUnityPlugin, and the constructor passes
 * the ad unit id to it.
 */
public class InterstitialUnityPlugin extends TradplusUnityPlugin implements DownloadListener, LoadAdEveryLayerListener, InterstitialAdListener {

    /**
     * Stays null until the first requestInterstitial, and every forwarding method checks it for
     * that reason.
     */
    TPInterstitial tpInterstitial;
    private final static String TAG = "InterstitialUnityPlugin";

    public InterstitialUnityPlugin(String interstitial_adunit_id) {
        super(interstitial_adunit_id);
    }

    /**
     * Uses the inherited mAutoload flag. When no ad unit id is set, it returns without creating or
     * loading anything.
     */
    public void request() {
        if (mAdUnitId == null) {
            return;
        }
        requestInterstitial(getActivity(), mAdUnitId, mAutoload);
    }

    /**
     * The flag is passed on as given, but it only affects the SDK object if this call is the one
     * that creates it.
     */
    public void request(boolean autoload) {
        if (mAdUnitId == null) {
            return;
        }
        requestInterstitial(getActivity(), mAdUnitId, autoload);
    }

    /**
     * Starts empty and is replaced as a whole by setCustomParams. It is read on every request, so
     * a later request picks up the newest map.
     */
    private HashMap<String, Object> customParamMap = new HashMap<>();

    public void requestInterstitial(Activity activity, String adUnitId, boolean autoLoad) {
        Log.i(TAG, "autoReload: " + autoLoad);
        // The ad object is created only on the first request, with that request's autoload flag.
        // Later calls reuse it, so a different activity, ad unit id or flag passed later is ignored.
        if (tpInterstitial == null) {
            tpInterstitial = new TPInterstitial(activity, adUnitId, autoLoad);
        }
        // The listeners are registered again on every request, and each registration uses this
        // same plugin instance.
        tpInterstitial.setAdListener(this);
        tpInterstitial.setAllAdLoadListener(this);
        tpInterstitial.setDownloadListener(this);
        // An empty map is not passed to the SDK, so custom params are sent only after a non-empty
        // map has been parsed.
        if (!customParamMap.isEmpty()) {
            tpInterstitial.setCustomParams(customParamMap);
        }
        tpInterstitial.loadAd();
    }

    /**
     * Does nothing before the first request, because there is no ad object to reload.
     */
    public void reloadInterstitialAd() {
        if (tpInterstitial == null) {
            return;
        }
        tpInterstitial.reloadAd();
    }

    public void show() {
        if (tpInterstitial == null) {
            return;
        }
        // An empty scene id is sent when the caller gives none, just like the one-argument
        // overload called with "".
        tpInterstitial.showAd(getActivity(), "");
    }

    public void show(String sceneId) {
        if (tpInterstitial == null) {
            return;
        }
        tpInterstitial.showAd(getActivity(), sceneId);
    }

    public void onDestroy() {
        if (tpInterstitial == null) {
            return;
        }
        tpInterstitial.onDestroy();
    }

    /**
     * Parses a JSON object string into a new map. For example, {"k":"v"} becomes a map with key k
     * and value v. A null or empty string leaves the current map as it is, and if parsing throws,
     * the error is logged and the current map is kept.
     */
    public void setCustomParams(String customParams) {
        Log.i(TAG, "setCustomParams: map" + customParams);
        try {
            if (!TextUtils.isEmpty(customParams)) {
                customParamMap = JSON.parseObject(customParams, HashMap.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UnityPlugin", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Forwards the empty scene id when none is given, and does nothing before the first request.
     */
    public void entryAdScenario() {
        if (tpInterstitial == null) {
            return;
        }
        tpInterstitial.entryAdScenario("");
    }

    public void entryAdScenario(String sceneId) {
        if (tpInterstitial == null) {
            return;
        }
        tpInterstitial.entryAdScenario(sceneId);
    }

    @Override
    public void onAdAllLoaded(boolean isSuccess) {
        Log.i(TAG, "onAdAllLoaded: isSuccess :" + isSuccess);
        // The success flag is sent as the string "true" or "false", followed by the inherited ad
        // unit id.
        UnityEvent.onInterstitialAdAllLoaded.Emit(String.valueOf(isSuccess), mAdUnitId);
    }

    @Override
    public void onDownloadStart(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        // Each download callback packs the file size, downloaded size, file name and app name into
        // a NetworkInfo and emits it as JSON beside the ad info.
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName);
        UnityEvent.onInterstitialDownloadStart.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadUpdate(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName, int percent) {
        // Only the update callback also passes percent to NetworkInfo.
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName,percent);
        UnityEvent.onInterstitialDownloadUpdate.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadPause(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName);
        UnityEvent.onInterstitialDownloadPause.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadFinish(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName);
        UnityEvent.onInterstitialDownloadFinish.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onDownloadFail(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName);
        UnityEvent.onInterstitialDownloadFail.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onInstalled(TPAdInfo tpAdInfo, long fileSize, long downloadSize, String fileName, String appName) {
        NetworkInfo networkInfo = new NetworkInfo(fileSize, downloadSize,fileName,appName);
        UnityEvent.onInterstitialInstalled.Emit(JSON.toJSONString(tpAdInfo), JSON.toJSONString(networkInfo));
    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdImpression: ");
        UnityEvent.onInterstitialAdImpression.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClosed: ");
        UnityEvent.onInterstitialAdClosed.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i(TAG, "onAdVideoError: ");
        // Sends the error message text as its second argument, not the error code.
        UnityEvent.onInterstitialAdVideoError.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    @Override
    public void onAdVideoStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdVideoStart: ");
        UnityEvent.onInterstitialVideoPlayStart.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdVideoEnd: ");
        UnityEvent.onInterstitialVideoPlayEnd.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdIsLoading(String adSource) {
        // Only logs, so no Unity event is emitted for this callback.
        Log.i(TAG, "onAdIsLoading Data : " + adSource);
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdLoaded: ");
        UnityEvent.onInterstitialAdLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {
        Log.i(TAG, "onAdFailed: msg :" + tpAdError.getErrorMsg());
          // A failed load sends no ad info, only the ad unit id and message, and nothing at all is
          // emitted when the id is null.
          if(mAdUnitId == null){
                        return;
                    }
        UnityEvent.onInterstitialAdFailed.Emit(mAdUnitId, tpAdError.getErrorMsg());
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClicked: ");
        UnityEvent.onInterstitialAdClicked.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdStartLoad(String adSource) {
        Log.i(TAG, "onAdStartLoad: ");
        // The ad source string is sent raw, not serialized to JSON.
        UnityEvent.onInterstitialAdStartLoad.Emit(adSource);
    }

    @Override
    public void onBiddingStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onBiddingStart: ");
        UnityEvent.onInterstitialBiddingStart.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i(TAG, "onBiddingEnd: adError :" + tpAdError.getErrorCode());
        // The error code is turned into its decimal string, so code 0 is emitted as "0".
        UnityEvent.onInterstitialBiddingEnd.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorCode() + "");
    }

    @Override
    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadStart: ");
        UnityEvent.oneInterstitialLayerStartLoad.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoaded: ");
        UnityEvent.oneInterstitialLayerLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadFailed: ");
        // The arguments are emitted as ad info first and then the error message, which is the
        // reverse of the callback's parameter order.
        UnityEvent.oneInterstitialLayerLoadFailed.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    /**
     * Returns false before any request has created the ad object, and after that asks the SDK
     * object.
     */
    public boolean isReady() {
        if (tpInterstitial == null) {
            return false;
        }
        return tpInterstitial.isReady();
    }
}
