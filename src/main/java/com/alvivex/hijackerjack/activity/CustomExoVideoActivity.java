package com.alvivex.hijackerjack.activity;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.HiJackExoVideoPlayer;

import net.welvaren.base.gui.activity.CustomActivity;
import net.welvaren.base.interfaces.FunctionCallback;

/**
 * Screen that plays a video on a SurfaceView behind its custom view, with an ad banner for free
 * players on the screens that want one.
 */
public abstract class CustomExoVideoActivity extends CustomActivity implements SurfaceHolder.Callback {

    protected HiJackExoVideoPlayer exoVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before CustomActivity.onCreate calls init(), so a subclass can set things up
        // that its init and its view rely on.
        beforeInit();
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the layers bottom up: the video surface, the custom view, then the banner.
     */
    @Override
    protected void createAndSetContent() {
        FrameLayout frameLayout = new FrameLayout(this);

        SurfaceView surfaceView = new SurfaceView(this);
        frameLayout.addView(surfaceView);
        // The player gets this surface in surfaceCreated. Until then the video has nothing to draw
        // on.
        surfaceView.getHolder().addCallback(this);

        exoVideoPlayer = new HiJackExoVideoPlayer(this);
        // The field is read when the callback runs, so an end reported after onDestroy cleared it
        // does nothing.
        exoVideoPlayer.endCallback = new FunctionCallback() {

            @Override
            public void handleCallback(int errorCode, String errorMessage, Object result) {
                if (exoVideoPlayer != null) {
                    handleEndOfVideos(exoVideoPlayer.videoFileName);
                }
            }
        };
        // Starts before the surface exists. surfaceCreated connects the output once the layout is
        // attached.
        playVideo(getVideoFileName(), isLooping());

        // Added after the surface view, so it draws on top of the video.
        customView = createCustomView();
        frameLayout.addView(customView);

        // Only screens that ask for a banner get one, and only for free players.
        if (needAdBannerView() && GameManager.getInstance().isFree()) {
            createAdBannerView(frameLayout);
        }
        setContentView(frameLayout);
    }

    /**
     * The looping flag is taken when the source is prepared, so it is set first. A name that is
     * already loaded is not prepared again.
     */
    protected void playVideo(String videoFileName, boolean looping) {
        exoVideoPlayer.looping = looping;
        exoVideoPlayer.tryToSetVideoSource(videoFileName);
        exoVideoPlayer.play();
    }

    /**
     * The banner sits bottom-centre, 10 px above the bottom edge.
     */
    protected void createAdBannerView(FrameLayout frameLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        frameLayout.addView(relativeLayout);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        relativeLayout.addView(adView);

        // addView gave the banner its parent's default params, which is what makes this cast hold.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
                .getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, 10);

        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets immersive fullscreen before the screen is built.
     */
    protected void beforeInit() {
        // IMMERSIVE_STICKY hides the bars again by itself after the user swipes them in.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected boolean isLooping() {
        return false;
    }

    protected boolean needAdBannerView() {
        return false;
    }

    /**
     * Called when a video that does not loop has ended.
     */
    protected void handleEndOfVideos(String videoFileName) {
    }

    /**
     * The video played as soon as the screen is built.
     */
    protected abstract String getVideoFileName();

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video that onPause paused.
        if (exoVideoPlayer != null) {
            exoVideoPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoVideoPlayer != null) {
            exoVideoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Released and cleared, so later end or surface callbacks find no player.
        super.onDestroy();
        if (exoVideoPlayer != null) {
            exoVideoPlayer.release();
            exoVideoPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (exoVideoPlayer != null) {
            exoVideoPlayer.setVideoSurfaceHolder(holder);
            // Fills the screen and keeps the aspect ratio, cropping what overflows.
            exoVideoPlayer.exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
