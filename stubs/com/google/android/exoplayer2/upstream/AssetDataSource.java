/*
 * Stand-in for ExoPlayer 2's AssetDataSource: reads a file of the app's assets, named by the path
 * of the uri (for example asset:///name.mp4 or file:///android_asset/name.mp4).
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource implements DataSource {
	public static final class AssetDataSourceException extends IOException {
		public AssetDataSourceException(IOException cause) {
			super(cause);
		}
	}

	private final AssetManager assets;
	private Uri uri;
	private InputStream in;
	private long bytesRemaining;

	public AssetDataSource(Context context) {
		assets = context.getAssets();
	}

	@Override
	public long open(DataSpec dataSpec) throws AssetDataSourceException {
		try {
			close();
			uri = dataSpec.uri;
			String path = uri.getPath();
			if (path.startsWith("/android_asset/")) {
				path = path.substring(15);
			} else if (path.startsWith("/")) {
				path = path.substring(1);
			}
			in = assets.open(path, AssetManager.ACCESS_RANDOM);
			if (in.skip(dataSpec.position) < dataSpec.position) {
				throw new java.io.EOFException();
			}
			// Takes available() as the length even when it is Integer.MAX_VALUE, which ExoPlayer
			// turns into C.LENGTH_UNSET.
			bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : in.available();
			return bytesRemaining;
		} catch (IOException e) {
			throw e instanceof AssetDataSourceException ? (AssetDataSourceException) e : new AssetDataSourceException(e);
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int readLength) throws AssetDataSourceException {
		if (readLength == 0) {
			return 0;
		}
		if (bytesRemaining == 0) {
			return -1;
		}
		try {
			int n = in.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
			if (n > 0) {
				bytesRemaining -= n;
			}
			return n;
		} catch (IOException e) {
			throw new AssetDataSourceException(e);
		}
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public void close() throws AssetDataSourceException {
		// Keeps uri after closing, so getUri still returns it; ExoPlayer's close sets it to null.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				throw new AssetDataSourceException(e);
			} finally {
				in = null;
			}
		}
	}
}
