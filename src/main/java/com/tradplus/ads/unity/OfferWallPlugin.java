/*
 * Wraps one TPOfferWall for a Unity caller, forwarding Unity-side calls to the wall and turning
 * its load, display, reward, currency and user-id callbacks into UnityEvent emissions, with ad
 * info serialized as JSON. The wall is created on the first request(), so every other method that
 * touches it does nothing until then, and isReady returns false. Custom parameters are kept in a
 * map and given to the wall only at the next request, so they must be set before request() to
 * affect that load. Each request registers this plugin again as the ad, per-layer load and balance
 * listener.
 */
package com.tradplus.ads.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.offerwall.OffWallBalanceListener;
import com.tradplus.ads.open.offerwall.OfferWallAdListener;
import com.tradplus.ads.open.offerwall.TPOfferWall;

import java.util.HashMap;

public class OfferWallPlugin extends TradplusUnityPlugin implements LoadAdEveryLayerListener, OffWallBalanceListener, OfferWallAdListener {

    private final static String TAG = "OfferWallPlugin";
    /**
     * Starts empty and is replaced as a whole, not merged, by each non-empty setCustomParams call.
     * It is read only in requestOfferWall.
     */
    private HashMap<String, Object> customParamMap = new HashMap<>();
    /**
     * Null until the first request. Each public method checks it, so calls made earlier are
     * ignored without any event.
     */
    private TPOfferWall tpOfferWall;

    public OfferWallPlugin(String adUnitId) {
        super(adUnitId);
    }

    public void onDestroy() {
        if (tpOfferWall == null) {
            return;
        }
        tpOfferWall.onDestroy();
    }

    /**
     * Parses a JSON object string into the parameter map, so '{"level":3}' gives a map with one
     * entry. Null or empty input keeps the current map. Malformed JSON is caught and logged, and
     * the map is also kept, because the assignment happens only after a successful parse.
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
        if (tpOfferWall == null) {
            return false;
        }
        return tpOfferWall.isReady();
    }

    /**
     * Delegates with an empty scenario id. Like the overload, it does nothing before the first
     * request.
     */
    public void entryAdScenario() {
        if (tpOfferWall == null) {
            return;
        }
        tpOfferWall.entryAdScenario("");
    }

    public void entryAdScenario(String scenarioId) {
        if (tpOfferWall == null) {
            return;
        }
        tpOfferWall.entryAdScenario(scenarioId);
    }

    /**
     * Creates the wall on the first call using mAdUnitId. On every call it sets listeners and any
     * custom params before loadAd, so both are in place when loading starts. An empty map is never
     * passed on.
     */
    private void requestOfferWall(Activity activity, String adUnitId) {
        if (tpOfferWall == null) {
            tpOfferWall = new TPOfferWall(activity, mAdUnitId);
        }
        tpOfferWall.setAdListener(this);
        tpOfferWall.setAllAdLoadListener(this);
        tpOfferWall.setOffWallBalanceListener(this);
        if (!customParamMap.isEmpty()) {
            tpOfferWall.setCustomParams(customParamMap);
        }
        tpOfferWall.loadAd();
    }

    @Override
    public void onAdAllLoaded(boolean isSuccess) {
        Log.i(TAG, "onAdAllLoaded: ");
        // The success flag is sent as the text "true" or "false", followed by the unit id.
        UnityEvent.onOfferWallAdAllLoaded.Emit(String.valueOf(isSuccess), mAdUnitId);
    }

