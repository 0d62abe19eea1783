/*
 * Stand-in for ExoPlayer 2's Timeline: one window with the duration read from the media, looping
 * or not, and the video format when the media has one.
 */
package com.google.android.exoplayer2;

public final class Timeline {
	public final long durationMs;
	public final boolean looping;
	public final Format videoFormat;

	public Timeline(long durationMs, boolean looping, Format videoFormat) {
		this.durationMs = durationMs;
		this.looping = looping;
		this.videoFormat = videoFormat;
	}
}
