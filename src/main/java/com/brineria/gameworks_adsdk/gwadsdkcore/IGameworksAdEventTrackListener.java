/*
 * Game-side event hook; GWADSDKFactory.reportCustomEvent calls it after every plugin has heard the
 * event.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import java.util.Map;

/**
 * 自定义事件回调，reportCustomEvent 的每个事件都会传到这里
 */
public interface IGameworksAdEventTrackListener {
    void onTrackEvent(String eventId, Map<String, String> valueMap);
}
