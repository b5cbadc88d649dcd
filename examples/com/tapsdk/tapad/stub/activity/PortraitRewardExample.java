package com.tapsdk.tapad.stub.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.e;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Plays the ad SDK's part: registers a reward bridge, starts the portrait screen, lets the video run. */
@RunWith(RobolectricTestRunner.class)
public class PortraitRewardExample {

    @Test
    public void run() {
        int callbackId = 1;
        e.a(callbackId, new e.a() {
            public void onAdShow() { System.out.println("bridge: onAdShow"); }
            public void onAdClose() { System.out.println("bridge: onAdClose"); }
            public void onRewardVerify(boolean verified, int amount, String name, int code, String message) {
                System.out.println("bridge: onRewardVerify(" + verified + ", " + amount + ", " + name + ", "
                        + code + ", \"" + message + "\")");
            }
            public void onSkippedVideo() { System.out.println("bridge: onSkippedVideo"); }
            public void onVideoComplete() { System.out.println("bridge: onVideoComplete"); }
        });

        // The ad: a 6 s reward period and a video the SDK has cached, which Android's player
        // (Robolectric) knows as a 5.5 s file. No icon or cover: Glide would look for the files.
        String cached = "file:///data/cache/tapad/reward.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(cached)), new ShadowMediaPlayer.MediaInfo(5500, 200));
        AdInfo adInfo = new AdInfo(new MaterialInfo(null, new VideoInfo("https://cdn.test/reward.mp4", 6, null)));
        adInfo.cachedVideoUri = cached;
        adInfo.exportUrl = "https://track.test/show";
        adInfo.videoViewUrl = "https://track.test/video";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Stub_Standard_Portrait_Activity.class)
                .putExtra("data", adInfo)
                .putExtra("request", new AdRequest(50, "gold"))
                .putExtra("c_id", callbackId);
        ActivityController<Stub_Standard_Portrait_Activity> controller =
                Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, intent).setup();
        Stub_Standard_Portrait_Activity activity = controller.get();

        TextView countDown = activity.findViewById(R.id.countDownTextView);
        TextView skip = activity.findViewById(R.id.skipTextView);
        for (int second = 0; second <= 7; second++) {
            System.out.println("t=" + second + "s  countdown: " + (countDown.isShown() ? countDown.getText() : "-")
                    + "  skip: " + (skip.isShown() ? skip.getText() : "-"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The user taps "关闭" twice: the first ends the ad, the second closes the screen.
        activity.findViewById(R.id.rewardSkipLinearLayout).performClick();
        activity.findViewById(R.id.rewardSkipLinearLayout).performClick();
        System.out.println("finishing: " + activity.isFinishing());
        controller.pause().stop().destroy();
        e.a(callbackId, null);
    }
}
