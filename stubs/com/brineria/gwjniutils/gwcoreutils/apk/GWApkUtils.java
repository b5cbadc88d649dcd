// Stand-in for the gwjniutils library's GWApkUtils (outside library, served by no registry): keeps the app context.
package com.brineria.gwjniutils.gwcoreutils.apk;

import android.content.Context;

public class GWApkUtils {
    private static Context context;

    public static void execSetContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
