// Stand-in for the ad SDK's reward timer: counts the reward period down on the main looper.
package com.tapsdk.tapad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.model.entities.AdInfo;

public class RewardPresenter {

    public enum RewardState {
        COUNTING, SKIPPABLE, COMPLETE, END
    }

    /**
     * a(long) each tick, b(long) when skipping becomes possible, b() when paused, resumed or ended,
     * a() when the reward is earned, c() when complete (earned or skipped).
     */
    public interface d {
        void a(long remaining);

        void b(long remaining);

        void b();

        void a();

        void c();

        void onError(int code, String message);
    }

    /** Resume event. */
    public static class g {
    }

    /** Pause event. */
    public static class e {
    }

    static final long TICK_MILLIS = 1000;
    static final long SKIPPABLE_AFTER_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final d listener;
    private final long interval;
    private long remaining;
    private long tickStart;
    private boolean running;
    private RewardState state = RewardState.COUNTING;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            remaining -= now - tickStart;
            tickStart = now;
            if (remaining <= 0) {
                remaining = 0;
                running = false;
                state = RewardState.COMPLETE;
                listener.a();
                listener.c();
                return;
            }
            if (state == RewardState.COUNTING && interval - remaining >= SKIPPABLE_AFTER_MILLIS) {
                state = RewardState.SKIPPABLE;
                listener.b(remaining);
            } else {
                listener.a(remaining);
            }
            handler.postDelayed(this, Math.min(TICK_MILLIS, remaining));
        }
    };

    public RewardPresenter(Context context, d listener, int interval, AdRequest adRequest, AdInfo adInfo,
                           TapAdConfig config) {
        this.listener = listener;
        this.interval = interval;
        this.remaining = interval;
        if (interval <= 0) {
            state = RewardState.END;
            listener.onError(-1, "reward interval " + interval);
        }
    }

    /** The countdown text and the skip text; null hides one. */
    public Pair<String, String> a() {
        switch (state) {
            case COUNTING:
                return new Pair<>((remaining + 999) / 1000 + "s", null);
            case SKIPPABLE:
                return new Pair<>((remaining + 999) / 1000 + "s", "跳过");
            default:
                return new Pair<>(null, "关闭");
        }
    }

    public RewardState b() {
        return state;
    }

    /** Skips to complete. */
    public void c() {
        stop();
        state = RewardState.COMPLETE;
        listener.c();
    }

    /** Ends. */
    public void d() {
        stop();
        state = RewardState.END;
        listener.b();
    }

    public void a(g resume) {
        if (running || (state != RewardState.COUNTING && state != RewardState.SKIPPABLE)) {
            return;
        }
        running = true;
        tickStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, Math.min(TICK_MILLIS, remaining));
        listener.b();
    }

    public void a(e pause) {
        if (running) {
            stop();
            listener.b();
        }
    }

    private void stop() {
        if (running) {
            handler.removeCallbacks(tick);
            remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - tickStart));
            running = false;
        }
    }
}
