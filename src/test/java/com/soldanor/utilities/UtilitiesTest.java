/*
 * Unit checks for the utilities: looking up and reading zip entries, reading boolean XML
 * attributes, building a MySQL URL, and validating a directory.
 */
package com.soldanor.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NamedNodeMap;

public class UtilitiesTest {

	@Test
	public void zipEntriesAreFoundAndReadOrRefused() throws Exception {
		// Builds a temporary zip holding one entry with a known text, "a", tab, "b".
		File zip = File.createTempFile("dts", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("data/1/DTS_CONCEPT_ARCH.new"));
			out.write("a\tb".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(ZipUtility.getIsValidZipEntry(zip, "data/1/DTS_CONCEPT_ARCH.new"));
		// Entries are matched by their full path inside the zip.
		assertFalse(ZipUtility.getIsValidZipEntry(zip, "data/1/DTS_TERM_ARCH.new"));
		try (InputStream in = ZipUtility.getZipEntryFileStream(zip, "data/1/DTS_CONCEPT_ARCH.new")) {
			assertEquals("a\tb", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// A missing entry must raise IOException. Any other exception fails the test.
		try {
			ZipUtility.getZipEntryFileStream(zip, "missing");
			throw new AssertionError("a missing entry must throw");
		} catch (IOException expected) {
		}
	}

	@Test
	public void booleanAttributeIsTrueOnlyForTrue() throws Exception {
		NamedNodeMap attrs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream("<r a=\"TRUE\" b=\"yes\"/>".getBytes(StandardCharsets.UTF_8)))
			.getDocumentElement().getAttributes();
		// "TRUE" counts as true, "yes" and an absent attribute count as false, and a null map
		// gives false rather than throwing.
		assertTrue(XMLUtility.getNodeAttributeValue_Boolean(attrs, "a"));
		assertFalse(XMLUtility.getNodeAttributeValue_Boolean(attrs, "b"));
		assertFalse(XMLUtility.getNodeAttributeValue_Boolean(attrs, "c"));
		assertFalse(XMLUtility.getNodeAttributeValue_Boolean(null, "a"));
	}

	@Test
	public void databaseURLWithoutAPortLeavesThePortOut() {
		DBConfiguration config = new DBConfiguration(DBType.MYSQL);
		config.setHost("dbhost");
		config.setDBName("dts");
		// With no port set, the URL has no ":port" part.
		assertEquals("jdbc:mysql://dbhost/dts", config.getDBURL());
	}

	@Test
	public void missingDirectoryIsRefusedAndNotCreated() {
		File dir = new File("no-such-folder/");
		assertFalse(FileSystemUtilities.validateDirectory("DTSDistributionNode.properties", "REPORTS_PATH", dir.getPath()));
		// Validation must not create the missing folder.
		assertFalse(dir.exists());
		// Passes only where a reports/ folder exists under the working directory.
		assertTrue(FileSystemUtilities.validateDirectory("DTSDistributionNode.properties", "REPORTS_PATH", "reports/"));
	}
}
