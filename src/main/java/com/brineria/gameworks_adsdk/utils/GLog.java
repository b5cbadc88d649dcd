/*
 * Thin wrapper over android.util.Log under the one tag GWADSDK. A static flag gates only the debug
 * level, and the tests search logs by this tag.
 */
package com.brineria.gameworks_adsdk.utils;

/**
 * 日志: Log 只在打开调试输出后打印, 警告和错误总是打印
 */
public class GLog {
    private static final String TAG = "GWADSDK";
    /**
     * Static, so one call to EnableDebugOutput affects all later logging until it is changed
     * again; the tests reset it to false.
     */
    private static boolean isDebugOutput = false;

    public static void EnableDebugOutput(boolean value) {
        isDebugOutput = value;
    }

    public static void Log(String msg) {
        if (isDebugOutput) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void LogWarning(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void LogError(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
