/*
 * Coordinates a layer of ad plugins on Android. A shared instance is initialized once with an
 * Activity and asks for runtime permissions. It then reads manifest, cached and remote
 * configuration, initializes each ad plugin listed in the local data on the UI thread, and
 * schedules a preload two seconds later. Banner, interstitial and rewarded-video calls check the
 * app config's loader mode first and then forward to the SDK factory with the registered
 * listeners. Interstitial and video shows must be at least 10 seconds apart, and on cellular
 * networks a rewarded video waits behind a confirmation dialog whose remaining prompt count is
 * persisted.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gameworks_adsdk.utils.NetworkChecker;
import com.brineria.gwjniutils.gwcoreutils.permissionext.AndPermissionHelper;
import com.brineria.gwjniutils.gwcoreutils.permissionext.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// 广告管理器
public class GWADManager {

    private boolean isAppValid = false;
    private boolean isSDKInitialized = false;                   // 记录initialize是否已调用
    /**
     * When true, each plugin gets enableTestMode before initComponents in _getCustomSDK, so it
     * only has an effect if set before the remote configuration callback runs.
     */
    private boolean isTestMode = false;

    private boolean isPreloading  = false;                      // 广告是否正在预加载
    /**
     * Set to true in preload before the loader-mode checks, so it becomes true even when loading
     * is disabled or skipped; the show guards return only when both this and isSDKInitialized are
     * false.
     */
    private boolean isPreloaded   = false;                      // 广告是否已加载
    private boolean isNetworkConfigFetched = false;             // 网络配置是否已拉取

    /**
     * Created on the first GetInstance call; the constructor stays public, so other instances with
     * their own state can also exist.
     */
    private static GWADManager Instance = null;
    IGameworksADPreloadListener preloadListener;                // 预加载回调
    /**
     * Receives outcomes for both interstitial and video shows, including the success callbacks
     * made without any show in ALLSKIP mode; it may be null, and each notification in this class
     * checks it first.
     */
    IGameworksADShowListener showListener;
    IGameworksADBannerListener bannerListener;
    IGameworksAdEventTrackListener adEventTrackListener;
    /**
     * Passed to the factory only for video shows; it is also told of failure when showing throws.
     */
    IGameworksADRewardListener rewardListener;

    /**
     * Set by initialize, onActivityStart and onActivityResume; deferred work such as plugin init,
     * property writes and the UI-thread hop uses this current value, not the Activity first passed
     * in.
     */
    Activity currentActivity = null;                            // Activity上下文

    // 移动网络下剩余的提示次数
    private int disableTimes = 3;

    /**
     * Holds the latest cellular warning dialog so the next showVideoAd call can dismiss it before
     * doing anything else.
     */
    private MaterialDialog wifiCheckDialog = null;

    /**
     * Reset before each dialog and set by either button; the dismiss listener reads it so a button
     * press is not also reported as a cancel, while dismissing by touching outside reports one
     * "user cancel" failure.
     */
    private boolean isBtnClicked = false;

    public GWADManager() {
    }

    // 单例
    public static GWADManager GetInstance() {

        // The first call creates the instance; later calls return the same object.
        if (Instance == null) {
            Instance = new GWADManager();
        }
        return Instance;
    }

    public synchronized void initialize(final Activity activity) {
        // Repeat calls return at once, so the Activity from the first call stays current until a
        // lifecycle callback replaces it.
        if (isSDKInitialized) {
            return;
        }
        // 初始化Banner
        GWADBannerManager.GetInstance().initialize();
        // The flag is set before permissions are requested, so the show guards pass even if
        // configuration never loads because permissions were refused.
        isSDKInitialized = true;
        currentActivity = activity;

        // 请求权限
        requestPermission(activity);
    }

    private void requestPermission(final Activity activity) {
        // Full and partial grants both go on to load configuration; when nothing is granted or a
        // permission is permanently denied, loadSDKInstances is not called from here and no plugin
        // is initialized in this run.
        AndPermissionHelper.autoRequestPermission(
                activity, new PermissionListener() {
                    public void onAlwaysSucceed(List<String> grantPermissions) {
                        GLog.Log("应用成功获取权限，继续请求内容");
                        for (String permission : grantPermissions) {
                            GLog.LogError("应用获取权限成功:" + permission + " ok!");
                        }
                        // 获取所有配置
                        loadSDKInstances(activity);
                    }

                    public void onPartialSucceed(List<String> grantPermissions, List<String> deniedPermissions) {

                        for (String permission : deniedPermissions) {
                            GLog.LogError("应用获取权限失败:" + permission);

                            // Only denied storage permissions produce a toast; other denials are
                            // just logged. Denying both read and write shows two toasts.
                            if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                             || permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showToast(activity, activity.getString(R.string.gw_str_permission_partial_succeed));
                            }
                        }
                        // 获取所有配置
                        loadSDKInstances(activity);
                    }

                    public void onNoPermissionSucceed(List<String> deniedPermissions) {
                        GLog.LogError("应用权限全部获取失败");
                    }

                    public void onAlwaysDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            GLog.LogError("应用权限永久拒绝，弹出请求:" + permission);

                            if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                             || permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showToast(activity,activity.getString(R.string.gw_str_permission_always_denied));

                                // 如果是权限永久拒绝，弹出权限设置框，让用户重新启用
                                AndPermissionHelper.showPermissionSettings(activity);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads manifest config, then cached preferences, synchronously, and only then starts the
     * remote request; plugin setup waits for that request's callback.
     */
    private void loadSDKInstances(final Activity activity) {
        // 从AndroidManifest读取配置
        GWADAppConfig.GetInstance().readConfig(activity);
        // 从Preference读取之前缓存过的配置
        GWADLocalData.GetInstance().readConfig(activity);
        // 拉取一次远端配置
        GWADLocalData.GetInstance().requestNetworkConfig(new IGameworksADRequestCallback() {
            @Override
            public void Invoke() {
                // The thread this callback runs on is not fixed here, so plugin setup is posted to
                // the UI thread.
                getCustomSDKOnUIThread();
            }
        });
    }

    private void showToast(final Activity context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }

        // Toast must be shown from the UI thread, and permission callbacks are not guaranteed to
        // run there.
        context.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, text , Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getCustomSDKOnUIThread() {
        // Uses the current Activity at callback time; if none was ever set this throws a
        // NullPointerException.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                _getCustomSDK();
            }
        });
    }

    private void _getCustomSDK() {

        // 广告请求类初始化
        List<String> adPlugins;

        if (GWADAppConfig.GetInstance().isTestBuild()) {
            GWADBox.enableDebugOutput();
        }

        // The DISABLED and ALLSKIP modes are only logged here; plugins are still initialized and
        // preload is still scheduled, and the modes take effect later in preload and the show
        // methods.
        if (GWADAppConfig.GetInstance().getLoaderMode(getActivity()) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            GLog.LogWarning("[GWADManager]当前LoaderMode 为 GWADAppConfig.ADLOADER_MODE_DISABLED");
        }

        if (GWADAppConfig.GetInstance().getLoaderMode(getActivity()) == GWADAppConfig.ADLOADER_MODE_ALLSKIP) {
            GLog.LogWarning("[GWADManager]当前LoaderMode 为 GWADAppConfig.ADLOADER_MODE_ALLSKIP");
        }

        // Each name in the local ad server list is resolved through the factory; an empty list
        // initializes no plugin, but preload is still scheduled.
        adPlugins = GWADLocalData.GetInstance().getAdSrv();
        // 初始化所有广告插件
        GLog.Log(String.format("[GWADManager]Local AD PLUGINS :%s", FrameworkUtils.StringJoin(",", adPlugins)));
        for (String plgName : adPlugins) {
            IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
            if (isTestMode) {
                iadTem.enableTestMode();
            }
            iadTem.initComponents(getActivity());
        }
        // Set only after every plugin's initComponents has returned.
        isNetworkConfigFetched = true;

        // 保存广告记录
        GWADLocalData.GetInstance().writeAllProperty(getActivity());

        // 延迟2秒后预加载
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler binds to the current thread's looper, which is the UI thread
            // here, so preload runs on the main thread 2000 ms later.
            public void run() {
                preload_Internal();
            }
        }, 2000);
    }

    private void preload_Internal() {
        // Results are only logged; none of them are forwarded to the listeners registered through
        // the setters.
        this.preloadAd(getActivity(), new IGameworksADPreloadListener() {
            @Override
            public void onPreloadSuccess(String sdk) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadSuccess %s", sdk));
            }

            @Override
            public void onPreloadFailed(String sdk, String msg) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadFailed %s %s", sdk, msg));
            }
            @Override
            public void onInstADLoaded(String sdk) {
                GLog.Log(String.format("GWADManager::preloadAd - onInstADLoaded %s", sdk));
            }

            @Override
            public void onVideoADLoaded(String sdk) {
                GLog.Log(String.format("GWADManager::preloadAd - onVideoADLoaded %s", sdk));
            }

            @Override
            public void onBannerLoaded(String sdk) {
                GLog.Log(String.format("GWADManager::preloadAd - onBannerLoaded %s", sdk));
            }
        });
    }

    /**
     * Turns on both debug logging and test mode for plugins initialized afterwards.
     */
    public void enableDebugOutput() {
        GLog.EnableDebugOutput(true);
        isTestMode = true;
    }

    public void enableDebugOutput(boolean value) {
        GLog.EnableDebugOutput(value);
        isTestMode = value;
    }


    ///////////////// Asset Management

    // 获取PackageManager
    public PackageManager getPackageManager() {

        // Needs a current Activity; before initialize or a lifecycle callback, currentActivity is
        // null and this call throws.
        return currentActivity.getApplicationContext().getPackageManager();
    }


    ///////////////// Initialize

    // 广告预加载入口
    private void preloadAd(final Activity pActivity, final IGameworksADPreloadListener pListener) {
        // The preload scheduled by _getCustomSDK always passes this check, because initialize sets
        // the flag first.
        if (!isSDKInitialized) {
            GLog.LogError("Please call GWADManager preload. initialize first");
            return;
        }

        // Reloads the remaining cellular prompt count from the persisted "4G_AD_DISMISS" property
        // (default "3"); Integer.valueOf needs that text to be a decimal integer.
        disableTimes = Integer.valueOf(GWADLocalData.GetInstance().readProperty("4G_AD_DISMISS", "3"));

        // 执行预加载
        preload(pActivity, pListener);
    }

    /**
     * Each setter replaces the single stored listener, and the value is read at the moment a show
     * call runs.
     */
    public void setBannerListener(IGameworksADBannerListener pListener) {
        bannerListener = pListener;
    }

    public void setAdListener(IGameworksADShowListener pListener) {
        showListener = pListener;
    }

    public void setRewardListener(IGameworksADRewardListener pListener) {
        rewardListener = pListener;
    }

    public void setAdEventTrackListener(IGameworksAdEventTrackListener pListener) {
        adEventTrackListener = pListener;
    }

    private synchronized void preload(final Activity pActivity, final IGameworksADPreloadListener pListener) {
        // Both flags are set even when the mode checks below return without loading.
        isPreloading = true;
        isPreloaded = true;

        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            return;
        }

        // ALLSKIP模式跳过加载
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_ALLSKIP) {
            return;
        }

        // Loading is delegated to the factory, which receives the logging-only listener from
        // preload_Internal.
        GWADSDKFactory.getInstance().preloadAd(pActivity, pListener);
    }

    ///////////////// Banner 方法中间调用
    public synchronized void setBannerLayoutGravity(int gravity) {
        GWADSDKFactory.getInstance().setBannerLayoutGravity(gravity);
    }


    // 展示Banner
    public synchronized void showBannerAd(final Activity pActivity) {

        // Only DISABLED blocks banner calls; ALLSKIP has no effect on banners, unlike
        // interstitials and videos.
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            return;
        }

        // bannerListener goes to the factory as is and may be null.
        GWADSDKFactory.getInstance().showBannerAd(pActivity, bannerListener);
    }

    // 隐藏Banner
    public synchronized void hideBannerAd(final Activity pActivity) {
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            return;
        }
        GWADSDKFactory.getInstance().closeBannerAd(pActivity);
    }

    // 重新加载Banner
    public synchronized void reloadBannerAd(final Activity pActivity) {
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            return;
        }

        GWADSDKFactory.getInstance().reloadBanner(pActivity);
    }


    ///////////////// Interstitial 方法中间调用
    public synchronized void showInterstitialAd(final Activity pActivity) {

        // ALLSKIP模式跳过广告
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_ALLSKIP) {
            // ALLSKIP reports success without showing anything, so callers continue as if the ad
            // ran.
            GLog.LogWarning("[GWADManager] Current Loader Mode = GWADAppConfig.ADLOADER_MODE_ALLSKIP, skip ad");
            if (showListener != null) {
                showListener.onShowSuccess("ok");
            }
            return;
        }

        // DISABLED reports a failure instead of a success.
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            if (showListener != null) {
                showListener.onShowFailed("fail", "ADLOADER DISABLED");
            }
            return;
        }

        // This early return notifies no listener.
        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showInterstitialAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showInterstitialAd() - Calling showInterstitialAd");

        // 保存广告记录
        GWADLocalData.GetInstance().writeAllProperty(getActivity());

        try {
            // 判断间隔时间
            if (SystemClock.elapsedRealtime() - mInstTime > mInstInterval)
            {
                // The gap is measured with elapsedRealtime. For example, a last show at 50,000 ms
                // and a call at 58,000 ms gives 8,000, which is not greater than 10,000, so the
                // show is refused. mInstTime starts at 0, so the first show passes once the device
                // has been up for more than 10 s.
                GWADSDKFactory.getInstance().showAd(
                        pActivity, "inst", showListener, null);
                // 记录时间
                mInstTime = SystemClock.elapsedRealtime();
            } else {
                if (showListener != null) {
                    showListener.onShowFailed("fail", "两个插屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于10秒钟");
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();

            if (showListener != null) {
                showListener.onShowFailed("fail", "error");
            }
        }
    }

    /**
     * 根据上次时间间隔来展示广告
     * @param pActivity 上下文
     */
    public synchronized void showInterstitialAdWithTimeInterval(final Activity pActivity) {
        // 获得当前配置的间隔时间
        final long nInterval = GWADLocalData.tryParseInteger(
                GWADLocalData.GetInstance().readProperty(
                        "inst_interval", "180"), 60) * 1000;
        // nInterval is the parsed inst_interval in seconds times 1000; with the stored or default
        // "180" that is 180,000 ms. mTimeLock is updated before showInterstitialAd runs, so a show
        // later refused by mode or the 10-second check still uses up the window.
        if (SystemClock.elapsedRealtime() - mTimeLock > nInterval) {

            mTimeLock = SystemClock.elapsedRealtime();

            // 满足时间，显示插屏广告
            showInterstitialAd(pActivity);
        }
    }

    /**
     * 发送自定义的事件信息
     * @param eventId 事件ID
     * @param valueMapJson JSON格式的具体参数数据
     */
    public void reportCustomEvent(String eventId, String valueMapJson) {
        // If the JSON can't be converted, an empty map is sent and the event is still reported.
        Map<String, String> valueMap = new HashMap<>();
        try {
            valueMap = FrameworkUtils.JsonMapConverter(valueMapJson);
        } catch (Exception e) {
            e.printStackTrace();
            valueMap = new HashMap<>();
        }

        GWADSDKFactory.getInstance().reportCustomEvent(eventId, valueMap);
    }

    /**
     * 发送自定义的事件信息
     * @param eventId 事件ID
     * @param valueMap Map类型的具体参数数据
     */
    public void reportCustomEvent(String eventId, Map<String, String> valueMap) {
        // The map is forwarded as given, with no parsing.
        GWADSDKFactory.getInstance().reportCustomEvent(eventId, valueMap);
    }

    /**
     * Compared with elapsedRealtime differences in showInterstitialAd.
     */
    private final long mInstInterval = 10 * 1000L; // 10秒钟
    /**
     * Compared with currentTimeMillis differences in showVideoAd.
     */
    private final long mRewardInterval = 10 * 1000L; // 10秒钟

    private long mInstTime = 0;
    private long mRewardVideoTime = 0;

    /**
     * Timestamp of the last timed interstitial attempt; showInterstitialAdWithTimeInterval is the
     * only method that reads or writes it.
     */
    private long mTimeLock = 0;

    ///////////////// Rewarded 方法
    public synchronized void showVideoAd(final Activity pActivity) {

        // 自动确保对话框不展示
        if (wifiCheckDialog != null) {
            // A dialog left open from an earlier call is closed before this attempt continues.
            wifiCheckDialog.dismiss();
            wifiCheckDialog = null;
        }

        // ALLSKIP模式跳过广告
        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_ALLSKIP) {
            // ALLSKIP sends success, complete and close in that order so the game's normal reward
            // flow runs; rewardListener is not called.
            GLog.LogWarning("[GWADManager] Current Loader Mode = GWADAppConfig.ADLOADER_MODE_ALLSKIP, skip ad");
            if (showListener != null) {
                showListener.onShowSuccess("ok");
                showListener.onADComplete("ok");
                showListener.onADClose("ok");
            }
            return;
        }

        if (GWADAppConfig.GetInstance().getLoaderMode(pActivity) == GWADAppConfig.ADLOADER_MODE_DISABLED) {
            if (showListener != null) {
                showListener.onShowFailed("fail", "ADLOADER DISABLED");
            }
            return;
        }

        // 判断间隔时间
        if (System.currentTimeMillis() - mRewardVideoTime <= mRewardInterval)
        {
            // The gap includes the boundary: a call exactly 10,000 ms after the last one is
            // refused. mRewardVideoTime is recorded just after this check, before the dialog or
            // show, so a cancelled dialog or failed show also starts a new gap.
            if (showListener != null) {
                showListener.onShowFailed("fail", "两个视屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于10秒钟");
            }
            return;
        }

        // 记录视屏广告展示的时间
        mRewardVideoTime = System.currentTimeMillis();

        // 异常保护
        disableTimes = Math.max(disableTimes, 0);

        // 提示次数用完且非wifi时直接展示
        if (disableTimes <= 0 && showListener != null && !NetworkChecker.isNetworkWifi(pActivity)) {
            // Once no prompts remain on a non-Wi-Fi network, the video is shown without asking; if
            // showListener is null, the dialog path below runs instead.
            showVideoAdInternal(pActivity);
            return;
        }

        // 弹出提示信息
        isBtnClicked = false;
        // The network type is checked again on the UI thread; on Wi-Fi the video is shown with no
        // dialog.
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 网络类型检查
                boolean isWifi = NetworkChecker.isNetworkWifi(pActivity);
                if (!isWifi) {
                    // This local variable shadows the field; the assignment below stores it so a
                    // later showVideoAd call can dismiss it.
                    final MaterialDialog wifiCheckDialog = new MaterialDialog(pActivity)
                            .setTitle(pActivity.getString(R.string.gw_str_cellular_warning_title))
                            .setMessage(pActivity.getString(R.string.gw_str_cellular_warning));
                    GWADManager.this.wifiCheckDialog = wifiCheckDialog;


                    wifiCheckDialog.setCanceledOnTouchOutside(true)
                            .setPositiveButton(pActivity.getString(R.string.gw_str_cellular_warning_p)
                                    , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isBtnClicked = true;
                                    // Each confirmation uses up one prompt and persists the new
                                    // count. With the default 3, the third confirmation leaves 0,
                                    // and later cellular requests skip the dialog.
                                    disableTimes--;
                                    wifiCheckDialog.dismiss();

                                    // 更新显示次数
                                    GWADLocalData.GetInstance().writeProperty(
                                            "4G_AD_DISMISS", Integer.toString(disableTimes));
                                    // Writes all properties at once so the new count is still
                                    // there after restart; preloadAd reads it back.
                                    GWADLocalData.GetInstance().writeAllProperty(getActivity());

                                    showVideoAdInternal(pActivity);
                                }
                            })
                            .setNegativeButton(pActivity.getString(R.string.gw_str_cellular_warning_n)
                                    , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Marked as clicked before dismiss, so the dismiss listener
                                    // does not report a second failure.
                                    isBtnClicked = true;
                                    wifiCheckDialog.dismiss();

                                    if (showListener != null) {
                                        showListener.onShowFailed("fail", "not wifi, user cancel");
                                    }
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Covers dismissal without a button, such as touching outside;
                                    // it reports the same failure the negative button does.
                                    if (showListener != null) {
                                        if (!isBtnClicked)
                                            showListener.onShowFailed("fail", "not wifi, user cancel");
                                    }
                                }
                            });

                    wifiCheckDialog.show();
                } else {
                    // On Wi-Fi, disableTimes is left unchanged.
                    showVideoAdInternal(pActivity);
                }
            }
        });
    }

    private void showVideoAdInternal(final Activity pActivity) {

        // Returns silently, with no listener notified, when neither flag is set.
        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showVideoAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showVideoAd() - Calling showVideoAd");

        try {
            // "video" selects the rewarded path in the factory, which also receives
            // rewardListener; interstitials pass null for it.
            GWADSDKFactory.getInstance().showAd(
                    pActivity, "video", showListener, rewardListener);
        } catch (Exception e) {
            // When showing throws, both listeners are told of the failure so callers waiting on
            // either one can continue.
            e.printStackTrace();

            if (showListener != null) {
                showListener.onShowFailed("fail","error");
            }

            if (rewardListener != null) {
                rewardListener.onADRewardFailed("fail","error");
            }
        }
    }

    // 测试组件
    public synchronized void showTestPanel(final Activity pActivity) {

        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showTestPanel() - Please call GWADManager preload. initialize first");
            return;
        }

        // The panel is opened on the UI thread because this method may be called from another
        // thread.
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GWADSDKFactory.getInstance().showTestPanel(pActivity);
            }
        });
    }

    /**
     * May be null until initialize or a start or resume callback has run.
     */
    public Activity getActivity() {
        return this.currentActivity;
    }

    public void onActivityStart(Activity pActivity) {
        // Updated before forwarding so later deferred work uses the newly started Activity.
        this.currentActivity = pActivity;
        // 转至各个大SDK的对应方法
        try {
            List<String> adPlugins = GWADLocalData.GetInstance().getAdSrv();
            for (String plgName : adPlugins) {
                IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
                iadTem.onActivityStart(pActivity);
            }
        } catch (Exception e) {}
    }

    /**
     * Does not change currentActivity; only start and resume update it.
     */
    public void onActivityStop(Activity pActivity) {
        try {
            List<String> adPlugins = GWADLocalData.GetInstance().getAdSrv();
            for (String plgName : adPlugins) {
                IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
                iadTem.onActivityStop(pActivity);
            }
        } catch (Exception e) {}
    }

    public void onActivityPause(Activity pActivity) {
        try {
            List<String> adPlugins = GWADLocalData.GetInstance().getAdSrv();
            for (String plgName : adPlugins) {
                IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
                iadTem.onActivityPause(pActivity);
            }
        } catch (Exception e) {}
    }

    //activity切换到自身
    public void onActivityResume(Activity pActivity) {
        // Records the resumed Activity as current before forwarding to the plugins.
        this.currentActivity = pActivity;
        // 转至各个大SDK的对应方法
        try {
            List<String> adPlugins = GWADLocalData.GetInstance().getAdSrv();
            for (String plgName : adPlugins) {
                IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
                iadTem.onActivityResume(pActivity);
            }
        } catch (Exception e) {}
    }

    /**
     * currentActivity is not cleared here, so it can still point at the destroyed Activity until
     * another start or resume.
     */
    public void onActivityDestroy(Activity pActivity) {
        try {
            List<String> adPlugins = GWADLocalData.GetInstance().getAdSrv();
            for (String plgName : adPlugins) {
                IGameworksADTemplate iadTem = GWADSDKFactory.getCustomADSDK(plgName);
                iadTem.onActivityDestroy(pActivity);
            }
        } catch (Exception e) {}
    }

    /**
     * A null runnable is ignored; on the main thread it runs immediately, and from any other
     * thread it is posted to the main looper to run later.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        } else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
