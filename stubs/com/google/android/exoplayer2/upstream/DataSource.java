/*
 * Stand-in for ExoPlayer 2's DataSource: a source of bytes the stand-in player reads media from.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
	interface Factory {
		DataSource createDataSource();
	}

	/** Opens the source at the DataSpec and returns the number of bytes it holds from there. */
	long open(DataSpec dataSpec) throws IOException;

	/** Reads up to readLength bytes, or returns -1 at the end. */
	int read(byte[] buffer, int offset, int readLength) throws IOException;

	Uri getUri();

	void close() throws IOException;
}
