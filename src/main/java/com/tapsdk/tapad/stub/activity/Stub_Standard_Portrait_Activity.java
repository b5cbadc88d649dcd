/*
 * Shows a full-screen portrait rewarded video ad. onCreate reads the ad data, the request and a
 * callback id from the intent extras, and finishes on any missing piece. It then wires a download
 * presenter to two banner views, a reward presenter whose state feeds the countdown and skip
 * labels, and a MediaPlayer drawing onto a surface view. Lifecycle callbacks and taps go through
 * resumeMedia and pauseMedia, which drive the player and pass matching objects to the reward
 * presenter, guided by the shared flags mediaOpened, isMediaReady and gotoComplete. The order in
 * onCreate matters: views are found before the presenters use them, and the reward presenter
 * exists before renderAdLayout calls updateCountDownTime.
 */
package com.tapsdk.tapad.stub.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.d.d;
import com.tapsdk.tapad.internal.DownloadPresenter;
import com.tapsdk.tapad.internal.RewardPresenter;
import com.tapsdk.tapad.internal.e;
import com.tapsdk.tapad.internal.m.a;
import com.tapsdk.tapad.internal.ui.views.banner.BottomBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.PortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

import java.io.IOException;

public class Stub_Standard_Portrait_Activity extends Activity {

    /**
     * Intent extra keys: the AdInfo goes under "data", the AdRequest under "request" and an int
     * callback id under "c_id"; if any is missing, onCreate finishes the activity.
     */
    private static final String EXTRA_PARAMS_AD_REQUEST = "request";
    private static final String EXTRA_PARAMS_DATA = "data";
    private static final String EXTRA_PARAMS_CALLBACK_ID = "c_id";

    private View skipDividerView;
    private TextView skipTextView;
    private TextView countDownTextView;
    private LinearLayout rewardSkipLinearLayout;
    private BottomBannerView bottomBannerView;
    private ImageView backgroundImageView;
    private ImageView mediaPlayerImageView;
    private DownloadPresenter downloadPresenter;
    private PortraitBannerView portraitBannerView;
    private ImageView volumeImageView;
    private ImageView coverImageView;

