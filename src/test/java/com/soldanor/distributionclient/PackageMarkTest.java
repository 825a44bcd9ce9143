/*
 * Writes a PackageMark to a temporary file as XML, reads it back through the file constructor, and
 * checks every field survives the round trip.
 */
package com.soldanor.distributionclient;

import static org.junit.Assert.assertEquals;

import com.obvelin.SymedicalServer.PackageFile;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class PackageMarkTest {

	@Test
	public void markWrittenAsXmlReadsBack() throws Exception {
		PackageFile packFile = new PackageFile();
		packFile.setPackageName("pkg_full_1.zip");
		packFile.setPackageHash("abc");
		// 1048576 bytes (1024 × 1024), set as a long.
		packFile.setPackageSize(1048576L);
		PackageMark mark = new PackageMark();
		mark.setPackageFile(packFile);
		mark.setPackageGuid("GUID-1");

		File file = File.createTempFile("mark", ".xml");
		// Removed when the JVM exits, not when the test ends.
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(mark.toXML());
		}
		// Constructed from the file, so the XML written above is parsed back.
		PackageMark read = new PackageMark(file);
		assertEquals("GUID-1", read.getPackageGuid());
		// Only the mark's GUID was set, yet the package file read back carries it as its
		// distribution package UID as well.
		assertEquals("GUID-1", read.getPackageFile().getDistributionPackageUID());
		assertEquals("pkg_full_1.zip", read.getPackageFile().getPackageName());
		assertEquals("abc", read.getPackageFile().getPackageHash());
		// The getter returns a Long, so the expected value is boxed for an object comparison.
		assertEquals(Long.valueOf(1048576L), read.getPackageFile().getPackageSize());
	}
}
