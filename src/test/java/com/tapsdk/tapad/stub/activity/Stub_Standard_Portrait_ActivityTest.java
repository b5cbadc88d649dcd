/*
 * Robolectric tests that drive Stub_Standard_Portrait_Activity through its lifecycle. Each test
 * starts it with an Intent that carries an AdInfo, an AdRequest and an int id, then checks the
 * callback names recorded in calls, the visibility and text of the activity's views, and the state
 * of its shadow MediaPlayer. setUp passes a recording callback object to e.a under ID and
 * registers 10 s media under both video addresses; tearDown passes null under the same ID. Time
 * moves only through run, which idles the paused main looper for a set span, so the countdown and
 * playback advance in fixed steps. The iconUrl and video fields are read when intent builds the
 * Intent, so a test must change them before calling start.
 */
package com.tapsdk.tapad.stub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.e;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

import org.junit.After;
import org.junit.Before;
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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Stub_Standard_Portrait_ActivityTest {

    /**
     * The value put in the "c_id" extra and passed to e.a in setUp; one test uses ID + 1, an id
     * under which setUp passed nothing.
     */
    private static final int ID = 7;
    /**
     * Played when the Intent carries no cached URI, as the first test's data-source check shows.
     */
    private static final String REMOTE = "https://cdn.test/ad.mp4";
    /**
     * Set as AdInfo.cachedVideoUri; when present it is played instead of REMOTE.
     */
    private static final String CACHED = "file:///data/cache/ad.mp4";

    /**
     * One entry per callback, in call order; tests compare its toString, e.g. "[show,
     * videoComplete]".
     */
    private final List<String> calls = new ArrayList<>();
    private ActivityController<Stub_Standard_Portrait_Activity> controller;
    private Stub_Standard_Portrait_Activity activity;
    /**
     * Null until the icon part of the first test sets it to a file path; read by intent.
     */
    private String iconUrl;
    /**
     * The second failure test sets this to null to send an AdInfo without video info, so it must
     * be set before intent is called.
     */
    private VideoInfo video = new VideoInfo(REMOTE, 15, null);

    @Before
    public void setUp() {
        e.a(ID, new e.a() {
            public void onAdShow() { calls.add("show"); }
            public void onAdClose() { calls.add("close"); }
            // The expected "reward true 10 coins 0 " ends in a space, so msg arrives as an empty
            // string; amount and name come from the AdRequest built in intent.
            public void onRewardVerify(boolean ok, int amount, String name, int code, String msg) {
                calls.add("reward " + ok + " " + amount + " " + name + " " + code + " " + msg);
            }
            public void onSkippedVideo() { calls.add("skipped"); }
            public void onVideoComplete() { calls.add("videoComplete"); }
        });
        // The host's media: a 10 s video, prepared in 100 ms, under both addresses.
        for (String uri : new String[] {REMOTE, CACHED}) {
            // Registered under both addresses so whichever one the activity plays has a known
            // duration and preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
    }

    @After
    public void tearDown() {
        e.a(ID, null);
    }

    /**
     * Reads the current iconUrl and video fields. AdRequest(10, "coins") supplies the 10 and
     * "coins" seen in the reward entry.
     */
    private Intent intent(String cachedVideoUri) {
        AdInfo info = new AdInfo(new MaterialInfo(iconUrl, video));
        info.cachedVideoUri = cachedVideoUri;
        return new Intent(RuntimeEnvironment.getApplication(), Stub_Standard_Portrait_Activity.class)
                .putExtra("data", info).putExtra("request", new AdRequest(10, "coins")).putExtra("c_id", ID);
    }

    private void start(String cachedVideoUri) {
        // setup() runs create through resume, so onAdShow has already been recorded when start
        // returns.
        controller = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, intent(cachedVideoUri));
        activity = controller.setup().get();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so timers and
     * shadow media events fire in order.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Reads the private mediaPlayer field by reflection; the name must match the field in the
     * activity or getDeclaredField throws NoSuchFieldException.
     */
    private ShadowMediaPlayer player() throws Exception {
        Field field = Stub_Standard_Portrait_Activity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(activity));
    }

    @Test
    public void showPlaysCachedFileOrRemoteUrl() throws Exception {
        // Two passes, one with the cached URI and one without, so both data-source choices are
        // checked.
        for (String cached : new String[] {CACHED, null}) {
            calls.clear();
            start(cached);
            assertEquals("[show]", calls.toString());
            assertEquals(View.VISIBLE, view(R.id.portraitBannerView).getVisibility());
            assertEquals(View.GONE, view(R.id.verticalRewardCompleteRelativeLayout).getVisibility());
            // The countdown starts from the 15 in VideoInfo, not from the 10 s media length, and
            // the surface stays invisible until the player is prepared.
            assertEquals("15s", text(R.id.countDownTextView));
            assertEquals(View.INVISIBLE, view(R.id.adsSurfaceView).getVisibility());

            // 100 ms is the preparation delay registered in setUp; after it the player has started
            // and the surface is shown.
            run(100);
            assertEquals(DataSource.toDataSource(activity, Uri.parse(cached == null ? REMOTE : CACHED)),
                    player().getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
            assertEquals(View.VISIBLE, view(R.id.adsSurfaceView).getVisibility());
            run(1000);
            // 1100 ms after creation the countdown has dropped by one second.
            assertEquals("14s", text(R.id.countDownTextView));

            // Playback ends at 100 + 10000 = 10100 ms and reports videoComplete, while the 15 s
            // countdown is still running, so there is no reward entry yet.
            run(9000);
            assertEquals("[show, videoComplete]", calls.toString());
            // Tears the activity down before the next pass builds a new one.
            controller.pause().stop().destroy();
        }

        // The app icon that the SDK cached is shown in the banner.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        iconUrl = file.getPath();
        start(CACHED);
        ImageView icon = (ImageView) view(R.id.portraitIconImageView);
        // Polls for at most 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20); // Glide decodes on its own threads
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(icon.getDrawable() != null);
    }

    @Test
    public void countdownToTheEndRewards() {
        // The reward comes from the countdown, not from the end of the video: it has not fired at
        // 14000 ms, which is past the video's end, and has fired by 15500 ms.
        start(CACHED);
        run(14000);
        assertFalse(calls.toString().contains("reward"));
        run(1500);
        // The reward entry is ok true, amount 10, name "coins", code 0 and an empty message.
        assertTrue(calls.contains("reward true 10 coins 0 "));
        assertEquals(View.VISIBLE, view(R.id.verticalRewardCompleteRelativeLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.portraitBannerView).getVisibility());
        assertEquals(View.GONE, view(R.id.volumeImageView).getVisibility());
        assertEquals(View.GONE, view(R.id.countDownTextView).getVisibility());
    }

    @Test
    public void skipOnlyWhenSkippableThenEndThenFinish() {
        start(CACHED);
        View skip = view(R.id.rewardSkipLinearLayout);
        run(1000);
        assertEquals(View.GONE, view(R.id.skipTextView).getVisibility());
        // At 1 s the skip text is still GONE, so this click records nothing.
        skip.performClick();
        assertFalse(calls.contains("skipped"));

        // By 5500 ms the divider is visible and a click reports skipped and shows the end layout.
        run(4500);
        assertEquals(View.VISIBLE, view(R.id.skipDividerView).getVisibility());
        skip.performClick();
        assertTrue(calls.contains("skipped"));
        assertEquals(View.VISIBLE, view(R.id.verticalRewardCompleteRelativeLayout).getVisibility());
        controller.pause().resume();
        // Twenty more seconds, past the 15 s countdown, still bring no reward because the video
        // was skipped.
        run(20000);
        assertFalse(calls.toString().contains("reward"));

        // In the end state the first click does not finish the activity; only the second one does.
        skip.performClick();
        assertFalse(activity.isFinishing());
        skip.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeToggleSwitchesIconAndPlayerVolume() throws Exception {
        start(CACHED);
        run(100);
        View volume = view(R.id.volumeImageView);
        assertEquals(R.drawable.tapad_ic_audio_open,
                shadowOf(((ImageView) volume).getDrawable()).getCreatedFromResId());
        // The player starts at a left volume of 0.09; each click switches between 0 with the mute
        // icon and 0.09 with the open icon.
        assertEquals(0.09f, player().getLeftVolume(), 0.001f);
        volume.performClick();
        assertEquals(R.drawable.tapad_ic_audio_mute,
                shadowOf(((ImageView) volume).getDrawable()).getCreatedFromResId());
        assertEquals(0f, player().getLeftVolume(), 0f);
        volume.performClick();
        assertEquals(R.drawable.tapad_ic_audio_open,
                shadowOf(((ImageView) volume).getDrawable()).getCreatedFromResId());
        assertEquals(0.09f, player().getLeftVolume(), 0.001f);
    }

    @Test
    public void tapAndLifecyclePauseVideoAndTimer() throws Exception {
        start(CACHED);
        run(1000);
        View video = view(R.id.adsSurfaceView);
        // A tap at 1 s pauses the player and shows the play image over the video.
        video.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(View.VISIBLE, view(R.id.mediaPlayerImageView).getVisibility());
        // A tap-pause outlasts onPause/onResume.
        controller.pause().resume();
        run(3000);
        // The countdown is held with the video: still 14s after 3 s of looper time.
        assertEquals("14s", text(R.id.countDownTextView));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());

        // A second tap restarts the player, hides the play image and lets the countdown move on to
        // 13s.
        video.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(View.GONE, view(R.id.mediaPlayerImageView).getVisibility());
        run(1000);
        assertEquals("13s", text(R.id.countDownTextView));

        // A lifecycle pause with no tap-pause in effect pauses the player, and resume starts it
        // again; the 3 s in between do not lower the countdown.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        run(3000);
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("13s", text(R.id.countDownTextView));
    }

    @Test
    public void missingExtraOrBridgeFinishesWithoutCallbacks() {
        Intent[] intents = {intent(CACHED), intent(CACHED), intent(CACHED), intent(CACHED)};
        intents[0].removeExtra("data");
        intents[1].removeExtra("request");
        intents[2].removeExtra("c_id");
        intents[3].putExtra("c_id", ID + 1);
        for (Intent intent : intents) {
            // The system goes straight to onDestroy when onCreate finishes.
            controller = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, intent).create();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
        assertEquals("[]", calls.toString());
    }

    @Test
    public void noVideoOrASourceThatFailsEndsTheScreenWithoutReward() throws Exception {
        String broken = "file:///data/cache/gone.mp4";
        // Both URIs are set to throw IOException when they are used as a data source.
        for (String uri : new String[] {"", broken}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(uri)), new IOException("no such file"));
        }
        // No video info and nothing cached; then a cached file that cannot be opened.
        for (String cached : new String[] {null, broken}) {
            // Pass one sends no video info and no cached URI; pass two sends a video with a cached
            // URI that throws. Both finish during onCreate, but unlike the missing-extra case they
            // record show and then close.
            video = cached == null ? null : new VideoInfo(REMOTE, 15, null);
            controller = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, intent(cached)).create();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
        assertEquals("[show, close, show, close]", calls.toString());

        // The remote video fails while preparing.
        calls.clear();
        start(null);
        // The error comes during preparation, before the 100 ms delay has passed, and finishes the
        // activity.
        player().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // After teardown, 20 s of looper time add no reward or completion entry.
        run(20000);
        assertEquals("[show, close]", calls.toString());
    }

    @Test
    public void closingReportsOnAdCloseOnce() {
        start(CACHED);
        controller.pause().stop().destroy();
        assertEquals("[show, close]", calls.toString());
    }
}
