// Stand-in for the TradPlus ad SDK's segment util (ad service): keeps the custom segment maps,
// one for all units and one per placement, that ad requests carry.
package com.tradplus.ads.mobileads.util;

import java.util.HashMap;
import java.util.Map;

public class SegmentUtils {

    private static Map<String, String> customMap = new HashMap<>();
    private static final Map<String, Map<String, String>> placementMaps = new HashMap<>();

    public static void initCustomMap(Map<String, String> map) {
        customMap = new HashMap<>(map);
    }

    public static void initPlacementCustomMap(String placementId, Map<String, String> map) {
        placementMaps.put(placementId, new HashMap<>(map));
    }

    /** The map an ad of this unit carries: the placement's entries over the common ones. */
    public static Map<String, String> segmentOf(String placementId) {
        Map<String, String> map = new HashMap<>(customMap);
        Map<String, String> own = placementMaps.get(placementId);
        if (own != null) {
            map.putAll(own);
        }
        return map;
    }
}
