/*
 * Stand-in for ExoPlayer 2's LoopingMediaSource: plays its source over and over.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
	private final MediaSource source;

	public LoopingMediaSource(MediaSource source) {
		this.source = source;
	}

	@Override
	public Timeline load() throws IOException {
		Timeline timeline = source.load();
		return new Timeline(timeline.durationMs, true, timeline.videoFormat);
	}
}
