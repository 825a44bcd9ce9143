package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.security.InvalidParameterException;
import java.sql.Connection;
import java.util.ArrayList;

import org.apache.axis.utils.StringUtils;

/**
 * A class which contains all methods to export one or more DTS diff report files.
 *
 */
public final class ReportManager {

	/**
	 * Generate reports for a given diff-based distribution package.
	 * This method does NOT generate reports for a full package.
	 *
	 * <p>
	 * Generate all report files for a given diff-based distribution package, for all local namespaces.
	 * </p>
	 *
	 * @param	diffPackage				The DTS distribution package for which all reports will be generated.
	 *
	 * 									Note: This parameter cannot be null.
	 *
	 *
	 * @throws Exception				Thrown if there is a problem creating a DB connection, or generating a report.
	 *
	 */
	public void generateReports(DistributionPackage diffPackage)
	throws Exception {

		ArrayList<LocalNamespace> allLocalNS;

		try {

			// A load failure is logged and rethrown as InvalidParameterException. The original
			// exception reaches only the log.
			allLocalNS = LocalNamespace.loadAll(null);

		} catch (Exception ex) {
			TraceUtility.traceLog(ReportManager.class.getName(), "Error occurred loading all local namespaces:", ex);
			throw new InvalidParameterException("Error occurred loading all local namespaces.  Please review log file.");
		}

		generateReports(diffPackage, allLocalNS);

	}

	/**
	 * Generate report files for a given diff-based distribution package.
	 * This method does NOT generate reports for a full package.
	 *
	 * <p>
	 * Generate all report files for a given diff-based distribution package AND local namespace.
	 * </p>
	 *
	 * @param	diffPackage				The DTS distribution package for which all reports will be generated.
	 *
	 * 									Note: This parameter cannot be null.
	 *
	 * @param	lns						The local namespace for which all appropriate reports will be generated.
	 *
	 * 									Note: If this LocalNamespace is null, no reports will be generated.
	 *
	 *
	 * @throws Exception				Thrown if there is a problem creating a DB connection, or generating a report.
	 *
	 */
	public void generateReports(DistributionPackage diffPackage, LocalNamespace lns)
	throws Exception {

		// A null namespace returns quietly instead of throwing.
		if (lns == null) {
			return;
		}

		ArrayList<LocalNamespace> localNS = new ArrayList<LocalNamespace>();
		localNS.add(lns);

		generateReports(diffPackage, localNS);

	}

	/**
	 * Generate report files for a given diff-based distribution package.
	 * This method does NOT generate reports for a full package.
	 *
	 * <p>
	 * Generate all report files for a given diff-based distribution package, given a list of local namespace(s).
	 * </p>
	 *
	 * @param	diffPackage				The DTS distribution package for which all reports will be generated.
	 *
	 * 									Note: This parameter cannot be null.
	 *
	 * @param	localNamespaces		The local namespace(s) for which all appropriate reports will be generated.
	 *
	 * 									Note: If this ArrayList is null or empty, no reports will be generated.
	 *
	 *
	 * @throws Exception				Thrown if there is a problem creating a DB connection, or generating a report.
	 *
	 */
	public void generateReports(DistributionPackage diffPackage, ArrayList<LocalNamespace> localNamespaces)
	throws Exception {

		// The package checks run before the namespace check, so a bad package throws even when no
		// namespaces are given.
		if (diffPackage == null || diffPackage.getIsFullPackage()) {
			throw new InvalidParameterException("Unable to generate reports.  Invalid diff package.");
		}

		if (!diffPackage.canFindFile()) {

			String pn = diffPackage.getPackageFileName();
			throw new InvalidParameterException("Unable to generate reports.  Unable to find diff package '" + pn + "' in pending directory.");

		}

		if (!diffPackage.isPackageValidForReports()) {
			throw new InvalidParameterException("Unable to generate reports.  Package status '" + diffPackage.getApplyStatus().toString() + "' is not valid for generating reports.");
		}

		// With a null or empty list nothing is generated and no connection is opened.
		if (localNamespaces == null || localNamespaces.size() == 0) {
			return;
		}

		// Resolved before the connection, so a missing directory fails without opening one.
		File reportDir = getBaseReportDirectory();

		// Settings are reread from the settings file on every call.
		ReportSettings settings = new ReportSettings();

		Connection conn = null;

		try {

			// One connection serves all three reports, run in order: concepts, subsets, then
			// terms. The subset report does not take the namespace list.
			conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);

			ReportConcepts concepts = new ReportConcepts(reportDir, diffPackage, settings, conn);
			concepts.runReport(localNamespaces);

			ReportSubset subsets = new ReportSubset(reportDir, diffPackage, settings, conn);
			subsets.runReport();

			// Terms are skipped by default, including whenever the settings file cannot be loaded.
			if (!settings.getSkipTerms()) {
				ReportTerms terms = new ReportTerms(reportDir, diffPackage, settings, conn);
				terms.runReport(localNamespaces);
			}

		} catch (Exception ex) {

			TraceUtility.traceLog(ReportManager.class.getName(), "An error occurred attempting to generate diff reports.", ex);
			throw ex;

		} finally {
			// Runs on success and on failure alike. conn is still null if getConnection threw.
			DBUtilities.closeConnection(conn);
		}

	}

	/**
	 * Returns the reports directory.
	 *
	 * @return	The reports directory.
	 *
	 * @throws Exception	Thrown if the reports directory is not set or does not exist.
	 *
	 */
	private static File getBaseReportDirectory()
	throws Exception {

		File rv = null;
		String reportsDir = DistributionNode.REPORTS_PATH;

		// A null or empty path and a path that does not exist both end in the same exception. An
		// existing plain file passes this check.
		if (!StringUtils.isEmpty(reportsDir)) {
			rv = new File(reportsDir);
		}

		if (rv == null || !rv.exists()) {
			throw new Exception("Unable to generate reports.  Invalid reports directory: '" + DistributionNode.REPORTS_PATH + "'.");
		}

		return rv;
	}

}
