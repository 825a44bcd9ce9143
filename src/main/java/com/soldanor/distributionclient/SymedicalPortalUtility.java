package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.DistributionPackageListItem;
import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.obvelin.SymedicalServer.DistributionSyncPackage;
import com.obvelin.SymedicalServer.EDISTRIBUTIONDELIVERYSTATE;
import com.obvelin.SymedicalServer.EDISTRIBUTIONNODEAPPLICATIONSTATE;
import com.obvelin.SymedicalServer.EDISTRIBUTIONTYPE;
import com.obvelin.SymedicalServer.ISymedicalDistributionExtServiceProxy;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Symedical server remote utility. Encapsulates and simplifies the Symedical
 * distribution service calls.
 *
 */
public final class SymedicalPortalUtility {

    /**
     * Built once, when this class is first initialised, from the DistributionServiceClient
     * settings. Later changes to those values do not reach this shared client, which every method
     * below uses.
     */
    static ISymedicalDistributionExtServiceProxy _DIST_CLIENT = new ISymedicalDistributionExtServiceProxy(
        DistributionServiceClient.DISTRIBUTION_CLIENT_ENDPOINT,
        DistributionServiceClient.DISTRIBUTION_CLIENT_USERNAME,
        DistributionServiceClient.DISTRIBUTION_CLIENT_PASSWORD,
        DistributionServiceClient.DISTRIBUTION_CLIENT_TIMEOUT);

    /**
     * Sets the state for a download package.
     *
     * @param distributionPackageUID The distribution package UID.
     * @return The updated state of the package scheduled for download.
     */
    public static DistributionRequestStatus downloadPackageSetStateV2(String distributionPackageUID, EDISTRIBUTIONDELIVERYSTATE state, boolean fullPackage, String message) throws RemoteException {
        // Each call sends the fixed group mnemonic and package version from
        // DistributionServiceClient along with the given state.
        return _DIST_CLIENT.downloadPackageSetStateV2(DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, distributionPackageUID, state, fullPackage, DistributionServiceClient.PACKAGE_VERSION, message);
    }

    /**
     * Returns the listing of pending download packages.
     * @return Distribution pending download packages.
     */
    public static DistributionRequestStatus findPendingDownloadPackagesV3() throws Exception {
        // Always asks for CORE distributions with the configured package and software versions.
        return _DIST_CLIENT.findPendingDownloadPackagesV3(DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE.CORE, DistributionServiceClient.PACKAGE_VERSION, DistributionServiceClient.SOFTWARE_VERSION);
    }

    /**
     * Returns all of the available distribution packages.
     * @return Available packages
     */
    public static DistributionPackageListItem[] getAllDistributionPackages() throws Exception {

        // The array is sorted in place and the same array is returned. A null array or a null
        // template name throws.
        DistributionPackageListItem[] res = _DIST_CLIENT.getAllAvailablePackageLists(DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC);

        // Packages are sorted by their template name (ascending, ignoring case).
        Arrays.sort(res, new Comparator<DistributionPackageListItem>()
        {
            @Override
            public int compare(DistributionPackageListItem p1, DistributionPackageListItem p2)
            {
                // compareToIgnoreCase orders "alpha" before "Beta", where plain compareTo would
                // put "Beta" first. Equal names keep their received order, because the object sort
                // is stable.
                return p1.getPackageTemplateName().compareToIgnoreCase(p2.getPackageTemplateName());
            }
        });

        return res;
    }

    public static DistributionRequestStatus registerDistributionNodeV2(String distributionNodeUID, String distributionNodeName) throws RemoteException {
        // The group mnemonic fills both group arguments, and the two other text arguments are sent
        // empty.
        return _DIST_CLIENT.registerDistributionNodeV2(DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, "", distributionNodeUID, distributionNodeName, "");
    }

    /**
     * Reads the package data from the DTS server for the given package guid.
     * @param packageGuid The given package  guid.
     * @return Returns the package in a status result. It returns a byte array.
     * @throws IOException
     */
    public static DistributionRequestStatus requestDownloadPackageDataV2(String packageGuid, boolean fullPackage, int seekOffset) throws IOException {

         // seekOffset is the byte position to read from, and BUFFER_SIZE is the requested chunk
         // length. On success the chunk bytes arrive as the first message argument, as
         // PackageResumeHandler reads them.
         DistributionRequestStatus res = _DIST_CLIENT.requestDownloadPackageDataV2(
            DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
            packageGuid,
            fullPackage,
            seekOffset,
            DistributionServiceClient.BUFFER_SIZE,
            DistributionServiceClient.PACKAGE_VERSION);

         return res;
    }

    /**
     * Subscribes to the stated package on the DTS server.
     * @param packageUid The package guid to subscribe to.
     * @return Distribution request status.
     * @throws Exception
     */
    public static DistributionRequestStatus subscribeToPackage(String distributionNodeGuid, String packageUid, boolean isAutomaticApprove) throws Exception {
        // Subscriptions are made under the configured USER_NAME and group, not per caller.
        return _DIST_CLIENT.addPackageSubscription(
            DistributionServiceClient.USER_NAME,
            distributionNodeGuid,
            DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
            packageUid,
            isAutomaticApprove);
    }

    /**
     * Unsubscribes to the stated package on the DTS server.
     * @param packageUid The package guid to unsubscribe to.
     * @return A distribution request status.
     * @throws Exception
     */
    public static DistributionRequestStatus unsubscribeToPackage(String distributionNodeGuid, String packageUid) throws Exception {
        return _DIST_CLIENT.removePackageSubscription(
            DistributionServiceClient.USER_NAME,
            distributionNodeGuid,
            DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC, packageUid);
    }

    /**
     * Synchronizes the package state with the Symedical Portal.
     * @param distributionNodeUid The supplied distribution node GUID.
     * @param packageUid The package GUID.
     * @param state The intended state.
     * @return The status of the request. The request has a value of TRUE if successful.
     */
    public static DistributionRequestStatus setNodeState(String distributionNodeUid, String packageUid, boolean fullPackage, EDISTRIBUTIONNODEAPPLICATIONSTATE state, String message) throws Exception {
        // Unlike the other calls, this one sends no group mnemonic. Exceptions propagate, and
        // PackageUpdateHandler turns them into a failed status.
        return _DIST_CLIENT.processSetNodeState(distributionNodeUid, packageUid, fullPackage, state, message);
    }


   /**
     * Sends the current packages of the distribution node to the server.
     * @return DistributionRequestStatus
     * @throws Exception
     */
    public static DistributionRequestStatus syncDistributionNode(String distributionNodeUid, DistributionSyncPackage[] syncPackages) throws Exception {

        // The group mnemonic is sent for both group arguments, and the final flag is always true.
        return _DIST_CLIENT.syncDistributionNodeV2(
            distributionNodeUid,
            DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
            DistributionServiceClient.DISTRIBUTION_GROUP_MNEMONIC,
            syncPackages, true);
    }
}
