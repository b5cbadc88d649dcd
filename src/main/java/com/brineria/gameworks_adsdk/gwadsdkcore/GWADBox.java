/*
 * Exposes the ad system to the game through static methods that mostly forward to the GWADManager
 * singleton. initialize runs once: it hands the activity to GWApkUtils, checks that
 * GWADAppConfig.json is in the assets root, and only then initializes GWADManager. Most setters
 * and show calls catch any exception and print its stack trace. showTestPanel and the lifecycle
 * hooks let exceptions propagate to the caller. The hooks onStart, onStop, onPause, onResume and
 * onDestroy pass the activity on to GWADManager.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.res.AssetManager;

import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils;

import java.io.IOException;

public class GWADBox {
    private static boolean isInitialized = false;

    /**
     * 初始化
     *
     */
    public static void initialize(final Activity activity)
    {
        // Later calls return at once, even if the first call failed or found no config.
        if (isInitialized)
            return;

        try {
            // The flag is set before any work, so an exception below still marks the system as
            // initialized and is silently swallowed.
            isInitialized = true;

            // Runs before the config check, so the context is set even when the ad system is not
            // started.
            GWApkUtils.execSetContext(activity);



            // Without the config file GWADManager is never initialized; only an error is logged.
            if (isAppConfigExists(activity)) {
                GWADManager.GetInstance().initialize(activity);
            } else {
                GLog.LogError(String.format("App config file [%s] not exists. Can't init ad system", GWADConsts.GWAD_DATA_APP_CONFIG));

            }

        }
        catch (Exception ex)
        {

        }


    }


    /**
     * 打开查询日志
     */
    public static void enableDebugOutput()
    {
        try {
            GWADManager.GetInstance().enableDebugOutput();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void setAdListener(final IGameworksADShowListener pListener)
    {
        try {
            // Like the other wrappers, any exception from the manager is printed and not rethrown,
            // so the caller cannot tell the call failed.
            GWADManager.GetInstance().setAdListener(pListener);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setRewardListener(final IGameworksADRewardListener pListener)
    {
        try {
            GWADManager.GetInstance().setRewardListener(pListener);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public static void setBannerLayoutGravity(final int gravity)
    {
        try {
            GWADManager.GetInstance().setBannerLayoutGravity(gravity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void setAdEventTrackerListener(final IGameworksAdEventTrackListener pListener)
    {
        try {
            GWADManager.GetInstance().setAdEventTrackListener(pListener);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void setBannerListener(final IGameworksADBannerListener pListener)
    {
        try {
            GWADManager.GetInstance().setBannerListener(pListener);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void showBannerAd(final Activity pActivity)
    {
        try {
            GWADManager.GetInstance().showBannerAd(pActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * 隐藏banner广告
     *
     * @param pActivity
     */
    public static void hideBannerAd(final Activity pActivity)
    {
        try {
            GWADManager.GetInstance().hideBannerAd(pActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 展示插屏广告
     * @param pActivity
     */
    public static void showInterstitialAd(final Activity pActivity)
    {
        try {
            GWADManager.GetInstance().showInterstitialAd(pActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 展示插屏广告
     * 增加了时间间隔检测。
     * @param pActivity
     */
    public static void showInterstitialAdWithTimeInterval(final Activity pActivity)
    {
        try {
            // Goes through GWADManager's interval-checking path rather than showInterstitialAd.
            GWADManager.GetInstance().showInterstitialAdWithTimeInterval(pActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void showVideoAd(final Activity pActivity)
    {
        try {
            GWADManager.GetInstance().showVideoAd(pActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public static void showTestPanel(final Activity pActivity)
    {
        // This call is not wrapped in try/catch, so exceptions reach the caller.
        GWADManager.GetInstance().showTestPanel(pActivity);
    }

    /**
     * Lists only the top level of the assets folder ("" is the root) and needs an exact,
     * case-sensitive name match, so a config inside a subfolder is not found.
     */
    private static boolean isAppConfigExists(final Activity activity) {
        boolean exists = false;
        AssetManager am = activity.getAssets();
        try {
            String[] names = am.list("");
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(GWADConsts.GWAD_DATA_APP_CONFIG)) {
                    exists = true;
                    break;
                }
            }
        } catch (IOException e) {
            exists = false;
        }
        if (!exists) {
            System.out.println("AppConfig不存在！");
        }
        return exists;
    }


    /**
     * These lifecycle forwards are also unwrapped, so exceptions from GWADManager propagate.
     */
    public static void onStart(final Activity activity)
    {
        GWADManager.GetInstance().onActivityStart(activity);
    }


    public static void onStop(final Activity activity)
    {
        GWADManager.GetInstance().onActivityStop(activity);
    }


    public static void onPause(final Activity activity)
    {
        GWADManager.GetInstance().onActivityPause(activity);
    }

    public static void onResume(final Activity activity)
    {
        GWADManager.GetInstance().onActivityResume(activity);
    }



    public static void onDestroy(final Activity activity)
    {
        GWADManager.GetInstance().onActivityDestroy(activity);
    }
}
