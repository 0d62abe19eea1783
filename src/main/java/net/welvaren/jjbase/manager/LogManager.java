/*
 * Configures one shared java.util.logging Logger to write each entry both to the console and to a
 * new per-run file in a logs directory under the project's hidden directory.
 * initWithApplicationDir runs the steps in order: it makes sure the directory exists, prunes old
 * files, builds a timestamped file name, then attaches handlers in init. The formatter takes each
 * entry's class, method and line from the current thread's stack, using the frame after the first
 * RLog frame, so caller details appear only for entries logged through that class.
 */
package net.welvaren.jjbase.manager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.welvaren.jjbase.util.DateUtils;
import net.welvaren.jjbase.util.JJBase;

public class LogManager {
	private static final String LOG_CLASS_NAME = "net.welvaren.jjbase.manager.RLog";
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static LogManager instance = new LogManager();
	public static String LOG_DIR_NAME = "logs";
	public static String LOG_FILE_EXT = "rlog";
	public File logDir;
	public Logger log = Logger.getLogger(LogManager.class.getName());
	/**
	 * Maximum number of existing log files kept when a new run starts; the pruning is in
	 * getLogFileName.
	 */
	public int logFileLimit = 100;

	public static LogManager getInstance() {
		return LogManager.instance;
	}

	public void initWithApplicationDir() {
		logDir = checkAndCreateDir();
		if (logDir != null && logDir.exists() && logDir.isDirectory()) {
			File logFile = new File(getLogFileName(logDir));
			init(logFile.getAbsolutePath());
		}
	}

	public List<File> getAllLogFilesDateOrdered() {
		return FileManager.getAllFilesDateOrdered(logDir, LogManager.LOG_FILE_EXT);
	}

	private String getLogFileName(File logDir) {
		if (logDir != null && logDir.exists() && logDir.isDirectory()) {
			List<File> logFiles = new ArrayList<>();

			for (String fileName : logDir.list()) {
				if (fileName.contains(LogManager.LOG_FILE_EXT)) {
					File logFile = new File(logDir.getAbsolutePath() + File.separator + fileName);
					logFiles.add(logFile);
				}
			}

			Collections.sort(logFiles, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					long o1m = o1.lastModified();
					long o2m = o2.lastModified();
					return o1m < o2m ? -1 : o1m == o2m ? 0 : 1;
				}
			});

			// delete the oldest log files if over the limit
			if (logFiles.size() >= logFileLimit) {
				List<File> logToDelete = new ArrayList<>();

				// Removes size minus limit files: with 105 files and a limit of 100 the five
				// oldest go, and with exactly 100 none do. The file for this run is created later,
				// so it is not counted.
				for (int i = 0; i < logFiles.size() - logFileLimit; i++) {
					File logFile = logFiles.get(i);
					logToDelete.add(logFile);
				}

				logFiles.removeAll(logToDelete);

				for (File file : logToDelete) {
					file.delete();
				}
			}

			String projectName = JJBase.getProjectName();
			String logFileName = logDir.getAbsolutePath() + File.separator + projectName + "_" + DateUtils.prettyDateForFilename(Calendar.getInstance());
			logFileName += "." + LogManager.LOG_FILE_EXT;

			return logFileName;
		}

		return null;
	}

	private File checkAndCreateDir() {
		String projectDirPath = JJBase.getProjectHiddenDir();
		// No separator is added, so the hidden directory path must end with one. mkdir creates
		// only the last level, and callers check that the directory really exists.
		File logDir = new File(projectDirPath + LogManager.LOG_DIR_NAME);

		if (!logDir.exists()) {
			logDir.mkdir();
		}

		return logDir;
	}

	public void init(String logFile) {
		try {
			System.out.println("INIT: " + logFile);
			FileHandler fileHandler = new FileHandler(logFile);

			Formatter formatter = new Formatter() {

				@Override
				public String format(LogRecord record) {
					String originalMessage = record.getMessage();
					StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
					boolean cont = false;

					String classNameString = "";
					String methodName = "";
					int lineNumber = 0;

					// the caller is the frame right after the first RLog frame
					for (StackTraceElement stackTraceElement : stackTrace) {
						methodName = stackTraceElement.getMethodName();
						lineNumber = stackTraceElement.getLineNumber();
						String className = stackTraceElement.getClassName();

						// methodName and lineNumber are set before this check, so after the break
						// they describe the caller frame. If no RLog frame is found, they keep the
						// last frame's values and the class name stays empty.
						if (cont) {
							classNameString = className;
							break;
						}

						if (className.contains(LogManager.LOG_CLASS_NAME)) {
							cont = true;
						}
					}

					SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String logDate = logTime.format(new Date(record.getMillis()));
					String level = record.getLevel().getName();
					return "[" + logDate + "] " + level + "  " + classNameString + " " + methodName + ":" + lineNumber + " " + originalMessage + "\n";
				}
			};

			fileHandler.setFormatter(formatter);

			// Stops records from also reaching the root logger's console handler, which would
			// print each entry twice. Each call to init adds another console and file handler
			// pair.
			log.setUseParentHandlers(false);

			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(formatter);

			log.addHandler(consoleHandler);
			log.addHandler(fileHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
