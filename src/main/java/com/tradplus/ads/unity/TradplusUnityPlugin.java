/*
 * Connects a Unity game to the TradPlus Android ad SDK. Static entry points forward settings for
 * initialization, logging, test devices, custom segment maps, ad expiry and privacy consent (GDPR,
 * CCPA, COPPA) to TradPlusSdk and related singletons. SDK callbacks travel back through the
 * UnityEvent enum as UnitySendMessage calls to the game object "TradPlusManager", with all
 * arguments packed into one JSON array string. Work that registers listeners or starts the SDK is
 * posted to the activity's UI thread through runSafelyOnUiThread; the other methods run on the
 * caller's thread. Context always comes from UnityPlayer.currentActivity, so most methods assume a
 * Unity activity is current.
 */
package com.tradplus.ads.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPDownloadConfirm;
import com.tradplus.ads.base.common.TPDiskManager;
import com.tradplus.ads.base.common.TPPrivacyManager;
import com.tradplus.ads.base.common.TPUseTimeManager;
import com.tradplus.ads.common.util.Json;
import com.tradplus.ads.mgr.a.b;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.player.UnityPlayer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;

/**
 * Base for the per-format plugins: each instance keeps one ad unit id, while everything shown here
 * is static and shared by all instances.
 */
public class TradplusUnityPlugin {

    /**
     * Set once in the constructor and never reassigned, so an instance stays bound to a single ad
     * unit.
     */
    protected final String mAdUnitId;
    /**
     * Starts true for every instance; this class never changes it, so any switch is left to
     * subclasses.
     */
    protected boolean mAutoload = true;
    private static final String TAG = "TradPlusUnity";
    /**
     * Holds the last value given to either setNeedTestDevice overload; the two-argument overload
     * reads it back when calling TestDeviceUtil.
     */
    private static boolean needTest = false;
    /**
     * Records the last value given to setIsCNLanguageLog, kept next to the SDK's own setting.
     */
    private static boolean CNlanguageLog = false;

