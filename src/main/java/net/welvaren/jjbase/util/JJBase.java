package net.welvaren.jjbase.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide basics of the jjbase library: the shared worker and the project's own places.
 */
public class JJBase {

	private static final String PROJECT_NAME = "jjbase";

	/**
	 * Grows as needed, since the socket handlers park blocking read and accept loops on it.
	 */
	public static final ExecutorService WORKER = Executors.newCachedThreadPool();

	public static String getProjectName() {
		return PROJECT_NAME;
	}

	/**
	 * The hidden folder of the project in the user's home, created when missing; ends with a
	 * separator.
	 */
	public static String getProjectHiddenDir() {
		// Built from the user.home property; the leading dot hides the folder on Unix-like
		// systems, giving <home>/.jjbase/.
		File dir = new File(System.getProperty("user.home"), "." + getProjectName());
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static Scanner createUTF8Scanner(File file) throws FileNotFoundException {
		// The charset is named so reading does not depend on the platform default.
		return new Scanner(file, "UTF-8");
	}
}
