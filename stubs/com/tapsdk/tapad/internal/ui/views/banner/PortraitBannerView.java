// Stand-in for the ad SDK's portrait ad banner: an action button that asks the download presenter to install.
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.DownloadPresenter;
import com.tapsdk.tapad.model.entities.AdInfo;

public class PortraitBannerView extends RelativeLayout {

    private TextView actionView;

    public PortraitBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(Activity activity, final AdInfo info, final DownloadPresenter downloadPresenter,
                       final View.OnClickListener onAction) {
        if (actionView == null) {
            actionView = new TextView(activity);
            actionView.setTextColor(Color.WHITE);
            actionView.setBackgroundColor(Color.rgb(0x15, 0xC5, 0xCE));
            actionView.setPadding(24, 12, 24, 12);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            params.rightMargin = 24;
            addView(actionView, params);
        }
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPresenter.a(new DownloadPresenter.g(info));
                if (onAction != null) {
                    onAction.onClick(view);
                }
            }
        });
        updateInteractionLayout();
    }

    /** Refreshes the action button; this stand-in has no download states, so it always offers the install. */
    public void updateInteractionLayout() {
        if (actionView != null) {
            actionView.setText("下载");
        }
    }
}
