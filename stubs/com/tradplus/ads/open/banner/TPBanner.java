// Stand-in for the TradPlus ad SDK's banner (ad service): a view that loads a placeholder banner
// into itself for any non-empty unit id and reports to its listener through the main looper.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPBanner extends FrameLayout {

    private static final int EMPTY_UNIT_ID = 1;
    private BannerAdListener listener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Replaces what the view shows with a placeholder banner for the unit id. */
    public void loadAd(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            removeAllViews();
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(new TPAdError(EMPTY_UNIT_ID, "ad unit id is empty"));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad: " + adUnitId);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(21, 101, 192));
            ad.setGravity(Gravity.CENTER);
            ad.setPadding(24, 12, 24, 12);
            addView(ad);
            TPAdInfo info = new TPAdInfo();
            info.tpAdUnitId = adUnitId;
            listener.onAdLoaded(info);
        });
    }

    public void onDestroy() {
        listener = null;
        removeAllViews();
    }
}
