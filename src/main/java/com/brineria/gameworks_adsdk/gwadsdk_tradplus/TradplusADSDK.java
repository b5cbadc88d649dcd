/*
 * Implements the "tradplus" ad plugin on the TradPlus SDK. initComponents starts the SDK,
 * preloadAd creates and loads one interstitial, one rewarded video and one banner, and showAd or
 * showBannerAd displays them later. Three inner listeners turn SDK events into calls on the
 * preload listener and on the show, reward or banner listener stored by the latest show call; they
 * also reload the interstitial or video after it closes or fails. Each video show creates a
 * RewardWorker, which VideoListener feeds with reward and close events; its onSuccess or onFail
 * reaches the reward listener. Two banner flags, loaded and shown, decide whether a show success
 * is reported at once or when loading ends.
 */
package com.brineria.gameworks_adsdk.gwadsdk_tradplus;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

/**
 * 广告插件 "tradplus": 插屏、激励视频 (奖励由 RewardWorker 判定) 和 Banner 都经 TradPlus 广告 SDK。
 */
public class TradplusADSDK extends BaseGameworksAdTemplate implements IGameworksADTemplate {
    private static final String NAME = "tradplus";
    private static final String FAIL = GWADConsts.RESULT_CODE_FAIL;

    /**
     * Read only by initComponents, so enableTestMode has an effect only if it is called before
     * that.
     */
    private boolean testMode = false;
    /**
     * Set by preloadAd and used for the load callbacks of all three inner listeners.
     */
    private IGameworksADPreloadListener preloadListener;
    private TPInterstitial instAd;
    private TPReward rewardAd;
    private TPBanner banner;
    /**
     * Set by BannerListener.onAdLoaded and cleared by reloadBanner and onActivityDestroy;
     * bannerShown stays true from showBannerAd until closeBannerAd.
     */
    private boolean bannerLoaded = false;
    private boolean bannerShown = false;
    // 当前展示的回调
    private IGameworksADShowListener instListener;
    private IGameworksADShowListener videoListener;
    private IGameworksADBannerListener bannerListener;
    /**
     * Replaced on each video show; VideoListener sends it the reward and close events of the
     * current show.
     */
    private RewardWorker rewardWorker;

    public void enableTestMode() {
        testMode = true;
    }

    public void initComponents(Activity activity) {
        TradPlusSdk.setDebugMode(testMode);
        TradPlusSdk.initSdk(activity, getAppid(NAME));
    }

    /**
     * Creates new ad objects on each call, replacing any earlier ones, and starts all three loads;
     * the results arrive later through the inner listeners.
     */
    public void preloadAd(Activity activity, IGameworksADPreloadListener listener) {
        preloadListener = listener;
        instAd = new TPInterstitial(activity, getInstSceneID(NAME));
        instAd.setAdListener(new InstListener());
        instAd.loadAd();
        rewardAd = new TPReward(activity, getVideoSceneID(NAME));
        rewardAd.setAdListener(new VideoListener());
        rewardAd.loadAd();
        loadBanner(activity);
    }

    private void loadBanner(Activity activity) {
        banner = new TPBanner(activity);
        banner.setAdListener(new BannerListener());
        banner.loadAd(getBannerSceneID(NAME));
    }

    private void preloadFailed(TPAdError error) {
        if (preloadListener != null) {
            preloadListener.onPreloadFailed(NAME, error.getErrorMsg());
        }
    }

