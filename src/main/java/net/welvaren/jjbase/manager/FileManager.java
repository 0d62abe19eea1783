/*
 * Lists the entries of one directory as File objects, optionally keeping only names that end with
 * a given suffix. The sorted and newest-file methods both build on that listing. The suffix is
 * matched with endsWith, so passing "rlog" also keeps a name like "xrlog", and null keeps every
 * entry.
 */
package net.welvaren.jjbase.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManager {
	/**
	 * Orders newer files first: for f1 modified at 200 and f2 at 100, d2 < d1 gives -1, so f1
	 * sorts ahead.
	 */
	public static final Comparator<File> FILE_DATE_COMPARATOR = new Comparator<File>() {
		@Override
		public int compare(File f1, File f2) {
			long d1 = f1.lastModified();
			long d2 = f2.lastModified();
			return d2 < d1 ? -1 : d1 == d2 ? 0 : 1;
		}
	};

	public static List<File> getAllFiles(File dir) {
		return FileManager.getAllFiles(dir, null);
	}

	public static List<File> getAllFiles(File dir, String extension) {
		List<File> ret = new ArrayList<>();

		for (String fileName : dir.list()) {
			if (extension != null) {
				if (fileName.endsWith(extension)) {
					File file = new File(dir.getAbsolutePath() + File.separator + fileName);
					ret.add(file);
				}
			} else {
				File file = new File(dir.getAbsolutePath() + File.separator + fileName);
				ret.add(file);
			}
		}

		return ret;
	}

	public static List<File> getAllFilesDateOrdered(File dir) {
		return FileManager.getAllFilesDateOrdered(dir, null);
	}

	public static List<File> getAllFilesDateOrdered(File dir, String extension) {
		List<File> ret = FileManager.getAllFiles(dir, extension);
		Collections.sort(ret, FILE_DATE_COMPARATOR);
		return ret;
	}

	public static File getLastModifiedFile(File dir) {
		return FileManager.getLastModifiedFile(dir, null);
	}

	/**
	 * The strict > keeps the first of several tied files. Because the search starts at 0, an empty
	 * directory, or one whose files all report 0, yields null.
	 */
	public static File getLastModifiedFile(File dir, String extension) {
		File lastBackupFile = null;
		long lastBackupTime = 0;

		for (File backupFile : FileManager.getAllFiles(dir, extension)) {
			long lastModified = backupFile.lastModified();
			if (lastModified > lastBackupTime) {
				lastBackupFile = backupFile;
				lastBackupTime = lastModified;
			}
		}

		return lastBackupFile;
	}
}
