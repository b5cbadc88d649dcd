package com.brineria.gameworks_adsdk.data;

import android.content.Context;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.utils.GLog;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The app's settings, read from the GWADAppConfig.json asset.
 */
public class GWADAppConfig {
    public static final int ADLOADER_MODE_DISABLED = -1;        // 关闭广告，展示直接失败
    public static final int ADLOADER_MODE_NORMAL = 0;
    public static final int ADLOADER_MODE_ALLSKIP = 9000;       // 不加载广告，展示直接成功

    private static GWADAppConfig Instance;
    private JSONObject config;

    public static synchronized GWADAppConfig GetInstance() {
        if (Instance == null) {
            Instance = new GWADAppConfig();
        }
        return Instance;
    }

    public synchronized void readConfig(Context context) {
        try (InputStream in = context.getAssets().open(GWADConsts.GWAD_DATA_APP_CONFIG)) {
            config = new JSONObject(GWADLocalData.readAll(in));
        } catch (Exception e) {
            GLog.LogError("[GWADAppConfig]read " + GWADConsts.GWAD_DATA_APP_CONFIG + " failed: " + e);
            config = new JSONObject();
        }
    }

    public boolean isTestBuild() {
        return config != null && config.optBoolean("test_build", false);
    }

    /**
     * "loader_mode" of the ad data (local, cached or remote) if set, else that of the app config.
     */
    public int getLoaderMode(Context context) {
        if (config == null) {
            readConfig(context);
        }
        int mode = config.optInt("loader_mode", ADLOADER_MODE_NORMAL);
        return GWADLocalData.tryParseInteger(GWADLocalData.GetInstance().readProperty("loader_mode", ""), mode);
    }

    /**
     * The remote config address: "config_url" of the app config, else GWADConsts.GWAD_CONFIG_URL.
     */
    public String getConfigUrl() {
        return config == null ? GWADConsts.GWAD_CONFIG_URL : config.optString("config_url", GWADConsts.GWAD_CONFIG_URL);
    }
}
