/*
 * Writes timestamped, levelled log entries to both standard output and a trace file in the working
 * directory. Info, warning and error calls pass a fixed level to the one synchronized writer; the
 * two traceLog overloads first merge an optional message and an optional stack trace into a single
 * ERROR entry.
 */
package com.soldanor.utilities;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trace log: each entry carries its time, level and class, goes to the console and is appended to
 * DTSTrace.log in the working directory. Never throws and uses no other class of this project,
 * since the settings classes log from their static initialisers.
 */
public final class TraceUtility
{
	/**
	 * Relative name, so the file lands in whatever the process's working directory is.
	 */
	private static final String TRACE_FILE_NAME = "DTSTrace.log";

	public static void traceLog_Info(String className, String message)
	{
		write("INFO", className, message);
	}

	public static void traceLog_Warning(String className, String message)
	{
		write("WARNING", className, message);
	}

	public static void traceLog_Error(String className, String message)
	{
		write("ERROR", className, message);
	}

	/**
	 * Same as the three-argument form with no message, so the entry holds only the stack trace.
	 */
	public static void traceLog(String className, Throwable ex)
	{
		traceLog(className, null, ex);
	}

	public static void traceLog(String className, String message, Throwable ex)
	{
		// A null message and a null exception both add nothing, so traceLog(name, null, null)
		// still writes an ERROR entry with an empty message.
		StringWriter sw = new StringWriter();
		if (message != null)
			sw.append(message).append(System.getProperty("line.separator"));
		if (ex != null)
			ex.printStackTrace(new PrintWriter(sw));
		write("ERROR", className, sw.toString());
	}

	/**
	 * Synchronized so entries from different threads are neither interleaved on the console nor in
	 * the file.
	 */
	private static synchronized void write(String level, String className, String message)
	{
		// Entry layout is the local time with milliseconds, then " [LEVEL] ", the class name, ": "
		// and the message; a multi-line message stays multi-line after this prefix.
		String entry = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
			.append(" [").append(level).append("] ").append(className).append(": ").append(message).toString();
		System.out.println(entry);
		// Opened in append mode and closed for each entry, so earlier entries are kept and nothing
		// is held open between calls.
		try (FileWriter writer = new FileWriter(TRACE_FILE_NAME, true))
		{
			writer.write(entry + System.getProperty("line.separator"));
		}
		catch (Exception ex)
		{
			// Printed to standard error rather than logged again, which keeps write from calling
			// itself.
			System.err.println("Unable to write trace log: " + ex.getMessage());
		}
	}
}
