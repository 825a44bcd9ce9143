/*
 * Downloads pending distribution packages from the portal into the incoming directory, then moves
 * each completed one to the pending directory. ProcessRequest asks SymedicalPortalUtility for
 * pending packages. For each package it sets the portal state to REQUESTED, fetches the file chunk
 * by chunk through downloadPackageFile, then sets SENT_CONFIRMED. Any failure sets FAILED and
 * sends an email. A .xml mark file is written beside each partial download so that
 * PackageDownloadJob can resume it later. StartImmediateDownload runs the same work on a new
 * thread, guarded by the shared PackageDownloadTriggerStatus flag, which the scheduled job also
 * checks.
 */
package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.obvelin.SymedicalServer.EDISTRIBUTIONDELIVERYSTATE;
import com.obvelin.SymedicalServer.MessageItem;
import com.obvelin.SymedicalServer.PackageFile;
import com.soldanor.importer.DistributionNode;
import com.soldanor.importer.PackageMonitor;
import com.soldanor.utilities.EmailUtility;
import com.soldanor.utilities.TraceUtility;
import com.microsoft.schemas._2003._10.Serialization.Arrays.ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PackageDownloadHandler {
	
	/**
	 * Returns false without starting anything when downloads are disabled or an immediate download
	 * is already running, and true once the worker thread is started. The method is synchronized
	 * on the class, so two callers cannot both pass the flag check before the flag is set.
	 */
	public static final synchronized boolean StartImmediateDownload() {
		if (DistributionServiceClient.DISABLE_PACKAGE_DOWNLOADER || 
				DistributionServiceClient.DISABLE_IMMEDIATE_DOWNLOADS 
				|| PackageDownloadTriggerStatus.getInstance().getIsRunningImmediateDownload())
			return false;
		
		// Set before the thread starts, so a second request finds the download running.
		PackageDownloadTriggerStatus.getInstance().setIsRunningImmediateDownload(true);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				PackageDownloadTriggerStatus status = PackageDownloadTriggerStatus.getInstance();
				
				PackageDownloadHandler pdh = new PackageDownloadHandler();
				pdh.ProcessRequest();
				
				// Cleared after ProcessRequest returns. ProcessRequest catches Exception itself,
				// so the flag is reset after an ordinary failure and later immediate or scheduled
				// runs can go ahead.
				status.setIsRunningImmediateDownload(false);
			}
		};
		
		new Thread(r).start();
		
		return true;
	}
	
	/*
	 * Check Portal for packages to download.
	 * Return value will be true if finding the pending packages or downloading any of them failed, false otherwise.
	 */
	public final boolean ProcessRequest() {
		boolean processFailed = false;
		try {
	
			//Get pending messages
			DistributionRequestStatus findStatus;
	
			TraceUtility.traceLog_Info(PackageDownloadHandler.class.getName(), "Finding requested download packages.");
			findStatus = SymedicalPortalUtility.findPendingDownloadPackagesV3();

			// A non-good find status makes the whole run count as failed, and the scheduled job
			// uses that result to start its failure trigger.
			if(findStatus.getIsGood()) {
				MessageItem message = findStatus.getMessageItem();
				
				for(int i = 0; i < message.getArguments().length; i++) {
					ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType obj = message.getArguments()[i];
	
					// Only the argument keyed "Recipients" is read, and its value is cast to an
					// array of PackageFile with one entry per package to fetch.
					if(obj.getKey().equals("Recipients")) {
	
						boolean downloadedFile = false;
						PackageFile[] pendingPackageFiles = (PackageFile[]) obj.getValue();
						for (PackageFile pendingPackageFile : pendingPackageFiles) {
							TraceUtility.traceLog_Info(PackageDownloadHandler.class.getName(), "Starting download of \"" + pendingPackageFile.getPackageName() + "\".");
							//Get Package File	
							//Save Package File
							//Move Package to Pending
							boolean thisPackageFailed = false;
							try {
								// When the portal rejects the REQUESTED state, the package is
								// skipped with only a log entry, so it counts as neither
								// downloaded nor failed.
								DistributionRequestStatus fileStatus = setDownloadStatus(pendingPackageFile.getDistributionPackageUID(), 
										EDISTRIBUTIONDELIVERYSTATE.REQUESTED, pendingPackageFile.getIsFullPackage(), null);
	
								if (! fileStatus.getIsGood()) {
									TraceUtility.traceLog_Error(PackageDownloadHandler.class.getName(), fileStatus.getMessage());
									continue;
								}
								
								// Any exception from the download, including its size and stall
								// checks, lands in the catch below. By then downloadPackageFile
								// has already set the portal state to FAILED.
								downloadPackageFile(DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, pendingPackageFile, true);
								
								fileStatus = setDownloadStatus(pendingPackageFile.getDistributionPackageUID(), EDISTRIBUTIONDELIVERYSTATE.SENT_CONFIRMED, pendingPackageFile.getIsFullPackage(), null);
								if (! fileStatus.getIsGood()) {
									TraceUtility.traceLog_Error(PackageDownloadHandler.class.getName(), fileStatus.getMessage());
								}
								
							} catch (Exception ex) {
								processFailed = true;
								thisPackageFailed = true;
								
								String mes = "An unexpected error occurred while downloading package \"" + pendingPackageFile.getPackageName() + "\".";
								String subject = "Distribution Download Failed: " + pendingPackageFile.getPackageName();
								TraceUtility.traceLog(PackageDownloadHandler.class.getName(), mes, ex);
								EmailUtility.sendEmail(
										DistributionServiceClient.EMAIL_CONFIG, 
										subject, 
										mes + " Please check the service logs for more detail.", 
										DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, 
										DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
							}
							
							if (! thisPackageFailed) {
								downloadedFile = true;
								String mes = "Finished downloading \"" + pendingPackageFile.getPackageName() + "\".";
								String subject = "Distribution File Finished Download: " + pendingPackageFile.getPackageName();
								TraceUtility.traceLog_Info(PackageDownloadHandler.class.getName(), mes);
								EmailUtility.sendEmail(
										DistributionServiceClient.EMAIL_CONFIG, 
										subject, 
										mes,
										DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
										DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
							}
						}
						
						// The monitor runs once per batch, and only when at least one package
						// finished. Its errors are logged and do not mark the run as failed.
						if (downloadedFile)
							try {
								PackageMonitor.monitorDirectory();
							} catch (Exception ex) {
								TraceUtility.traceLog(PackageDownloadHandler.class.getName(), "An unexpected error occurred while trying to monitor incoming package directory:",   ex);
							}
					}
				}
			} else {
				processFailed = true;
				TraceUtility.traceLog_Warning(PackageDownloadHandler.class.getName(), findStatus.getMessage());
			}
			TraceUtility.traceLog_Info(PackageDownloadHandler.class.getName(), "Finding requested download packages concluded.");
		} catch (Exception ex) {
			processFailed = true;
			TraceUtility.traceLog(PackageDownloadHandler.class.getName(), ex);
		}
		
		return processFailed;
	}

	/*
	 * Download a package in pieces until the file is complete.
	 * Request the bytes following the current local file length and append them to the local file.
	 */
	private static void downloadPackageFile(String distGroupMnemonic, PackageFile pendingPackageFile, boolean moveFile) throws Exception {
		FileOutputStream fileStream = null;
		try {
			File fileIncoming = resolveIncomingFile(pendingPackageFile.getPackageName());
			
			// The mark records UID, name, size and hash before any bytes are fetched. An
			// interrupted transfer therefore leaves both the partial file and its mark in the
			// incoming directory.
			File fileMark = writeDownloadMarkFile(pendingPackageFile.getDistributionPackageUID(), 
					pendingPackageFile.getPackageName(), pendingPackageFile.getPackageSize(), pendingPackageFile.getPackageHash());
			
			fileIncoming.setWritable(true);
			long fileStreamPreviously = 0;
			int fileStreamFailureCount = 0;
			// Opening without append truncates any existing file, so this download always starts
			// from offset zero and the file length doubles as the next offset.
			fileStream = new FileOutputStream(fileIncoming);
			do {
				// Each request asks for data starting at the current file length. Example: a 1000
				// byte package served in 400 byte chunks sends offsets 0, 400 and 800, and the
				// loop ends when the length reaches 1000.
				DistributionRequestStatus status = SymedicalPortalUtility.requestDownloadPackageDataV2(pendingPackageFile.getDistributionPackageUID(), pendingPackageFile.getIsFullPackage(), (int)fileIncoming.length());
				if (status.getIsGood()) {
					ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType[] args = status.getMessageItem().getArguments();
					if (args.length > 0) {
						byte[] bytesToWrite = (byte[])args[0].getValue();
						fileStream.write(bytesToWrite);
					}
					
					// Each good response that leaves the length unchanged adds one to the count.
					// Once the count passes five the transfer is abandoned with an exception, and
					// the partial file and mark are kept.
					if (fileStreamPreviously == fileIncoming.length())
						fileStreamFailureCount++;
					else
						fileStreamPreviously = fileIncoming.length();
					
					if (fileStreamFailureCount > 5)
						throw new Exception("Aborting file transfer due to unknown file transfer issue.");
				} else {
					// A non-good response closes the stream and deletes the partial file and its
					// mark before throwing, so nothing remains to resume.
					fileStream.close();
					fileIncoming.delete();
					fileMark.delete();
					throw new Exception(status.getMessage());
				}
			}
			while (pendingPackageFile.getPackageSize().longValue() > fileIncoming.length());
			
			if (fileStream != null) {
				fileStream.close();
			}
			
			// The loop stops only once the length is at least the expected size, so this check
			// catches a download that ran past it, and both files are removed.
			if (fileIncoming.length() != pendingPackageFile.getPackageSize().longValue()) {
				fileIncoming.delete();
				fileMark.delete();
				throw new Exception("Aborting file transfer due to mismatched sizes.");
			}
			
			fileMark.delete();
			
			//Move Package to Pending
			if (moveFile) {
				// The file is copied to the pending directory only after the size check passes and
				// the mark is gone. The incoming copy is then deleted.
				copyDistributionPackage(fileIncoming);
				fileIncoming.delete();
			}
		} catch (Exception ex) {
			// Every failure path reports FAILED to the portal before rethrowing to ProcessRequest,
			// which sends the failure email.
			setDownloadStatus(pendingPackageFile.getDistributionPackageUID(), 
					EDISTRIBUTIONDELIVERYSTATE.FAILED, pendingPackageFile.getIsFullPackage(), null);
			throw ex;
		} finally {
			if (fileStream != null) {
				fileStream.close();
			}
		}
	}
	
	/**
	 * Writes the PackageMark XML to "<package name>.xml" in the incoming directory and returns
	 * that file for downloadPackageFile to delete later.
	 */
	private static File writeDownloadMarkFile(String distributionPackageUID, String fileName, long fileSize, String fileHash) throws IOException {
		PackageFile packFile = new PackageFile();
		packFile.setDistributionPackageUID(distributionPackageUID);
		packFile.setPackageName(fileName);
		packFile.setPackageHash(fileHash);
		packFile.setPackageSize(fileSize);
		
		PackageMark mark = new PackageMark();
		mark.setPackageFile(packFile);
		mark.setPackageGuid(distributionPackageUID);
		
		File file = resolveIncomingFile(fileName + ".xml");
		file.createNewFile();
		FileWriter writer = new FileWriter(file);
		try {
			String xml = mark.toXML();
			writer.write(xml);
			writer.flush();
		} finally {
			writer.close();
		}
		return file;
		
	}
	
	/**
	 * Throws IOException for a null or empty name, or for one whose canonical path does not lie
	 * under the canonical incoming directory. Example: "../x.zip" resolves outside the directory
	 * and is refused.
	 */
	private static File resolveIncomingFile(String fileName) throws IOException {
		String basePath = new File(DistributionServiceClient.INCOMING_PATH).getCanonicalPath();
		File file = new File(DistributionServiceClient.INCOMING_PATH + fileName);
		if (fileName == null || fileName.isEmpty()
				|| !file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Invalid package file name: " + fileName);
		}
		return file;
	}
	
	/**
	 * Copies the file byte for byte into PENDING_PATH under the same name, replacing any file
	 * already there. The loop ends when read returns -1 at end of file.
	 */
	static void copyDistributionPackage(File fromFile) throws IOException {
		InputStream inStream = null;
	    OutputStream outStream = null;
	 
	    try{
	 
	    	File toFile = new File(DistributionServiceClient.PENDING_PATH + fromFile.getName());
	 
	    	inStream = new FileInputStream(fromFile);
	    	outStream = new FileOutputStream(toFile);
	 
	    	byte[] buffer = new byte[DistributionServiceClient.BUFFER_SIZE];
	 
	    	int length;
	    	//copy the file content in bytes 
	    	while ((length = inStream.read(buffer)) > 0){
	 
	    		outStream.write(buffer, 0, length);
	    	}
	    } finally {
	    	if (inStream != null)
	    		inStream.close();
	    	if (outStream != null)
	    		outStream.close();
	    }
	}
	
	
	/**
	 * Never lets an Exception escape. A failure is logged and returned as a non-good status
	 * carrying the exception message, so callers only test getIsGood.
	 */
	static DistributionRequestStatus setDownloadStatus(String distPackageUID, 
			EDISTRIBUTIONDELIVERYSTATE state, boolean isFullPackage, String downloadMessage) {
		try {
			return SymedicalPortalUtility.downloadPackageSetStateV2(distPackageUID, state, isFullPackage, downloadMessage);
		} catch (Exception ex) {
			TraceUtility.traceLog(PackageDownloadHandler.class.getName(), ex);
			DistributionRequestStatus rv = new DistributionRequestStatus();
			rv.setIsGood(false);
			rv.setMessage(ex.getMessage());
			return rv;
		}
	}
}
