/*
 * Tracks banner views that have been added to an activity's root layout so they can be removed one
 * at a time or all together. A lazily created singleton holds a map from each view's hashCode to
 * the view. Every add, remove and clear is posted through runOnUiThread, so the map is changed
 * only on the UI thread.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.view.ViewGroup;

import com.brineria.gameworks_adsdk.utils.UICoreUtils;

import java.util.HashMap;
import java.util.Map;

public class GWADBannerManager {
    private static GWADBannerManager Instance;
    /**
     * Keyed by hashCode, so two views with the same hash share one entry and the later put
     * replaces the earlier view.
     */
    private Map<Integer , ViewGroup> viewGroups;


    public static GWADBannerManager GetInstance()
    {
        if (null == Instance)
        {
            Instance = new GWADBannerManager();
            Instance.viewGroups = new HashMap<Integer , ViewGroup>();
        }
        return Instance;
    }

    public void addViewToRoot(final Activity activity, final ViewGroup view, final ViewGroup.LayoutParams params)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    UICoreUtils.addViewToRoot(activity, view, params);
                    // The view is recorded only after UICoreUtils has attached it, and a null view
                    // is ignored.
                    viewGroups.put(view.hashCode(), view);
                }
            }
        });
    }


    public void removeViewFromRoot(final Activity activity, final ViewGroup view)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = UICoreUtils.getRootViewGroup(activity);
                // If the root view cannot be found, the map entry is kept as well as the view.
                if (rootView != null && view != null) {
                    Integer viewHash = view.hashCode();
                    if (viewGroups.containsKey(viewHash)) {
                        viewGroups.remove(viewHash);
                    }
                    // Errors from detaching are swallowed, so removing a view that is not attached
                    // is harmless.
                    try {
                        rootView.removeView(view);
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });
    }

    public void initialize()
    {}


    public void removeAllViews(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = UICoreUtils.getRootViewGroup(activity);
                if (rootView != null)
                {
                    for (ViewGroup view : viewGroups.values())
                    {
                        try
                        {
                            rootView.removeView(view);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
                // Runs even when no root view was found, so views attached at that point are no
                // longer tracked.
                viewGroups.clear();
            }
        });
    }
}
