/*
 * Quartz job that runs the package download cycle. It first resumes downloads left behind by mark
 * files in the incoming directory, then fetches new packages through PackageDownloadHandler only
 * if every resume succeeded. The outcome of the run drives a retry scheme. A failure from a
 * regular trigger pauses the job's regular triggers and schedules a repeating failure trigger. A
 * success, or exhausted attempts, from that trigger unschedules it and resumes the regular ones.
 * The job skips its work while an immediate download started by PackageDownloadHandler is running.
 */
package com.soldanor.distributionclient;

import com.soldanor.importer.DistributionNode;
import com.soldanor.importer.PackageMonitor;
import com.soldanor.utilities.EmailUtility;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.axis.utils.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Quartz will not run two instances of this job definition at the same time, so a regular trigger
 * and the failure trigger cannot overlap.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class PackageDownloadJob implements Job {
	
	static String _downloadFailureTriggerName = "Package Download Failure Trigger";
	
	/**
	 * Set at the start of each execute and read by the trigger methods, which need the firing
	 * trigger, the scheduler and the job key.
	 */
	JobExecutionContext _jobExecutionContext;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Returns before storing the context, so a skipped run touches no triggers.
		if (PackageDownloadTriggerStatus.getInstance().getIsRunningImmediateDownload())
			return;
		
		_jobExecutionContext = context;
		if (DistributionServiceClient.DISABLE_PACKAGE_DOWNLOADER)
			return;
		
		TraceUtility.traceLog_Info(PackageDownloadJob.class.getName(), "Package download job executing from " +
				context.getTrigger().getKey().getName());
		ProcessPackageDownloads();
	}
	
	private void ProcessPackageDownloads() {
		boolean processFailed = false;
		try {
			//first check aborted downloads and resume
			processFailed = CheckAbortedDownloads();
			
			if (! processFailed) {
				PackageDownloadHandler downloadHandler = new PackageDownloadHandler();
				processFailed = downloadHandler.ProcessRequest();
			}
		} catch (Exception ex) {
			processFailed = true;
			TraceUtility.traceLog(PackageDownloadJob.class.getName(), ex);
		} finally {
			TraceUtility.traceLog_Info(PackageDownloadJob.class.getName(), "Package download job terminating");
			if (processFailed)
				failureTriggerStart();
			else
				failureTriggerStop();
		}
	}
	
	private void failureTriggerStart() {
		Trigger firingTrigger = _jobExecutionContext.getTrigger();
		if (! isDownloadFailureTrigger(firingTrigger)) {
			String triggerMessaage = "Package download failure trigger is not configured.  No subsequent download attempts will be made at this time.";
			// With MAX_ATTEMPTS at zero or below, no failure trigger is scheduled, the regular
			// triggers stay active, and the email says no further attempts will be made.
			if (DistributionServiceClient.DOWNLOAD_TRIGGER_MAX_ATTEMPTS > 0)
				try {
					//pause the regular triggers of this job while the failure trigger retries
					List <? extends Trigger> jobTriggers = _jobExecutionContext.getScheduler().getTriggersOfJob(_jobExecutionContext.getJobDetail().getKey());
					// The trigger list is read before the failure trigger is scheduled, so only
					// the regular triggers are paused.
					for (Trigger jobTrigger : jobTriggers)
						_jobExecutionContext.getScheduler().pauseTrigger(jobTrigger.getKey());

					SimpleTriggerImpl downloadFailureTrigger = new SimpleTriggerImpl();
					downloadFailureTrigger.setName(_downloadFailureTriggerName);
					// The first retry comes one interval after this failure. Example: an interval
					// of 10 and MAX_ATTEMPTS of 3 start the trigger 10 minutes from now, repeating
					// every 10 minutes with a repeat count of 3.
					downloadFailureTrigger.setStartTime(new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(DistributionServiceClient.DOWNLOAD_TRIGGER_INTERVAL_MINS)));
					downloadFailureTrigger.setRepeatCount(DistributionServiceClient.DOWNLOAD_TRIGGER_MAX_ATTEMPTS);
					downloadFailureTrigger.setRepeatInterval(TimeUnit.MINUTES.toMillis(DistributionServiceClient.DOWNLOAD_TRIGGER_INTERVAL_MINS));
					downloadFailureTrigger.setJobKey(_jobExecutionContext.getJobDetail().getKey());

					_jobExecutionContext.getScheduler().scheduleJob(downloadFailureTrigger);
					triggerMessaage = "The package download failure trigger is being fired for the first of "
							+ DistributionServiceClient.DOWNLOAD_TRIGGER_MAX_ATTEMPTS + " times.";
				} catch (SchedulerException e) {
					TraceUtility.traceLog_Error(PackageDownloadJob.class.getName(), "Error occured while attempt to set download failure trigger: "
							+ e.getMessage());
				}
			StringBuilder sb = new StringBuilder();
			sb.append("An unexpected error occurred while downloading a package. Please check the service logs for more detail.");
			sb.append(System.getProperty("line.separator"));
			sb.append(System.getProperty("line.separator"));
			sb.append(triggerMessaage);
			EmailUtility.sendEmail(
					DistributionServiceClient.EMAIL_CONFIG,
					"DTS PackageDownloadJob Error",
					sb.toString(),
					DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
					DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
			TraceUtility.traceLog_Warning(PackageDownloadJob.class.getName(), sb.toString());
		} else {
			//scope for number of times to try
			String stoppingMessage = "";
			// Reached when the failure trigger itself fired. Once its Quartz fire count reaches
			// MAX_ATTEMPTS it is stopped, which also resumes the regular triggers, and otherwise
			// it keeps repeating. Either way an email reports the count.
			SimpleTriggerImpl currentTrigger = (SimpleTriggerImpl)firingTrigger;
			if (currentTrigger.getTimesTriggered() >= DistributionServiceClient.DOWNLOAD_TRIGGER_MAX_ATTEMPTS) {
				failureTriggerStop();
				stoppingMessage = "  The trigger is being stopped.";
			}
					
			StringBuilder sb = new StringBuilder();
			sb.append("An unexpected error occurred while downloading a package. Please check the service logs for more detail.");
			sb.append(System.getProperty("line.separator"));
			sb.append(System.getProperty("line.separator"));
			sb.append("This message was generated from the package download failure trigger.  The trigger has fired " + currentTrigger.getTimesTriggered() + " times.");
			sb.append(stoppingMessage);
			EmailUtility.sendEmail(
					DistributionServiceClient.EMAIL_CONFIG,
					"DTS PackageDownloadJob Error",
					sb.toString(),
					DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
					DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
			TraceUtility.traceLog_Warning(PackageDownloadJob.class.getName(), sb.toString());			
		}
		
	}
	
	/**
	 * Does nothing unless the current run came from the failure trigger, so a successful regular
	 * run leaves the triggers untouched. The failure trigger is unscheduled first, so the list
	 * read afterwards holds only the regular triggers to resume.
	 */
	private void failureTriggerStop() {
		Trigger firingTrigger = _jobExecutionContext.getTrigger();
		if (isDownloadFailureTrigger(firingTrigger)) {
			try {
				_jobExecutionContext.getScheduler().unscheduleJob(firingTrigger.getKey());
				List <? extends Trigger> jobTriggers = _jobExecutionContext.getScheduler().getTriggersOfJob(_jobExecutionContext.getJobDetail().getKey());
				for (Trigger jobTrigger : jobTriggers) {
					_jobExecutionContext.getScheduler().resumeTrigger(jobTrigger.getKey());
				}
					
			} catch (SchedulerException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Matches on the trigger name only and ignores its group.
	 */
	private static boolean isDownloadFailureTrigger(Trigger trigger) {
		return trigger.getKey().getName().equals(_downloadFailureTriggerName);
	}

	/**
	 * Applies the same containment rule as PackageDownloadHandler.resolveIncomingFile. A null,
	 * empty or out-of-directory name throws IOException, which CheckAbortedDownloads counts as a
	 * failure.
	 */
	private static File resolveIncomingFile(String fileName) throws java.io.IOException {
		String basePath = new File(DistributionServiceClient.INCOMING_PATH).getCanonicalPath();
		File file = new File(DistributionServiceClient.INCOMING_PATH + fileName);
		if (fileName == null || fileName.isEmpty()
				|| !file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new java.io.IOException("Invalid package file name: " + fileName);
		}
		return file;
	}

	/* Check the incoming directory for package mark files left by aborted downloads and resume them.
	 * Mark files that cannot be read, or whose package file no longer exists, are deleted.
	 */
	private boolean CheckAbortedDownloads() {
		// Returns true when any mark could not be resumed or INCOMING_PATH is unset, and that
		// result stops new downloads for this run.
		boolean rv = false;
		
		if (StringUtils.isEmpty(DistributionServiceClient.INCOMING_PATH)) {
			TraceUtility.traceLog_Error(PackageDownloadJob.class.getName(), "Missing distribution client configuration file or IncomingFolder value is not set.");
			return true;
		}
	
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File directory, String fileName) {
				return (fileName.endsWith(".xml"));
			}
		};
		
		File dir = new File(DistributionServiceClient.INCOMING_PATH);

		for (File markfile : dir.listFiles(filter)) {
			if (markfile.isFile()) {
				try {
					// Only names containing _full_ or _diff_ and ending in xml are treated as
					// marks. For example, "pkg_full_1.zip.xml" is a full package mark.
					boolean fullPackage = markfile.getName().matches("(.*)_full_(.*).xml$");
					boolean incPackage = markfile.getName().matches("(.*)_diff_(.*).xml$");
					
					if (!(fullPackage | incPackage)) {
						TraceUtility.traceLog_Info(PackageDownloadJob.class.getName(), "Skipping non-distribution xml file.");
						continue;
					}
					
					PackageMark mark = new PackageMark(markfile);
					// A mark file that could not be read has no package file or size to resume from.
					if (mark.getPackageFile() == null || mark.getPackageFile().getPackageSize() == null) {
						TraceUtility.traceLog_Info(PackageDownloadJob.class.getName(), "Found unreadable package mark (" + markfile.getName() + ").  Deleting");
						markfile.delete();
						continue;
					}
					File packInfo = resolveIncomingFile(mark.getPackageFile().getPackageName());
					if (! packInfo.exists()) {
						TraceUtility.traceLog_Info(PackageDownloadJob.class.getName(), "Found orphaned package mark (" + packInfo.getName() + ").  Deleting");
						markfile.delete();
						continue;
					}
							
					// The resume handler gets the mark, whether it is a full package, and the
					// current length of the partial file.
					PackageResumeHandler resumeHandler = new PackageResumeHandler(mark, fullPackage, packInfo.length());
					boolean resumeFailed = resumeHandler.ProcessRequest();
					rv |= resumeFailed;
	
					// The mark is deleted only after a successful resume, so a failed or throwing
					// resume leaves it for the next run to retry.
					if (! resumeFailed) {
						markfile.delete();
						try {
							PackageMonitor.monitorDirectory();
						} catch (Exception ex) {
							TraceUtility.traceLog(PackageDownloadJob.class.getName(), "An unexpected error occurred while trying to monitor incoming package directory:",   ex);
						}
					}
				} catch (Exception ex) {
					TraceUtility.traceLog(PackageDownloadJob.class.getName(), ex);
					rv = true;
				}
			}
		}	

		return rv;
	}
}
