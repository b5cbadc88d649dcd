/*
 * Holds the ad data as one Properties table built in layers: the bundled asset, then the cached
 * preferences over it, then an optional remote answer over both. Each later layer replaces equal
 * keys. readConfig builds the first two layers, requestNetworkConfig merges the remote one from a
 * worker thread, and writeAllProperty saves the current table to the cache for the next
 * readConfig. Every read and write of the table locks the single instance, including the merge
 * done on the worker thread.
 */
package com.brineria.gameworks_adsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADConsts;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRequestCallback;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The ad data (properties "key=value"): the GWADLocalData.gfc asset, then the cached data
 * (SharedPreferences GWADCachedData.gfc) over it, then the remote config over both.
 */
public class GWADLocalData {
    private static GWADLocalData Instance;
    private final Properties properties = new Properties();

    public static synchronized GWADLocalData GetInstance() {
        if (Instance == null) {
            Instance = new GWADLocalData();
        }
        return Instance;
    }

    /**
     * Loads the asset first and then the cache, so cached values win. A missing asset is logged
     * and the cache is still applied, and a repeated call layers over the current table without
     * clearing it.
     */
    public synchronized void readConfig(Context context) {
        try (InputStream in = context.getAssets().open(GWADConsts.GWAD_DATA_ASSET_CONFIG)) {
            properties.load(new StringReader(readAll(in)));
        } catch (IOException e) {
            GLog.LogError("[GWADLocalData]read " + GWADConsts.GWAD_DATA_ASSET_CONFIG + " failed: " + e);
        }
        properties.putAll(getCache(context).getAll());
    }

    /**
     * One GET on the app config's address, in the background; the answer is merged over the
     * local data. The callback runs on success and on failure (then the local data stays).
     */
    public void requestNetworkConfig(final IGameworksADRequestCallback callback) {
        // The address is read on the calling thread, before the worker starts.
        final String url = GWADAppConfig.GetInstance().getConfigUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 5 s to connect and 5 s for each read, so a server that does not
                    // answer ends the attempt instead of holding the thread.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Any status other than 200 becomes an IOException, so it takes the same
                    // logged path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    Properties remote = new Properties();
                    remote.load(new StringReader(readAll(conn.getInputStream())));
                    // Locks the outer instance, the same monitor the synchronized methods use, so
                    // readers never see a half-merged table.
                    synchronized (GWADLocalData.this) {
                        properties.putAll(remote);
                    }
                    GLog.Log("[GWADLocalData]network config " + url + ": " + remote.size() + " keys");
                } catch (Exception e) {
                    GLog.LogWarning("[GWADLocalData]network config " + url + " failed, keep local data: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Sits outside the try, so the callback runs once on the worker thread whether the
                // request succeeded or failed.
                callback.Invoke();
            }
        }).start();
    }

    /**
     * "ad_srv": plugin names, comma separated; default GWADConsts.GWADSRV_NULLSDK.
     */
    public List<String> getAdSrv() {
        List<String> list = new ArrayList<>();
        // Splits on commas and drops blank entries, so "tradplus, ,x" gives [tradplus, x]; a
        // stored value of "" gives an empty list, not the default.
        for (String name : readProperty("ad_srv", GWADConsts.GWADSRV_NULLSDK).split(",")) {
            if (!name.trim().isEmpty()) {
                list.add(name.trim());
            }
        }
        return list;
    }

    public synchronized String readProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public synchronized void writeProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Saves every property to the cached data, which the next readConfig reads back.
     */
    public synchronized void writeAllProperty(Context context) {
        SharedPreferences.Editor editor = getCache(context).edit();
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            editor.putString((String) e.getKey(), (String) e.getValue());
        }
        // apply puts the values into the in-memory preferences at once and writes the file in the
        // background.
        editor.apply();
    }

    /**
     * Trims before parsing, so " 9000 " gives 9000. Any failure, including a null value, returns
     * defaultValue, so "abc" with a default of 0 gives 0.
     */
    public static int tryParseInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static SharedPreferences getCache(Context context) {
        return context.getSharedPreferences(GWADConsts.GWAD_DATA_CACHE_CONFIG, Context.MODE_PRIVATE);
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
