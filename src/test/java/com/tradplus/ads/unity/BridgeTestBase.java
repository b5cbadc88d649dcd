package com.tradplus.ads.unity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Unity's side: an Activity as UnityPlayer.currentActivity, and the messages it receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    private static final String PREFIX = "Sending message to Unity: TradPlusManager#";

    @Before
    public void startUnity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** the messages so far, as "EmitXEvent[args]", once the SDK's pending callbacks ran */
    static List<String> sent() {
        ShadowLooper.idleMainLooper();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TradPlusUnity")) {
            if (item.msg.startsWith(PREFIX)) {
                sent.add(item.msg.substring(PREFIX.length()));
            }
        }
        return sent;
    }

    /** the Unity methods called so far, in order */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String message : sent()) {
            events.add(message.substring(0, message.indexOf('[')));
        }
        return events;
    }

    /** the arguments of the last call of this Unity method */
    static JSONArray args(String event) throws JSONException {
        JSONArray last = null;
        for (String message : sent()) {
            if (message.startsWith(event + "[")) {
                last = new JSONArray(message.substring(event.length()));
            }
        }
        assertNotNull(event + " was not sent", last);
        return last;
    }

    /** the ad info (first argument) of the last call of this Unity method */
    static JSONObject info(String event) throws JSONException {
        return new JSONObject(args(event).getString(0));
    }
}
