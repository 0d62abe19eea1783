/*
 * Wraps a SimpleExoPlayer that plays music from either an expansion file or the app's assets,
 * choosing the expansion file when one is configured and contains the track. Volume comes from a
 * 0–100 preference mapped to 0.0–1.0. An optional end callback fires when playback ends. A track
 * is prepared only when its file name differs from the current one, and release frees both the
 * player and the data source.
 */
package com.alvivex.hijackerjack.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.HiJackDataSource;

import java.io.IOException;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.jack.model.Music;

public class HiJackExoAudioPlayer {

    public SimpleExoPlayer exoPlayer;

    /**
     * Created only when HiJack.multiFileSourceFile is set; when it is null, every track is read
     * from assets.
     */
    private HiJackDataSource audioDataSource;

    public Context context;

    public Music music;

    /**
     * Name of the last prepared track, compared so that asking for the same track again does not
     * restart it.
     */
    public String currentMusicFileName;

    /**
     * Set by callers; invoked with 0, an empty string and null when the player reaches
     * STATE_ENDED.
     */
    public FunctionCallback endCallback;

    /**
     * A null or empty volumePref means full volume. Otherwise the stored value is used, with 50 as
     * the default, so 50 becomes 0.5.
     */
    public HiJackExoAudioPlayer(Context c, String volumePref) {
        context = c;

        if (HiJack.multiFileSourceFile != null) {
            audioDataSource = HiJackDataSource.createDataSource();
        }

        exoPlayer = ExoPlayerFactory.newSimpleInstance(c, new DefaultTrackSelector());

        // volume
        int currentVolume = 100;
        if (volumePref != null && !volumePref.isEmpty()) {
            currentVolume = HiJack.preferences.getInt(volumePref, 50);
        }

        float volume = currentVolume / 100f;
        exoPlayer.setVolume(volume);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (endCallback != null && playbackState == Player.STATE_ENDED) {
                    endCallback.handleCallback(0, "", null);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
    }

    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    public void play() {
        exoPlayer.setPlayWhenReady(true);
    }


    public void tryToSetMusicSource(Music music) {
        tryToSetMusicSource(music.filePath, music.loop);
    }

    /**
     * Null or empty names are ignored, and ".ogg" is appended when missing, so "theme" becomes
     * "theme.ogg". The expansion file is preferred when it contains the name, and assets are used
     * otherwise.
     */
    public void tryToSetMusicSource(String musicFileName, boolean loop) {
        if (musicFileName != null && !musicFileName.isEmpty()) {
            if (!musicFileName.endsWith(".ogg")) {
                musicFileName += ".ogg";
            }


            boolean isExpansionFile = false;
            if (audioDataSource != null) {
                isExpansionFile = audioDataSource.expansionFile.containFile(musicFileName);
            }

            if (isExpansionFile) {
                setMusicSourceFromObb(musicFileName, loop);
            } else {
                setMusicSourceFromAsset(musicFileName, loop);
            }
        }
    }

    public void setMusicSourceFromObb(Music music) throws AssetDataSource.AssetDataSourceException {
        if (music != null) {
            setMusicSourceFromObb(music.filePath, music.loop);
        }
    }

    public void setMusicSourceFromObb(String musicFileName, boolean loop) {
        // Unlike the asset path, the player is not stopped first; prepare replaces the current
        // source directly.
        if (currentMusicFileName == null || !currentMusicFileName.equals(musicFileName)) {
            System.out.println("MUSIC from obb: " + musicFileName);
            currentMusicFileName = musicFileName;
            try {
                MediaSource audioSource = audioDataSource.createMediaSource(musicFileName);
                // Looping wraps the source so it repeats without end, and the end callback does
                // not fire for it.
                if (loop) {
                    LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);
                    exoPlayer.prepare(loopingMediaSource);
                } else {
                    exoPlayer.prepare(audioSource);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void setMusicSourceFromAsset(Music music) throws AssetDataSource.AssetDataSourceException {
        if (music != null) {
            setMusicSourceFromAsset(music.filePath, music.loop);
        }
    }


    public void setMusicSourceFromAsset(String musicFileName, boolean loop) {
        if (currentMusicFileName == null || !currentMusicFileName.equals(musicFileName)) {

            // Stops current playback before the new asset source is prepared.
            exoPlayer.stop();

            currentMusicFileName = musicFileName;
            try {
                Uri uri = Uri.parse("asset:///" + musicFileName);
                final DataSpec dataSpec = new DataSpec(uri);
                final AssetDataSource dataSource = new AssetDataSource(context);
                // The data source is opened here, so a missing asset throws now and is caught
                // below. The factory then hands out this same opened instance.
                dataSource.open(dataSpec);
                DataSource.Factory factory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return dataSource;
                    }
                };

                MediaSource audioSource = new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
                if (loop) {
                    LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);
                    exoPlayer.prepare(loopingMediaSource);
                } else {
                    exoPlayer.prepare(audioSource);
                }

            } catch (AssetDataSource.AssetDataSourceException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Restarts only when the track is at its start or at or past its end, so a track in progress
     * is not rewound; replayForce always restarts.
     */
    public void replay() {
        long currentPos = exoPlayer.getCurrentPosition();
        if (currentPos == 0 || currentPos >= exoPlayer.getDuration()) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public void replayForce() {
        exoPlayer.seekTo(0);
        exoPlayer.setPlayWhenReady(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return exoPlayer.getDuration();
    }

    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    public void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    /**
     * Nulling exoPlayer makes a second release skip the player.
     */
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (audioDataSource != null) {
            try {
                audioDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
