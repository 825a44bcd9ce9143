/*
 * Process-wide singleton holding the flag for an immediate download in progress.
 * StartImmediateDownload sets and clears it, and PackageDownloadJob skips its run while it is set.
 */
package com.soldanor.distributionclient;

public class PackageDownloadTriggerStatus {
	private static PackageDownloadTriggerStatus _instance = null;
	
	private boolean _isRunningImmediateDownload = false;
		
	protected PackageDownloadTriggerStatus() {
		
	}
	
	public boolean getIsRunningImmediateDownload() { return _isRunningImmediateDownload; }
	public void setIsRunningImmediateDownload(boolean value) { _isRunningImmediateDownload = value; }

	public static PackageDownloadTriggerStatus getInstance() {
		if (_instance == null) {
			_instance = new PackageDownloadTriggerStatus();
		}
        return _instance;
	}
}
