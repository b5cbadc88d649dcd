/*
 * String helpers: one joins a list with a separator, the other turns a flat JSON object into a
 * string-to-string map.
 */
package com.brineria.gameworks_adsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FrameworkUtils {
    public static String StringJoin(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // The separator goes only between items: [a, b, c] with "," gives "a,b,c", and an
            // empty list gives "".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * {"k":"v",...} 转为 Map; JSON 无效时抛出异常
     */
    public static Map<String, String> JsonMapConverter(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is read with getString, so a number such as 2 is stored as its text "2".
            map.put(key, obj.getString(key));
        }
        return map;
    }
}
