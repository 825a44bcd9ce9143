/*
 * Tests of Main's -DistPack jobs and of PackageMonitor against the test database. Every test
 * starts from an emptied database with fresh full and diff package zips in a temporary folder,
 * then applies them with -Apply, -LiveUpdateOnly or -Reports and reads the archive, live, queue
 * and import-status tables back through NodeFixture.rows. The later tests check smaller parts: how
 * queue rows load back, draining of process output, settings parsing and the statistics entry
 * point.
 */
package com.soldanor.importer;

import static com.soldanor.NodeFixture.execute;
import static com.soldanor.NodeFixture.reset;
import static com.soldanor.NodeFixture.rows;
import static com.soldanor.NodeFixture.zipPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldanor.utilities.DTSStatus;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The -DistPack jobs (apply, live-only refresh, reports) and the pending folder monitor. */
public class PackageJobsTest {
	/**
	 * Holds the package zips and any scripts a test writes.
	 */
	File tmp;
	File full;
	File diff;

	@Before
	public void setUp() throws Exception {
		// Empties every table and working folder before the zips are made.
		reset();
		tmp = Files.createTempDirectory("pkg").toFile();
		// The date in each file name is that package's date.
		full = zipPackage("full", tmp, "TestTerm_full_20260101.zip");
		diff = zipPackage("diff", tmp, "TestTerm_diff_20260201.zip");
	}

