// Stand-in for the ad SDK's video surface: a SurfaceView that fits the video's aspect ratio.
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits the video into the parent, keeping its aspect ratio. */
    public void adjustSize(int videoWidth, int videoHeight) {
        View parent = (View) getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if ((long) width * videoHeight > (long) height * videoWidth) {
            params.width = height * videoWidth / videoHeight;
            params.height = height;
        } else {
            params.width = width;
            params.height = width * videoHeight / videoWidth;
        }
        setLayoutParams(params);
    }
}
