/*
 * Stand-in for ExoPlayer 2's Format: the video size read from the media header.
 */
package com.google.android.exoplayer2;

public final class Format {
	public final int width;
	public final int height;

	public Format(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
