// Stand-in for the ad SDK's bottom ad banner: the portrait banner without its extra action listener.
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tapsdk.tapad.internal.DownloadPresenter;
import com.tapsdk.tapad.model.entities.AdInfo;

public class BottomBannerView extends PortraitBannerView {

    public BottomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(Activity activity, AdInfo info, DownloadPresenter downloadPresenter) {
        render(activity, info, downloadPresenter, null);
    }
}
