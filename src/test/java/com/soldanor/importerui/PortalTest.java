package com.soldanor.importerui;

import static com.soldanor.NodeFixture.execute;
import static com.soldanor.NodeFixture.reset;
import static com.soldanor.NodeFixture.rows;
import static com.soldanor.NodeFixture.startStandIn;
import static com.soldanor.NodeFixture.zipPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soldanor.importer.DistributionPackage;
import com.soldanor.importer.Main;
import com.soldanor.importer.PackageApplicationStatus;
import com.soldanor.standin.DistributionServerStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/** The portal window (-Portal and the no-argument start), driven as a user would click it. */
public class PortalTest {
	/**
	 * The one package the portal list shows after setUp. The tests find its rows and its
	 * description text by this file name.
	 */
	static final String FULL = "TestTerm_full_20260101.zip";
	/**
	 * Zipped only on demand, either into the served folder (so the portal lists it) or into a
	 * local pending folder (so it is queued).
	 */
	static final String DIFF = "TestTerm_diff_20260201.zip";
	File served;
	DistributionServerStandIn standIn;
	/**
	 * Set by each test. tearDown does not read it: it disposes whatever windows are open.
	 */
	JFrame frame;

	@Before
	public void setUp() throws Exception {
		reset();
		served = Files.createTempDirectory("served").toFile();
		standIn = startStandIn(served);
	}

	@After
	public void tearDown() throws Exception {
		// Disposing on the event thread with invokeAndWait means the windows are gone before the
		// next test starts. A dialog left open would otherwise be found by that test's
		// waitForDialog.
		for (Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
		if (standIn != null)
			standIn.stop();
	}

	/**
	 * Main.main must return with the window already showing. Frames disposed earlier in the same
	 * test are not showing, so they are skipped.
	 */
	JFrame openPortal(String... args) throws Exception {
		Main.main(args);
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && "DTS Subscription Portal".equals(f.getTitle()))
				return (JFrame) f;
		throw new AssertionError("no portal window");
	}

