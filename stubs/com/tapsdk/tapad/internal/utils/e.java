// Stand-in for the ad SDK's window helper: hides the status and navigation bars (sticky immersive).
package com.tapsdk.tapad.internal.utils;

import android.view.View;
import android.view.Window;

public class e {

    public static void c(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
