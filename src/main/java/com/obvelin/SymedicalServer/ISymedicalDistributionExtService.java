/*
 * Declares the remote operations a distribution client can call, grouped by signature into package
 * subscriptions, node registration and sync, finding and fetching packages, and reporting delivery
 * and application state. It extends Remote, and every operation declares RemoteException, so
 * callers must handle a transport failure on each call. Most operations return a
 * DistributionRequestStatus; two return arrays of list or history items instead. Several
 * operations also have V2 or V3 forms that keep the earlier parameters and add others, such as a
 * distribution type, a package version, a status message or a client software version.
 */
package com.obvelin.SymedicalServer;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The proxy in this document both implements this interface and holds its stub as this type.
 * Adding or changing an operation here therefore needs a matching delegate there, with parameters
 * in the same order.
 */
public interface ISymedicalDistributionExtService extends Remote {
    /**
     * The flag is a Boolean wrapper rather than a boolean, so null is a legal argument at this
     * level, as it is for every Boolean, Integer and Long parameter below.
     */
    public DistributionRequestStatus addPackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID, Boolean IN_AUTO_APPROVED) throws RemoteException;
    /**
     * This and getPackageSubscriptionHistory are the only operations here that return an array
     * instead of a status object.
     */
    public DistributionPackageListItem[] getAllAvailablePackageLists(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException;
    public DistributionRequestStatus getDistributionNodeInfo(String IN_DISTRIBUTION_NODE_UID) throws RemoteException;
    public PackageSubscriptionHistoryItem[] getPackageSubscriptionHistory(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException;
    public DistributionRequestStatus removePackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID) throws RemoteException;
    public DistributionRequestStatus downloadPackageSetState(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE) throws RemoteException;
    /**
     * V2 keeps the three original parameters in order and appends the full-package flag, the
     * package version and a status message.
     */
    public DistributionRequestStatus downloadPackageSetStateV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_STATUS_MESSAGE) throws RemoteException;
    public DistributionRequestStatus findPendingDownloadPackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException;
    public DistributionRequestStatus findPendingDownloadPackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException;
    /**
     * V3 keeps V2's three parameters in order and appends the client software version string.
     */
    public DistributionRequestStatus findPendingDownloadPackagesV3(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_CLIENT_SOFTWARE_VERSION) throws RemoteException;
    public DistributionRequestStatus findDownloadablePackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException;
    public DistributionRequestStatus findDownloadablePackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException;
    /**
     * The seek offset and byte count are Integer wrappers. The V2 form below appends only a
     * package version after them.
     */
    public DistributionRequestStatus requestDownloadPackageData(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD) throws RemoteException;
    public DistributionRequestStatus requestDownloadPackageDataV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException;
    /**
     * Here the list mnemonics are a String array, while registerDistributionNode takes them as a
     * single String.
     */
    public DistributionRequestStatus processListSubscriptions(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE) throws RemoteException;
    /**
     * V2 inserts node attributes after the node name and appends a distribution type after the
     * auto-subscribe flag.
     */
    public DistributionRequestStatus processListSubscriptionsV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE) throws RemoteException;
    public DistributionRequestStatus processSetNodeApplied(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException;
    public DistributionRequestStatus processSetNodeState(String IN_DISTRIBUTION_NODE_UID, String  IN_DISTRIBUTION_PACKAGE_UID, Boolean  IN_PACKAGE_FULL, EDISTRIBUTIONNODEAPPLICATIONSTATE  IN_PACKAGE_APPLICATION_STATE, String IN_STATUS_MESSAGE) throws RemoteException;
    public DistributionRequestStatus registerDistributionNode(String IN_DISTRIBUTION_NODE_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_LIST_MNEMONICS) throws RemoteException;
    /**
     * V2 is not a superset of the first form. It drops the list mnemonics, adds group name,
     * mnemonic and attributes first, and moves the node parameters to the end.
     */
    public DistributionRequestStatus registerDistributionNodeV2(String IN_DISTRIBUTION_GROUP_NAME, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES) throws RemoteException;
    public DistributionRequestStatus syncDistributionNode(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES) throws RemoteException;
    /**
     * V2 appends a single Boolean after the sync package array.
     */
    public DistributionRequestStatus syncDistributionNodeV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES, Boolean IN_IS_CREATE_DISTRIB_GROUP) throws RemoteException;
    public DistributionRequestStatus requestIsPackageAssigned(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID) throws RemoteException;
    public DistributionRequestStatus requestLatestPackageInfo(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException;
    public DistributionRequestStatus requestLatestPackageInfoV2(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException;
    public DistributionRequestStatus requestPackage(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException;
    public DistributionRequestStatus requestPackageV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException;
    /**
     * The only operation that carries raw bytes. The file size travels as a separate Long beside
     * the byte array.
     */
    public DistributionRequestStatus saveDistributionNodeLocalContent(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, String IN_FILE_NAME, Long IN_FILE_SIZE, byte[] IN_BYTE_STREAM) throws RemoteException;
}
