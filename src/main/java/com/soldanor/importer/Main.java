package com.soldanor.importer;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.soldanor.distributionclient.DistributionServiceClient;
import com.soldanor.distributionclient.NodeRegistration;
import com.soldanor.importerui.SubscriptionPortal;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.EmailUtility;
import com.soldanor.utilities.TraceUtility;

import java.util.ArrayList;

import org.apache.axis.utils.StringUtils;

// Main entry point for command line access to DTS application
public class Main {
	 /**
	  * Every option is an independent flag. Several can be given together, and they then run in
	  * the fixed order below, not the order they were typed.
	  */
	 public static void main(String[] args) {
		 
		String distPackageFilePath = null;
		boolean liveDataUpdateOnly = false;
		boolean runReports = false;
		boolean runApplier = false;
		boolean runDistClient = false;
		boolean runPortal = false;
		boolean runSync = false;
		boolean runNodeRegistration = false;
		boolean runEmailTest = false;
		boolean listCommands = false;
		// -1 means no namespace was chosen, so reports cover all local namespaces.
		int lnsID = -1;
		
		if (args.length > 0) {
			// Option names are matched exactly and case-sensitively. Unknown arguments are
			// ignored, but any argument at all skips the default startup at the end.
			for (int i = 0; i < args.length; i++) {
				System.out.println(args[i]);
				// Config parameter for distribution package to apply or report
				if (args[i].equals("-DistPack")) {
					// Ensure we have a parameter after this distribution
					// package option
					if (args.length < (i + 2)) {
						// Needs a value at i + 1. With args {"-DistPack"}, i is 0 and 1 < 2, so
						// nothing follows and the run stops.
						TraceUtility.traceLog_Error(Main.class.getName(), "Missing distribution package file input paramter.");
						return;
					}

					distPackageFilePath = args[i + 1];
				}
				// Config parameter for the local namespace to report on
				if (args[i].equals("-LocalNamespaceID")) {
					// Ensure we have a parameter after this local
					// namespace option
					if (args.length < (i + 2)) {
						TraceUtility.traceLog_Error(Main.class.getName(), "Missing local namespace ID input paramter.");
						return;
					}

					try {
						lnsID = Integer.parseInt(args[i + 1]);
					} catch (NumberFormatException ex) {
						TraceUtility.traceLog_Error(Main.class.getName(), new StringBuilder(
								"Invalid local namespace ID input paramter '")
								.append(args[i + 1]).append("'.").toString());
						return;
					}
				}
				if (args[i].equals("-LiveUpdateOnly")) {
					liveDataUpdateOnly = true;
				}

				if (args[i].equals("-Reports")) {
					runReports = true;
				}
				if (args[i].equals("-Apply")) {
					runApplier = true;
				}
				if (args[i].equals("-DistClient")) {
					runDistClient = true;
				}
				if (args[i].equals("-Portal")) {
					runPortal = true;
				}
				if (args[i].equals("-Sync")) {
					runSync = true;
				}
				if (args[i].equals("-Register")) {
					runNodeRegistration = true;
				}
				if (args[i].equals("-EmailTest")) {
					runEmailTest = true;
				}
				if (args[i].equals("-?")) {
					listCommands = true;
				}
			}
		}
		
		// The email test runs before all other modes, so a bad mail setup shows up before the
		// longer work starts.
		if (runEmailTest) {
			EmailUtility.sendEmail(DistributionServiceClient.EMAIL_CONFIG, "Distribution Client Email Test", "Email configuation is valid.", DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, DistributionNode.DISTRIBUTION_NODE_MNEMONIC);		
		}
		
		// Started with a distribution package filename paramter
		if (!StringUtils.isEmpty(distPackageFilePath)) {		
			DistributionPackage distributionPackage = new DistributionPackage(distPackageFilePath);
			
			if (runReports) {
				LocalNamespace lns = null;
				try {
					 ArrayList<LocalNamespace> lnss = LocalNamespace.loadAll(null);
					 // A matching ID narrows reports to that one namespace. An ID that is given
					 // but not found ends the run without producing any report.
					 if (lnsID > -1) {
						 for (LocalNamespace item : lnss) {
							 if (item.getNamespaceID() == lnsID) {
								 lns = item;
							 }
						 }
						 if (lns == null) {
							TraceUtility.traceLog_Error(Main.class.getName(), new StringBuilder("Unable to find local namespace ID '")
							.append(lnsID).append("'.").toString());
							return;
						 }
					 }
				} catch (Exception e){
					// If loading fails, lns stays null and reports are still generated for all
					// namespaces.
					TraceUtility.traceLog(Main.class.getName(), "An error occurred attempting to load local namespaces.", e);
				}
		
				ReportManager rm = new ReportManager();
				try {
					if (lns != null) {
						rm.generateReports(distributionPackage, lns);
					}
					else {
						rm.generateReports(distributionPackage);
					}
				} catch (Exception ex) {
					System.out.println("An error occurred generating reports.");
					TraceUtility.traceLog(Main.class.getName(), "An error occurred generating reports.", ex);
				}
			} else if (runApplier) {
				// Apply only runs when -Reports is absent, as the help text below says.
				DistributionNode dn = new DistributionNode();
				PackageApplier pa = new PackageApplier();
				DTSStatus status = pa.applyPackage(dn, distributionPackage, liveDataUpdateOnly, true);
				status.logMessages();
			}
			
			System.out.println("Pakcage application has finished.");
		}

		// Start distribution client jobs on backend
		if (runDistClient) {
			// Background jobs are started before the orphan check and directory scan, as in the
			// no-argument startup.
			DistributionServiceClient dc = new DistributionServiceClient();
			dc.startJobs();			
			try {
				// First check for packages that were orphaned during package apply process'
				// and mark them as failed so they can be re-applied after system restart.
				PackageApplicationJob.CheckForOrphanedPackageAppliedOperations();
			} catch (Exception e) {
				TraceUtility.traceLog(Main.class.getName(), "An error occurred attempting to check for orphaned package apply processes.", e);
			}

			// Now check for packages in the monitor directory to apply.
			PackageMonitor.monitorDirectory();			
		}
		
		// The flag is set before the portal is built, so this portal instance runs without
		// immediate downloads.
		if (runPortal) {
			// We're running from portal. Set portal options for instance.
			DistributionServiceClient.DISABLE_IMMEDIATE_DOWNLOADS = true;				
			// Start the portal GUI
			SubscriptionPortal window = new SubscriptionPortal();
			window.frmDtsSubscriptionPortal.setVisible(true);
		}
		// Run sync service to sync package status after a rebuild with distribution node state change
		if (runSync) {
			DistributionPackage.syncPackageStatuses();
			System.out.println("Sync has finished.");
		}
		// Run distribution node registration
		if (runNodeRegistration) {
			try {
				DistributionNode dn = new DistributionNode();
				DistributionRequestStatus status = NodeRegistration.registerNodeWithDistServer(dn.getDistributionNodeUID(),
						DistributionNode.DISTRIBUTION_NODE_MNEMONIC);			
				// Registration can fail without an exception; the returned status reports it and
				// the message is printed.
				if (!status.getIsGood()) {
					System.out.println(new StringBuilder("An error occurred registering distribution node:").append(status.getMessage()).toString());
				}
				else {
					System.out.println("Node registration has finished.");
				}
			} catch (Exception ex) {
				System.out.println(new StringBuilder("An error occurred registering distribution node: ").append(ex.getLocalizedMessage()).toString());
			}
		}
		
		if (listCommands) {
			String LS = System.getProperty("line.separator");
			StringBuffer sb = new StringBuffer();
			sb.append("Options:").append(LS).append(LS);
			sb.append("-DistClient ").append(LS);
			sb.append("   Starts distribution client download and background processes.").append(LS).append(LS);			
			sb.append("-EmailTest ").append(LS);
			sb.append("   Sends a test email to validate email configuation values.").append(LS).append(LS);
			sb.append("-Register ").append(LS);
			sb.append("   Registers this distribution node with distribution server.").append(LS).append(LS);
			sb.append("-Portal ").append(LS);
			sb.append("   Starts the distribution portal GUI.").append(LS).append(LS);
			sb.append("-DistPack <Dist Package> [-Reports] [-LocalNamespaceID <ID>] [-Apply]").append(LS);
			sb.append("   The next input parameter should define the distribution package.").append(LS);
			sb.append("       Optional -Reports to run reports for selected diff package.").append(LS);
			sb.append("       Optional -LocalNamespaceID next parameter is a local namespaceID.").append(LS);
			sb.append("         If excluded reports will be generated for all local namespaces.").append(LS);
			sb.append("       Optional -Apply to apply selected distribution package.").append(LS);
			sb.append("         Will only run if -Reports parameter is not supplied.").append(LS).append(LS);
			sb.append("No parameters will launch portal with all background and dist client processes.").append(LS);
			
			
			System.out.print(sb.toString());
		}
		
		// Run swing gui
		if (args.length == 0) {
			// Same steps as -DistClient plus the portal. Here a single try covers them all, so a
			// failure in any step skips the rest, including the portal window.
			try {
				DistributionServiceClient dc = new DistributionServiceClient();
				dc.startJobs();			
				// First check for packages that were orphaned during package apply process'
				// and mark them as failed so they can be re-applied after system restart.
				PackageApplicationJob.CheckForOrphanedPackageAppliedOperations();
				// Now check for packages in the monitor directory to apply.
				PackageMonitor.monitorDirectory();			
				
				// Start the portal GUI
				SubscriptionPortal window = new SubscriptionPortal();
				window.frmDtsSubscriptionPortal.setVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
}
