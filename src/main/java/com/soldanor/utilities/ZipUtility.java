/*
 * Reads entries from a zip archive on disk: one call only checks whether an entry is present, and
 * the other returns a stream over its contents that owns the open archive.
 */
package com.soldanor.utilities;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtility
{
	/**
	 * The archive is opened and closed within the call; an unreadable file throws IOException
	 * rather than returning false.
	 */
	public static boolean getIsValidZipEntry(File zip, String entryName) throws IOException
	{
		try (ZipFile zipFile = new ZipFile(zip))
		{
			return zipFile.getEntry(entryName) != null;
		}
	}

	/**
	 * The entry's stream; closing it also closes the zip file. A missing entry throws.
	 */
	public static InputStream getZipEntryFileStream(File zip, String entryName) throws IOException
	{
		// Not opened in try-with-resources, because the archive has to stay open for as long as
		// the returned stream is read.
		final ZipFile zipFile = new ZipFile(zip);
		ZipEntry entry = zipFile.getEntry(entryName);
		if (entry == null)
		{
			// Closed here because no stream will be returned to take ownership of it.
			zipFile.close();
			throw new IOException("Zip entry '" + entryName + "' not found in " + zip.getName() + ".");
		}
		// The wrapper exists only to tie the archive's lifetime to the entry stream, so a caller
		// closes one object and releases both.
		return new FilterInputStream(zipFile.getInputStream(entry))
		{
			@Override
			public void close() throws IOException
			{
				try
				{
					super.close();
				}
				finally
				{
					// In a finally block so the archive is closed even if closing the entry stream
					// throws.
					zipFile.close();
				}
			}
		};
	}
}
