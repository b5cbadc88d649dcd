package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * 预加载回调
 */
public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String paramString);

    void onPreloadFailed(String paramString1, String paramString2);

    void onInstADLoaded(String paramString);

    void onVideoADLoaded(String paramString);

    void onBannerLoaded(String paramString);
}