	/**
	 * Collects matches depth-first through getComponents. Items of a closed menu sit in its popup,
	 * outside the frame's tree, so each menu-bar menu's components are added separately. That step
	 * goes one level deep only, and only when root itself is a JFrame.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> rv = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				rv.add(type.cast(c));
			if (c instanceof Container)
				rv.addAll(all((Container) c, type));
		}
		if (root instanceof JFrame && ((JFrame) root).getJMenuBar() != null)
			for (int i = 0; i < ((JFrame) root).getJMenuBar().getMenuCount(); i++)
				for (Component c : ((JFrame) root).getJMenuBar().getMenu(i).getMenuComponents())
					if (type.isInstance(c))
						rv.add(type.cast(c));
		return rv;
	}

	/**
	 * Returns the first button whose text matches exactly, or null. waitForDialog relies on that
	 * null to keep polling.
	 */
	static AbstractButton button(Container root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/**
	 * Picks the table by its model class, not by position, and fails the test if none exists.
	 */
	static JTable table(Container root, Class<?> modelClass) {
		for (JTable t : all(root, JTable.class))
			if (modelClass.isInstance(t.getModel()))
				return t;
		throw new AssertionError("no table of " + modelClass);
	}

	/** Clicks as a user would: on the event thread, without waiting for a modal dialog it opens. */
	static void click(AbstractButton b) {
		assertTrue(b.getText() + " is enabled", b.isEnabled());
		// invokeLater rather than invokeAndWait: a modal dialog opened by doClick would block
		// invokeAndWait until it closed. Any effect of the click must therefore be awaited.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a dialog showing the button, clicks it, and returns the dialog. */
	static JDialog answer(String buttonText) throws Exception {
		JDialog dialog = waitForDialog(buttonText);
		click(button(dialog, buttonText));
		// The dialog is returned so the caller can wait until it has closed.
		return dialog;
	}

	/**
	 * Takes a model row and converts it to a view index, because a table may be sorted. For
	 * example, after the descending sort in approveAllInASortedListMarksTheApprovedRows, model row
	 * 0 need not be view row 0.
	 */
	static void select(JTable table, int modelRow) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int row = table.convertRowIndexToView(modelRow);
			table.setRowSelectionInterval(row, row);
		});
	}

	/**
	 * Polls up to 100 times, 100 ms apart, so about 10 s. The empty invokeAndWait then lets events
	 * already queued run before the final check. That check re-evaluates the condition and fails
	 * the test on timeout.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(condition.call());
	}

	/**
	 * Matches a substring in any JTextArea under root, such as a licence text or a package
	 * description.
	 */
	static boolean text(Container root, String text) {
		for (JTextArea t : all(root, JTextArea.class))
			if (t.getText().contains(text))
				return true;
		return false;
	}

	/**
	 * Returns the first model row in which any cell, read through String.valueOf, contains the
	 * name. For example, FULL matches a description ending in "FULL package
	 * TestTerm_full_20260101.zip)". The result is a model index, which select converts to a view
	 * index.
	 */
	static int row(JTable table, String fileName) {
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				if (String.valueOf(table.getModel().getValueAt(i, c)).contains(fileName))
					return i;
		throw new AssertionError(fileName + " not listed");
	}

	@Test
	public void windowShowsBothListsOrTheErrorTab() throws Exception {
		frame = openPortal("-Portal");
		JTabbedPane tabs = all(frame, JTabbedPane.class).get(0);
		assertEquals(2, tabs.getTabCount());
		assertEquals("My Subscriptions", tabs.getTitleAt(0));
		assertEquals("Content Portal", tabs.getTitleAt(1));
		assertEquals(1, table(frame, TableModelPortal.class).getRowCount());
		SwingUtilities.invokeAndWait(frame::dispose);

		// Nulled so tearDown does not stop it a second time. With no server to answer, the
		// reopened window shows only an Error tab.
		standIn.stop();
		standIn = null;
		frame = openPortal("-Portal");
		tabs = all(frame, JTabbedPane.class).get(0);
		assertEquals(1, tabs.getTabCount());
		assertEquals("Error", tabs.getTitleAt(0));
	}

	@Test
	public void subscribeShowsTheLicenceAndQueuesThePackageOnlyWhenAccepted() throws Exception {
		frame = openPortal("-Portal");
		JTable portal = table(frame, TableModelPortal.class);
		select(portal, 0);
		assertTrue(text(frame, "FULL package " + FULL));

		click(button(frame, "Subscribe"));
		JDialog licence = answer("Decline");
		assertTrue(text(licence, "Test licence: use for testing only."));
		waitFor(() -> !licence.isShowing());
		assertEquals(Collections.emptyMap(), standIn.subscriptions);
		assertEquals(0, rows("select * from dts_package_queue").size());

		select(portal, 0);
		click(button(frame, "Subscribe"));
		answer("Accept");
		waitFor(() -> rows("select * from dts_package_queue").size() == 1);
		// After Accept, the queued row holds the package UID, apply status 7 and the file name,
		// joined by "|".
		assertEquals(Arrays.asList("TT-PKG-0001|7|" + FULL), rows("select package_uid, apply_status_id, package_name from dts_package_queue"));
		assertEquals(Collections.singleton("TT-PKG-0001"), standIn.subscriptions.keySet());
		// Column 2 of the portal list reads Pending Download, and the subscriptions list gains the
		// package.
		waitFor(() -> "Pending Download".equals(table(frame, TableModelPortal.class).getModel().getValueAt(0, 2))
			&& table(frame, TableModelSubscriptions.class).getRowCount() == 1);
	}

	@Test
	public void unsubscribeAsksThenRemovesAPendingDownload() throws Exception {
		frame = openPortal("-Portal");
		select(table(frame, TableModelPortal.class), 0);
		click(button(frame, "Subscribe"));
		answer("Accept");
		waitFor(() -> table(frame, TableModelSubscriptions.class).getRowCount() == 1);

		select(table(frame, TableModelSubscriptions.class), 0);
		assertTrue(text(frame, "FULL package " + FULL));
		click(button(frame, "Unsubscribe"));
		JDialog confirm = waitForDialog("Yes");
		// Closing the confirmation through its window, rather than through a button, must leave
		// both the queue row and the subscription in place.
		SwingUtilities.invokeLater(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !confirm.isShowing());
		assertEquals(1, rows("select * from dts_package_queue").size());
		assertEquals(Collections.singleton("TT-PKG-0001"), standIn.subscriptions.keySet());

		click(button(frame, "Unsubscribe"));
		answer("Yes");
		waitFor(() -> table(frame, TableModelSubscriptions.class).getRowCount() == 0);
		assertEquals(0, rows("select * from dts_package_queue").size());
		assertEquals(Collections.emptyMap(), standIn.subscriptions);
	}

	/** A subscribed template with the full package applied and the diff queued. */
	void subscribedTemplateWithQueuedDiff() throws Exception {
		// DIFF is zipped into both the served folder and a local pending folder. FULL is applied
		// through the command line, the node is subscribed to TT-PKG-0001, and the pending copy of
		// DIFF is queued as PENDING.
		zipPackage("diff", served, DIFF);
		Main.main(new String[] { "-DistPack", new File(served, FULL).getPath(), "-Apply" });
		com.soldanor.distributionclient.SymedicalPortalUtility.subscribeToPackage(rows("select node_uid from dts_package_node").get(0), "TT-PKG-0001", false);
		new DistributionPackage(zipPackage("diff", new File("pending"), DIFF).getPath()).updateDBPackage(null, PackageApplicationStatus.PENDING, "");
	}

	@Test
	public void manageSetsPendingApprovedAndAutoApprove() throws Exception {
		subscribedTemplateWithQueuedDiff();
		frame = openPortal("-Portal");
		select(table(frame, TableModelSubscriptions.class), 0);
		click(button(frame, "Manage Subscription"));
		JDialog manager = waitForDialog("Approve");
		JTable packages = all(manager, JTable.class).get(0);
		select(packages, row(packages, DIFF));

		click(button(manager, "Pending"));
		// In these tests DIFF has package UID TT-PKG-0002. Pending sets its apply_status_id to 1
		// and Approve sets it to 2.
		waitFor(() -> rows("select apply_status_id from dts_package_queue where package_uid = ?", "TT-PKG-0002").equals(Arrays.asList("1")));
		click(button(manager, "Approve"));
		waitFor(() -> rows("select apply_status_id from dts_package_queue where package_uid = ?", "TT-PKG-0002").equals(Arrays.asList("2")));
		AbstractButton autoApprove = button(manager, "Auto-Approve future updates");
		// The value is taken before the click, because the click toggles the box. If it is
		// selected now, the flag must become 0 afterwards. The distinct query requires every queue
		// row to carry that same flag.
		String expected = autoApprove.isSelected() ? "0" : "1";
		click(autoApprove);
		waitFor(() -> rows("select distinct template_auto_approve from dts_package_queue").equals(Arrays.asList(expected)));
		answer("Close");
		waitFor(() -> !manager.isShowing());
	}

	@Test
	public void approveAllInASortedListMarksTheApprovedRows() throws Exception {
		subscribedTemplateWithQueuedDiff();
		String diff2 = "TestTerm_diff_20260301.zip";
		new DistributionPackage(zipPackage("diff", new File("pending"), diff2, DIFF, diff2, "TT-PKG-0002", "TT-PKG-0003",
			"2026-02-01 00:00:00.000", "2026-03-01 00:00:00.000").getPath()).updateDBPackage(null, PackageApplicationStatus.PENDING, "");
		frame = openPortal("-Portal");
		// Runs after the window has opened and sets both diffs back to status 1, so each one
		// starts out pending.
		execute("update dts_package_queue set apply_status_id = ? where package_uid <> ?", 1, "TT-PKG-0001"); // as if approval was taken back
		select(table(frame, TableModelSubscriptions.class), 0);
		click(button(frame, "Manage Subscription"));
		JDialog manager = waitForDialog("Approve");
		JTable packages = all(manager, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// The first toggle sorts column 0 ascending and the second sorts it descending. View
			// order then differs from model order.
			packages.getRowSorter().toggleSortOrder(0);
			packages.getRowSorter().toggleSortOrder(0);
		});
		select(packages, row(packages, DIFF));

		click(button(manager, "Approve"));
		answer("Yes");
		// Approving the selected DIFF, with Yes to the confirmation, must approve both pending
		// diffs.
		waitFor(() -> rows("select apply_status_id from dts_package_queue where package_uid <> ?", "TT-PKG-0001").equals(Arrays.asList("2", "2")));
		// diff2 was never selected. Reading its status through the model index checks that the
		// right rows were marked even though the table is sorted. FULL keeps Applied.
		waitFor(() -> "Approved".equals(packages.getModel().getValueAt(row(packages, diff2), 2)));
		assertEquals("Applied", packages.getModel().getValueAt(row(packages, FULL), 2));
	}

	@Test
	public void manageRunsReportsForTheChosenLocalNamespaces() throws Exception {
		subscribedTemplateWithQueuedDiff();
		// Adds a local namespace 500 with one version, so the report file name below carries its
		// name and its version name.
		execute("insert into dts_namespace (id, name, code, is_local) values (?, ?, ?, ?)", 500, "Local Extension", "LX", "T");
		execute("insert into dts_version (revision_date, namespace_id, id, name) values (?, ?, ?, ?)", "2026-01-15", 500, 1, "local-1");
		frame = openPortal("-Portal");
		select(table(frame, TableModelSubscriptions.class), 0);
		click(button(frame, "Manage Subscription"));
		JDialog manager = waitForDialog("Reports");
		JTable packages = all(manager, JTable.class).get(0);
		select(packages, row(packages, DIFF));
		// The Reports button is awaited rather than assumed, because it turns on only once the
		// diff is pending.
		click(button(manager, "Pending")); // reports are for a diff not yet approved
		waitFor(() -> button(manager, "Reports").isEnabled());
		click(button(manager, "Reports"));
		answer("Run Reports");
		answer("OK");
		waitFor(() -> new File("reports/DTS_CONCEPT_ARCHIVE-Local Extension-local-1-Test Terminology.rep").isFile());
		// Checked without waiting, on the assumption that this report is already written once the
		// first report's file exists.
		assertTrue(new File("reports/DTS_SUBSET-Test Terminology.rep").isFile());
	}

	/**
	 * Polls for about 10 s for a showing JDialog that holds a button with this text. The first
	 * such window in getWindows order is returned.
	 */
	static JDialog waitForDialog(String buttonText) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && button((JDialog) w, buttonText) != null)
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + buttonText);
	}

	@Test
	public void menusShowSettingsAndAboutAndRefreshTheLists() throws Exception {
		frame = openPortal("-Portal");
		click(button(frame, "Database Settings..."));
		JDialog settings = waitForDialog("Close");
		// The settings dialog must show the test database name and the MySQL driver class in its
		// text fields.
		assertTrue(all(settings, javax.swing.JTextField.class).stream().anyMatch(f -> "dts_test".equals(f.getText())));
		assertTrue(all(settings, javax.swing.JTextField.class).stream().anyMatch(f -> "com.mysql.cj.jdbc.Driver".equals(f.getText())));
		answer("Close");
		waitFor(() -> !settings.isShowing());

		click(button(frame, "About DTS Subscription Portal..."));
		JDialog about = waitForDialog("Close");
		assertTrue(text(about, "Implementation Name: DTS Distribution Node"));
		answer("Close");
		waitFor(() -> !about.isShowing());

		zipPackage("diff", served, DIFF);
		// Adding DIFF to the served folder changes nothing until Refresh is clicked.
		assertEquals(1, table(frame, TableModelPortal.class).getRowCount());
		click(button(frame, "Refresh"));
		waitFor(() -> table(frame, TableModelPortal.class).getRowCount() == 2);

		// Reached through the menu-bar branch of all, because the item lives in a closed menu.
		JMenuItem autoRefresh = (JMenuItem) button(frame, "Auto-Refresh");
		click(autoRefresh);
		new File(served, DIFF).delete();
		// With Auto-Refresh on, deleting DIFF must drop the list back to one row with no click.
		waitFor(() -> table(frame, TableModelPortal.class).getRowCount() == 1);
		click(autoRefresh);
		// After Auto-Refresh is switched off, a DIFF added back must not appear within the
		// following 2.5 s.
		Thread.sleep(300);
		zipPackage("diff", served, DIFF);
		Thread.sleep(2500);
		assertEquals(1, table(frame, TableModelPortal.class).getRowCount());
	}

	@Test
	public void noArgumentStartRunsTheJobsAndAppliesWhatTheWindowSubscribes() throws Exception {
		// The immediate-download switch is turned on, so the jobs started by the no-argument start
		// can download the package.
		com.soldanor.distributionclient.DistributionServiceClient.DISABLE_IMMEDIATE_DOWNLOADS = false; // as a fresh start has it
		try {
			frame = openPortal();
			select(table(frame, TableModelPortal.class), 0);
			click(button(frame, "Subscribe"));
			answer("Accept");
			waitFor(() -> rows("select * from dts_package_queue").size() == 1);
			// Polls for up to 60 s until the only queue row reaches status 4.
			for (int i = 0; i < 60 && !rows("select apply_status_id from dts_package_queue").equals(Arrays.asList("4")); i++)
				Thread.sleep(1000);
			assertEquals(Arrays.asList("TT-PKG-0001|4"), rows("select package_uid, apply_status_id from dts_package_queue"));
			click(button(frame, "Refresh"));
			waitFor(() -> "Applied".equals(table(frame, TableModelSubscriptions.class).getModel().getValueAt(0, 1)));
			assertNotNull(standIn.nodeStates.get("TT-PKG-0001"));
		} finally {
			// Shuts down the default Quartz scheduler, waiting for running jobs, so its jobs do
			// not go on running into later tests.
			new StdSchedulerFactory().getScheduler().shutdown(true);
		}
	}
}