	@Test
	public void fullPackageLandsInArchiveAndLiveTablesAndIsNotAppliedTwice() throws Exception {
		// one concept comes with an empty code column
		full = zipPackage("full", tmp, "TestTerm_full_20260101.zip", "\t1001\t1\tC1\t", "\t1001\t1\t\t");
		// Applies the full package with its one empty code.
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });

		// The emptied code shows as the empty middle field of "1001||Heart".
		assertEquals(Arrays.asList("1001||Heart", "1002|C2|Lung", "1003|C3|Kidney"), rows("select gid, code, name from dts_concept order by gid"));
		assertEquals(3, rows("select * from dts_concept_arch").size());
		assertEquals(3, rows("select * from dts_synonym").size());
		assertEquals(Arrays.asList("H-01"), rows("select value from dts_concept_property"));
		assertEquals(Arrays.asList("7001"), rows("select iid from dts_concept_association"));
		assertEquals(Arrays.asList("TT-PKG-0001|4"), rows("select package_uid, apply_status_id from dts_package_queue"));
		assertEquals(Arrays.asList("COMPLETED"), rows("select load_status from dts_import_status"));

		// A second apply of the same package, made directly through PackageApplier.
		DTSStatus again = new PackageApplier().applyPackage(new DistributionNode(), new DistributionPackage(full.getPath()), false, true);
		assertFalse(again.getIsValid());
		// Refused because its namespace, '100', is already loaded.
		assertTrue(again.getMessages().get(0).contains("Namespace '100' already exists"));
		// The refusal leaves the archive table at 3 rows, so nothing was added twice.
		assertEquals(3, rows("select * from dts_concept_arch").size());
	}

	@Test
	public void diffPackageClosesArchiveRowsAndDeletesUpdatesAndInsertsLiveRows() throws Exception {
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });
		Main.main(new String[] { "-DistPack", diff.getPath(), "-Apply" });

		// Rows still live have revision_out 2050-01-01 12:00:00, and rows the diff replaced or
		// removed have 2026-02-01 00:00:00, the date in the diff's file name. For example, Lung is
		// closed and Lungs is open for 1002, 1003 is only closed, and 1004 is new.
		assertEquals(Arrays.asList("1001|Heart|2050-01-01 12:00:00", "1002|Lung|2026-02-01 00:00:00", "1002|Lungs|2050-01-01 12:00:00",
				"1003|Kidney|2026-02-01 00:00:00", "1004|Liver|2050-01-01 12:00:00"),
				rows("select gid, name, date_format(revision_out, '%Y-%m-%d %H:%i:%s') from dts_concept_arch order by gid, revision_out"));
		// The live table matches the open archive rows, with 1003 gone.
		assertEquals(Arrays.asList("1001|Heart", "1002|Lungs", "1004|Liver"), rows("select gid, name from dts_concept order by gid"));
		assertEquals(Arrays.asList("2001|heart", "2002|lungs", "2003|kidney"), rows("select gid, name from dts_term order by gid"));
		// The full package's association 7001 has given way to 7002 between 1001 and 1004.
		assertEquals(Arrays.asList("7002|1001|1004"), rows("select iid, from_concept_gid, to_concept_gid from dts_concept_association"));
		assertEquals(Arrays.asList("TT-PKG-0001|4", "TT-PKG-0002|4"), rows("select package_uid, apply_status_id from dts_package_queue order by package_uid"));
	}

	@Test
	public void liveUpdateOnlyRefreshesLiveTablesFromTheArchive() throws Exception {
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });
		// The live tables are emptied and one archive row removed, so the refresh can be told
		// apart from a reload.
		execute("delete from dts_concept");
		execute("delete from dts_term");
		execute("delete from dts_concept_arch where gid = ?", 1003);
		// archive tables loaded, but the node has no record of importing them
		execute("delete from dts_import_status");

		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply", "-LiveUpdateOnly" });

		// Rebuilt from the archive as it is now, so 1003 does not come back.
		assertEquals(Arrays.asList("1001", "1002"), rows("select gid from dts_concept order by gid"));
		assertEquals(3, rows("select * from dts_term").size());
		// Still 2, so -LiveUpdateOnly did not reload the archive even with the import record gone.
		assertEquals(2, rows("select * from dts_concept_arch").size());
	}

	@Test
	public void interruptedApplyResumesFromTheRecordedFileAndLine() throws Exception {
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });
		// as if the run had died after committing the header and first row of DTS_TERM_ARCH.full
		execute("delete from dts_term_arch where gid <> ?", 2001);
		// Synonym archive rows are removed too, so they have to be loaded again on resume.
		execute("delete from dts_synonym_arch");
		// Two lines count the header and the first data row of DTS_TERM_ARCH.full.
		execute("update dts_import_status set table_name = ?, lines_imported = ?, load_status = ?", "DTS_TERM_ARCH", 2, "INCOMPLETE");
		// The queue row is set to 6, as a failed apply would leave it.
		execute("update dts_package_queue set apply_status_id = ?", 6);

		// The same -Apply run again, which this time has to resume.
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });

		// Terms 2002 and 2003 are added next to the kept 2001 without duplicating it.
		assertEquals(Arrays.asList("2001", "2002", "2003"), rows("select gid from dts_term_arch order by gid"));
		assertEquals(3, rows("select * from dts_synonym_arch").size());
		// The concept archive stays at 3, so files before the recorded one were not loaded again.
		assertEquals(3, rows("select * from dts_concept_arch").size());
		assertEquals(Arrays.asList("COMPLETED"), rows("select load_status from dts_import_status"));
	}

	@Test
	public void reportsClassifyTheDiffForEachLocalNamespace() throws Exception {
		// the changed concept comes with an empty code column
		diff = zipPackage("diff", tmp, "TestTerm_diff_20260201.zip", "\t1002\t2\tC2\t", "\t1002\t2\t\t");
		// The base package is applied first; the local namespace 500 and its version, types,
		// properties and synonym below all refer to its concepts and terms.
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });
		// The local namespace 500, flagged local with "T".
		execute("insert into dts_namespace (id, name, code, is_local) values (?, ?, ?, ?)", 500, "Local Extension", "LX", "T");
		execute("insert into dts_version (revision_date, namespace_id, id, name) values (?, ?, ?, ?)", "2026-01-15", 500, 1, "local-1");
		execute("insert into dts_property_type (gid, namespace_id, id, name) values (?, ?, ?, ?)", 500001, 500, 1, "Local Note");
		execute("insert into dts_concept_property (iid, namespace_id, type_gid, concept_gid, value) values (?, ?, ?, ?, ?)", 9001, 500, 500001, 1002, "lung note");
		execute("insert into dts_concept_property (iid, namespace_id, type_gid, concept_gid, value) values (?, ?, ?, ?, ?)", 9002, 500, 500001, 1003, "kidney note");
		execute("insert into dts_association_type (gid, namespace_id, id, name) values (?, ?, ?, ?)", 500002, 500, 2, "Local Synonym");
		// A local synonym linking concept 1001 to term 2002.
		execute("insert into dts_synonym (namespace_id, type_gid, concept_gid, term_gid) values (?, ?, ?, ?)", 500, 500002, 1001, 2002);

		// an unknown namespace ID ends the run without a report
		Main.main(new String[] { "-DistPack", diff.getPath(), "-Reports", "-LocalNamespaceID", "501" });
		// No report file is written for namespace 501; only .gitkeep is in reports.
		assertEquals(Arrays.asList(".gitkeep"), Arrays.asList(new File("reports").list()));
		// a full package is refused
		Main.main(new String[] { "-DistPack", full.getPath(), "-Reports" });
		// Still one entry, the .gitkeep, after the full package is refused.
		assertEquals(1, new File("reports").list().length);

		// Reports are built for namespace 500.
		Main.main(new String[] { "-DistPack", diff.getPath(), "-Reports", "-LocalNamespaceID", "500" });

		// Report files are named after the table, the local namespace name, the version name and
		// the terminology name.
		String concepts = read("reports/DTS_CONCEPT_ARCHIVE-Local Extension-local-1-Test Terminology.rep");
		assertTrue(concepts, concepts.contains("\nChanged\tLung\t2\tC2\t\tTest Terminology\tlocal property\tLocal Note\tLocal Extension\t500\tlung note"));
		// Kidney (1003) had a local property and is absent from the diff's live data, so it is
		// listed as Removed.
		assertTrue(concepts, concepts.contains("\nRemoved\tKidney\t"));
		String terms = read("reports/DTS_TERM_ARCHIVE-Local Extension-local-1-Test Terminology.rep");
		// Term lung is reported through the local synonym that ties it to Heart.
		assertTrue(terms, terms.contains("\nChanged\tlung\t2\tT2\t\tTest Terminology\tsynonym\tLocal Synonym\tLocal Extension\t500\tHeart"));
		assertTrue(new File("reports/DTS_SUBSET-Test Terminology.rep").isFile());
	}

	@Test
	public void monitorQueuesNewPackagesAndCancelsOlderOnes() throws Exception {
		Main.main(new String[] { "-DistPack", full.getPath(), "-Apply" });
		// Copies of the full package with another GUID and an earlier date, then with another GUID
		// and a later date, placed in pending.
		zipPackage("full", new File("pending"), "TestTerm_full_20251201.zip", "TT-PKG-0001", "TT-PKG-OLD", "2026-01-01 00:00:00.000", "2025-12-01 00:00:00.000");
		zipPackage("full", new File("pending"), "TestTerm_full_20260301.zip", "TT-PKG-0001", "TT-PKG-NEW", "2026-01-01 00:00:00.000", "2026-03-01 00:00:00.000");

		// Run twice so that the second pass must leave the queue as the first one left it.
		PackageMonitor.monitorDirectory();
		PackageMonitor.monitorDirectory();

		// The applied package stays at 4, the newer one is queued at 2 and the older one is set to
		// 5.
		assertEquals(Arrays.asList("TT-PKG-0001|4", "TT-PKG-NEW|2", "TT-PKG-OLD|5"),
				rows("select package_uid, apply_status_id from dts_package_queue order by package_uid"));
	}

	@Test
	public void queueRowsWithoutTheirFileKeepTheTimeOfDayAndAName() throws Exception {
		// A queue row with no file on disk behind it.
		new DistributionPackage("Other.zip", "TT-PKG-0009", 7, "TT-TEMPLATE-0009", "Other")
			.updateDBPackage(null, PackageApplicationStatus.PENDING_DOWNLOAD, "");
		// Gives the row a time of day as well as a date.
		execute("update dts_package_queue set date_packaged = ?", "2026-01-01 10:20:30");

		// Loads the PENDING_DOWNLOAD rows back as packages; get(0) is the only one.
		DistributionPackage loaded = DistributionPackage.loadPackages(null, PackageApplicationStatus.PENDING_DOWNLOAD).get(0);

		// The package date keeps 10:20:30, not just the day.
		assertEquals(Timestamp.valueOf("2026-01-01 10:20:30").getTime(), loaded.getPackageDate().getTime());
		// The file name with the name from the row in parentheses.
		assertEquals("Other.zip (Other)", loaded.getEmailPackageName());
	}

	@Test(timeout = 60000)
	public void processWritingMuchToItsOutputDoesNotHoldUpTheApply() throws Exception {
		File script = new File(tmp, "loud.sh");
		// Writes 1,000,000 zero bytes to standard output, then one line to standard error; needs
		// /bin/sh and head.
		Files.write(script.toPath(), "#!/bin/sh\nhead -c 1000000 /dev/zero\necho done >&2\n".getBytes());
		script.setExecutable(true);
		File processes = new File(tmp, "pre.txt");
		// One process line with command and working_directory separated by ';'.
		Files.write(processes.toPath(), ("command=loud.sh;working_directory=" + tmp.getPath() + "\n").getBytes());

		// There is no assertion: the test passes only if this returns within the 60-second timeout
		// while the script floods its output.
		GenericProcessManager.invokeProcesses("pre", processes.getPath());
	}

	@Test
	public void reportSettingsAreReadPastALeadingComment() throws Exception {
		File settings = new File("DTSReportSettings.xml");
		byte[] original = Files.readAllBytes(settings.toPath());
		try {
			// The settings file in the working directory is overwritten with a comment ahead of
			// the root element.
			Files.write(settings.toPath(), "<!-- node report settings -->\n<ReportSettings checkRel=\"true\" skipTerms=\"false\"/>".getBytes());
			assertTrue(new ReportSettings().getCheckRelatives());
		} finally {
			// The original bytes are restored in finally so later tests see the normal settings.
			Files.write(settings.toPath(), original);
		}
	}

	@Test
	public void statisticsProgramOnlyLogsTheFailureOutsideOracle() {
		// There is no assertion; the test passes as long as main returns without throwing.
		com.soldanor.distributionclient.Main.main(new String[0]);
	}

	static String read(String path) throws Exception {
		// Reports are decoded as UTF-8.
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}
}
