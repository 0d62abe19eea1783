/*
 * Writes log lines to standard output and to a per-package file in internal storage, and lets
 * callers print, read back or mail the stored files. Messages only reach a file after init has set
 * logFile; before that, or if init fails, appendLog prints only. Each message passes needLog,
 * which drops it when the level is NONE or a denied substring matches. Each message is tagged with
 * the first stack frame of an application class outside the logger. init also trims old files to
 * LOG_FILE_NUMBER_MAX and starts a timer that dumps memory info every 30 seconds.
 */
package net.welvaren.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JuiceLogger {

	/**
	 * Serves as both a message tag and the global filter. Only NONE (log nothing) and ONLY_SYSOUT
	 * (skip the file) change behaviour, so every other value logs to both outputs.
	 */
	public enum LogLevel
	{
		NONE(""), 
		ONLY_SYSOUT(""),
		INFO("I"), 
		WARNING("W"), 
		DEBUG("D"),
		ERROR("E"),
		ALL("");
		String loggerString;
		private LogLevel(String loggerString) {
			this.loggerString = loggerString;
		}
	}
	
	private static final String LOG_FILE_PREFIX = "juicelog";
	private static final String LOG_FILE_SUFFIX = "log";
	/**
	 * init deletes the oldest files down to this count before it creates the new file, so one more
	 * file can exist afterward.
	 */
	public static final int LOG_FILE_NUMBER_MAX = 19;
	/**
	 * External directory for the copies that sendLastLog attaches; init empties it.
	 */
	private static final String EXTERNAL_LOG_TEMP_DIR = "templog";
	
	private boolean initialized = false;
	
	private static JuiceLogger instance;
	
	private File logFile;
	/**
	 * Month-day and 24-hour time, with no year or milliseconds.
	 */
	private final DateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
	private LogLevel logLevel = LogLevel.ALL;
	private boolean logToSystemOut = true;
	/**
	 * Substrings compared without regard to case; a message or caller tag that contains any of
	 * them is dropped.
	 */
	private List<String> denied = new ArrayList<String>();

	public static synchronized JuiceLogger getInstance() {
		if (instance == null) {
			instance = new JuiceLogger();
		}
		return instance;
	}
	
	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}
	
	/**
	 * Adding the same string twice keeps a single entry.
	 */
	public void addDeniedString(String str) {
		if (!denied.contains(str)) {
			denied.add(str);
		}
	}
	
	/**
	 * Runs once per instance. Later calls do nothing, even with a different Context.
	 */
	public synchronized void init(final Context context) {
		if (!initialized) {
			// The first dump comes after 5 seconds and then one every 30 seconds.
			Timer memTimer = new Timer("Logger memory dumper");
			memTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					AndroidUtil.dumpMemoryInfo(context);
				}
			}, 5000, 30000); //30sec
			
			// Clears copies staged for mail attachments by sendLastLog.
			AndroidUtil.deleteAllFilesExternal(EXTERNAL_LOG_TEMP_DIR); //clean temp log dir from old logs
			// Set before the file work, so an exception below still blocks any retry.
			initialized = true;
			try {
				String logFileName = LOG_FILE_PREFIX + "." + LOG_FILE_SUFFIX;
				String dirName = getDirName(context);
				File logf = AndroidUtil.getFile(context, dirName, logFileName);
				
				// Probes juicelog.log, then juicelog1.log, juicelog2.log and so on, stopping at
				// the first name for which getFile returns null. For example, if juicelog.log and
				// juicelog1.log exist, the new name is juicelog2.log.
				int counter = 1;
				while (logf != null) {
					logFileName = LOG_FILE_PREFIX + counter + "." + LOG_FILE_SUFFIX;
					logf = AndroidUtil.getFile(context, dirName, logFileName);
					counter++;
				}
				
				//delete the oldest files if there are more than LOG_FILE_NUMBER_MAX (internal memory)
				File[] files = AndroidUtil.getFiles(context, dirName);
				
				System.out.println("LOG FILES: " + files.length);
				// Files are sorted oldest first by modification time and the surplus is deleted
				// from the front. For example, 23 files lose their 4 oldest, leaving 19.
				if (files.length > LOG_FILE_NUMBER_MAX) {
					Arrays.sort(files, new Comparator<File>() {

						@Override
						public int compare(File lhs, File rhs) {
							long l = lhs.lastModified();
							long r = rhs.lastModified();
							return (l < r ? -1 : (r == l ? 0 : 1));
						}
					});
					File f;
					for (int i = 0; i < files.length - LOG_FILE_NUMBER_MAX; i++) {
						f = files[i];
						// logFile is still null on this first pass, so these info calls print to
						// the console only.
						info("LOG FILE WILL BE DELETED: " + f.getAbsolutePath());
						f.delete();
					}
					info("NUMBER: " + getLogFileNumber(context));
				}
				
				
				logFile = AndroidUtil.createFileInternal(context, logFileName, dirName, false, false);
				info("LOGGER INITIALIZED: " + logFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setLogToSystemOut(boolean logToSystemOut) {
		this.logToSystemOut = logToSystemOut;
	}
	
	public void info(String message) {
		appendLog(LogLevel.INFO, message);
	}
	
	public void info() {
		appendLog(LogLevel.INFO, "");
	}
	
	public void warning(String message) {
		appendLog(LogLevel.WARNING, message);
	}
	
	public void error(String message) {
		appendLog(LogLevel.ERROR, message);
	}
	
	/**
	 * Builds one ERROR message: the exception message and cause, then one line per frame as class,
	 * method and [line].
	 */
	public void exception(Exception e) {
		String s = "EXCEPTION \n";
		s += e.getMessage() + " " + e.getCause() + "\n";
		for (StackTraceElement t : e.getStackTrace() ) {
			s += t.getClassName() + " " + t.getMethodName() + " [" + t.getLineNumber() + "]" + "\n";
		}
		error(s);
	}
	
	/**
	 * appendLog reopens logFile for every message with FileWriter in append mode, which recreates
	 * the file if the deletion removed it.
	 */
	public void clearAllLog(Context context) {
		info(context.getPackageName());
		String dirName = getDirName(context);
		AndroidUtil.deleteAllFilesInternal(context, dirName);
	}
	
	public void printAllLog(Context context) {
		System.out.println("Print all log");
		String dirName = getDirName(context);
		final File[] files = AndroidUtil.getFiles(context, dirName);
		
		if (files != null) {
			for (File logfile : files) {
				printLogFile(logfile);
			}
		} else {
			System.out.println("No log files detected, in dir: " + dirName);
		}
	}
	
	/**
	 * The comparator orders files newest first. Up to num files are concatenated, each after a
	 * header line with its path: num above the file count returns all of them, and num of 0 or
	 * less returns an empty string.
	 */
	public String getLastLog(Context context, int num) {
		String dirName = getDirName(context);
		final File[] files = AndroidUtil.getFiles(context, dirName);
		String ret = "";
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					long l = lhs.lastModified();
					long r = rhs.lastModified();
					return (r < l ? -1 : (r == l ? 0 : 1));
				}
			});
			
			for (int i = 0; i < num; i++) {
				if (files.length > i) {
					final File logfile = files[i];
					ret +=  "\nLOG : " + logfile.getAbsolutePath() + " *******************\n";
					ret += AndroidUtil.getFileAsString(logfile);
				};
			}
		} else {
			ret = "No log files detected, in dir: " + dirName;
		}
		return ret;
	}
	
	/**
	 * Same newest-first selection as getLastLog. Returns an empty list when the listing is null.
	 */
	public List<File> getLastLogFiles(Context context, int num) {
		List<File> logfiles = new ArrayList<File>();
		String dirName = getDirName(context);
		final File[] files = AndroidUtil.getFiles(context, dirName);
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					long l = lhs.lastModified();
					long r = rhs.lastModified();
					return (r < l ? -1 : (r == l ? 0 : 1));
				}
			});
			
			for (int i = 0; i < num; i++) {
				if (files.length > i) {
					logfiles.add(files[i]);
				};
			}
		} 
		return logfiles;
	}
	
	/**
	 * Each attachment is a file URI to a copy in EXTERNAL_LOG_TEMP_DIR, not to the internal file.
	 * If a copy fails, the exception is logged and the URI is still attached.
	 */
	public void sendLastLog(Context context, int num) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "logs@reports.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log for " + context.getPackageName());

		ArrayList<Uri> uri = new ArrayList<Uri>();
		for (File file : getLastLogFiles(context, num)) {
			System.out.println("add attachment: " + file.getAbsolutePath());
			File external = AndroidUtil.createFileExternal(EXTERNAL_LOG_TEMP_DIR, file.getName());
			try {
				AndroidUtil.copyFile(file, external);
			} catch (IOException e) {
				JuiceLogger.getInstance().exception(e);
			}
			uri.add(Uri.fromFile(external));
		}
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send log..."));
		} catch (android.content.ActivityNotFoundException ex) {
        	ex.printStackTrace();
        }
	}
	
	/**
	 * Picks the file with the greatest lastModified. A file reporting 0 is never chosen, and an
	 * empty directory prints nothing.
	 */
	public void printLastLog(Context context) {
		System.out.println("Print last log");
		String dirName = getDirName(context);
		final File[] files = AndroidUtil.getFiles(context, dirName);
		
		if (files != null) {
			long max = 0;
			File maxFile = null;
			for (File file : files) {
				if (file.lastModified() > max) {
					max = file.lastModified();
					maxFile = file;
				}
			}
			if (maxFile != null && maxFile.exists()) {
				printLogFile(maxFile);
			}
		} else {
			System.out.println("No log files detected, in dir: " + dirName);
		}
	}
	
	/**
	 * Returns 0 after logging any exception, such as a null listing.
	 */
	public int getLogFileNumber(Context context) {
		try {
			String dirName = getDirName(context);
			File[] files = AndroidUtil.getFiles(context, dirName);
			return files.length;
		} catch (Exception e) {
			exception(e);
			return 0;
		}
	}
	
	private void printLogFile(File logfile) {
		System.out.println("LOG_FILE: " + logfile.getName() + " ****************************");
		AndroidUtil.printFile(logfile);
	}
	
	/**
	 * Caller info is resolved first because needLog also matches denied strings against it. The
	 * file is opened and closed for each message, so no handle stays open. An empty message writes
	 * only the date, the caller and the level.
	 */
	private void appendLog(LogLevel level, String message) {
		String callerInfo = getCallerInfo();
		
		if (needLog(message, callerInfo)) {
			if (LogLevel.ONLY_SYSOUT.equals(logLevel)) {
				logSysOut(level, callerInfo, message);
			} else {
				logSysOut(level, callerInfo, message);
				try
				{
					if (logFile != null) {
						FileWriter fw = new FileWriter(logFile, true);
						if (message.isEmpty()) {
							fw.write(getDate() + " " + callerInfo + " " + level + "\n");
						} else {
							fw.write(getDate() + " " + callerInfo + " " + level + " " + message + "\n");
						}
						fw.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * ERROR goes to System.err and all other levels to System.out. The caller tag and the message
	 * print on separate lines, and an empty message prints the tag alone.
	 */
	private void logSysOut(LogLevel level, String callerInfo, String message) {
		if (logToSystemOut) {
			if (LogLevel.ERROR.equals(level)) {
				System.err.println(callerInfo);
			} else {
				System.out.println(callerInfo);
			}
			if (!message.isEmpty()) {
				if (LogLevel.ERROR.equals(level)) {
					System.err.println(level + " " + message);
				} else {
					System.out.println(level + " " + message);
				}
			}
		}
	}
	
	private String getDate() {
		return format.format(new Date());
	}
	
	/**
	 * Walks the stack from the top and returns the first frame whose class contains net.welvaren
	 * but not JuiceLogger, formatted as [class(method:line)]. If no frame matches, it returns an
	 * empty string.
	 */
	private String getCallerInfo() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		
		for (StackTraceElement elem : stack) {
			String cname = elem.getClassName();
			if (cname.contains("net.welvaren") && !cname.contains("JuiceLogger")) {
				String callerInfo = "[" + cname + "(" + elem.getMethodName() + ":" + elem.getLineNumber() + ")]";
				return callerInfo;
			}
		}
		return "";
	}
	
	@SuppressLint("DefaultLocale")
	private boolean needLog(String message, String callerInfo) {
		boolean denied = false;
		if (message != null && !message.isEmpty()) {
			for (String deny : this.denied) {
				if (message.toLowerCase().contains(deny.toLowerCase()) || callerInfo.toLowerCase().contains(deny.toLowerCase())) {
					denied = true;
					break;
				}
			}
		}
		return !(LogLevel.NONE.equals(logLevel)) && !denied;
	}
	
	/**
	 * One directory per application package, named LOG_ followed by the package name.
	 */
	private String getDirName(Context context) {
		return "LOG_" + context.getPackageName();
	}
}
