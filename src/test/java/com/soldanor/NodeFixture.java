package com.soldanor;

import com.soldanor.importer.DistributionNode;
import com.soldanor.standin.DistributionServerStandIn;
import com.soldanor.utilities.DBUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.listeners.JobListenerSupport;

/**
 * Test helpers: packages zipped from src/test/packages, the test database emptied, and queries
 * against it. The tests' working directory is src/test/run.
 */
public final class NodeFixture {

	/** Zips ../packages/&lt;name&gt; into folder/fileName; each pair of replacements edits the files' text. */
	public static File zipPackage(String name, File folder, String fileName, String... edits) throws Exception {
		// Relative to the working directory, so this resolves to src/test/packages/<name>.
		Path source = new File("../packages/" + name).toPath();
		File zip = new File(folder, fileName);
		// The walk stream is closed by the try as well, since Files.walk keeps directory handles
		// open.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> files = Files.walk(source)) {
			// Sorting fixes the entry order, so the same source always gives the same zip bytes.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				byte[] data = Files.readAllBytes(file);
				String text = new String(data, StandardCharsets.UTF_8);
				// Edits must come in pairs, and an odd count throws ArrayIndexOutOfBoundsException
				// on the last one. For example, edits "\t1001\t1\tC1\t" and "\t1001\t1\t\t" empty
				// the C1 code. Every occurrence in every file is replaced, in the order the pairs
				// are given.
				for (int i = 0; i < edits.length; i += 2)
					text = text.replace(edits[i], edits[i + 1]);
				data = text.getBytes(StandardCharsets.UTF_8);
				// Entry names use '/' whatever the platform separator is, so a file at sub/x.txt
				// keeps that path inside the zip.
				out.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(data);
			}
		}
		return zip;
	}

	/** The test settings' DISTRIBUTION_CLIENT_ENDPOINT port. */
	public static final int STAND_IN_PORT = 16113;

	/** Starts the distribution server stand-in, serving the full test package from the folder. */
	public static DistributionServerStandIn startStandIn(File served) throws Exception {
		zipPackage("full", served, "TestTerm_full_20260101.zip");
		DistributionServerStandIn standIn = new DistributionServerStandIn(STAND_IN_PORT, served);
		standIn.start();
		return standIn;
	}

	/** A scheduler of its own (RAM store, one thread, no configured jobs), not yet started. */
	public static Scheduler scheduler(String instanceName) throws Exception {
		// A distinct instance name keeps this scheduler apart from the default one the code under
		// test may start in the same JVM.
		Properties props = new Properties();
		props.setProperty("org.quartz.scheduler.instanceName", instanceName);
		props.setProperty("org.quartz.threadPool.threadCount", "1");
		props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		return new StdSchedulerFactory(props).getScheduler();
	}

	/** Runs a job once on a scheduler of its own and waits until it has finished. */
	public static void runJob(Class<? extends Job> jobClass) throws Exception {
		// Always named "TestJobs", so calls to runJob run one after another, and each one shuts
		// its scheduler down before returning.
		Scheduler scheduler = scheduler("TestJobs");
		CountDownLatch done = new CountDownLatch(1);
		// The listener is added before start so that a job that finishes very fast is still
		// counted.
		scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
			public String getName() {
				return "done";
			}
			// Called whether or not the job threw, so a failing job also releases the wait.
			public void jobWasExecuted(JobExecutionContext context, JobExecutionException ex) {
				done.countDown();
			}
		});
		scheduler.start();
		// startNow with no schedule makes the trigger fire exactly once.
		scheduler.scheduleJob(JobBuilder.newJob(jobClass).withIdentity(jobClass.getSimpleName()).build(),
			TriggerBuilder.newTrigger().withIdentity("Test Trigger").startNow().build());
		// Returns after 60 seconds even if the job has not finished; the calling test's assertions
		// then show what did not happen.
		done.await(60, TimeUnit.SECONDS);
		// true waits for a running job to end before returning.
		scheduler.shutdown(true);
	}

	/** Empties every table of the test database and the node's folders. */
	public static void reset() throws Exception {
		// The table list comes from "show tables", so every table in the test schema is emptied,
		// including ones added later.
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG)) {
			List<String> tables = new ArrayList<String>();
			// Table names are collected first and only then truncated, so the result set is closed
			// before the truncations run.
			try (ResultSet res = conn.createStatement().executeQuery("show tables")) {
				while (res.next())
					tables.add(res.getString(1));
			}
			for (String table : tables)
				conn.createStatement().execute("truncate table " + table);
			// Committed explicitly, as execute does below.
			conn.commit();
		}
		// Each folder must exist, because listFiles returns null for a missing one. .gitkeep is
		// left in place, and tests compare listings against it.
		for (String folder : new String[] { "incoming", "pending", "reports" })
			for (File file : new File(folder).listFiles())
				if (!file.getName().equals(".gitkeep"))
					file.delete();
	}

	/** The rows of a query, each row's columns joined by '|'. */
	public static List<String> rows(String sql, Object... params) throws Exception {
		// Each row's columns are joined by "|", so columns 1001, an empty code and Heart give
		// "1001||Heart". A SQL NULL appears as the text "null".
		List<String> rv = new ArrayList<String>();
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				PreparedStatement ps = conn.prepareStatement(sql)) {
			// Parameters are bound in order to the 1-based placeholders.
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet res = ps.executeQuery()) {
				while (res.next()) {
					StringBuilder sb = new StringBuilder();
					// The column count is read from the result set's metadata, so every column of
					// the query is included.
					for (int c = 1; c <= res.getMetaData().getColumnCount(); c++)
						sb.append(c > 1 ? "|" : "").append(res.getString(c));
					rv.add(sb.toString());
				}
			}
		}
		return rv;
	}

	/**
	 * For statements that return no rows; the change is committed before the connection closes.
	 */
	public static void execute(String sql, Object... params) throws Exception {
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
			conn.commit();
		}
	}
}
