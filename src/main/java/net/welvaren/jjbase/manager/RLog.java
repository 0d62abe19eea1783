package net.welvaren.jjbase.manager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging front for the {@link LogManager} logger. Each method hands its record straight to
 * the logger, so this class is exactly one frame on the stack and the LogManager formatter reports
 * the frame after it as the caller. Before LogManager is initialised the logger's default handlers
 * print the records.
 */
public class RLog {

	private static Logger logger() {
		// Looked up on every call and never cached here.
		return LogManager.getInstance().log;
	}

	/**
	 * Logs only the caller (class, method and line), as a trace point.
	 */
	public static void info() {
		logger().log(Level.INFO, "");
	}

	public static void info(String message) {
		logger().log(Level.INFO, message);
	}

	public static void warning(String message) {
		logger().log(Level.WARNING, message);
	}

	public static void severe(String message) {
		logger().log(Level.SEVERE, message);
	}

	/**
	 * Logs the throwable with its full stack trace.
	 */
	public static void exception(Throwable e) {
		StringWriter writer = new StringWriter();
		// Includes the causes; the whole trace goes out as one record.
		e.printStackTrace(new PrintWriter(writer));
		logger().log(Level.SEVERE, writer.toString());
	}

	/**
	 * Logs only the throwable's class and message.
	 */
	public static void exceptionShort(Throwable e) {
		// String.valueOf also handles a null throwable, which logs as "null".
		logger().log(Level.SEVERE, String.valueOf(e));
	}
}
