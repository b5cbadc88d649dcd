// Stand-in for the TradPlus ad SDK's entry point (ad service): starts the SDK, shows the GDPR
// dialog and keeps the privacy flags, in SharedPreferences where a Context is given, else in memory.
package com.tradplus.ads.open;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.common.TPPrivacyManager;

import java.util.Arrays;
import java.util.List;

/**
 * Starts no ad network here, unlike the TradPlus SDK, whose initSdk initializes it: initSdk only
 * logs in debug mode and reports to the GDPR listener. Other calls store flags in static fields or
 * in the private "tradplus_privacy" SharedPreferences file.
 */
public class TradPlusSdk {

    /** GDPR data-collection levels */
    private static final int PERSONALIZED = 0;
    private static final int NONPERSONALIZED = 1;
    private static final int UNKNOWN = 2;
    private static final String TAG = "TradPlusSdk";
    /** EU, EEA and UK countries, where GDPR applies */
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT"
            + " LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO GB").split(" "));

    private static boolean debugMode;
    private static boolean cnLanguageLog;
    private static boolean cnServer;
    private static boolean openPersonalizedAd = true;
    private static boolean privacyUserAgree;
    private static boolean allowMessagePush;
    private static TPGDPRListener gdprListener;

    public interface TPGDPRListener {
        void success(String msg);

        void failed(String msg);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    /** Starts the SDK; the GDPR listener learns whether GDPR applies here. */
    public static void initSdk(Context context, String appId) {
        if (debugMode) {
            Log.d(TAG, "initSdk: " + appId);
        }
        if (gdprListener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            gdprListener.failed("app id is empty");
        } else {
            gdprListener.success("app " + appId + ", GDPR applies: " + isEUTraffic(context));
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setIsCNLanguageLog(boolean isCN) {
        cnLanguageLog = isCN;
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        gdprListener = listener;
    }

    /**
     * A plain dialog naming the privacy page; the button chosen is the user's data-collection level.
     * Called from any thread: the dialog is shown on the main thread (at once when already there).
     */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        Runnable show = () -> new AlertDialog.Builder(context)
                .setTitle("Personalized ads")
                .setMessage("May we collect data to show ads that suit you? See " + url)
                .setPositiveButton("Agree", (dialog, which) -> auth(context, listener, PERSONALIZED))
                .setNegativeButton("Disagree", (dialog, which) -> auth(context, listener, NONPERSONALIZED))
                .show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static void auth(Context context, TPGDPRAuthListener listener, int level) {
        setGDPRDataCollection(context, level);
        listener.onAuthResult(level);
    }

    public static void setIsFirstShowGDPR(Context context, boolean firstShow) {
        prefs(context).edit().putBoolean("first_show_gdpr", firstShow).apply();
    }

    public static boolean isFirstShowGDPR(Context context) {
        return prefs(context).getBoolean("first_show_gdpr", false);
    }

    public static void setGDPRDataCollection(Context context, int level) {
        prefs(context).edit().putInt("gdpr_level", level).apply();
    }

    public static int getGDPRDataCollection(Context context) {
        return prefs(context).getInt("gdpr_level", UNKNOWN);
    }

    public static void setGDPRChild(Context context, boolean child) {
        prefs(context).edit().putBoolean("gdpr_child", child).apply();
    }

    public static void setCalifornia(Context context, boolean california) {
        prefs(context).edit().putBoolean("california", california).apply();
    }

    public static boolean isCalifornia(Context context) {
        return prefs(context).getBoolean("california", false);
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        prefs(context).edit().putBoolean("ccpa_do_not_sell", doNotSell).apply();
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        prefs(context).edit().putBoolean("coppa_age_restricted", restricted).apply();
    }

    public static void setAuthUID(Context context, boolean auth) {
        prefs(context).edit().putBoolean("auth_uid", auth).apply();
    }

    /** Answers from the device's country and the California flag; fails when the country is unknown. */
    public static void checkCurrentArea(Context context, TPPrivacyManager.OnPrivacyRegionListener listener) {
        String country = country(context);
        if (country.isEmpty()) {
            listener.onFailed();
            return;
        }
        listener.onSuccess(GDPR_COUNTRIES.contains(country), isCalifornia(context), "CN".equals(country));
    }

    public static boolean isEUTraffic(Context context) {
        return GDPR_COUNTRIES.contains(country(context));
    }

    public static void setCnServer(boolean isCn) {
        cnServer = isCn;
    }

    public static void setOpenPersonalizedAd(boolean open) {
        openPersonalizedAd = open;
    }

    public static boolean isOpenPersonalizedAd() {
        return openPersonalizedAd;
    }

    public static void setPrivacyUserAgree(boolean agree) {
        privacyUserAgree = agree;
    }

    public static boolean isPrivacyUserAgree() {
        return privacyUserAgree;
    }

    public static void setAllowMessagePush(boolean allow) {
        allowMessagePush = allow;
    }

    private static String country(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tradplus_privacy", Context.MODE_PRIVATE);
    }
}
