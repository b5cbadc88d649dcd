// Stand-in for the gwjniutils library's AndPermissionHelper (outside library, served by no registry):
// reports the grant state of the dangerous permissions in the app's manifest (and of those whose level is
// unknown); shows no system prompt.
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AndPermissionHelper {
    /**
     * All granted → onAlwaysSucceed; a denied one that may not be asked again (no rationale to
     * show) → onAlwaysDenied; none granted → onNoPermissionSucceed; else onPartialSucceed.
     */
    public static void autoRequestPermission(Activity activity, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        String[] requested = null;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (String p : requested == null ? new String[0] : requested) {
            try {
                if (pm.getPermissionInfo(p, 0).getProtection() != PermissionInfo.PROTECTION_DANGEROUS) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // level unknown: judged by its grant state like a dangerous one
            }
            if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                if (!activity.shouldShowRequestPermissionRationale(p)) {
                    alwaysDenied.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onAlwaysSucceed(granted);
        } else if (!alwaysDenied.isEmpty()) {
            listener.onAlwaysDenied(alwaysDenied);
        } else if (granted.isEmpty()) {
            listener.onNoPermissionSucceed(denied);
        } else {
            listener.onPartialSucceed(granted, denied);
        }
    }

    /**
     * Opens the app's screen in the system settings.
     */
    public static void showPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
