package com.alvivex.hijackerjack.util;

import android.net.Uri;
import android.util.Base64;

import com.alvivex.hijackerjack.model.MultiFileDataSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

import net.welvaren.jjbase.filejoiner.Base64Decoder;
import net.welvaren.jjbase.filejoiner.MultiFile;

/**
 * Media out of the expansion file (HiJack.multiFileSourceFile). Each player makes its own, since
 * the expansion file reads one member at a time.
 */
public class HiJackDataSource {

	public MultiFile expansionFile;

	private HiJackDataSource(MultiFile expansionFile) {
		this.expansionFile = expansionFile;
	}

	public static HiJackDataSource createDataSource() {
		// Each call builds a new MultiFile over the same file. close() releases it.
		return new HiJackDataSource(new MultiFile(HiJack.multiFileSourceFile, new Base64Decoder() {
			@Override
			public String decodeString(String string) {
				// Decodes with the platform's default charset.
				return new String(Base64.decode(string, Base64.DEFAULT));
			}
		}));
	}

	/**
	 * A media source reading the named member of the expansion file.
	 */
	public MediaSource createMediaSource(String name) throws IOException {
		final MultiFileDataSource dataSource = new MultiFileDataSource(expansionFile);
		// Opened before the media source is built. The factory then hands back this same opened
		// source every time.
		dataSource.open(name);
		DataSource.Factory factory = new DataSource.Factory() {
			@Override
			public DataSource createDataSource() {
				return dataSource;
			}
		};
		return new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse("obb:///" + name));
	}

	public void close() throws IOException {
		expansionFile.close();
	}
}