    public TradplusUnityPlugin(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Each constant maps to one C# method on the Unity object, and the Unity side must define a
     * method with exactly the derived name or the message is not delivered.
     */
    protected enum UnityEvent {
        SdkInitialized("SdkInitialized"),

        //SmallBanner
        onAdLoaded("OnAdLoaded"),
        onAdLoadFailed("OnAdLoadFailed"),
        onAdClicked("OnAdClicked"),
        onAdImpression("OnAdImpression"),
        onAdClosed("OnAdClosed"),
        onAdShowFailed("OnAdShowFailed"),
        onAdAllLoaded("OnAdAllLoaded"),
        oneLayerLoadFailed("OneLayerLoadFailed"),
        oneLayerLoaded("OneLayerLoaded"),
        oneLayerStartLoad("OneLayerStartLoad"),
        onAdStartLoad("OnAdStartLoad"),
        onBiddingStart("OnBiddingStart"),
        onBiddingEnd("OnBiddingEnd"),
        onDownloadStart("OnDownloadStart"),
        onDownloadUpdate("OnDownloadUpdate"),
        onDownloadPause("OnDownloadPause"),
        onDownloadFinish("OnDownloadFinish"),
        onDownloadFail("OnDownloadFail"),
        onInstalled("OnInstalled"),

        //NativeBanner
        onNativeBannerAdLoaded("OnNativeBannerAdLoaded"),
        onNativeBannerAdLoadFailed("OnNativeBannerAdLoadFailed"),
        onNativeBannerAdClicked("OnNativeBannerAdClicked"),
        onNativeBannerAdImpression("OnNativeBannerAdImpression"),
        onNativeBannerAdClosed("OnNativeBannerAdClosed"),
        onNativeBannerShowFailed("OnNativeBannerShowFailed"),
        onNativeBannerAdAllLoaded("OnNativeBannerAdAllLoaded"),
        oneNativeBannerLayerLoadFailed("OneNativeBannerLayerLoadFailed"),
        oneNativeBannerLayerLoaded("OneNativeBannerLayerLoaded"),
        oneNativeBannerLayerStartLoad("OneNativeBannerLayerStartLoad"),
        onNativeBannerAdStartLoad("OnNativeBannerAdStartLoad"),
        onNativeBannerBiddingStart("OnNativeBannerBiddingStart"),
        onNativeBannerBiddingEnd("OnNativeBannerBiddingEnd"),
        onNativeBannerDownloadStart("OnNativeBannerDownloadStart"),
        onNativeBannerDownloadUpdate("OnNativeBannerDownloadUpdate"),
        onNativeBannerDownloadPause("OnNativeBannerDownloadPause"),
        onNativeBannerDownloadFinish("OnNativeBannerDownloadFinish"),
        onNativeBannerDownloadFail("OnNativeBannerDownloadFail"),
        onNativeBannerInstalled("OnNativeBannerInstalled"),

        //NativeAd方法
        onNativeAdLoaded("OnNativeAdLoaded"),
        onNativeAdLoadFailed("OnNativeAdLoadFailed"),
        onNativeAdClicked("OnNativeAdClicked"),
        onNativeAdImpression("OnNativeAdImpression"),
        onNativeAdClosed("OnNativeAdClosed"),
        onNativeAdShowFailed("OnNativeAdShowFailed"),
        onNativeAdAllLoaded("OnNativeAdAllLoaded"),
        oneNativeLayerLoadFailed("OneNativeLayerLoadFailed"),
        oneNativeLayerLoaded("OneNativeLayerLoaded"),
        oneNativeLayerStartLoad("OneNativeLayerStartLoad"),
        onNativeAdStartLoad("OnNativeAdStartLoad"),
        onNativeBiddingStart("OnNativeBiddingStart"),
        onNativeBiddingEnd("OnNativeBiddingEnd"),
        onNativeAdVideoPlayStart("OnNativeAdVideoPlayStart"),
        onNativeAdVideoPlayEnd("OnNativeAdVideoPlayEnd"),
        onNativeDownloadStart("OnNativeDownloadStart"),
        onNativeDownloadUpdate("OnNativeDownloadUpdate"),
        onNativeDownloadPause("OnNativeDownloadPause"),
        onNativeDownloadFinish("OnNativeDownloadFinish"),
        onNativeDownloadFail("OnNativeDownloadFail"),
        onNativeInstalled("OnNativeInstalled"),

        //Interstitial方法
        onInterstitialAdLoaded("OnInterstitialAdLoaded"),
        onInterstitialAdFailed("OnInterstitialAdFailed"),
        onInterstitialAdImpression("OnInterstitialAdImpression"),
        onInterstitialAdClicked("OnInterstitialAdClicked"),
        onInterstitialAdClosed("OnInterstitialAdClosed"),
        onInterstitialAdVideoError("OnInterstitialAdVideoError"),
        onInterstitialAdAllLoaded("OnInterstitialAdAllLoaded"),
        oneInterstitialLayerLoadFailed("OneInterstitialLayerLoadFailed"),
        oneInterstitialLayerLoaded("OneInterstitialLayerLoaded"),
        oneInterstitialLayerStartLoad("OneInterstitialLayerStartLoad"),
        onInterstitialAdStartLoad("OnInterstitialAdStartLoad"),
        onInterstitialBiddingStart("OnInterstitialBiddingStart"),
        onInterstitialBiddingEnd("OnInterstitialBiddingEnd"),
        onInterstitialVideoPlayStart("OnInterstitialVideoPlayStart"),
        onInterstitialVideoPlayEnd("OnInterstitialVideoPlayEnd"),
        onInterstitialDownloadStart("OnInterstitialDownloadStart"),
        onInterstitialDownloadUpdate("OnInterstitialDownloadUpdate"),
        onInterstitialDownloadPause("OnInterstitialDownloadPause"),
        onInterstitialDownloadFinish("OnInterstitialDownloadFinish"),
        onInterstitialDownloadFail("OnInterstitialDownloadFail"),
        onInterstitialInstalled("OnInterstitialInstalled"),


        //Reward方法
        onRewardedVideoAdLoaded("OnRewardedVideoAdLoaded"),
        onRewardedVideoAdFailed("OnRewardedVideoAdFailed"),
        onRewardedVideoAdImpression("OnRewardedVideoAdImpression"),
        onRewardedVideoAdClicked("OnRewardedVideoAdClicked"),
        onRewardedVideoAdClosed("OnRewardedVideoAdClosed"),
        onRewardedVideoAdReward("OnRewardedVideoAdReward"),
        onRewardedVideoAdVideoError("OnRewardedVideoAdVideoError"),
        onAdPlayAgainReward("OnAdPlayAgainReward"),
        onRewardedVideoAdAllLoaded("OnRewardedVideoAdAllLoaded"),
        oneRewardedVideoLayerLoadFailed("OneRewardedVideoLayerLoadFailed"),
        oneRewardedVideoLayerLoaded("OneRewardedVideoLayerLoaded"),
        oneRewardedVideoLayerStartLoad("OneRewardedVideoLayerStartLoad"),
        onRewardedVideoAdStartLoad("OnRewardedVideoAdStartLoad"),
        onRewardedVideoBiddingStart("OnRewardedVideoBiddingStart"),
        onRewardedVideoBiddingEnd("OnRewardedVideoBiddingEnd"),
        onRewardedVideoPlayStart("OnRewardedVideoPlayStart"),
        onRewardedVideoPlayEnd("OnRewardedVideoPlayEnd"),
        onRewardedVideoAgainImpression("OnRewardedVideoAgainImpression"),
        onRewardedVideoAgainVideoStart("OnRewardedVideoAgainVideoStart"),
        onRewardedVideoAgainVideoEnd("OnRewardedVideoAgainVideoEnd"),
        onRewardedVideoAgainVideoClicked("OnRewardedVideoAgainVideoClicked"),
        onRewardedVideoPlayAgainReward("OnRewardedVideoPlayAgainReward"),
        onRewardedVideoDownloadStart("OnRewardedVideoDownloadStart"),
        onRewardedVideoDownloadUpdate("OnRewardedVideoDownloadUpdate"),
        onRewardedVideoDownloadPause("OnRewardedVideoDownloadPause"),
        onRewardedVideoDownloadFinish("OnRewardedVideoDownloadFinish"),
        onRewardedVideoDownloadFail("OnRewardedVideoDownloadFail"),
        onRewardedVideoInstalled("OnRewardedVideoInstalled"),

        //OfferWall
        onOfferWallAdLoaded("OnOfferWallAdLoaded"),
        onOfferWallAdFailed("OnOfferWallAdFailed"),
        onOfferWallAdImpression("OnOfferWallAdImpression"),
        onOfferWallAdClicked("OnOfferWallAdClicked"),
        onOfferWallAdClosed("OnOfferWallAdClosed"),
        onOfferWallAdReward("OnOfferWallAdReward"),
        /**
         * The Unity method name for this constant comes from "OnOfferWallAdShowFailed", so Unity
         * receives EmitOnOfferWallAdShowFailedEvent even though the Java name says VideoError.
         */
        onOfferWallAdVideoError("OnOfferWallAdShowFailed"),
        onOfferWallAdAllLoaded("OnOfferWallAdAllLoaded"),
        oneOfferWallLayerLoadFailed("OneOfferWallLayerLoadFailed"),
        oneOfferWallLayerLoaded("OneOfferWallLayerLoaded"),
        oneOfferWallLayerStartLoad("OneOfferWallLayerStartLoad"),
        onOfferWallAdStartLoad("OnOfferWallAdStartLoad"),

        //货币、区域检查及 GDPR
        currencyBalanceSuccess("OnCurrencyBalanceSuccess"),
        currencyBalanceFailed("OnCurrencyBalanceFailed"),
        spendCurrencySuccess("OnSpendCurrencySuccess"),
        spendCurrencyFailed("OnSpendCurrencyFailed"),
        awardCurrencySuccess("OnAwardCurrencySuccess"),
        awardCurrencyFailed("OnAwardCurrencyFailed"),
        setUserIdSuccess("OnSetUserIdSuccess"),
        setUserIdFailed("OnSetUserIdFailed"),
        checkCurrentAreaSuccess("OnCheckCurrentAreaSuccess"),
        checkCurrentAreaFailed("OnCheckCurrentAreaFailed"),
        GDPRSuccess("GDPRSuccess"),
        GDPRFailed("GDPRFailed");


        /**
         * The full method name Unity receives, fixed at construction; for example onAdLoaded holds
         * "EmitOnAdLoadedEvent".
         */
        private final String name;

        UnityEvent(final String eventName) {
            // Wrapping every event the same way keeps the Java constant and the C# method in step;
            // GDPRSuccess becomes "EmitGDPRSuccessEvent".
            this.name = "Emit" + eventName + "Event";
        }

        /**
         * Serialises the arguments in order, so Emit("a", "b") sends the string ["a","b"] and
         * Emit() sends []; the receiver parses by position.
         */
        public final void Emit(final String... args) {
            final JSONArray array = new JSONArray();
            for (final String arg : args) {
                array.put(arg);
            }
            final String data = array.toString();
            // The log line shows the exact target method and payload, which helps trace a missing
            // Unity callback.
            Log.d(TAG, "Sending message to Unity: TradPlusManager#" + name + data);
            UnityPlayer.UnitySendMessage("TradPlusManager", name, data);
        }
    }

    /**
     * 获取 Unity 上下文
     */
    protected static Activity getActivity() {
        // Can be called from any thread; every context-taking SDK call in this class gets its
        // Activity from here.
        return UnityPlayer.currentActivity;
    }

    /**
     * 输出异常信息
     */
    protected static void printExceptionStackTrace(final Exception e) {
        // 将堆栈跟踪转换为一个字符串。
        final StringWriter writer = new StringWriter();
        // Prints into a StringWriter so the whole trace goes into one logcat entry under TAG
        // instead of going to standard error.
        e.printStackTrace(new PrintWriter(writer));
        Log.e(TAG, writer.toString());
    }

    /**
     * 安全地在 UI 线程上运行回调
     */
    protected static void runSafelyOnUiThread(final Runnable runnable) {
        // Posts rather than runs inline; if the caller is already on the UI thread, runOnUiThread
        // runs the runnable at once, otherwise later, so callers must not expect the work to be
        // done on return.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Catching Exception keeps a failing SDK call from crashing the UI thread; the
                // trace goes to standard error, and Errors still propagate.
                try {
                    runnable.run();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Written only inside the runnable posted by initializeSdk, so it flips to true only once that
     * runnable has actually run.
     */
    private static boolean mIsSdkInitialized = false;
    /**
     * 是否已调用初始化
     *
     * @return mIsSdkInitialized
     */
    public static boolean isSdkInitialized() {

        // Returns false from the moment initializeSdk returns until its posted runnable finishes,
        // so polling right after initialization may still see false.
        return mIsSdkInitialized;

    }

    /**
     * 初始化  TradplusMSDK
     */
    public static void initializeSdk(final String adUnitId) {

        // All of the work is posted, so the event, the SDK start and the flag all happen later on
        // the UI thread, in that order.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unity gets SdkInitialized before initSdk is called and before the flag is set; a
                // handler that calls isSdkInitialized from inside this callback can therefore
                // still read false.
                UnityEvent.SdkInitialized.Emit(adUnitId);
                TradPlusSdk.initSdk(getActivity(), adUnitId);
                // Set even if initSdk returns without error but the SDK later fails; an exception
                // thrown by initSdk skips this line because runSafelyOnUiThread catches it.
                mIsSdkInitialized = true;
            }
        });
        
    }