    //0 - close, 1 - open
    private int volumeState = 0;
    private VideoSurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private e.a rewardBridge;
    private RewardPresenter rewardPresenter;
    private RelativeLayout verticalRewardCompleteRelativeLayout;
    /**
     * The user's play or pause choice from tapping the surface, true meaning playback is wanted;
     * resumeMedia starts neither the player nor the presenter call while it is false.
     */
    private boolean mediaOpened = true;
    /**
     * Becomes true only in onPrepared; before that resumeMedia won't start the player, and the
     * error listener treats any error as a failed preparation.
     */
    private boolean isMediaReady = false;
    private ImageView verticalCoverImageView;
    /**
     * Chosen in renderAdLayout, preferring a non-empty cached path over the remote video URL.
     */
    private String videoUri;
    /**
     * Set when the user skips; from then on resumeMedia returns at once, so returning to the
     * screen restarts neither playback nor the reward presenter.
     */
    private boolean gotoComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tapad_activity_portrait);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            TapADLogger.d("Stub_Standard_Portrait_Activity 未传入额外信息");
            finish();
            return;
        }

        AdInfo adInfo = extras.getParcelable(EXTRA_PARAMS_DATA);
        if (adInfo == null) {
            TapADLogger.d("Stub_Standard_Portrait_Activity 未传入广告信息");
            finish();
            return;
        }

        AdRequest adRequest = extras.getParcelable(EXTRA_PARAMS_AD_REQUEST);
        if (adRequest == null) {
            TapADLogger.d("Stub_Standard_Portrait_Activity 未传入广告信息");
            finish();
            return;
        }

        // Integer.MIN_VALUE marks an absent id, so every other int, including 0 and negatives, is
        // accepted.
        int callbackId = extras.getInt(EXTRA_PARAMS_CALLBACK_ID, Integer.MIN_VALUE);
        if (callbackId == Integer.MIN_VALUE) {
            TapADLogger.d("Stub_Standard_Portrait_Activity 未传入callbackId");
            finish();
            return;
        }

        mediaOpened = true;

        // The bridge is looked up by the callback id; a null result ends the screen before
        // onAdShow is reported.
        rewardBridge = e.a(callbackId);
        if (rewardBridge == null) {
            TapADLogger.d("Stub_Standard_Portrait_Activity 获取rewardBridge异常");
            finish();
            return;
        }

        rewardBridge.onAdShow();

        // Handed over right after the show event and before any view setup, so it happens even if
        // the video later fails to load.
        a.a().a(adInfo.exportUrl);

        initView();
        initDownloadPresenter(adInfo);
        // The video duration is in seconds and the reward timer takes milliseconds, so 15 s
        // becomes 15000. Without video info the period is 0; renderAdLayout handles that ad.
        int durationMilliseconds = adInfo.materialInfo.videoInfo == null
                ? 0 : adInfo.materialInfo.videoInfo.duration * 1000;
        initRewardPresenter(durationMilliseconds, adRequest, adInfo);
        initVolume();
        renderAdLayout(adInfo);

        // Runs 200 ms later through the surface view's handler, after onCreate has returned.
        surfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.tapsdk.tapad.internal.utils.e.c(getWindow());
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished before fetching the bridge, and then no close event is sent;
        // releaseMediaPlayer does nothing if the player was never made or was already released on
        // reward completion.
        if (rewardBridge != null) {
            rewardBridge.onAdClose();
        }
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the player if it is playing and passes the reward presenter a pause object, so
        // nothing plays while the screen is hidden.
        pauseMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts playback unless the user paused by tapping or skipped; both banners then redraw
        // their interaction layout on every return, as the download callbacks do on each event.
        resumeMedia();

        if (bottomBannerView != null) {
            bottomBannerView.updateInteractionLayout();
        }

        if (portraitBannerView != null) {
            portraitBannerView.updateInteractionLayout();
        }

    }

    private void initView() {
        portraitBannerView = findViewById(R.id.portraitBannerView);
        portraitBannerView.findViewById(R.id.portraitAdsRelativeLayout).setAlpha(0.95f);
        volumeImageView = findViewById(R.id.volumeImageView);
        coverImageView = findViewById(R.id.coverImageView);
        surfaceView = findViewById(R.id.adsSurfaceView);
        // The surface stays invisible until onPrepared reveals it; the cover image shows in the
        // meantime.
        surfaceView.setVisibility(View.INVISIBLE);
        verticalRewardCompleteRelativeLayout = findViewById(R.id.verticalRewardCompleteRelativeLayout);
        verticalCoverImageView = findViewById(R.id.verticalCoverImageView);
        bottomBannerView = findViewById(R.id.bottomBannerView);
        mediaPlayerImageView = findViewById(R.id.mediaPlayerImageView);
        rewardSkipLinearLayout = findViewById(R.id.rewardSkipLinearLayout);
        countDownTextView = findViewById(R.id.countDownTextView);
        skipDividerView = findViewById(R.id.skipDividerView);
        skipTextView = findViewById(R.id.skipTextView);
        backgroundImageView = findViewById(R.id.backgroundImageView);
    }

    private void initDownloadPresenter(AdInfo info) {
        // Each download callback redraws both banners; c() then also passes the presenter a
        // DownloadPresenter.g built from the same AdInfo.
        downloadPresenter = new DownloadPresenter(this, new DownloadPresenter.d() {
            @Override
            public void a() {
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
            }

            @Override
            public void a(int progress) {
                TapADLogger.d("updateDownloadProgress:" + progress);
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
            }

            @Override
            public void b() {
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
            }

            @Override
            public void c() {
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
                downloadPresenter.a(new DownloadPresenter.g(info));
            }

            @Override
            public void d() {
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
            }

            @Override
            public void e() {
                TapADLogger.d("downloadError");
                portraitBannerView.updateInteractionLayout();
                bottomBannerView.updateInteractionLayout();
            }
        });
    }

    private void initRewardPresenter(
            int interval, final AdRequest adRequest, AdInfo info
    ) {
        // The countdown callbacks only refresh the labels, a() grants the reward through the
        // bridge, and c() tears down the player and swaps the banner for the completion layout.
        rewardPresenter = new RewardPresenter(this, new RewardPresenter.d() {
            @Override
            public void a(long remaining) {
                updateCountDownTime();
            }

            @Override
            public void b(long remaining) {
                updateCountDownTime();
            }

            @Override
            public void b() {
                updateCountDownTime();
            }

            @Override
            public void a() {
                // Reports verification as true, with the reward amount and name taken from the
                // AdRequest.
                rewardBridge.onRewardVerify(true, adRequest.rewardAmount, adRequest.rewardName, 0, "");
            }

            @Override
            public void c() {
                updateCountDownTime();
                // After release, resumeMedia and pauseMedia find mediaPlayer null and only call
                // the presenter; the volume button is hidden because it drives that player
                // directly.
                releaseMediaPlayer();
                portraitBannerView.setVisibility(View.GONE);
                verticalRewardCompleteRelativeLayout.setVisibility(View.VISIBLE);
                volumeImageView.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String message) {

            }
        }, interval, adRequest, info, TapAdManager.get().tapAdConfig);
    }

    /**
     * Toggles between muted and the openVolume level; each tap calls mediaPlayer directly, so the
     * player must exist.
     */
    private void initVolume() {
        volumeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volumeState == 0) {
                    volumeState = 1;
                    openVolume();
                } else {
                    volumeState = 0;
                    closeVolume();
                }
                updateVolumeImage();
            }
        });
    }

    private void renderAdLayout(AdInfo info) {
        renderBanner(info);

        verticalRewardCompleteRelativeLayout.setVisibility(View.GONE);

        // Starts empty so the length check below catches the case where neither source applies; a
        // cached path of any non-zero length wins even when videoInfo also has a URL.
        videoUri = "";
        if (info.cachedVideoUri != null && info.cachedVideoUri.length() > 0) {
            videoUri = info.cachedVideoUri;
        } else if (info.materialInfo.videoInfo != null) {
            videoUri = info.materialInfo.videoInfo.videoUrl;
            TapADLogger.d("videoUrl:" + videoUri);
        }

        if (videoUri.length() == 0) {
            TapADLogger.e("video info not corrected");
            finish();
        }

        ImageView iconImageView = findViewById(R.id.portraitIconImageView);
        Glide.with(this).load(info.materialInfo.iconUrl).into(iconImageView);

        //cover
        if(info.materialInfo.videoInfo != null && info.materialInfo.videoInfo.cover != null && info.materialInfo.videoInfo.cover.imageUrl != null) {
            TapADLogger.d("cover image:" + info.materialInfo.videoInfo.cover.imageUrl);
            Glide.with(this).load(info.materialInfo.videoInfo.cover.imageUrl).into(verticalCoverImageView);
            Glide.with(this).load(info.materialInfo.videoInfo.cover.imageUrl).into(coverImageView);

            // Fades the cover in from transparent over 500 ms; onPrepared later fades it back out.
            coverImageView.setAlpha(0f);
            coverImageView.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
        }

        configurationMediaPlayer(info);
        // Fills the labels from the presenter's starting state before any callback arrives.
        updateCountDownTime();
        // The tap acts on the reward state: COMPLETE calls d(); SKIPPABLE calls c(), sets
        // gotoComplete so resuming won't restart playback, and reports the skip; END closes the
        // screen. Any other state ignores the tap.
        rewardSkipLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardPresenter.b() == RewardPresenter.RewardState.COMPLETE) {
                    rewardPresenter.d();
                } else if (rewardPresenter.b() == RewardPresenter.RewardState.SKIPPABLE) {
                    rewardPresenter.c();
                    gotoComplete = true;
                    if (rewardBridge != null) {
                        rewardBridge.onSkippedVideo();
                    }
                } else if (rewardPresenter.b() == RewardPresenter.RewardState.END) {
                    finish();
                }
            }
        });

        // Loaded only when a non-empty URL comes back; otherwise the layout's own background
        // stays.
        String backgroundUrl = d.d().b();
        if (backgroundUrl != null && backgroundUrl.length() > 0) {
            Glide.with(this).load(backgroundUrl).into(backgroundImageView);
        }
    }

    private void renderBanner(final AdInfo info) {
        portraitBannerView.setVisibility(View.VISIBLE);

        portraitBannerView.render(this, info, downloadPresenter, null);

        // Converts 12 dp to pixels with rounding: at density 2.625, 12 × 2.625 = 31.5, plus 0.5
        // gives 32.0, which truncates to 32.
        final int cornerRadius = (int) (12 * getResources().getDisplayMetrics().density + .5f);
        portraitBannerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {

                // Uses the view's size at each query, so the rounded rect follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });

        // Without clipping the outline would only shape the shadow, and children would draw past
        // the rounded corners.
        portraitBannerView.setClipToOutline(true);

        bottomBannerView.render(this, info, downloadPresenter);
    }

    private void closeVolume() {
        mediaPlayer.setVolume(0, 0);
    }

    private void openVolume() {
        // Both channels at 0.09 is the unmuted level; closeVolume sets 0 on both.
        mediaPlayer.setVolume(.09f, .09f);
    }

    private void updateVolumeImage() {
        volumeImageView.setImageResource(
                volumeState == 1 ? R.drawable.tapad_ic_audio_open : R.drawable.tapad_ic_audio_mute
        );
    }

    private void updateCountDownTime() {
        // a() returns a pair whose first part is the countdown text and second the skip text; a
        // null or empty part hides its label.
        String countDownTime = rewardPresenter.a().first;
        if (countDownTime != null && countDownTime.length() > 0) {
            countDownTextView.setVisibility(View.VISIBLE);
            countDownTextView.setText(countDownTime);
        } else {
            countDownTextView.setVisibility(View.GONE);
        }

        String skipTime = rewardPresenter.a().second;
        if (skipTime != null && skipTime.length() > 0) {
            skipTextView.setVisibility(View.VISIBLE);
            skipTextView.setText(skipTime);
        } else {
            skipTextView.setVisibility(View.GONE);
        }

        // The divider shows only when both labels show; with a countdown but an empty skip text,
        // the divider and the skip label are both hidden.
        if (countDownTime == null || countDownTime.length() == 0
                || skipTime == null || skipTime.length() == 0
        ) {
            skipDividerView.setVisibility(View.GONE);
        } else {
            skipDividerView.setVisibility(View.VISIBLE);
        }
    }

    private void configurationMediaPlayer(final AdInfo info) {

        try {
            mediaPlayer = new MediaPlayer();
            TapADLogger.d("ad video url:" + videoUri);

            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(videoUri));

            // The surface may be created before or after preparation ends, so the display is
            // attached whenever it appears; the null check covers a player already released.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    TapADLogger.d("surfaceCreated");

                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(surfaceHolder);

                        if (!mediaPlayer.isPlaying()) {
                            TapADLogger.d("surfaceCreated inner");
                        }
                    }
                }

                @Override
                public void surfaceChanged(
                        SurfaceHolder surfaceHolder,
                        int format,
                        int width,
                        int height
                ) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });

            // The player is always prepared asynchronously, for a cached file as for the remote
            // URL. onPrepared sets isMediaReady, reveals the surface and starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    TapADLogger.d("mediaPlayer OnPreparedListener");

                    isMediaReady = true;

                    resumeMedia();
                    // Sound starts at the openVolume level here; volumeState and its icon
                    // follow, so the first tap mutes.
                    volumeState = 1;
                    openVolume();
                    updateVolumeImage();

                    // The video-view URL is passed on only once preparation succeeds.
                    a.a().a(info.videoViewUrl);

                    // The surface becomes visible while the cover fades out over 500 ms and is
                    // then removed from the layout.
                    surfaceView.setVisibility(View.VISIBLE);
                    coverImageView.animate()
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    coverImageView.setVisibility(View.GONE);
                                }
                            });
                }
            });

            // A source that cannot be prepared ends the screen, as a missing video does,
            // instead of falling through to the completion callback. Errors while playing
            // still do.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    TapADLogger.e("mediaPlayer error:" + what + "," + extra);
                    if (isMediaReady) {
                        return false;
                    }
                    finish();
                    return true;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Only the bridge hears about completion; this listener does not touch the
                    // reward presenter.
                    if (rewardBridge != null) {
                        rewardBridge.onVideoComplete();
                    }
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    if (mediaPlayer != null) {
                        // MediaPlayer reports 0 when the size is unknown, so only positive
                        // dimensions resize the surface.
                        if (mediaPlayer.getVideoWidth() > 0
                                && mediaPlayer.getVideoHeight() > 0) {
                            surfaceView.adjustSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                        }

                    }
                }
            });

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored once the reward is COMPLETE or END; otherwise each tap
                    // flips mediaOpened and shows the play overlay while paused.
                    if (rewardPresenter.b().equals(RewardPresenter.RewardState.COMPLETE)
                            || rewardPresenter.b().equals(RewardPresenter.RewardState.END)
                    ) {
                        return;
                    }

                    mediaOpened = !mediaOpened;

                    if (!mediaOpened) {
                        pauseMedia();
                    } else {
                        resumeMedia();
                    }

                    mediaPlayerImageView.setVisibility(
                            mediaOpened ? View.GONE : View.VISIBLE);
                }
            });
        } catch (IOException e) {
            // If setDataSource throws, the remaining setup is skipped, including the
            // surface click listener, and the screen ends as it does without a video.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Nulling the field lets every other path detect the released player, and a second call does
     * nothing.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * gotoComplete blocks everything. The player starts only once prepared, not paused by the user
     * and not already playing. The presenter gets a RewardPresenter.g whenever mediaOpened is
     * true, even before preparation, so it proceeds while the video still loads.
     */
    private void resumeMedia() {
        if (gotoComplete) {
            return;
        }
        if (isMediaReady) {
            if (mediaOpened && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
        if (mediaOpened) {
            rewardPresenter.a(new RewardPresenter.g());
        }
    }

    /**
     * Unlike resumeMedia, this ignores gotoComplete and mediaOpened: the presenter is handed a
     * RewardPresenter.e on every call, even after the player is released.
     */
    private void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        rewardPresenter.a(new RewardPresenter.e());
    }
}
