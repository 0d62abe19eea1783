/*
 * Builds the container that MultiFile reads: a Base64-encoded text header listing each member's
 * name and byte length, then the end marker, then every member's bytes appended in header order.
 * main runs joinTest, which takes a source directory and an output file from its arguments or
 * falls back to built-in paths. readTest prints the first bytes of one member from an existing
 * container.
 */
package net.welvaren.jjbase.filejoiner;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import net.welvaren.jjbase.manager.RLog;

public class MultiFileManager {

	public static final String VERSION = "0.0.1";

	/**
	 * Base64 output never contains '#', so the reader can stop at the first one it finds.
	 */
	public static final char END_OF_HEADER = '#';
	/**
	 * Line separator inside the header, used as a token in place of a newline character; MultiFile
	 * splits the decoded header on it.
	 */
	public static final String NEW_LINE = "_NEWLINE_";

	public static final String FILE = "FILE";

	public static void main(String[] args) {

		joinTest(args);
	}


	public static void joinFiles(File dirContainFilesToJoin, File destFile) {
		// listFiles returns null when the path is not a readable directory. Subfolders and the
		// output of an earlier join are no members.
		joinFiles(Arrays.asList(dirContainFilesToJoin.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return file.isFile() && !file.getAbsoluteFile().equals(destFile.getAbsoluteFile());
			}
		})), destFile);

	}

	/**
	 * For members a.bin of 10 bytes and b.bin of 5 bytes, the header text is "MultiFile version:
	 * 0.0.1_NEWLINE_FILE;a.bin;10_NEWLINE_FILE;b.bin;5_NEWLINE_" before encoding.
	 */
	public static void joinFiles(List<File> filesToJoin, File destFile) {
		String header = "MultiFile version: " + VERSION;

		header += NEW_LINE;

		// Create header

		for (File fileToJoin : filesToJoin) {
			String name = fileToJoin.getName();
			long length = fileToJoin.length();

			header += FILE + ";" + name + ";" + length + NEW_LINE;

		}
		System.out.println(header);

		String encodedheader = new String(DatatypeConverter.printBase64Binary(header.getBytes()));
		encodedheader += END_OF_HEADER;

		System.out.println("write dest file: " + destFile.getAbsolutePath());
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(destFile);
			// Creates or truncates destFile, so it starts with the header alone.
			fileOutputStream.write(encodedheader.getBytes());
			fileOutputStream.close();
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (File fileToJoin : filesToJoin) {


			System.out.println("write file: " + fileToJoin.getName());
			try {
				int BUFFER = 2048;
				FileInputStream inputStream = new FileInputStream(fileToJoin);

				BufferedInputStream is = new BufferedInputStream(inputStream);
				int currentByte;
				byte data[] = new byte[BUFFER];
				// Opened in append mode, so each member follows the header and the previous
				// member, matching the order MultiFile uses to compute offsets.
				FileOutputStream fos = new FileOutputStream(destFile, true);
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
				// read returns the count it actually filled, so only that many bytes are written.
				while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, currentByte);
				}
				dest.flush();
				dest.close();
				is.close();
			} catch (IOException e) {
				RLog.exception(e);
			}
		}
		System.out.println("DONE");

		System.out.println("FILES: " + filesToJoin.size() + " size: " + destFile.length());

	}

	public static void readTest() {
		File expDir = new File("c:\\work\\HiJack\\2-0\\Expansion\\");
		File destFile = new File(expDir.getAbsolutePath() + File.separator + "main.001.net.alvivex.hijackerjack.obb");

		MultiFile multiFile = new MultiFile(destFile, new Base64Decoder() {

			@Override
			public String decodeString(String src) {
				return new String(DatatypeConverter.parseBase64Binary(src));
			}
		});

		System.out.println("FILE: " + multiFile.fileNumber + " " + multiFile.fullSize);

		byte[] array = multiFile.getFileByteArray("splashvideo_alvivex.mp4");
		for (int i = 0; i < 200; i++) {
			System.out.print(array[i]);

		}
		System.out.println();


	}

	public static void joinTest(String... args) {
		// Argument one is the directory to join and argument two the output file; either one, if
		// missing, falls back to a default.
		File expDir = new File(args.length > 0 ? args[0] : "c:\\work\\HiJack\\2-0\\Expansion\\obb\\");
		File destFile = new File(args.length > 1 ? args[1] : expDir.getAbsolutePath() + File.separator + "main.001.com.alvivex.hijackerjack.obb");

		joinFiles(expDir, destFile);

	}

}
