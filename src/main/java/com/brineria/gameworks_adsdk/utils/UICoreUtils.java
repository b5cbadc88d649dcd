/*
 * Finds an Activity's content view and adds views to it; the banner test finds the banner there.
 */
package com.brineria.gameworks_adsdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class UICoreUtils {
    /**
     * The Activity's content view (android.R.id.content).
     */
    public static ViewGroup getRootViewGroup(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static void addViewToRoot(Activity activity, View view, ViewGroup.LayoutParams params) {
        ViewGroup root = getRootViewGroup(activity);
        // If no content view is found the view is simply not added, and the caller gets no error.
        if (root != null) {
            root.addView(view, params);
        }
    }
}
