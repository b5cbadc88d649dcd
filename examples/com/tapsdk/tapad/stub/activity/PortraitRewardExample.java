/*
 * Stands in for the ad SDK around the portrait reward screen. It prints each callback of the
 * listener passed to e.a with id 1, prepares a cached video and image, and starts
 * Stub_Standard_Portrait_Activity with the ad, the request and that id as intent extras. It then
 * waits for the images, prints the countdown and skip labels once per simulated second for eight
 * seconds, taps the skip area twice and tears the Activity down. The screen's timers move only
 * when the main looper is idled, so they advance by exactly the durations passed to idleFor.
 */
package com.tapsdk.tapad.stub.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.d.d;
import com.tapsdk.tapad.internal.e;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Plays the ad SDK's part: registers a reward bridge, starts the portrait screen, lets the video run. */
@RunWith(RobolectricTestRunner.class)
public class PortraitRewardExample {

    @Test
    public void run() {
        // The same id is passed to both e.a calls and put into the intent as "c_id".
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
        // (Robolectric) knows as a 5.5 s file; icon, cover and background are images the SDK cached.
        String cached = "file:///data/cache/tapad/reward.mp4";
        // MediaInfo gives this URI a 5500 ms duration and a 200 ms preparation delay, so
        // Robolectric's player reports 5.5 s for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(cached)), new ShadowMediaPlayer.MediaInfo(5500, 200));
        String image = cachedImage();
        d.d().a(image);
        // The 6 passed to VideoInfo is the reward period, half a second longer than the 5.5 s the
        // player reports.
        AdInfo adInfo = new AdInfo(new MaterialInfo(image, new VideoInfo("https://cdn.test/reward.mp4", 6,
                new ImageInfo(image))));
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

        // The images are decoded off the main thread, so the check below waits for them first.
        awaitImages();
        for (int id : new int[]{R.id.portraitIconImageView, R.id.coverImageView, R.id.backgroundImageView}) {
            ImageView view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + " shows an image: "
                    + (view.getDrawable() != null));
        }

        TextView countDown = activity.findViewById(R.id.countDownTextView);
        TextView skip = activity.findViewById(R.id.skipTextView);
        // Eight readings, t=0 to t=7, cover the 6 s reward period and the 5.5 s video with a
        // second to spare. A view that is not shown prints "-", and each pass then advances the
        // main looper by 1 s.
        for (int second = 0; second <= 7; second++) {
            System.out.println("t=" + second + "s  countdown: " + (countDown.isShown() ? countDown.getText() : "-")
                    + "  skip: " + (skip.isShown() ? skip.getText() : "-"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The user taps "关闭" twice: the first ends the ad, the second closes the screen.
        activity.findViewById(R.id.rewardSkipLinearLayout).performClick();
        activity.findViewById(R.id.rewardSkipLinearLayout).performClick();
        // isFinishing turns true once finish() has been called on the Activity.
        System.out.println("finishing: " + activity.isFinishing());
        controller.pause().stop().destroy();
        e.a(callbackId, null);
    }

    /** A small image file in the app's cache, as the SDK would have downloaded it. */
    private static String cachedImage() {
        // Writes into the app's cache directory, so the returned path names a real local file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tapad_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64×64 ARGB_8888 bitmap encoded as PNG; the quality of 100 has no effect here
            // because PNG is lossless.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ex) {
            // Rethrown unchecked so that callers need not declare IOException.
            throw new RuntimeException(ex);
        }
        return file.getAbsolutePath();
    }

    /** Glide decodes on its own threads and sets the images through the main looper. */
    private static void awaitImages() {
        // 20 passes of 50 ms, about 1 s of real time, idling the main looper after each sleep so
        // that images posted back get set.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early, with whatever images have arrived by then.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