    public void showBannerAd(Activity activity, int gravity, IGameworksADBannerListener listener) {
        bannerListener = listener;
        // A banner show before preloadAd loads a banner here, and its success then comes from
        // onAdLoaded.
        if (banner == null) {
            loadBanner(activity);
        }
        // Removing the view first keeps a repeated show from adding the same view twice.
        GWADBannerManager.GetInstance().removeViewFromRoot(activity, banner);
        GWADBannerManager.GetInstance().addViewToRoot(activity, banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        bannerShown = true;
        // 未加载完时在 onAdLoaded 里回调
        if (bannerLoaded && listener != null) {
            listener.onBannerShowSuccess(NAME);
        }
    }

    public void closeBannerAd(Activity activity) {
        if (banner != null) {
            GWADBannerManager.GetInstance().removeViewFromRoot(activity, banner);
        }
        // A close is reported only for a banner that was shown, so a second close in a row sends
        // nothing.
        if (bannerShown && bannerListener != null) {
            bannerListener.onBannerClose(NAME);
        }
        bannerShown = false;
    }

    public void reloadBanner(Activity activity, int gravity) {
        if (banner != null) {
            // Clearing the flag makes the next onAdLoaded report a fresh show success to the
            // stored listener.
            bannerLoaded = false;
            banner.loadAd(getBannerSceneID(NAME));
        }
        // With no banner yet, showBannerAd creates and loads one.
        showBannerAd(activity, gravity, bannerListener);
    }

    public boolean isAdReady(String adType) {
        if (GWADConsts.GWADTypeInst.equals(adType)) {
            return instAd != null && instAd.isReady();
        }
        if (GWADConsts.GWADTypeVideo.equals(adType)) {
            return rewardAd != null && rewardAd.isReady();
        }
        // Any type other than interstitial, video or banner counts as not ready.
        return GWADConsts.GWADTypeBanner.equals(adType) && bannerLoaded;
    }

    public void showAd(Activity activity, String adType, IGameworksADShowListener showListener, final IGameworksADRewardListener rewardListener) {
        GLog.Log("[GWADSDK_tradplus]showAd " + adType);
        boolean isVideo = GWADConsts.GWADTypeVideo.equals(adType);
        // When the ad is not ready, the show listener hears a failure, and so does the reward
        // listener for a video. That ad then starts loading again so that a later show can
        // succeed.
        if (!isAdReady(adType)) {
            // 未就绪: 回调失败并重新加载
            if (showListener != null) {
                showListener.onShowFailed(FAIL, adType + " not ready");
            }
            if (isVideo && rewardListener != null) {
                rewardListener.onADRewardFailed(FAIL, adType + " not ready");
            }
            if (isVideo ? rewardAd != null : instAd != null) {
                (isVideo ? rewardAd : instAd).loadAd();
            }
            return;
        }
        if (!isVideo) {
            // Stored so that InstListener reports the impression, close and errors of this show to
            // the caller.
            instListener = showListener;
            instAd.showAd(activity, null);
            return;
        }
        videoListener = showListener;
        // A new worker for each show; its onSuccess and onFail forward to this call's reward
        // listener, which may be null.
        rewardWorker = new RewardWorker(new IRewardWorker() {
            public void onSuccess() {
                if (rewardListener != null) {
                    rewardListener.onADRewardSuccess(NAME);
                }
            }

            public void onFail() {
                if (rewardListener != null) {
                    rewardListener.onADRewardFailed(FAIL, "no reward");
                }
            }
        });
        // Started before the ad shows, so it already exists when VideoListener passes on reward
        // and close events.
        rewardWorker.execute();
        rewardAd.showAd(activity, null);
    }

    /**
     * Start, stop, pause and resume do no work here; only destroy releases the ads.
     */
    public void onActivityStart(Activity activity) {}

    public void onActivityStop(Activity activity) {}

    public void onActivityPause(Activity activity) {}

    public void onActivityResume(Activity activity) {}

    public void onActivityDestroy(Activity activity) {
        if (instAd != null) {
            instAd.onDestroy();
        }
        if (rewardAd != null) {
            rewardAd.onDestroy();
        }
        if (banner != null) {
            // Closing first takes the view out of the layout and reports the close if the banner
            // was shown, before the SDK object is destroyed.
            closeBannerAd(activity);
            banner.onDestroy();
            // Reset so that isAdReady reports no banner after destroy.
            bannerLoaded = false;
        }
    }

    private class InstListener implements InterstitialAdListener {
        public void onAdLoaded(TPAdInfo info) {
            if (preloadListener != null) {
                preloadListener.onInstADLoaded(NAME);
            }
        }

        public void onAdFailed(TPAdError error) {
            preloadFailed(error);
        }

        public void onAdImpression(TPAdInfo info) {
            if (instListener != null) {
                instListener.onShowSuccess(NAME);
            }
        }

        public void onAdClicked(TPAdInfo info) {}

        public void onAdClosed(TPAdInfo info) {
            if (instListener != null) {
                instListener.onADClose(NAME);
            }
            // Loads the next interstitial right away, so a later show finds it ready.
            instAd.loadAd();
        }

        public void onAdVideoError(TPAdInfo info, TPAdError error) {
            if (instListener != null) {
                instListener.onShowFailed(FAIL, error.getErrorMsg());
            }
            instAd.loadAd();
        }

        public void onAdVideoStart(TPAdInfo info) {}

        public void onAdVideoEnd(TPAdInfo info) {}
    }

    private class VideoListener implements RewardAdListener {
        public void onAdLoaded(TPAdInfo info) {
            if (preloadListener != null) {
                preloadListener.onVideoADLoaded(NAME);
            }
        }

        public void onAdFailed(TPAdError error) {
            preloadFailed(error);
        }

        public void onAdImpression(TPAdInfo info) {
            if (videoListener != null) {
                videoListener.onShowSuccess(NAME);
            }
        }

        public void onAdClicked(TPAdInfo info) {}

        public void onAdClosed(TPAdInfo info) {
            // The worker hears of the close before the show listener does.
            rewardWorker.notifyAdClose();
            if (videoListener != null) {
                videoListener.onADClose(NAME);
            }
            // Loads the next video at once, as for the interstitial.
            rewardAd.loadAd();
        }

        // 展示出错也结束 RewardWorker (无奖励)
        public void onAdVideoError(TPAdInfo info, TPAdError error) {
            rewardWorker.notifyAdClose();
            if (videoListener != null) {
                videoListener.onShowFailed(FAIL, error.getErrorMsg());
            }
            rewardAd.loadAd();
        }

        public void onAdVideoStart(TPAdInfo info) {}

        /**
         * The end of the video is reported as complete; the reward comes separately through
         * onAdReward.
         */
        public void onAdVideoEnd(TPAdInfo info) {
            if (videoListener != null) {
                videoListener.onADComplete(NAME);
            }
        }

        public void onAdReward(TPAdInfo info) {
            // Only tells the worker; the reward listener hears the outcome from the worker.
            rewardWorker.notifyAdReward();
        }
    }

    private class BannerListener implements BannerAdListener {
        public void onAdLoaded(TPAdInfo info) {
            bannerLoaded = true;
            if (preloadListener != null) {
                preloadListener.onBannerLoaded(NAME);
            }
            // Reports the success that showBannerAd held back when the banner was shown before it
            // had loaded.
            if (bannerShown && bannerListener != null) {
                bannerListener.onBannerShowSuccess(NAME);
            }
        }

        public void onAdLoadFailed(TPAdError error) {
            // A banner load failure goes to the preload listener and, if the banner is meant to be
            // on screen, to the banner listener as well.
            preloadFailed(error);
            if (bannerShown && bannerListener != null) {
                bannerListener.onBannerShowFailed(FAIL, error.getErrorMsg());
            }
        }
    }
}
