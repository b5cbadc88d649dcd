/*
 * Gives ad-network adapters shared helpers for reading per-network settings and running delayed
 * work. Each getter builds a dotted key from the network name and constants in GWADConsts, then
 * reads it from the GWADLocalData singleton. The priority getters also parse the stored text as an
 * integer and fall back to the caller's default. RunDelayAction schedules a Runnable on a new
 * java.util.Timer.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import com.brineria.gameworks_adsdk.data.GWADLocalData;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseGameworksAdTemplate {
    /**
     * The action runs on the Timer's own background thread, not the UI thread, so UI work inside
     * it must be posted back. A null action is accepted and does nothing.
     */
    public void RunDelayAction(int delayMillis, final Runnable action)
    {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (action != null)
                    action.run();
            }
        };
        Timer timer = new Timer();
        // delayMillis毫秒后执行task
        timer.schedule(task, delayMillis);
    }

    public static String getAppid(String sdk)
    {
        // For sdk "tradplus" the key is "tradplus.appid"; an absent key yields the empty string.
        String strKey = sdk + "." + GWADConsts.GWADConfAppID;
        return GWADLocalData.GetInstance().readProperty(strKey, "");
    }

    public static String getBannerSceneID(String sdk)
    {
        String strKey = sdk + "." + GWADConsts.GWADTypeBanner;
        return GWADLocalData.GetInstance().readProperty(strKey, "");
    }

    public static String getInstSceneID(String sdk)
    {
        String strKey = sdk + "." + GWADConsts.GWADTypeInst;
        return GWADLocalData.GetInstance().readProperty(strKey, "");
    }

    public static String getVideoSceneID(String sdk)
    {
        String strKey = sdk + "." + GWADConsts.GWADTypeVideo;
        return GWADLocalData.GetInstance().readProperty(strKey, "");
    }



    public static int getBannerAdPriority(String sdk, int default_value)
    {
        // For sdk "tradplus" the key is "tradplus.banner.adpriority". When the key is missing, the
        // default is stored as text and parsed back unchanged.
        String strKey = sdk + "." + GWADConsts.GWADTypeBanner + "." + GWADConsts.GWADConfPriority;
        int retPrio = 0;
        try
        {
            String prio = GWADLocalData.GetInstance().readProperty(strKey, Integer.toString(default_value));
            // Non-numeric text such as "high" throws NumberFormatException, which the catch turns
            // into default_value.
            retPrio = Integer.parseInt(prio);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            retPrio = default_value;
        }
        return retPrio;
    }

    public static int getInstAdPriority(String sdk, int default_value)
    {
        String strKey = sdk + "." + GWADConsts.GWADTypeInst + "." + GWADConsts.GWADConfPriority;
        int retPrio = 0;
        try
        {
            String prio = GWADLocalData.GetInstance().readProperty(strKey, Integer.toString(default_value));
            retPrio = Integer.parseInt(prio);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            retPrio = default_value;
        }
        return retPrio;
    }

    public static int getVideoAdPriority(String sdk, int default_value)
    {
        String strKey = sdk + "." + GWADConsts.GWADTypeVideo + "." + GWADConsts.GWADConfPriority;
        int retPrio = 0;
        try
        {
            String prio = GWADLocalData.GetInstance().readProperty(strKey, Integer.toString(default_value));
            retPrio = Integer.parseInt(prio);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            retPrio = default_value;
        }
        return retPrio;
    }



    /**
     * Does nothing here; subclasses may override it to report events.
     */
    public void reportCustomEvent(String key, Map<String, String> additional_param)
    {

    }
}
