// Stand-in for the TradPlus ad SDK's JSON helper (ad service): hands on to com.alibaba.fastjson.
package com.tradplus.ads.common.serialization;

public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
