package net.welvaren.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Activity and file helpers. Internal files live in folders under the app's files directory,
 * external ones in folders under the external storage.
 */
public class AndroidUtil {

	public static void openActivity(Context context, Class<? extends Activity> activityClass) {
		Intent intent = new Intent(context, activityClass);
		// Android refuses to start an activity from a context that is not an activity unless
		// NEW_TASK is set.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Closes the activity and opens a new one of the given class.
	 */
	public static void reOpenActivity(Activity activity, Class<? extends Activity> activityClass) {
		// finish() only schedules the close, so this activity can still start the next one below.
		activity.finish();
		activity.startActivity(new Intent(activity, activityClass));
	}

	/**
	 * Closes every activity of the app's task and goes to the home screen.
	 */
	public static void exitApp(Context context) {
		// Only an activity can close its task; from any other context the app's activities stay
		// open behind the home screen.
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Needed because the context may not be an activity.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}

	private static File getInternalDir(Context context, String dirName) {
		File dir = new File(context.getFilesDir(), dirName);
		// The result is ignored: mkdirs also returns false when the folder already exists.
		dir.mkdirs();
		return dir;
	}

	private static File getExternalDir(String dirName) {
		return new File(Environment.getExternalStorageDirectory(), dirName);
	}

	/**
	 * @return the internal file, or null if it does not exist.
	 */
	public static File getFile(Context context, String dirName, String fileName) {
		File file = new File(getInternalDir(context, dirName), fileName);
		// Only existence is checked, so a folder of that name is returned too.
		return file.exists() ? file : null;
	}

	/**
	 * @return the files of the internal folder, which is created when missing.
	 */
	public static File[] getFiles(Context context, String dirName) {
		// listFiles still returns null when the path is not a readable folder.
		return getInternalDir(context, dirName).listFiles();
	}

	/**
	 * Creates the internal file and its folder. An existing file is kept unless deleteIfExists.
	 *
	 * @return the file, or null if it could not be created.
	 */
	public static File createFileInternal(Context context, String fileName, String dirName, boolean deleteIfExists, boolean readableByAll) {
		File dir = getInternalDir(context, dirName);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			if (deleteIfExists) {
				file.delete();
			}
			// Returns false for an existing file, which is then returned unchanged.
			file.createNewFile();
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
			return null;
		}
		if (readableByAll) {
			// ownerOnly false makes the file readable by every user, not only the app.
			file.setReadable(true, false);
		}
		return file;
	}

	public static File createOrGetFileInternal(Context context, String dirName, String fileName) {
		return createFileInternal(context, fileName, dirName, false, false);
	}

	/**
	 * Creates the external file and its folder, keeping an existing file.
	 *
	 * @return the file, or null if it could not be created.
	 */
	public static File createFileExternal(String dirName, String fileName) {
		File dir = getExternalDir(dirName);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
			return null;
		}
		return file;
	}

	public static void deleteAllFilesInternal(Context context, String dirName) {
		deleteFiles(getInternalDir(context, dirName));
	}

	public static void deleteAllFilesExternal(String dirName) {
		deleteFiles(getExternalDir(dirName));
	}

	private static void deleteFiles(File dir) {
		// Only direct children are removed; File.delete fails on a folder that is not empty, and
		// the folder itself stays.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			writeStream(in, destination);
		} finally {
			in.close();
		}
	}

	private static void writeStream(InputStream in, File destination) throws IOException {
		// FileOutputStream truncates an existing destination, so the copy replaces its content. A
		// failed copy leaves a partial file.
		OutputStream out = new FileOutputStream(destination);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * @return the file's content as UTF-8 text, or null if it cannot be read.
	 */
	public static String getFileAsString(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Sized from the length at opening; the loop stops at end of stream, so a file
				// that shrank decodes only the bytes read.
				byte[] content = new byte[(int) file.length()];
				int offset = 0;
				int read;
				// read may return fewer bytes than asked, so it is repeated until the buffer is
				// full or the stream ends.
				while (offset < content.length && (read = in.read(content, offset, content.length - offset)) != -1) {
					offset += read;
				}
				return new String(content, 0, offset, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
			return null;
		}
	}

	public static void saveStringToFile(String content, File file) {
		try {
			// The file is truncated first. A failure is only logged, so the caller gets no signal.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
		}
	}

	public static void printFile(File file) {
		System.out.println(getFileAsString(file));
	}

	/**
	 * Logs the heap use of this process and the free memory of the device.
	 */
	public static void dumpMemoryInfo(Context context) {
		Runtime runtime = Runtime.getRuntime();
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			activityManager.getMemoryInfo(memoryInfo);
		}
		// Bytes to kB: 64 MB total heap with 16 MB free logs 49152 kB used. Without the service
		// the device values stay 0 and false.
		JuiceLogger.getInstance().info("MEMORY heap used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " kB, heap max: "
				+ runtime.maxMemory() / 1024 + " kB, device free: " + memoryInfo.availMem / 1024 + " kB, low: " + memoryInfo.lowMemory);
	}

	/**
	 * Downloads the url into the internal folder.
	 *
	 * @return the file, or null if the download failed.
	 */
	public static File downloadFile(Context context, String dirName, String fileName, String url) {
		// deleteIfExists so an earlier download is replaced, not appended to or kept.
		File file = createFileInternal(context, fileName, dirName, true, false);
		if (file == null) {
			return null;
		}
		try {
			InputStream in = new URL(url).openStream();
			try {
				writeStream(in, file);
			} finally {
				in.close();
			}
			return file;
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
			// The partial file is removed, so getFile never finds a half download.
			file.delete();
			return null;
		}
	}
}
