package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.obvelin.SymedicalServer.EDISTRIBUTIONDELIVERYSTATE;
import com.soldanor.utilities.TraceUtility;
import com.microsoft.schemas._2003._10.Serialization.Arrays.ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Package resume handler.
 *
 * This class handles the task for a restarted (interrupted) package download.
 *
 */
public class PackageResumeHandler {

    /**
     * Constructor. Accepts a package marker as input.
     * @param packageMarker The package marker.
     */
    public PackageResumeHandler(PackageMark packageMarker, boolean fullPackage, long packSeekFrom) {
        _packageMarker = packageMarker;
        _fullPackage = fullPackage;
        _packSeekFrom = packSeekFrom;
    }

    /**
     * Processes the service client request to download the distribution
     * package from the DTS Portal.
     * @return True if the processing failed.
     */
    public boolean ProcessRequest()
    {
        // The result is inverted: true means the request failed, and false means the package
        // reached the pending folder.
        boolean isError = false;
        try {

            // Extract the package name from the package mark
            String packageName = _packageMarker.getPackageFile().getPackageName();

        TraceUtility.traceLog_Info(PackageResumeHandler.class.getName(), "Resuming Download for " + packageName);

            // Set the destination to the INCOMING_PATH and instantiate the
            // file handle.

        File incomingFile = resolvePackageFile(DistributionServiceClient.INCOMING_PATH, packageName);

            // Get the package data from the SymedicalService
            DistributionRequestStatus res = processMain(incomingFile);

            // Set only when the size check fails, so the incoming file is deleted only in that
            // case. A failed transfer keeps whatever was written.
            boolean failedValidation = false;

            // Evaluate the request results.
            if (res.getIsGood()) {

                // Validate file size
                if (incomingFile.length() != _packageMarker.getPackageFile().getPackageSize()) {
                    // Any difference from the marker size, larger or smaller, aborts the transfer.
                    // A last chunk that overshoots counts as a mismatch.
                    failedValidation = true;
                    res = new DistributionRequestStatus(false,  "Aborting file transfer due to mismatched sizes." , null, "" , null,null);
                }

                // Validation is successful, move the package to the
                // pending directory
                if (res.getIsGood()) {

                    // Get the file reference and delete the file if it exists.
                    File pendingFile = resolvePackageFile(DistributionServiceClient.PENDING_PATH, packageName);
                    // Removed first so the copy creates a fresh pending file rather than meeting
                    // an old one.
                    if (pendingFile.exists()) {
                        pendingFile.delete();
                    }

                    // Invoke the copy logic to the pending folder. A new pending
                    // file is created.
                    PackageDownloadHandler.copyDistributionPackage(incomingFile);

                    // Delete the incoming file
                    incomingFile.delete();

                    // Set the SUCCESS status back to the SymedicalService
                    res = PackageDownloadHandler.setDownloadStatus(_packageMarker.getPackageGuid(), EDISTRIBUTIONDELIVERYSTATE.SENT_CONFIRMED, _fullPackage, "");
                }
            }

            // Error processing
            if (!res.getIsGood()) {
                isError = true;

                TraceUtility.traceLog_Error(PackageResumeHandler.class.getName(), res.getMessage());

                // Remove the incoming file that failed validation.
                if (failedValidation) {
                    incomingFile.delete();
                }
            }

        } catch (Exception ex) {
            // Exceptions from the portal, from the file system or from a rejected package name all
            // end here as an error result.
            isError = true;
            TraceUtility.traceLog(PackageResumeHandler.class.getName(), PackageResumeHandler.class.getName(), ex);
        }

        return isError;
    }

    /**
     * Called by the ProcessRequest method in order to begin the
     * package download.
     *
     * @param incomingFile The file the package data is written to
     * @return The distribution request status
     * @throws IOException A general IO exception
     */
    private DistributionRequestStatus processMain(File incomingFile) throws IOException {

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(incomingFile);

            DistributionRequestStatus res;
            // The do-while makes at least one request, even when the marker size is zero.
            do {

                // The offset sent is the number of bytes already written, so each call asks for
                // the data after the previous chunk. After two chunks of 4096 bytes the offset is
                // 8192.
                res = SymedicalPortalUtility.requestDownloadPackageDataV2(_packageMarker.getPackageGuid(), _fullPackage, (int)incomingFile.length());

                if (res.getIsGood()) {

                    ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType[] messageParams = res.getMessageItem().getArguments();
                    long lengthBefore = incomingFile.length();

                    if (messageParams != null && messageParams.length > 0) {
                        byte[] buffer = (byte[])messageParams[0].getValue();
                        fos.write(buffer);
                    }

                    // A chunk that adds nothing while the file is still short would be asked for
                    // again forever, so the transfer is aborted.
                    if (incomingFile.length() == lengthBefore && _packageMarker.getPackageFile().getPackageSize() > lengthBefore) {
                        res = new DistributionRequestStatus(false, "Aborting file transfer due to unknown file transfer issue.", null, "", null, null);
                        break;
                    }
                } else {
                    // A failed chunk ends the loop at once and its status is returned. The bytes
                    // written so far stay in the file.
                    break;
                }

            } while(_packageMarker.getPackageFile().getPackageSize() > incomingFile.length());

            return res;

        } finally {
            // Closing here, also when an exception is thrown, releases the file before the caller
            // checks, copies or deletes it.
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Builds the file for a package name under the given folder path and
     * ensures that it does not resolve outside of that folder.
     */
    private static File resolvePackageFile(String basePath, String packageName) throws IOException {
        // basePath is joined by plain concatenation, so it must end with a separator.
        File target = new File(basePath + packageName);
        // Appending "x" and taking the parent yields the folder itself: "/data/incoming/" gives
        // "/data/incoming". Without a trailing separator, "/data/incoming" would give "/data",
        // which widens the check.
        File baseDir = new File(basePath + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/data/incoming2/p" is not inside
        // "/data/incoming". A name like "../p" that resolves to "/data/p" is rejected.
        if (!target.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Package name resolves outside of the package folder: " + packageName);
        }
        return target;
    }

    // Private attributes
    PackageMark _packageMarker;
    long _packSeekFrom;
    boolean _fullPackage;
}
