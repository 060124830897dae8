package com.dornenor.audit.utilities.acc.util;

import com.dornenor.ui.util.MessageCatalog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class manages the logging of error and informative messages to a log file. To use, first call the init() method during
 * intialization of the program specifying the full path name of the file.
 */
public class Logger {
	public static final Logger INSTANCE = new Logger();

	private static final String LEVELS[] = { "INFO", "WARN", "ERROR" }; // This order must match the bit coding of the levels (1, 2, 4)
	// Column size of the "Level" column
	private static final int LEVEL_COLUMN_SIZE = getMaxSize(LEVELS);
	private static final String COLUMIN_SPACING = " "; //$NON-NLS-1$

	private File logFile;
	private boolean canLog = false;

	/**
	 * Private constructor
	 */
	private Logger() {
	}

	/**
	 * Initializes this object for use by setting the associated file object and doing some initial validation of the file object.
	 * 
	 * @param logFilename
	 *          the full path name of the file to log to.
	 */
	public void init(String logFilename) throws IOException {
		init(new File(logFilename));
	}

	/**
	 * Initializes this object for use by setting the associated file object and doing some initial validation of the file object.
	 * 
	 * @param logFile
	 *          the full path name of the file to log to.
	 */
	public void init(File logFile) throws IOException {
		this.logFile = logFile;
		if (logFile.exists()) {
			canLog = true;
			return;
		}

		if (!logFile.getParentFile().exists()) {
			FileUtils.createDir(logFile.getParentFile());
		}
		writeHeading();
		canLog = true;
	}

	public boolean isLoggingAvailable() {
		return canLog;
	}

	/**
	 * Clears the log file and adds header text. The file may already exist, in which case its contents are wiped out.
	 */
	public void clear() throws IOException {
		writeHeading();
	}

	public File getLogFile() {
		return logFile;
	}

	/**
	 * Logs an informational message to the log file. No error status is assumed.
	 * 
	 * @param message
	 *          the message to be logged.
	 */
	public void logInfo(String message) {
		logMessage(message, 1, null);
	}

	/**
	 * Logs a warning message to the log file. Implies that something may need attention but that no error has occurred.
	 * 
	 * @param message
	 *          the message to be logged.
	 */
	public void logWarning(String message) {
		logMessage(message, 2, null);
	}

	/**
	 * Logs an error message to the log file. Specifies something has occurred that either halted or negatively impacted the functionality.
	 * 
	 * @param message
	 *          the message to be logged.
	 */
	public void logError(String message) {
		logMessage(message, 4, null);
	}

	/**
	 * Logs an error message to the log file. Specifies something has occurred that either halted or negatively impacted the functionality.
	 * 
	 * @param message
	 *          the message to be logged.
	 * @param throwable
	 *          the throwable to include with the message and print stack trace for.
	 */
	public void logError(String message, Throwable throwable) {
		logMessage(message, 4, throwable);
	}

	/**
	 * Logs an error message to the log file detailing the exception message provided by <code>throwable</code>. Specifies something has occurred
	 * that either halted or negatively impacted the functionality.
	 * 
	 * @param throwable
	 *          the Throwable to log
	 */
	public void logError(Throwable throwable) {
		logMessage(null, 4, throwable);
	}

	/**
	 * Extracts the unqualified classname of the specified Throwable object. For example "java.lang.NullPointerException" will be returned as
	 * "NullPointerException".
	 * 
	 * @param t
	 *          the Throwable object of interest.
	 * @return the unqualified classname of the Throwable.
	 */
	public static String extractClassName(Throwable t) {
		if (t == null) {
			return "Unknown error";
		}
		String className = t.getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1, className.length());
	}

	private void writeHeading() throws IOException {
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
		pw.println("AuditMaster Control Center Log File");
		pw.println("Created: " + DateTimeUtil.formatDate(new Date()) + " at " + DateTimeUtil.formatTime(new Date()));
		pw.println();
		pw.close();
	}

	private synchronized void logMessage(String message, int level, Throwable t) {
		if (!canLog) {
			return;
		}

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
			printLevel(pw, level);
			pw.print(COLUMIN_SPACING);
			printDate(pw);
			pw.print(COLUMIN_SPACING);
			if (message == null) {
				// Typically applies to null messages with throwable t non-null
				message = MessageCatalog.getMsg("Message.Default.Error.Msg", extractClassName(t));
			}
			pw.print(message);
			if (t != null) {
				printStackTrace(pw, t);
			}
			pw.println();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Throwable ignored) {
			// Could be an error in message catalog since the logging is being done.
			pw.print(message);
			printStackTrace(pw, t);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	private static int getMaxSize(String[] strings) {
		int max = -1;

		for (String s : strings) {
			if (s.length() > max) {
				max = s.length();
			}
		}

		return max;
	}

	private void printLevel(PrintWriter pw, int level) {
		pw.print("[");
		pw.print(pad(LEVELS[level >> 1], LEVEL_COLUMN_SIZE));
		pw.print("]");
	}

	private void printDate(PrintWriter pw) {
		Date d = new Date();
		String formattedDate = DateTimeUtil.formatDate(d);
		String formattedTime = DateTimeUtil.formatTime(d);

		pw.print(formattedDate);
		pw.print(" ");
		pw.print(formattedTime);
	}

	private void printStackTrace(PrintWriter pw, Throwable t) {
		pw.println();
		pw.println("  Exception:");
		pw.print("\t");
		t.printStackTrace(pw);
	}

	private String pad(String s, int length) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0, spaces = length - s.length(); i < spaces; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
}
