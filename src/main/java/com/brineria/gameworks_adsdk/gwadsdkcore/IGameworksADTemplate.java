package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

import java.util.Map;

/**
 * 广告插件。GWADSDKFactory.getCustomADSDK 按广告数据里的名字创建，
 * 插件一般继承 BaseGameworksAdTemplate 并实现本接口。
 */
public interface IGameworksADTemplate {
    // 在 initComponents 之前调用
    void enableTestMode();

    void initComponents(Activity activity);

    void preloadAd(Activity activity, IGameworksADPreloadListener listener);

    // gravity: GWADBox.setBannerLayoutGravity 设置的位置 (android.view.Gravity)
    void showBannerAd(Activity activity, int gravity, IGameworksADBannerListener listener);

    void closeBannerAd(Activity activity);

    void reloadBanner(Activity activity, int gravity);

    // adType: GWADConsts.GWADTypeInst / GWADTypeVideo / GWADTypeBanner
    boolean isAdReady(String adType);

    // adType: "inst" 或 "video"; rewardListener 只用于视频, 可为 null
    void showAd(Activity activity, String adType, IGameworksADShowListener showListener, IGameworksADRewardListener rewardListener);

    void reportCustomEvent(String key, Map<String, String> additional_param);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityDestroy(Activity activity);
}
