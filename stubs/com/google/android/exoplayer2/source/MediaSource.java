/*
 * Stand-in for ExoPlayer 2's MediaSource: media the stand-in player can prepare.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {
	/** Reads the media through its DataSource and returns its timeline (the player calls this). */
	Timeline load() throws IOException;
}
