// Stand-in for the TradPlus ad SDK's ad info bean (ad service): what the SDK tells about one ad,
// serialized to JSON for Unity.
package com.tradplus.ads.base.bean;

import java.util.Map;

public class TPAdInfo {

    public String tpAdUnitId;
    public String sceneId;
    /** the custom params set on the ad object */
    public Map<String, Object> customAdParams;
    /** the segment map of SegmentUtils for this unit */
    public Map<String, String> segment;
    /** true while TestDeviceUtil asks for test ads */
    public boolean isTestAd;
}
