package com.soldanor.importer;

import com.obvelin.SymedicalServer.EDISTRIBUTIONNODEAPPLICATIONSTATE;
import com.soldanor.distributionclient.DistributionServiceClient;
import com.soldanor.distributionclient.PackageUpdateHandler;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.EmailUtility;
import com.soldanor.utilities.TraceUtility;

import java.util.ArrayList;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

//Apply approved packages in the background.
//If an error occurs while applying a package its status is set as failed.

@PersistJobDataAfterExecution //retain JobDataMap entries for next running
@DisallowConcurrentExecution  //last timeframe must expire before running again
public class PackageApplicationJob implements Job 
{
	/**
	 * Set at the start of every run, and stays set even when the applier is disabled.
	 */
	JobExecutionContext _jobExecutionContext = null; 
	
	 /**
	  * Each run first retries failed packages, then handles orphans, then picks up new files, and
	  * applies approved packages last.
	  */
	 @Override
	 public void execute(JobExecutionContext context) throws JobExecutionException {		 
		 //set for use throughout the job class
		 _jobExecutionContext = context;
		 		 
		 //Simple flag to turn off package applier
		 if (DistributionNode.DISABLE_PACKAGE_APPLIER) return;

		 TraceUtility.traceLog_Info(PackageApplicationJob.class.getName(), 
				"Package application job executing from " + context.getTrigger().getKey().getName()); 
		 // Any exception ends the remaining steps of this run, and one general error email is sent
		 // for it.
		 try
		 {
			// Run through diff packages and apply to database
			// if there are any that are scheduled to be applied.			 
			CheckForFailedPackages();			
			// Orphans become FAILED only after failed packages were re-approved. So a package
			// orphaned now is retried on the next run, not this one.
			CheckForOrphanedPackageAppliedOperations();
			PackageMonitor.monitorDirectory();
			processPackages();
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(PackageApplicationJob.class.getName(), "An unexpected error occurred while running package application job.", ex);
			EmailUtility.sendEmail(DistributionServiceClient.EMAIL_CONFIG, "DTS Package Application Error:", "An unexpected error" +
					" occurred while running package application job. Please check the service logs for more detail.", 
					DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
					DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
		}
		finally
		{
			 TraceUtility.traceLog_Info(PackageApplicationJob.class.getName(), "Package application job terminating");
		}
	 }

	 /**
	  * One node instance, shared by all job runs and by the static checks below.
	  */
	 static DistributionNode _dn = new DistributionNode();
	 /**
	  * Applies each APPROVED package, in the order loadPackages returns them. A failure marks that
	  * package and sends email, but does not stop the others.
	  */
	 private void processPackages() throws Exception
	 {
		 ArrayList<DistributionPackage> packages = DistributionPackage.loadPackages(null, PackageApplicationStatus.APPROVED);
		 PackageApplier pa = new PackageApplier();
		 for (DistributionPackage distPack : packages) {
			 // A non-full package can only be applied after its previous package:
			 if (!distPack.getIsFullPackage()) {
				 // The package is marked FAILED here without updating the node state or sending
				 // email. With AUTO_REAPPROVAL it is re-approved on the next run.
				 if (!distPack.isPreviousPackageApplied()) {
					 distPack.updateDBPackage(null, PackageApplicationStatus.FAILED, new StringBuilder("Package '")
						.append(distPack.getPackageFileName())
						.append("' cannot be applied.  Previous package has not been applied.").toString());
					 continue;
				 }
			 }
			 DTSStatus applyStatus = pa.applyPackage(_dn, distPack, false, false);
			 if (!applyStatus.getIsValid()) {
				 StringBuilder sb = new StringBuilder("An error occurred " +
						"while applying distribution package '").append(distPack.getEmailPackageName())
						.append("'.");
				 sb.append(System.getProperty("line.separator"));
				 sb.append(applyStatus.getMessagesString());
				 String message = sb.toString();
				 String subject = new StringBuilder("DTS Package Application Error: for namespace ")
					.append(distPack.getEmailPackageName()).toString();
				 // If an existing local namespace exists that matches package namespace
				 // we need to mark package as canceled and flag it in distribution node service.
				 if (message.contains("Namespace '") && message.contains("' already exists.")) {
					 // This test depends on the exact text of the applier's message, so the two
					 // must change together. CANCELLED packages are never re-approved by
					 // CheckForFailedPackages.
					 distPack.updateDBPackage(null, PackageApplicationStatus.CANCELLED, message);
					 PackageUpdateHandler.setNodeState(_dn.getDistributionNodeUID(), distPack.getPackageUID(),
							distPack.getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.BYPASSED, message);
				 }
				 else {
					 distPack.updateDBPackage(null, PackageApplicationStatus.FAILED, message);
					 PackageUpdateHandler.setNodeState(_dn.getDistributionNodeUID(), distPack.getPackageUID(),
						distPack.getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.FAILED, message);
				 }
				 EmailUtility.sendEmail(DistributionServiceClient.EMAIL_CONFIG, subject, sb.toString(),
							DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, 
							DistributionNode.DISTRIBUTION_NODE_MNEMONIC);			        
			 }
		 }
	 }
	 
	 //If a package is marked as processing within the database we will assume that there was a problem
	 //and process was orphaned. Call this method right before starting the update process.
	 public static void CheckForOrphanedPackageAppliedOperations() throws Exception
	 {
		 // Let's mark the package as failed and require reapproval for it to rerun.
		 ArrayList<DistributionPackage> packages = DistributionPackage.loadPackages(null, 
				 PackageApplicationStatus.PROCESSING);
		 // Every PROCESSING package counts as orphaned. So this may only be called when no apply
		 // is running on this node; the job's no-concurrency annotation ensures that between its
		 // own runs.
		 for (DistributionPackage distPack : packages) {
			 String packageName = distPack.getEmailPackageName();
			 String message = new StringBuilder("Package processing was orphaned for '").append(packageName)
			 	.append("' during package apply process and has been marked as failed.").toString();
			 String subject = new StringBuilder("DTS Package Application Error: for namespace ")
			 	.append(packageName).toString();
			 TraceUtility.traceLog_Warning(PackageApplicationJob.class.getName(), message);
			 distPack.updateDBPackage(null, PackageApplicationStatus.FAILED, message);
			 // Set package state for package and indicate orphaned process occurred
			 PackageUpdateHandler.setNodeState(_dn.getDistributionNodeUID(), distPack.getPackageUID(), 
				distPack.getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.FAILED, message);
			 EmailUtility.sendEmail(DistributionServiceClient.EMAIL_CONFIG, subject, message,
					DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, 
					DistributionNode.DISTRIBUTION_NODE_MNEMONIC);			        
		 }
	 }

	 // Check to see if we have any failed application distribution
	 // packages that need to have their statuses changed to approved.
	 // If so set the local status in database and then update the
	 // state with distribution server.
	 public static void CheckForFailedPackages() throws Exception {
		 // Only perform this if DistributionNode.AUTO_REAPPROVAL  is true.
		 if (!DistributionNode.AUTO_REAPPROVAL) return;
		 // Every FAILED package is reset on every run. A package that keeps failing is therefore
		 // retried, with a new email, each time the job runs.
		 ArrayList<DistributionPackage> packages = DistributionPackage.loadPackages(null, 
				 PackageApplicationStatus.FAILED);
		 for (DistributionPackage distPack : packages) {
			 String message = new StringBuilder("The failed package '")
				.append(distPack.getEmailPackageName()).append("' is being marked as approved to be applied.").toString();
			 String subject = new StringBuilder("DTS Failed Package Status Change: for namespace ")
				.append(distPack.getEmailPackageName()).toString();
			 TraceUtility.traceLog_Warning(PackageApplicationJob.class.getName(), message);
			 // Mark package approved in db and then update state in distribution system.
			 distPack.updateDBPackage(null, PackageApplicationStatus.APPROVED, "Failed package was found and is being approved to apply.");
			 PackageUpdateHandler.setNodeState(_dn.getDistributionNodeUID(), 
					distPack.getPackageUID(), distPack.getIsFullPackage(), 
					EDISTRIBUTIONNODEAPPLICATIONSTATE.PENDING, message );
			 EmailUtility.sendEmail(DistributionServiceClient.EMAIL_CONFIG, subject, message,
						DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, 
						DistributionNode.DISTRIBUTION_NODE_MNEMONIC);			        
		 }
	 }
}
