/*
 * Two file-system helpers that report problems through TraceUtility instead of throwing: one
 * checks that a configured directory exists, and one closes a FileWriter.
 */
package com.soldanor.utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileSystemUtilities
{
	/**
	 * True for an existing directory; otherwise logs the settings file, key and path and returns
	 * false. Never creates the directory.
	 */
	public static boolean validateDirectory(String propFileName, String propKey, String dirPath)
	{
		// A null path, an empty path, a missing path and a path to a regular file all fall through
		// to the error log.
		if (dirPath != null && !dirPath.isEmpty() && new File(dirPath).isDirectory())
			return true;
		TraceUtility.traceLog_Error(FileSystemUtilities.class.getName(), new StringBuilder("Directory '").append(dirPath)
			.append("' set by ").append(propKey).append(" in ").append(propFileName).append(" does not exist.").toString());
		return false;
	}

	/**
	 * A null writer is ignored and an IOException on close is logged, so callers can call this
	 * from a finally block without a nested try.
	 */
	public static void closeFileWriter(FileWriter writer)
	{
		if (writer == null)
			return;
		try
		{
			writer.close();
		}
		catch (IOException ex)
		{
			TraceUtility.traceLog(FileSystemUtilities.class.getName(), "Unable to close file.", ex);
		}
	}
}
