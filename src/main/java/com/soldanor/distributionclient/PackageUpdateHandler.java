package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.obvelin.SymedicalServer.EDISTRIBUTIONNODEAPPLICATIONSTATE;
import com.soldanor.utilities.TraceUtility;

/**
 * Package update handler class. Handles the synchronization of the package
 * state with the Symedical Portal.
 *
 */
public final class PackageUpdateHandler {

    /**
     * Synchronizes the package state with the Symedical Portal.
     * @param distributionNodeGuid The supplied distribution node GUID.
     * @param packageGuid The package GUID.
     * @param fullPackage Whether the package is a full package.
     * @param state The intended state.
     * @param message The status message.
     * @return The status of the request. The request has a value of TRUE if successful.
     */
    public static DistributionRequestStatus setNodeState(String distributionNodeGuid, String packageGuid, boolean fullPackage, EDISTRIBUTIONNODEAPPLICATIONSTATE state, String message) {
        // Never throws. Any exception from the portal call becomes a status with isGood false and
        // the exception message, which may be null.
        DistributionRequestStatus res = null;

        try {

            // Whatever the portal call returns, including null, is passed on unchanged.
            res = SymedicalPortalUtility.setNodeState(distributionNodeGuid, packageGuid, fullPackage, state, message);

        } catch (Exception ex) {
            TraceUtility.traceLog(PackageUpdateHandler.class.getName(), ex);
            res = new DistributionRequestStatus();
            res.setIsGood(false);
            res.setMessage(ex.getMessage());
        }

        return res;
    }
}
