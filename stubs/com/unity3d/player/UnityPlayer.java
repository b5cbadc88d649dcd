// Stand-in for the Unity engine's player (host): holds the game's Activity and receives the
// messages that Java sends to C# scripts, printing one line per message.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + " " + message);
    }
}
