/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer. It renders nothing: preparing reads the media
 * through its DataSource for the duration, the position follows SystemClock.elapsedRealtime()
 * times the speed while playing, and listeners hear of state changes on the main looper, which
 * is checked every 50 ms while playing so a non-looping source reaches STATE_ENDED.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
	private static final long CHECK_INTERVAL_MS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			checkEnd();
		}
	};
	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private Timeline timeline;
	private long startPosition;
	private long startTime;
	private float speed = 1;
	private float volume = 1;

	SimpleExoPlayer() {
	}

	public void addListener(Player.EventListener listener) {
		listeners.add(listener);
	}

	public void prepare(MediaSource mediaSource) {
		handler.removeCallbacks(check);
		timeline = null;
		try {
			// Loads synchronously on the calling thread and goes straight to STATE_READY, unlike
			// ExoPlayer, which loads on its own thread and reports STATE_BUFFERING first.
			timeline = mediaSource.load();
		} catch (final IOException e) {
			setState(STATE_IDLE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (Player.EventListener listener : listeners) {
						listener.onPlayerError(ExoPlaybackException.createForSource(e));
					}
				}
			});
			return;
		}
		final Timeline prepared = timeline;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Player.EventListener listener : listeners) {
					listener.onTimelineChanged(prepared, null, TIMELINE_CHANGE_REASON_PREPARED);
				}
			}
		});
		restart(0);
		state = STATE_READY;
		notifyState();
		checkEnd();
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			restart(getCurrentPosition());
			this.playWhenReady = playWhenReady;
			notifyState();
			checkEnd();
		}
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public int getPlaybackState() {
		return state;
	}

	public long getDuration() {
		return timeline == null ? C.TIME_UNSET : timeline.durationMs;
	}

	public long getCurrentPosition() {
		long position = startPosition;
		if (state == STATE_READY && playWhenReady) {
			position += (long) ((SystemClock.elapsedRealtime() - startTime) * speed);
		}
		long duration = getDuration();
		if (duration > 0) {
			position = timeline.looping ? position % duration : Math.min(position, duration);
		}
		return position;
	}

	public void seekTo(long positionMs) {
		// Listeners hear no onPositionDiscontinuity or onSeekProcessed here, unlike in ExoPlayer.
		restart(Math.max(0, positionMs));
		if (state == STATE_ENDED && getCurrentPosition() < getDuration()) {
			setState(STATE_READY);
		}
		checkEnd();
	}

	public void setPlaybackParameters(PlaybackParameters playbackParameters) {
		restart(getCurrentPosition());
		// Listeners are not told through onPlaybackParametersChanged, as ExoPlayer's are.
		speed = playbackParameters.speed;
	}

	public void setVolume(float volume) {
		// Only stored, since nothing is played; ExoPlayer applies it to the audio output.
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

	public Format getVideoFormat() {
		return timeline == null ? null : timeline.videoFormat;
	}

	/** Accepted and ignored: nothing is rendered. */
	public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
	}

	/** Accepted and ignored: nothing is rendered. */
	public void setVideoScalingMode(int videoScalingMode) {
	}

	public void stop() {
		handler.removeCallbacks(check);
		restart(getCurrentPosition());
		setState(STATE_IDLE);
	}

	public void release() {
		handler.removeCallbacks(check);
		listeners.clear();
		restart(getCurrentPosition());
		state = STATE_IDLE;
	}

	private void restart(long positionMs) {
		startPosition = positionMs;
		startTime = SystemClock.elapsedRealtime();
	}

	/** Ends a non-looping source whose position reached the duration, else checks again later. */
	private void checkEnd() {
		handler.removeCallbacks(check);
		if (state != STATE_READY || !playWhenReady) {
			return;
		}
		long duration = getDuration();
		if (!timeline.looping && duration != C.TIME_UNSET && getCurrentPosition() >= duration) {
			restart(duration);
			setState(STATE_ENDED);
		} else {
			handler.postDelayed(check, CHECK_INTERVAL_MS);
		}
	}

	private void setState(int state) {
		if (this.state != state) {
			this.state = state;
			notifyState();
		}
	}

	private void notifyState() {
		final boolean playWhenReady = this.playWhenReady;
		final int state = this.state;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Player.EventListener listener : listeners) {
					listener.onPlayerStateChanged(playWhenReady, state);
				}
			}
		});
	}
}
