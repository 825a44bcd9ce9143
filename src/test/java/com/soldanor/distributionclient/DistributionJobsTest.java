package com.soldanor.distributionclient;

import static com.soldanor.NodeFixture.reset;
import static com.soldanor.NodeFixture.rows;
import static com.soldanor.NodeFixture.STAND_IN_PORT;
import static com.soldanor.NodeFixture.runJob;
import static com.soldanor.NodeFixture.scheduler;
import static com.soldanor.NodeFixture.startStandIn;
import static com.soldanor.NodeFixture.zipPackage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvelin.SymedicalServer.PackageFile;
import com.soldanor.importer.DistributionNode;
import com.soldanor.importer.DistributionPackage;
import com.soldanor.importer.Main;
import com.soldanor.importer.PackageApplicationJob;
import com.soldanor.importer.PackageApplicationStatus;
import com.soldanor.standin.DistributionServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/** -Register, -Sync, -DistClient and the download and application job rules, against the stand-in. */
public class DistributionJobsTest {
	/**
	 * The file name that startStandIn serves, reused here as the name of the download target.
	 */
	static final String FULL = "TestTerm_full_20260101.zip";
	File served;
	DistributionServerStandIn standIn;

	@Before
	public void setUp() throws Exception {
		reset();
		served = Files.createTempDirectory("served").toFile();
		standIn = startStandIn(served);
	}

	@After
	public void tearDown() {
		if (standIn != null)
			standIn.stop();
	}

	String nodeUID() throws Exception {
		// Takes the first row; get(0) throws if no node has been recorded yet.
		return rows("select node_uid from dts_package_node").get(0);
	}

