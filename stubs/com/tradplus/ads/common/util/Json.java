// Stand-in for the TradPlus ad SDK's Json util (ad service): a JSON object string to a string map.
package com.tradplus.ads.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Json {

    /** Throws com.alibaba.fastjson.JSONException when the text is no JSON object. */
    public static Map<String, String> jsonStringToMap(String jsonString) {
        JSONObject object = JSON.parseObject(jsonString);
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : object.entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }
}
