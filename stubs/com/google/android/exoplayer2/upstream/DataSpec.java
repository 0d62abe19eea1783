/*
 * Stand-in for ExoPlayer 2's DataSpec: which bytes of which uri to read.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class DataSpec {
	public final Uri uri;
	public final long position;
	/** The number of bytes to read, or C.LENGTH_UNSET for all up to the end. */
	public final long length;

	public DataSpec(Uri uri) {
		this.uri = uri;
		this.position = 0;
		this.length = C.LENGTH_UNSET;
	}
}
