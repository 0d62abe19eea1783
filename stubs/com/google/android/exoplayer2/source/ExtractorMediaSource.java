/*
 * Stand-in for ExoPlayer 2's ExtractorMediaSource: reads the media through a DataSource of the
 * factory, taking the duration and video size from an MP4 header (mvhd, tkhd) or the duration
 * from the last granule of an OGG stream; other media get a fixed duration of one second.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ExtractorMediaSource implements MediaSource {
	private static final long UNKNOWN_MEDIA_DURATION_MS = 1000;

	public static final class Factory {
		private final DataSource.Factory dataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			this.dataSourceFactory = dataSourceFactory;
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(dataSourceFactory, uri);
		}
	}

	private final DataSource.Factory dataSourceFactory;
	private final Uri uri;

	private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
		this.dataSourceFactory = dataSourceFactory;
		this.uri = uri;
	}

	@Override
	public Timeline load() throws IOException {
		final DataSource source = dataSourceFactory.createDataSource();
		source.open(new DataSpec(uri));
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new InputStream() {
				@Override
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					return source.read(b, off, len);
				}
			}));
			byte[] head = new byte[8];
			in.mark(8);
			in.readFully(head);
			in.reset();
			String magic = new String(head, StandardCharsets.ISO_8859_1);
			if (magic.startsWith("OggS")) {
				return readOgg(in);
			} else if (magic.endsWith("ftyp")) {
				return readMp4(in);
			}
			return new Timeline(UNKNOWN_MEDIA_DURATION_MS, false, null);
		} finally {
			source.close();
		}
	}

	/** Walks the top-level boxes and those of moov and trak until moov has been read. */
	private static Timeline readMp4(DataInputStream in) throws IOException {
		long durationMs = C.TIME_UNSET;
		Format format = null;
		long pos = 0;
		long moovEnd = Long.MAX_VALUE;
		try {
			while (pos < moovEnd) {
				long size = in.readInt() & 0xffffffffL;
				byte[] type = new byte[4];
				in.readFully(type);
				String name = new String(type, StandardCharsets.ISO_8859_1);
				int header = 8;
				if (size == 1) {
					size = in.readLong();
					header = 16;
				} else if (size == 0) {
					break; // the box runs to the end of the file: no moov follows
				}
				if (name.equals("moov") || name.equals("trak")) {
					if (name.equals("moov")) {
						moovEnd = pos + size;
					}
					pos += header;
					continue;
				}
				if (name.equals("mvhd") || name.equals("tkhd")) {
					ByteBuffer box = ByteBuffer.allocate((int) (size - header));
					in.readFully(box.array());
					boolean v1 = box.get(0) == 1;
					if (name.equals("mvhd")) {
						long timescale = box.getInt(v1 ? 20 : 12) & 0xffffffffL;
						long duration = v1 ? box.getLong(24) : box.getInt(16) & 0xffffffffL;
						if (timescale > 0) {
							durationMs = duration * 1000 / timescale;
						}
					} else if (format == null) {
						int at = v1 ? 88 : 76; // width and height, 16.16 fixed point
						int width = box.getInt(at) >>> 16;
						if (width > 0) {
							format = new Format(width, box.getInt(at + 4) >>> 16);
						}
					}
				} else {
					skip(in, size - header);
				}
				pos += size;
			}
		} catch (EOFException e) {
			// the media ended before (or inside) moov
		}
		return new Timeline(durationMs, false, format);
	}

	/** Reads the pages up to the end; the duration is the last granule position over the rate. */
	private static Timeline readOgg(DataInputStream in) throws IOException {
		long rate = 0;
		long granule = 0;
		byte[] header = new byte[27];
		try {
			while (true) {
				in.readFully(header);
				ByteBuffer page = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				if (page.getInt(0) != 0x5367674f) { // "OggS"
					break;
				}
				byte[] segments = new byte[header[26] & 0xff];
				in.readFully(segments);
				int length = 0;
				for (byte segment : segments) {
					length += segment & 0xff;
				}
				byte[] payload = new byte[length];
				in.readFully(payload);
				String start = new String(payload, 0, Math.min(8, length), StandardCharsets.ISO_8859_1);
				if (start.startsWith("\u0001vorbis") && length >= 16) {
					rate = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(12) & 0xffffffffL;
				} else if (start.equals("OpusHead")) {
					rate = 48000;
				}
				long position = page.getLong(6);
				if (position > 0) {
					granule = position;
				}
			}
		} catch (EOFException e) {
			// the last page has been read
		}
		long durationMs = rate > 0 && granule > 0 ? granule * 1000 / rate : UNKNOWN_MEDIA_DURATION_MS;
		return new Timeline(durationMs, false, null);
	}

	private static void skip(DataInputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new EOFException();
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}
}