	@Test
	public void registerRecordsTheNodeAndReportsAnUnreachableServer() throws Exception {
		Main.main(new String[] { "-Register" });
		assertTrue(standIn.nodes.containsKey(nodeUID()));

		// From here on, port STAND_IN_PORT has no server behind it.
		standIn.stop();
		standIn = null;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Console output is captured only around the second run and restored in finally, so a
		// failure does not leave System.out redirected.
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[] { "-Register" });
		} finally {
			System.setOut(out);
		}
		// The unreachable server is reported on the console, not thrown out of main.
		assertTrue(printed.toString().contains("An error occurred registering distribution node:"));
	}

	@Test
	public void syncSendsEveryPackageNotPendingDownload() throws Exception {
		// Applies the served package locally, which produces the TT-PKG-0001 queue row.
		Main.main(new String[] { "-DistPack", new File(served, FULL).getPath(), "-Apply" });
		// A queue row that has no file, stored with PENDING_DOWNLOAD; the next assertion shows it
		// with status 7.
		new DistributionPackage("Other.zip", "TT-PKG-0009", 7, "TT-TEMPLATE-0009", "Other")
			.updateDBPackage(null, PackageApplicationStatus.PENDING_DOWNLOAD, "");
		assertEquals(Arrays.asList("TT-PKG-0001|4", "TT-PKG-0009|7"), rows("select package_uid, apply_status_id from dts_package_queue order by package_uid"));

		Main.main(new String[] { "-Sync" });

		assertEquals(Collections.singletonMap("TT-PKG-0001", 2), standIn.syncedStatuses);
	}

	@Test
	public void distClientDownloadsInChunksAppliesAndReportsTheNodeState() throws Exception {
		SymedicalPortalUtility.subscribeToPackage(new DistributionNode().getDistributionNodeUID(), "TT-PKG-0001", false);
		try {
			Main.main(new String[] { "-DistClient" });
			// Polls for up to 60 seconds until the single queue row has status 4, because the jobs
			// run on scheduler threads.
			for (int i = 0; i < 60 && !rows("select apply_status_id from dts_package_queue").equals(Arrays.asList("4")); i++)
				Thread.sleep(1000);
		} finally {
			// The default scheduler is shut down in finally so its jobs do not keep running into
			// later tests.
			new StdSchedulerFactory().getScheduler().shutdown(true);
		}
		assertEquals(Arrays.asList("TT-PKG-0001|4"), rows("select package_uid, apply_status_id from dts_package_queue"));
		assertEquals(3, rows("select * from dts_concept").size());
		// The copy in pending must match the served zip byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(served, FULL).toPath()), Files.readAllBytes(new File("pending", FULL).toPath()));
		// Only .gitkeep is left in incoming, so the partial file and its mark were both cleaned
		// up.
		assertEquals(Arrays.asList(".gitkeep"), Arrays.asList(new File("incoming").list()));
		assertEquals("SENT_CONFIRMED", standIn.deliveryStates.get("TT-PKG-0001"));
		// The node state is "APPLIED: " with an empty message after the colon.
		assertEquals("APPLIED: ", standIn.nodeStates.get("TT-PKG-0001"));
	}

	@Test
	public void immediateDownloadTakesTheSamePath() throws Exception {
		SymedicalPortalUtility.subscribeToPackage(new DistributionNode().getDistributionNodeUID(), "TT-PKG-0001", false);
		// A static flag; it stays false for any test that runs after this one in the same JVM.
		DistributionServiceClient.DISABLE_IMMEDIATE_DOWNLOADS = false;

		// The first request starts a download and returns true.
		assertTrue(PackageDownloadHandler.StartImmediateDownload());
		// The second request, made while the first is still running, is refused.
		assertFalse(PackageDownloadHandler.StartImmediateDownload());

		// Waits at most 50 × 200 ms = 10 s for the running flag to drop.
		for (int i = 0; i < 50 && PackageDownloadTriggerStatus.getInstance().getIsRunningImmediateDownload(); i++)
			Thread.sleep(200);
		// Status 2 rather than 4, since this path only downloads and does not apply.
		assertEquals(Arrays.asList("TT-PKG-0001|2"), rows("select package_uid, apply_status_id from dts_package_queue"));
		assertArrayEquals(Files.readAllBytes(new File(served, FULL).toPath()), Files.readAllBytes(new File("pending", FULL).toPath()));
		assertEquals("SENT_CONFIRMED", standIn.deliveryStates.get("TT-PKG-0001"));
	}

	/** The mark file and partial download a cut-off run leaves in the incoming folder. */
	void leavePartialDownload(long markedSize) throws Exception {
		// Builds, from the served bytes, what a cut-off run leaves behind: a partial file and a
		// mark file describing the full download.
		byte[] bytes = Files.readAllBytes(new File(served, FULL).toPath());
		// Only the first 1500 bytes are written; Arrays.copyOf would pad with zeros if the zip
		// were shorter than that.
		Files.write(new File("incoming", FULL).toPath(), Arrays.copyOf(bytes, 1500));
		PackageFile packFile = new PackageFile();
		packFile.setPackageName(FULL);
		packFile.setPackageHash("hash");
		packFile.setPackageSize(markedSize);
		PackageMark mark = new PackageMark();
		mark.setPackageFile(packFile);
		mark.setPackageGuid("TT-PKG-0001");
		// The mark is stored as FULL + ".xml" beside the partial file.
		try (FileWriter writer = new FileWriter(new File("incoming", FULL + ".xml"))) {
			writer.write(mark.toXML());
		}
	}

	@Test
	public void downloadJobCompletesACutOffDownload() throws Exception {
		// The marked size equals the real size, so finishing the download should reach it exactly.
		long size = new File(served, FULL).length();
		leavePartialDownload(size);

		// No subscription is made, so the job has only the mark to go on.
		runJob(PackageDownloadJob.class);

		assertArrayEquals(Files.readAllBytes(new File(served, FULL).toPath()), Files.readAllBytes(new File("pending", FULL).toPath()));
		// The mark and partial file are both gone from incoming once the finished file is moved
		// on.
		assertEquals(Arrays.asList(".gitkeep"), Arrays.asList(new File("incoming").list()));
		assertEquals("SENT_CONFIRMED", standIn.deliveryStates.get("TT-PKG-0001"));
		// The resumed download leaves a queue row at status 2.
		assertEquals(Arrays.asList("TT-PKG-0001|2"), rows("select package_uid, apply_status_id from dts_package_queue"));
	}

	@Test(timeout = 120000)
	public void downloadNotReachingTheAdvertisedSizeIsRefusedAndRemoved() throws Exception {
		// Marked 10 bytes short of the real file, so the completed download ends up longer than
		// the advertised size.
		leavePartialDownload(new File(served, FULL).length() - 10);

		runJob(PackageDownloadJob.class);

		// Neither the download nor any copy of it is kept, and no queue row is made.
		assertFalse(new File("incoming", FULL).exists());
		assertFalse(new File("pending", FULL).exists());
		assertEquals(0, rows("select * from dts_package_queue").size());

		// the server runs out of data before the marked size: the resume stops instead of asking forever
		leavePartialDownload(new File(served, FULL).length() + 10);
		// Marked 10 bytes past the real file; the timeout on this test fails it if the resume
		// keeps asking for data.
		runJob(PackageDownloadJob.class);
		assertFalse(new File("pending", FULL).exists());
		// The mark stays, while nothing reaches pending.
		assertTrue(new File("incoming", FULL + ".xml").exists());
	}

	@Test
	public void unreadableMarkIsDroppedAndDownloadsGoOn() throws Exception {
		// Text that cannot be read as a mark.
		Files.write(new File("incoming", FULL + ".xml").toPath(), "not a mark".getBytes());
		SymedicalPortalUtility.subscribeToPackage(new DistributionNode().getDistributionNodeUID(), "TT-PKG-0001", false);

		// The bad mark must not stop the download of the subscribed package in the same run.
		runJob(PackageDownloadJob.class);

		// The unreadable mark is deleted.
		assertFalse(new File("incoming", FULL + ".xml").exists());
		assertArrayEquals(Files.readAllBytes(new File(served, FULL).toPath()), Files.readAllBytes(new File("pending", FULL).toPath()));
	}

	@Test
	public void failedCopyToPendingKeepsTheDownloadAndFails() throws Exception {
		SymedicalPortalUtility.subscribeToPackage(new DistributionNode().getDistributionNodeUID(), "TT-PKG-0001", false);
		// A directory with the target's name takes the file's place in pending, so the copy there
		// cannot succeed.
		new File("pending", FULL).mkdir();

		// ProcessRequest still returns true although the copy failed.
		assertTrue(new PackageDownloadHandler().ProcessRequest());
		assertTrue(new File("incoming", FULL).exists());
		assertEquals("FAILED", standIn.deliveryStates.get("TT-PKG-0001"));
	}

	@Test
	public void schedulerWithAJobWithoutTriggersStillStops() throws Exception {
		// A durable job with no trigger is stored in the default scheduler, replacing any job with
		// the same key.
		new StdSchedulerFactory().getScheduler().addJob(JobBuilder.newJob(PackageDownloadJob.class).withIdentity("Untriggered", "DTS").storeDurably().build(), true);
		// Building DTSJobScheduler must still leave _sched started despite the untriggered job.
		DTSJobScheduler jobs = new DTSJobScheduler();
		try {
			assertTrue(jobs._sched != null && jobs._sched.isStarted());
		} finally {
			new StdSchedulerFactory().getScheduler().shutdown(true);
		}
	}

	@Test
	public void failureTriggerStartsWhenTheServerIsDownAndStopsOnSuccess() throws Exception {
		standIn.stop();
		standIn = null;
		// A separate scheduler, so the trigger states read here belong to this test alone.
		Scheduler scheduler = scheduler("TriggerTest");
		try {
			// Same job name and group as the test code uses for the download job, in the "DTS"
			// group.
			JobDetail job = JobBuilder.newJob(PackageDownloadJob.class).withIdentity("PackageDownloadJob", "DTS").build();
			TriggerKey regular = new TriggerKey("Package Download Trigger", "DTS");
			// Built from the name alone, so the key is in Quartz's default group.
			TriggerKey failure = new TriggerKey(PackageDownloadJob._downloadFailureTriggerName);
			// An hourly trigger with startNow fires once right away and not again within the test.
			scheduler.scheduleJob(job, TriggerBuilder.newTrigger().withIdentity(regular).startNow()
				.withSchedule(SimpleScheduleBuilder.repeatHourlyForever()).build());
			scheduler.start();
			// Waits up to 30 × 500 ms = 15 s for the failure trigger to be created.
			for (int i = 0; i < 30 && !scheduler.checkExists(failure); i++)
				Thread.sleep(500);
			assertTrue(scheduler.checkExists(failure));
			// While the failure trigger exists the regular trigger is paused.
			assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(regular));

			// Same port as before, so the job reaches the server again.
			standIn = new DistributionServerStandIn(STAND_IN_PORT, served);
			standIn.start();
			// Rescheduled to fire now, so the test does not wait out the one-minute interval.
			scheduler.rescheduleJob(failure, TriggerBuilder.newTrigger().withIdentity(failure).forJob(job).startNow()
				.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(1).withRepeatCount(3)).build());
			// Waits up to 15 s for the failure trigger to be removed.
			for (int i = 0; i < 30 && scheduler.checkExists(failure); i++)
				Thread.sleep(500);
			assertFalse(scheduler.checkExists(failure));
			// With the failure trigger removed, the regular trigger is back to NORMAL.
			assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(regular));
		} finally {
			scheduler.shutdown(true);
		}
	}

	@Test
	public void orphanedApplyIsFailedAndFailedPackagesAreApprovedAgain() throws Exception {
		// A queue row left in PROCESSING, as a run that died mid-apply would leave it.
		new DistributionPackage(new File(served, FULL).getPath()).updateDBPackage(null, PackageApplicationStatus.PROCESSING, "");

		PackageApplicationJob.CheckForOrphanedPackageAppliedOperations();
		assertEquals(Arrays.asList("6"), rows("select apply_status_id from dts_package_queue"));
		assertTrue(standIn.nodeStates.get("TT-PKG-0001").startsWith("FAILED: Package processing was orphaned"));

		// The failed row moves to 2 and the node state reports PENDING.
		PackageApplicationJob.CheckForFailedPackages();
		assertEquals(Arrays.asList("2"), rows("select apply_status_id from dts_package_queue"));
		assertTrue(standIn.nodeStates.get("TT-PKG-0001").startsWith("PENDING: "));
	}

	@Test
	public void packageThatFailsToApplyIsFailedHereAndAtTheServer() throws Exception {
		// Written straight into pending with the served file's name. The edit puts an x before
		// 1003 on that row of the package text.
		File broken = zipPackage("full", new File("pending"), FULL, "1003\t3\tC3", "x1003\t3\tC3");
		// Applying the edited package leaves status 6 and a FAILED node state.
		Main.main(new String[] { "-DistPack", broken.getPath(), "-Apply" });
		assertEquals(Arrays.asList("6"), rows("select apply_status_id from dts_package_queue"));
		assertTrue(standIn.nodeStates.get("TT-PKG-0001").startsWith("FAILED: "));

		// Approving it again hands the same package to the application job.
		new DistributionPackage(broken.getPath()).updateDBPackage(null, PackageApplicationStatus.APPROVED, "");

		// The job fails on the same package, the row stays at 6, and the node state now carries
		// the job's error message.
		runJob(PackageApplicationJob.class);

		assertEquals(Arrays.asList("6"), rows("select apply_status_id from dts_package_queue"));
		assertTrue(standIn.nodeStates.get("TT-PKG-0001").startsWith("FAILED: An error occurred while applying"));
	}
}