    /**
     * 获取 SDK 版本
     */
    public static String getSDKVersion() {
        // A fixed string in the plugin, not a value read from TradPlusSdk, so it must be updated
        // by hand with the SDK.
        return "9.0.0.1";
    }

    /**
     * 开启debug模式
     * @param isLog
     */
    public static void isDebugMode(final boolean isLog) {
        // Posted to the UI thread, so the debug setting takes effect after this call returns.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradPlusSdk.setDebugMode(isLog);
            }
        });

    }

    /**
     * 是否将日志设置为中文
     * @param isCNLang
     */
    public static void setIsCNLanguageLog(boolean isCNLang){
        // Unlike the debug switch, this runs on the caller's thread, storing the flag and
        // forwarding it at once.
        CNlanguageLog = isCNLang;
        TradPlusSdk.setIsCNLanguageLog(isCNLang);
    }


    /**
     * 本地日志开关，当前不做任何处理
     * @param islog
     */
    public static void isLocalDebugMode(final boolean islog) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * 设置自定义的ID
     * @param initMap
     */
    public static void initCustomMap(String initMap){
        // initMap must be non-null because isEmpty is called on it; an empty string returns early
        // without clearing any earlier map.
        Log.i(TAG, "initCustomMap: map" + initMap);
        if(initMap.isEmpty()){
            return;
        }
        // Text that is not valid JSON makes jsonStringToMap throw; the trace is printed and the
        // previous custom map stays as it was.
        try {
            SegmentUtils.initCustomMap(Json.jsonStringToMap(initMap));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置单个广告位自定义ID
     * @param placementID
     * @param initMap
     */
    public static void initPlacementCustomMap(String placementID, String initMap){
        Log.i(TAG, "initPlacementCustomMap: placementId  ："+placementID+" ，map ："+ initMap);
        // Both arguments must be non-null; if either is empty the call is a no-op, so a placement
        // map cannot be set with an empty id.
        if(initMap.isEmpty() || placementID.isEmpty()){
            return;
        }
        // The parsed map is tied to this placement only; failures are printed and swallowed, the
        // same as initCustomMap.
        try{
            SegmentUtils.initPlacementCustomMap(placementID, Json.jsonStringToMap(initMap));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * GDPR 区域选择
     */
    public static void showUploadDataNotifyDialog(final String url){

        // The bundled asset page is used only when url is the empty string; any non-empty url
        // replaces it unchanged, and a null url throws at isEmpty.
        String href = "file:////android_asset/privacy_policy_setting.html";
        if (!url.isEmpty()){
            href = url;

        }
        // Called directly on the caller's thread, not through runSafelyOnUiThread, so Unity should
        // call it where showing a dialog is allowed.
        TradPlusSdk.showUploadDataNotifyDialog(getActivity(), new TradPlusSdk.TPGDPRAuthListener() {
            @Override
            public void onAuthResult(int level) {
                // The level is only logged; nothing is sent to Unity from this callback, so Unity
                // learns the choice through the GDPR listener or getGDPRDataCollection.
                Log.i("GDPR level", "onAuthResult: " + level);
                // The first-show flag is set to true whatever level is reported.
                TradPlusSdk.setIsFirstShowGDPR(getActivity(), true);
            }

        },href);

    }

    /**
     * 判断是否是第一次展示GDPR
     */
    public static boolean isFirstShow(){
        // Reads the stored flag that the dialog callback and setFirstShow write.
        return TradPlusSdk.isFirstShowGDPR(getActivity());
    }

    /**
     * 开始 GDPR 监听
     */
    public static void setGDPRListener(){

        // The listener is registered on the UI thread; messages reach Unity only after the SDK
        // invokes it, so call this before the SDK starts its GDPR check.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
                    @Override
                    public void success(String msg) {
                        // The SDK message is passed on unchanged as the only element of the JSON
                        // array.
                        UnityEvent.GDPRSuccess.Emit(msg);
                    }

                    @Override
                    public void failed(String msg) {
                        UnityEvent.GDPRFailed.Emit(msg);
                    }
                });
            }
        });

    }

    /**
     * 设置Admob的测试设备
     */
    public static void setAdmobTestDevice(String id) {
        // Forwarded as given on the caller's thread; the id reaches the ad network only if
        // TestDeviceUtil applies it.
        TestDeviceUtil.getInstance().setAdmobTestDevice(id);
    }

    /**
     * 设置FacebookTestDevice
     * @param id
     */
    public static void setFacebookTestDevice(String id) {
        TestDeviceUtil.getInstance().setFacebookTestDevice(id);
    }

    /**
     * 设置测试设备开关
     * @param isNeed
     */
    public static void setNeedTestDevice(boolean isNeed) {
        // This assignment repeats the one in the two-argument overload; passing "" sends control
        // to the branch without an id.
        needTest = isNeed;
        setNeedTestDevice(isNeed, "");
    }
    /**
     * 设置测试设备开关
     * @param isNeed
     */
    public static void setNeedTestDevice(boolean isNeed, String id) {
        needTest = isNeed;
        // TextUtils.isEmpty treats null and "" alike, so both pick the SDK overload without an id.
        if(TextUtils.isEmpty(id)){
            TestDeviceUtil.getInstance().setNeedTestDevice(needTest);
        }else{
            TestDeviceUtil.getInstance().setNeedTestDevice(needTest, id);
        }
    }
    /**
     * 手动添加Facebook测试设备id
     */
    public static void addFacebookTestDeviceId(String testDeviceId) {
        String errorMessage;
        try {
            // Looks up the class by name at run time, so this class compiles and runs without the
            // Audience Network SDK on the classpath.
            Class adSettingsClass = Class.forName("com.facebook.ads.AdSettings");
            Method method = adSettingsClass.getMethod("addTestDevice", String.class);
            // The Class object is passed as the receiver, which Method.invoke ignores for a static
            // method; if the method were not static, the IllegalArgumentException catch below
            // would handle it.
            method.invoke(adSettingsClass, testDeviceId);
            Log.i(TAG, "successfully added Facebook test device: " + testDeviceId);
        } catch (ClassNotFoundException e) {
            errorMessage = "could not find Facebook AdSettings class. Did you add the Audience Network SDK to your Android folder?";
            Log.i(TAG, errorMessage);
        } catch (NoSuchMethodException e) {
            errorMessage = "could not find Facebook AdSettings.addTestDevice method. Did you add the Audience Network SDK to your Android folder?";
            Log.i(TAG, errorMessage);
        } catch (IllegalAccessException e) {
            // Failures thrown by reflection itself or by addTestDevice are printed as stack traces
            // and swallowed.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置自动过期开关
     * @param isOn
     */
    public static void setAutoExpiration(boolean isOn){
        Log.i(TAG, "setAutoExpiration: isOn :" + isOn);
        // The flag picks one of two calls on b.a(); nothing else happens apart from the log line.
        if(isOn){
            b.a().d();
        }else{
            b.a().c();
        }

    }

    /**
     * 手动触发检查过期广告
     */
    public static void checkAutoExpiration(){
        Log.i(TAG, "checkAutoExpiration: ");
        // Runs on the caller's thread and sends no result back to Unity.
        b.a().b();
    }

    /**
     * 设置是否访问国内服务器
     * @param isCn
     */
    public static void setCnServer(boolean isCn){
        // Runs on the caller's thread and takes effect at once; the log text says whether the
        // domestic server is requested.
        Log.i(TAG, "是否访问国内服务器 : " + isCn);
        TradPlusSdk.setCnServer(isCn);
    }

    /**
     * 设置个性化广告服务
     * @param isPermiss
     */
    public static void setOpenPersonalizedAd(boolean isPermiss){
        Log.i(TAG, "setOpenPersonalizedAd: " + isPermiss);
        // Forwarded as given; isOpenPersonalizedAd reads the value back from the SDK.
        TradPlusSdk.setOpenPersonalizedAd(isPermiss);
    }



    /**
     * 是否允许记录使用时长
     * @param isAllow
     */
    public static void setAllowPostUseTime(boolean isAllow) {
        Log.i(TAG, "setAllowPostUseTime: " + isAllow);
        // Goes to the TPUseTimeManager singleton rather than TradPlusSdk.
        TPUseTimeManager.getInstance().setTrackUseTimeAllow(isAllow);
    }

    /**
     * 设置是否验证UID
     * @param isBack
     */
    public static void setAuthUID(boolean isBack) {
        // Needs the current activity as context; forwarded unchanged.
        TradPlusSdk.setAuthUID(getActivity(), isBack);
    }

    /**
     * 获取当前是否打开了个性化广告
     */
    public static boolean isOpenPersonalizedAd(){
       // Read straight from the SDK, so it reflects any value set through setOpenPersonalizedAd.
       return TradPlusSdk.isOpenPersonalizedAd();
    }

    /**
     * 静默检查当前所属区域，并将结果发送给 Unity
     */
    private static void checkCurrentArea(){

        // The area check is started on the UI thread, and its answer comes back to Unity
        // asynchronously through the two events below.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradPlusSdk.checkCurrentArea(getActivity(), new TPPrivacyManager.OnPrivacyRegionListener() {
                    @Override
                    public void onSuccess(boolean isEU, boolean isCA, boolean isCN) {
                        // Unity receives the flags in the order California, China, EU, not the
                        // listener's order; for example isEU=true, isCA=false, isCN=false arrives
                        // as ["false","false","true"].
                        UnityEvent.checkCurrentAreaSuccess.Emit(String.valueOf(isCA), String.valueOf(isCN), String.valueOf(isEU));
                    }

                    @Override
                    public void onFailed() {
                        // Sends one empty string, so the failure payload is [""].
                        UnityEvent.checkCurrentAreaFailed.Emit("");
                    }
                });
            }
        });
    }

    /**
     * 获取区域是否属于 EU
     */
    public static boolean isEUTraffic(){
       // Asks the SDK directly on the caller's thread with the current activity as context; no
       // event is sent.
       return TradPlusSdk.isEUTraffic(getActivity());
    }

    /**
     * 设置是否同意隐私政策的收集
     */
    public static void setPrivacyUserAgree(boolean isOn){
        Log.i(TAG, "privacyUserAgree: " + isOn);
        // Logged, then forwarded on the caller's thread; isPrivacyUserAgree reads it back.
        TradPlusSdk.setPrivacyUserAgree(isOn);
    }

    /**
     * 获取是否同意隐私政策的收集
     */
    public static boolean isPrivacyUserAgree(){
        return TradPlusSdk.isPrivacyUserAgree();
    }

    /*
    设置 GDPR 用户的数据收集状态
     */
    public static void setGDPRDataCollection(int value){
        // The int is passed through unchecked; its meaning is defined by TradPlusSdk, and
        // getGDPRDataCollection reads it back.
        TradPlusSdk.setGDPRDataCollection(getActivity(), value);
    }

    /*
    获取 GDPR 用户的数据收集状态
     */
    public static int getGDPRDataCollection(){
        return TradPlusSdk.getGDPRDataCollection(getActivity());
    }

    /*
    设置是否为儿童用户
     */
    public static void setGDPRChild(boolean isChild){
        // Stored by the SDK with the current activity as context; there is no getter here.
        TradPlusSdk.setGDPRChild(getActivity(), isChild);
    }

    /*
   设置是否第一次弹出 GDPR
    */
    public static void setFirstShow(Boolean firstShow){
        // Takes a boxed Boolean, so a null argument fails when it is unboxed for the SDK call.
        TradPlusSdk.setIsFirstShowGDPR(getActivity(), firstShow);
    }

    /*
    设置是否允许消息推送
     */
    public static void setAllowMessagePush(boolean isAllow){
        Log.i(TAG, "setAllowMessagePush: " + isAllow);
        // Forwarded unchanged after logging.
        TradPlusSdk.setAllowMessagePush(isAllow);
    }

    /*
   设置用户是否属于加利福尼亚州
    */
    public static void setCalifornia(boolean isCalifornia){
        // isCalifornia reads back what the SDK stored for the current activity.
        TradPlusSdk.setCalifornia(getActivity(), isCalifornia);
    }

    /*
   获取用户是否属于加利福尼亚州
    */
    public static boolean isCalifornia(){
        return TradPlusSdk.isCalifornia(getActivity());
    }

    /*
   设置是否拒绝出售我的个人数据
    */
    public static void setCCPADoNotSell(boolean isOn){
        // Forwarded unchanged with the current activity as context.
        TradPlusSdk.setCCPADoNotSell(getActivity(), isOn);
    }

    /*
  设置是否为 COPPA 年龄受限用户
   */
    public static void setCOPPAIsAgeRestrictedUser(boolean isCOPPA){
        // Forwarded unchanged with the current activity as context.
        TradPlusSdk.setCOPPAIsAgeRestrictedUser(getActivity(), isCOPPA);
    }

    /*
 设置微信AppId
 */
    private static void setWxAppId(String appId){
        Log.i(TAG, "setWxAppId :" + appId);
        // Stored on the GlobalTradPlus singleton, not on TradPlusSdk.
        GlobalTradPlus.getInstance().setWxAppId(appId);
    }

    /*
设置今日头条下载确认开关
*/
    private static void setToutiaoIsConfirmDownload(boolean isDownload){
        Log.i(TAG, "setToutiaoIsConfirmDownload: confirm  :" + isDownload);
        // Passed as given to the TPDownloadConfirm singleton.
        TPDownloadConfirm.getInstance().setToutiaoConfirmDownload(isDownload);
    }

    /*
设置数据库最大存储尺寸
*/
    private static void setMaxDatabaseSize(long maxSize){
        Log.i(TAG, "size :" + maxSize);
        // maxSize is passed unchanged; this method applies no range check, so zero or negative
        // values go straight to TPDiskManager.
        TPDiskManager.getInstance().setMaxDatabaseSize(maxSize);
    }


}