    @Override
    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoaded: ");
        UnityEvent.oneOfferWallLayerLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadFailed: ");
        // Sends the serialized ad info first and the error message second. onAdFailed, which has
        // no ad info, sends the unit id first instead.
        UnityEvent.oneOfferWallLayerLoadFailed.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    @Override
    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
        Log.i(TAG, "oneLayerLoadStart: ");
        UnityEvent.oneOfferWallLayerStartLoad.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdLoaded(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdLoaded: ");
        UnityEvent.onOfferWallAdLoaded.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdImpression: ");
        UnityEvent.onOfferWallAdImpression.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClosed: ");
        UnityEvent.onOfferWallAdClosed.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdClicked(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdClicked: ");
        UnityEvent.onOfferWallAdClicked.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdFailed(TPAdError tpAdError) {
        Log.i(TAG, "onAdFailed: ");
        UnityEvent.onOfferWallAdFailed.Emit(mAdUnitId, tpAdError.getErrorMsg());
    }

    @Override
    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        Log.i(TAG, "onAdVideoError: ");
        UnityEvent.onOfferWallAdVideoError.Emit(JSON.toJSONString(tpAdInfo), tpAdError.getErrorMsg());
    }

    @Override
    public void onAdReward(TPAdInfo tpAdInfo) {
        Log.i(TAG, "onAdReward: ");
        UnityEvent.onOfferWallAdReward.Emit(JSON.toJSONString(tpAdInfo));
    }

    @Override
    public void onAdStartLoad(String adUnitId) {
        Log.i(TAG, "onAdStartLoad: ");
        UnityEvent.onOfferWallAdStartLoad.Emit(adUnitId);
    }

    /**
     * Only logged; no Unity event is emitted.
     */
    @Override
    public void onAdIsLoading(String adUnitId) {
        Log.i(TAG, "onAdIsLoading Data : " + adUnitId);
    }

    /**
     * Bidding start and end produce no Unity event for the offer wall.
     */
    @Override
    public void onBiddingStart(TPAdInfo tpAdInfo) {

    }

    @Override
    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

    }

    /**
     * Must run before show, isReady, currency or user-id calls can have any effect.
     */
    public void request() {
        requestOfferWall(getActivity(), mAdUnitId);
    }

    public void show() {
        show("");
    }

    /**
     * Does not check isReady, so the caller decides when showing is appropriate.
     */
    public void show(String scenarioId) {
        if (tpOfferWall == null) {
            return;
        }
        tpOfferWall.showAd(getActivity(), scenarioId);
    }

    /**
     * Its result comes back only through spendCurrencySuccess or spendCurrencyFailed.
     */
    public void spendCurrency(int num) {
        if (tpOfferWall != null) {
            tpOfferWall.spendCurrency(num);
        }
    }

    @Override
    public void spendCurrencySuccess(int num, String contentId) {
        // The count is sent as decimal text, so 50 becomes "50", followed by the SDK's contentId.
        UnityEvent.spendCurrencySuccess.Emit(String.valueOf(num), contentId);
    }

    @Override
    public void spendCurrencyFailed(String msg) {
        UnityEvent.spendCurrencyFailed.Emit(msg);
    }

    public void awardCurrency(int num) {
        if (tpOfferWall != null) {
            tpOfferWall.awardCurrency(num);
        }
    }

    @Override
    public void awardCurrencySuccess(int num, String contentId) {
        UnityEvent.awardCurrencySuccess.Emit(String.valueOf(num), contentId);
    }

    @Override
    public void awardCurrencyFailed(String msg) {
        UnityEvent.awardCurrencyFailed.Emit(msg);
    }

    /**
     * Returns nothing itself. The balance reaches Unity only through currencyBalanceSuccess or
     * currencyBalanceFailed.
     */
    public void getCurrencyBalance() {
        if (tpOfferWall != null) {
            tpOfferWall.getCurrencyBalance();
        }
    }

    @Override
    public void currencyBalanceSuccess(int num, String contentId) {
        UnityEvent.currencyBalanceSuccess.Emit(String.valueOf(num), contentId);
    }

    @Override
    public void currencyBalanceFailed(String msg) {
        UnityEvent.currencyBalanceFailed.Emit(msg);
    }

    /**
     * Ignored before request() or for a null or empty id. Unlike custom params, the id is not
     * stored for later use, so this must be called after request().
     */
    public void setOfferWallUserId(String userId) {
        Log.i(TAG, "setOfferWallUserId: " + userId);
        if (tpOfferWall != null && !TextUtils.isEmpty(userId)) {
            tpOfferWall.setUserId(userId);
        }
    }

    @Override
    public void setUserIdSuccess() {
        // Success carries the plugin's unit id, while failure carries only the SDK's message.
        UnityEvent.setUserIdSuccess.Emit(mAdUnitId);
    }

    @Override
    public void setUserIdFailed(String msg) {
        UnityEvent.setUserIdFailed.Emit(msg);
    }
}
