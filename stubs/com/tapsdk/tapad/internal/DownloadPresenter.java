// Stand-in for the ad SDK's app-download handler: no store or installer here, so a request is logged.
package com.tapsdk.tapad.internal;

import android.content.Context;

import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

public class DownloadPresenter {

    /** Download state changes: a() started, a(int) progress, b() paused, c() done, d() cancelled, e() error. */
    public interface d {
        void a();

        void a(int progress);

        void b();

        void c();

        void d();

        void e();
    }

    /** Asks to install (or open) the ad's app. */
    public static class g {
        final AdInfo adInfo;

        public g(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    private final Context context;
    private final d listener;

    public DownloadPresenter(Context context, d listener) {
        this.context = context;
        this.listener = listener;
    }

    public void a(g event) {
        TapADLogger.d("install requested by " + context.getPackageName() + ": " + event.adInfo.exportUrl);
    }
}
