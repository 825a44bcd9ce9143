/*
 * Turns a message and an exception's stack trace into one string.
 */
package com.soldanor.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraceUtility
{
	/**
	 * The message, a line separator and the exception's stack trace as text.
	 */
	public static String getCustomStackTrace(String message, Exception ex)
	{
		StringWriter sw = new StringWriter();
		// A null message is appended as the text "null", because that is how Writer.append treats
		// a null sequence.
		sw.append(message).append(System.getProperty("line.separator"));
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
