/*
 * Preload outcomes and per-type load events, each naming the service that sent it.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * 预加载回调
 */
public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String sdk);

    void onPreloadFailed(String sdk, String msg);

    void onInstADLoaded(String sdk);

    void onVideoADLoaded(String sdk);

    void onBannerLoaded(String sdk);
}
