/*
 * Runs one play session: a full-screen video surface with the GameView over it, plus an ad banner
 * in the free game. The video player plays the game's current video. When that video ends,
 * handleEndOfVideo decides where to go next: after the intro it goes to a new game, the menu or
 * the downloader, and after the ending video it goes to the result screen. Once the surface
 * exists, a timer feeds the playback position to the GameView 20 times a second. Static HiJack
 * flags (introGameInProgress, loadLastCheckPoint, noNeedResume, resultEndScreen) carry state
 * between screens. Lifecycle calls are passed to the GameView, and onDestroy frees the timer, both
 * players and the wake lock.
 */
package com.alvivex.hijackerjack.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.HiJackExoAudioPlayer;
import com.alvivex.hijackerjack.model.HiJackExoVideoPlayer;
import com.alvivex.hijackerjack.model.StatusManager;
import com.alvivex.hijackerjack.util.ActionPointManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.jack.model.Video;

public class GameActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Built by createGameView, which needs both players, so it is created only after they exist.
     */
    private GameView gameView;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private HiJackExoVideoPlayer exoVideoPlayer;
    private HiJackExoAudioPlayer exoAudioPlayer;
    /**
     * Recreated on every surfaceCreated, because a cancelled Timer cannot be scheduled again.
     */
    private Timer actionTimer;
    private PowerManager.WakeLock wakeLock;
    private AdView adView;
    protected float sx;
    protected float sy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built: it sets the immersive flags, takes the wake lock and
        // keeps the screen on.
        init();

        FrameLayout frameLayout = new FrameLayout(this);

        surfaceView = new SurfaceView(this);
        // The surface is added first, so the GameView added later is drawn above the video.
        frameLayout.addView(surfaceView, -1);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity, so playback and the action timer follow the surface's lifetime.
        surfaceHolder.addCallback(this);

        exoVideoPlayer = new HiJackExoVideoPlayer(this);
        int volume = HiJack.preferences.getInt("pref_effect_level", 50);
        // Maps the 0–100 preference to the player's 0–1 volume; for example the default 50 gives
        // 0.5f.
        float playerVolume = volume / 100f;
        exoVideoPlayer.exoPlayer.setVolume(playerVolume);
        Video currentVideo = GameManager.getInstance().getGame().getCurrentVideo();
        exoVideoPlayer.tryToSetVideoSource(currentVideo);
        exoVideoPlayer.exoPlayer.addListener(new Player.DefaultEventListener() {
            private int lastPlaybackState;

            @Override
            public void onPlayerStateChanged(boolean playWhenReady,
                    int playbackState) {
                // Only a change into the ended state advances the flow; buffering, ready and idle
                // changes, and the ended state repeated by a later pause or play, are ignored.
                boolean ended = Player.STATE_ENDED == playbackState && Player.STATE_ENDED != lastPlaybackState;
                lastPlaybackState = playbackState;
                if (ended) {
                    handleEndOfVideo();
                }
            }
        });

        // The music player is given the key of the music-level preference, separate from the
        // effect level used for the video.
        exoAudioPlayer = new HiJackExoAudioPlayer(this,
                "pref_music_level");
        // With play-when-ready set, music starts as soon as a source is set, such as the
        // checkpoint track below.
        exoAudioPlayer.setPlayWhenReady(true);
        // init UI elements

        gameView = createGameView();

        // The first run of the intro only records that it was played. On later runs a tap anywhere
        // ends the intro early through the same path as the video finishing.
        if (HiJack.introGameInProgress) {
            boolean introPlayed = HiJack.preferences.getBoolean(
                    "pref_intro_played", false);

            if (introPlayed) {
                gameView.addTouchUpListener(new CustomTouchListener() {
                    @Override
                    public void handleOnTouch(CustomView customView,
                            MotionEvent motionEvent) {
                        handleEndOfVideo();
                    }

                });
            } else {
                // commit() writes at once, so the flag is stored even if the app is closed during
                // this first intro.
                HiJack.preferences.edit()
                        .putBoolean("pref_intro_played", true).commit();
            }
        }

        frameLayout.addView(gameView, -1);
        
        // The banner is added after the GameView so it sits on top; it starts hidden until showAd.
        if (GameManager.getInstance().isFree()) {
            createAdBannerView(frameLayout);
        }
        
        setContentView(frameLayout);

        // The flag is used once and cleared, so a later GameActivity starts fresh unless it is set
        // again. A stored position of 0 means no seek.
        if (HiJack.loadLastCheckPoint) {
            HiJack.loadLastCheckPoint = false;
            int startVideoMillis = StatusManager.getInstance().getCurrent().startVideoMillis;
            if (startVideoMillis > 0) {
                System.out.println("seek to: " + startVideoMillis);
                exoVideoPlayer.seekTo(startVideoMillis);
            }
            gameView.loadLastCheckpointTimestamps();
            tryToStartLastCheckPointMusic();
        } else {
            // A normal start discards any stored checkpoint.
            ActionPointManager.getInstance().clearCheckPoint();
        }
    }
    
    public void showAd() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding also requests a new ad, so a fresh one is loaded by the next showAd.
     */
    public void hideAd() {
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    /**
     * A RelativeLayout wrapper lets the banner be pinned to the bottom centre, 10 px above the
     * edge.
     */
    protected void createAdBannerView(FrameLayout frameLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        frameLayout.addView(relativeLayout);

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(adView);

        // The cast holds because addView just gave the AdView the RelativeLayout's own default
        // layout params.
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
     * The checkpoint music id defaults to an empty string, which means no track is resumed.
     */
    private void tryToStartLastCheckPointMusic() {
        String id = HiJack.preferences
                .getString("pref_checkpoint_music_id", "");
        if (id != null && !id.isEmpty()) {
            exoAudioPlayer.tryToSetMusicSource(id, true);
            exoAudioPlayer.play();
        }
    }

    /**
     * Called when the video ends or the intro is tapped. In the intro it switches GameManager to
     * the full game. If the data source is ready, the first ever play starts a new game, and any
     * later play goes to the menu. If the data source is not ready, it goes to the downloader.
     * Outside the intro, only the end of "hjj_end_o.mp4" leads anywhere; other videos ending do
     * nothing here.
     */
    private void handleEndOfVideo() {
        if (HiJack.introGameInProgress) {

            // Cleared first, so a second call (a tap right as the video ends) falls through to the
            // other branch.
            HiJack.introGameInProgress = false;
            GameManager.getInstance().init(HiJack.fullGame);
            if (HiJack.initializer.isMultiFileDataSourceInitialized()) {

                boolean firstPlay = HiJack.preferences.getBoolean(
                        "pref_first_play", true);
                if (firstPlay) {
                    HiJack.preferences.edit()
                            .putBoolean("pref_first_play", false).commit();
                    GameManager.getInstance().startNewGame();
                    // Unlike the other branches, this one does not call finish().
                    AndroidUtil.reOpenActivity(this, GameActivity.class);
                } else {
                    AndroidUtil.openActivity(this, MenuActivity.class);
                    finish();
                }
            } else {
                AndroidUtil.openActivity(this, DownloaderActivity.class);
                finish();
            }

        } else if ("hjj_end_o.mp4".equals(exoVideoPlayer.videoFileName)) {
            finish();
            // Set before ResultActivity opens, so that screen can tell it was reached from the
            // ending.
            HiJack.resultEndScreen = true;
            AndroidUtil.openActivity(this, ResultActivity.class);
        }
    }

    private void init() {

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system bars reappear, for example after a swipe, the same immersive flags
        // are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int flags) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running; FLAG_KEEP_SCREEN_ON below separately keeps
        // the display on while this window is shown.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "HiJackWakeLock");
        wakeLock.acquire();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startActionTimer() {
        actionTimer = new Timer("actionTimer");
        // Starts at once and repeats every 50 ms. TimerTask runs on the timer's own thread, so
        // each tick posts its work to the UI thread, where the views and player are used.
        actionTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The player is null after release() and the view may already be
                            // destroyed, because ticks already posted can still run after teardown
                            // starts.
                            if (exoVideoPlayer != null
                                    && !gameView.isDestroyed()) {
                                int playbackState = exoVideoPlayer
                                        .getPlaybackState();
                                if (Player.STATE_READY == playbackState
                                        && Player.STATE_ENDED != playbackState) {
                                    long currentPosition = exoVideoPlayer
                                            .getCurrentPosition();
                                    gameView.refreshActionProcessor(currentPosition);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0, 50);
    }

    /**
     * Protected so a subclass can supply another view. It reads the player fields, so it must run
     * after they are set.
     */
    protected GameView createGameView() {
        return new GameView(this, GameManager.getInstance().getGame(), exoVideoPlayer, exoAudioPlayer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameView != null) {
            gameView.destroy();
        }
        // The view is destroyed before the players are released, so it never touches a released
        // player.
        release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameView != null) {
            gameView.resume();

            // noNeedResume skips resumeGame once and then resets, so only the next resume is
            // affected.
            if (!HiJack.noNeedResume) {
                gameView.resumeGame();
            } else {
                HiJack.noNeedResume = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameView != null) {
            gameView.pause();
            gameView.pauseGame();
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the intro; otherwise the GameView decides how to quit.
        if (!HiJack.introGameInProgress) {
            gameView.handleQuit();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    /**
     * The video needs a surface before it can show, so playback and the action timer start only
     * once the surface exists; the timer stops when the surface goes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            exoVideoPlayer.setVideoSurfaceHolder(holder);
            // Scales the video to fill the surface and crops whatever overflows, rather than
            // letting it fit inside with bars.
            exoVideoPlayer.exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            exoVideoPlayer.setPlayWhenReady(true);

            startActionTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only cancels the timer; the players stay alive until release().
        if (actionTimer != null) {
            actionTimer.cancel();
        }
    }

    protected void release() {
        // Every resource is null-checked, and the players are set to null afterwards, which the
        // timer tick checks.
        if (actionTimer != null) {
            actionTimer.cancel();
            actionTimer.purge();
        }

        if (exoVideoPlayer != null) {
            exoVideoPlayer.release();
            exoVideoPlayer = null;
        }

        if (exoAudioPlayer != null) {
            exoAudioPlayer.release();
            exoAudioPlayer = null;
        }

        if (wakeLock != null) {
            // Any error while releasing the wake lock is printed, not thrown, so teardown still
            // finishes.
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
