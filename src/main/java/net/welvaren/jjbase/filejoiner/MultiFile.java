/*
 * Reads one container file built from several files joined after an encoded header, and exposes
 * each member by name. The constructor reads characters up to the end marker, decodes the header
 * and records one descriptor per listed member. A member's offset is the header's byte size plus
 * the lengths of all members listed before it. Members are read either whole, through positional
 * reads on a fresh stream, or through one shared RandomAccessFile. For the shared file, open
 * positions it, seek and read then use it under a common lock, and close releases it, so open must
 * come first.
 */
package net.welvaren.jjbase.filejoiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import net.welvaren.jjbase.manager.RLog;

public class MultiFile {

	public File file;

	public List<FileDescriptor> descriptors = new ArrayList<FileDescriptor>();

	public int fileNumber;
	public long fullSize;

	public int readBytes;

	/**
	 * Serializes each single access to randomAccessFile and startPos; a sequence of open, seek and
	 * read from different threads is not held as one unit.
	 */
	private Object lock = new Object();
	private RandomAccessFile randomAccessFile;
	private long startPos;

	private long contentStartPos;

	public MultiFile(File file, Base64Decoder decoder) {
		this.file = file;
		try {
			String header = "";
			FileReader reader = new FileReader(file);
			try {
				// stop at the end marker or at the end of the file
				int read;
				while ((read = reader.read()) != -1 && (char) read != MultiFileManager.END_OF_HEADER) {
					header += (char) read;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			reader.close();

			// Offset where member data begins: the byte count of the header text plus the one-byte
			// marker. Base64 output is ASCII, so its characters and bytes match one to one.
			contentStartPos = (header + MultiFileManager.END_OF_HEADER).getBytes().length;

			String headerStringData = new String(decoder.decodeString(header));

			String[] headerLines = headerStringData.split(MultiFileManager.NEW_LINE);

			// Only lines of the form FILE;name;length become descriptors; the version line fails
			// the prefix test, and a name containing ';' yields more than three fields and is
			// skipped.
			for (String line : headerLines) {
				if (line.startsWith(MultiFileManager.FILE)) {
					String[] values = line.split(";");
					if (values.length == 3) {
						String fileName = values[1].trim();
						String sLength = values[2].trim();
						long length = Long.parseLong(sLength);
						FileDescriptor descriptor = new FileDescriptor(this, fileName, length);
						addDescriptor(descriptor);
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public MultiFile(File file) {
		this(file, new Base64Decoder() {

			@Override
			public String decodeString(String src) {
				return new String(DatatypeConverter.parseBase64Binary(src));
			}
		});
	}

	public long getContentStartPos() {
		return contentStartPos;
	}

	public void open(String name) throws IOException {
		System.out.println("OPEN: " + name);
		FileDescriptor fileDescriptor = getDescriptor(name);
		synchronized (lock) {
			if (randomAccessFile == null) {
				randomAccessFile = new RandomAccessFile(file, "r");
			}
			// Start of the named member; later seek calls are relative to this position.
			startPos = getStartPos(fileDescriptor);
			randomAccessFile.seek(startPos);
		}

	}

	public void seek(int seekPos) throws IOException {
		synchronized (lock) {
			long newPos = startPos + seekPos;
			randomAccessFile.seek(newPos);
		}
	}

	public int read(byte[] dest, int offset, int numberOfBytes) throws IOException {
		synchronized (lock) {
			return randomAccessFile.read(dest, offset, numberOfBytes);
		}
	}

	public void close() throws IOException {
		System.out.println("Close multifile");
		synchronized (lock) {
			if (randomAccessFile != null) {
				randomAccessFile.close();
				randomAccessFile = null;
			}
		}
	}

	public byte[] getFileByteArray(String name) {
		return getFileByteArray(name, 0, -1);

	}

	public byte[] getFileByteArray2(String name) {
		try {
			open(name);
		} catch (IOException e1) {
			RLog.exception(e1);
		}

		FileDescriptor descriptor = getDescriptor(name);
		byte[] buffer = new byte[(int) descriptor.length];
		try {
			synchronized (lock) {
				randomAccessFile.read(buffer, 0, (int) descriptor.length);
			}
		} catch (IOException e) {
			RLog.exception(e);
		}
		return buffer;
	}

	/**
	 * A length of zero or less reads the whole member, and offset is relative to the member's
	 * start. Reads through a separate stream at an absolute position, so the shared
	 * RandomAccessFile is left untouched; returns null for an unknown name.
	 */
	public byte[] getFileByteArray(String name, int offset, int length) {
		byte[] ret = null;

		FileDescriptor descriptor = getDescriptor(name);
		if (descriptor != null) {
			int readLength = (int) descriptor.length;
			if (length > 0) {
				readLength = length;
			}
			long pos = getStartPos(descriptor) + offset;

			try {
				FileInputStream inputStream = new FileInputStream(file);
				ByteBuffer bbuffer = ByteBuffer.allocate(readLength);

				inputStream.getChannel().read(bbuffer, pos);
				inputStream.close();
				ret = bbuffer.array();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

	public void createFile(String name, File f) {
		byte[] data = getFileByteArray2(name);
		try {
			FileOutputStream outputStream;
			outputStream = new FileOutputStream(f);
			outputStream.write(data);
			outputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void addDescriptor(FileDescriptor descriptor) {
		descriptors.add(descriptor);
		fileNumber++;
		fullSize += descriptor.length;
	}

	public boolean containFile(String name) {
		return getDescriptor(name) != null;
	}

	public FileDescriptor getDescriptor(String name) {
		for (FileDescriptor fileDescriptor : descriptors) {
			if (fileDescriptor.name.equals(name)) {
				return fileDescriptor;
			}
		}
		return null;
	}

	/**
	 * Sums the lengths of the members listed before the match: with contentStartPos 100 and
	 * members of 10 and 20 bytes, the second starts at 110. A name that is not listed yields the
	 * end of all content.
	 */
	public long getStartPos(FileDescriptor descriptor) {
		long ret = contentStartPos;
		for (FileDescriptor fileDescriptor : descriptors) {

			if (fileDescriptor.name.equals(descriptor.name)) {
				break;
			}
			ret += fileDescriptor.length;

		}
		return ret;
	}

}
