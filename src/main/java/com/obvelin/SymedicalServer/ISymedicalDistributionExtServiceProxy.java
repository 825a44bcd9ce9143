/*
 * Wraps the generated web-service stub for the distribution interface so callers can use it as a
 * plain ISymedicalDistributionExtService with a chosen endpoint, credentials and connection
 * timeout. Each constructor stores its settings and builds the stub at once through the locator.
 * The stub then gets the endpoint address and, when a user name is set, the user name and password
 * as standard JAX-RPC stub properties. Every operation first rebuilds the stub if the field is
 * still null, then forwards its arguments unchanged and returns the stub's result, letting
 * RemoteException pass through. The initializer and setEndpoint keep the endpoint field and the
 * stub's endpoint property in step.
 */
package com.obvelin.SymedicalServer;

import com.soldanor.distributionclient.SymedicalDistributionExtServiceLocator;
import com.soldanor.utilities.TraceUtility;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * Nothing in this class checks or alters arguments, so null wrappers, null strings and arrays
 * reach the stub exactly as given.
 */
public class ISymedicalDistributionExtServiceProxy implements ISymedicalDistributionExtService {
    /**
     * Null means no address was chosen. Initialization then copies the stub's own default address
     * into this field.
     */
    private String _endpoint = null;
    /**
     * The credentials are applied only during initialization, and only when the user name is
     * non-null. No setters exist, so they stay fixed for the life of the instance.
     */
    private String _username = null;
    private String _password = null;
    /**
     * This value is handed to the locator each time a stub is built. The no-argument constructor
     * keeps 1800.
     */
    private int _connectionTimeout = 1800;
    /**
     * Every delegate shares this field. It stays null until a locator call succeeds.
     */
    private ISymedicalDistributionExtService iSymedicalDistributionExtService = null;
    
    /**
     * Endpoint and credentials stay null. The stub therefore keeps the locator's address, which is
     * read back into _endpoint, and gets no authentication properties.
     */
    public ISymedicalDistributionExtServiceProxy() {
        _initISymedicalDistributionExtServiceProxy();
    }
    
    /**
     * The fields must be assigned before the initializer runs, because it reads them to configure
     * the new stub.
     */
    public ISymedicalDistributionExtServiceProxy(String endpoint, String userName, String userPassword, int connectionTimeout) {
      _endpoint = endpoint;
      _username = userName;
      _password = userPassword;
      _connectionTimeout = connectionTimeout;
      _initISymedicalDistributionExtServiceProxy();
    }
    
    private void _initISymedicalDistributionExtServiceProxy() {
        // A ServiceException from the locator ends initialization here and is logged. The stub
        // field keeps its previous value, and the next operation tries again.
        try {
            // Each call builds a fresh locator and stub that replace any earlier stub. Settings
            // made on the old stub carry over only through the fields, which is why setEndpoint
            // also stores the address in _endpoint.
            iSymedicalDistributionExtService = (new SymedicalDistributionExtServiceLocator()).getBasicHttpBinding_ISymedicalDistributionExtService(_connectionTimeout);
            if (iSymedicalDistributionExtService != null) {
                // Once _endpoint is set, it wins: a chosen address overrides the stub's. Otherwise
                // the stub's default is read back, so getEndpoint reports the address actually in
                // use.
                if (_endpoint != null)
                    ((Stub)iSymedicalDistributionExtService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String)((Stub)iSymedicalDistributionExtService)._getProperty("javax.xml.rpc.service.endpoint.address");
                // The password property is set whenever the user name is, even when _password is
                // null.
                if (_username != null)
                {
                    ((Stub)iSymedicalDistributionExtService)._setProperty("javax.xml.rpc.security.auth.username", _username);
                    ((Stub)iSymedicalDistributionExtService)._setProperty("javax.xml.rpc.security.auth.password", _password);
                }                
            }
        } catch(ServiceException serviceException) {
            // Only ServiceException is caught. Other runtime exceptions, such as a
            // ClassCastException from the Stub cast, propagate to the constructor or to the
            // operation that triggered the rebuild.
            TraceUtility.traceLog(ISymedicalDistributionExtServiceProxy.class.getName(), serviceException);
        }
    }
    
    public String getEndpoint() {
        // This can be null if no chosen address was given and initialization failed before the
        // stub's default could be read.
        return _endpoint;
    }
    
    public void setEndpoint(String endpoint) {
        // The field is updated even when no stub exists yet, so the next initialization applies
        // this address to the new stub.
        _endpoint = endpoint;
        if (iSymedicalDistributionExtService != null)
            ((Stub)iSymedicalDistributionExtService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    }
    
    public ISymedicalDistributionExtService getISymedicalDistributionExtService() {
        // Gives callers direct access to the underlying stub and builds it first if needed. The
        // result is null if the locator fails again.
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        return iSymedicalDistributionExtService;
    }

    public DistributionRequestStatus addPackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID, Boolean IN_AUTO_APPROVED) throws RemoteException {
        // Like every operation below, this makes one rebuild attempt when the stub is missing and
        // then calls straight through. A RemoteException from the stub is not retried or wrapped.
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        return iSymedicalDistributionExtService.addPackageSubscription(IN_USER_NAME, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_PACKAGE_UID, IN_AUTO_APPROVED);
    }

    public DistributionPackageListItem[] getAllAvailablePackageLists(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The stub's array reference is returned unchanged, with no copy and no empty-array
        // substitution.
        return iSymedicalDistributionExtService.getAllAvailablePackageLists(IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus getDistributionNodeInfo(String IN_DISTRIBUTION_NODE_UID) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The returned status object comes straight from the stub; the proxy never inspects it.
        return iSymedicalDistributionExtService.getDistributionNodeInfo(IN_DISTRIBUTION_NODE_UID);
    }

    public PackageSubscriptionHistoryItem[] getPackageSubscriptionHistory(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // As with getAllAvailablePackageLists, the history array from the stub is returned without
        // changes.
        return iSymedicalDistributionExtService.getPackageSubscriptionHistory(IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus removePackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // This takes the same arguments as addPackageSubscription minus the Boolean flag, and
        // forwards them in the same order.
        return iSymedicalDistributionExtService.removePackageSubscription(IN_USER_NAME, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_PACKAGE_UID);
    }

    public DistributionRequestStatus downloadPackageSetState(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The enum delivery state is forwarded as the caller's instance, without conversion.
        return iSymedicalDistributionExtService.downloadPackageSetState(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_DELIVERY_STATE);
    }

    public DistributionRequestStatus downloadPackageSetStateV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_STATUS_MESSAGE) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The six arguments are forwarded in declared order. That positional order is the only
        // mapping between this proxy and the stub, so it must track any change to the interface.
        return iSymedicalDistributionExtService.downloadPackageSetStateV2(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_DELIVERY_STATE, IN_PACKAGE_FULL, IN_PACKAGEVERSION, IN_STATUS_MESSAGE);
    }

    public DistributionRequestStatus findPendingDownloadPackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // A rebuild here, as in every delegate, also reapplies the stored endpoint and credentials
        // before the call.
        return iSymedicalDistributionExtService.findPendingDownloadPackages(IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus findPendingDownloadPackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // Both enum arguments go to the stub unchanged, so a null type or version is passed on
        // rather than rejected.
        return iSymedicalDistributionExtService.findPendingDownloadPackagesV2(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus findPendingDownloadPackagesV3(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_CLIENT_SOFTWARE_VERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // V3 passes the client software version string last, after the two enum values.
        return iSymedicalDistributionExtService.findPendingDownloadPackagesV3(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION, IN_CLIENT_SOFTWARE_VERSION);
    }

    public DistributionRequestStatus findDownloadablePackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // This forwards only the group mnemonic. Type and version filtering exist only in the V2
        // form below.
        return iSymedicalDistributionExtService.findDownloadablePackages(IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus findDownloadablePackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The parameter order matches findPendingDownloadPackagesV2, so the two calls differ only
        // in the stub method invoked.
        return iSymedicalDistributionExtService.findDownloadablePackagesV2(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus requestDownloadPackageData(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The offset and byte count reach the stub as Integer objects. No range check or loop over
        // chunks happens here, so a caller reading a package in parts makes one call per range.
        return iSymedicalDistributionExtService.requestDownloadPackageData(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_SEEK_OFFSET, IN_BYTE_TO_DOWNLOAD);
    }

    public DistributionRequestStatus requestDownloadPackageDataV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // This is identical to requestDownloadPackageData apart from the trailing package version
        // argument.
        return iSymedicalDistributionExtService.requestDownloadPackageDataV2(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_SEEK_OFFSET, IN_BYTE_TO_DOWNLOAD, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus processListSubscriptions(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The mnemonic array reference is handed to the stub as is.
        return iSymedicalDistributionExtService.processListSubscriptions(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_LIST_MNEMONICS, AUTO_SUBSCRIBE);
    }

    public DistributionRequestStatus processListSubscriptionsV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The node attributes string sits between the name and the mnemonic array, matching the
        // interface order.
        return iSymedicalDistributionExtService.processListSubscriptionsV2(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_DISTRIBUTION_NODE_ATTRIBUTES, IN_LIST_MNEMONICS, AUTO_SUBSCRIBE, IN_DOWNLOAD_TYPE);
    }

    public DistributionRequestStatus processSetNodeApplied(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // Three arguments pass through; the proxy keeps no record of which packages were marked.
        return iSymedicalDistributionExtService.processSetNodeApplied(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus processSetNodeState(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, EDISTRIBUTIONNODEAPPLICATIONSTATE IN_PACKAGE_APPLICATION_STATE, String IN_STATUS_MESSAGE) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The application-state enum and status message are forwarded alongside the same node,
        // package and full-flag arguments that processSetNodeApplied takes.
        return iSymedicalDistributionExtService.processSetNodeState(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_APPLICATION_STATE, IN_STATUS_MESSAGE);
    }

    public DistributionRequestStatus registerDistributionNode(String IN_DISTRIBUTION_NODE_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_LIST_MNEMONICS) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The attributes string comes first here, unlike registerDistributionNodeV2, where node
        // attributes come last.
        return iSymedicalDistributionExtService.registerDistributionNode(IN_DISTRIBUTION_NODE_ATTRIBUTES, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_LIST_MNEMONICS);
    }

    public DistributionRequestStatus registerDistributionNodeV2(String IN_DISTRIBUTION_GROUP_NAME, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The group fields come before the node fields, and all six strings are forwarded
        // unchanged.
        return iSymedicalDistributionExtService.registerDistributionNodeV2(IN_DISTRIBUTION_GROUP_NAME, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_ATTRIBUTES, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_DISTRIBUTION_NODE_ATTRIBUTES);
    }

    public DistributionRequestStatus syncDistributionNode(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The sync package array is passed by reference, without a copy.
        return iSymedicalDistributionExtService.syncDistributionNode(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_NAME, IN_SYNC_PACKAGES);
    }

    public DistributionRequestStatus syncDistributionNodeV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES, Boolean IN_IS_CREATE_DISTRIB_GROUP) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The trailing Boolean is forwarded as given, including null.
        return iSymedicalDistributionExtService.syncDistributionNodeV2(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_NAME, IN_SYNC_PACKAGES, IN_IS_CREATE_DISTRIB_GROUP);
    }

    public DistributionRequestStatus requestIsPackageAssigned(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // Only the two identifiers are sent; the status object returned is the stub's.
        return iSymedicalDistributionExtService.requestIsPackageAssigned(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID);
    }

    public DistributionRequestStatus requestLatestPackageInfo(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The template identifier and full-package flag are forwarded unchanged.
        return iSymedicalDistributionExtService.requestLatestPackageInfo(IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus requestLatestPackageInfoV2(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The V2 form adds the package version enum as the last argument.
        return iSymedicalDistributionExtService.requestLatestPackageInfoV2(IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, IN_PACKAGE_FULL, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus requestPackage(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // Note that the group mnemonic comes before the node identifier here, the reverse of
        // several other operations.
        return iSymedicalDistributionExtService.requestPackage(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_NODE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus requestPackageV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // This matches requestPackage plus a trailing package version.
        return iSymedicalDistributionExtService.requestPackageV2(IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_NODE_UID, IN_PACKAGE_FULL, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus saveDistributionNodeLocalContent(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, String IN_FILE_NAME, Long IN_FILE_SIZE, byte[] IN_BYTE_STREAM) throws RemoteException {
        if (iSymedicalDistributionExtService == null)
            _initISymedicalDistributionExtServiceProxy();
        // The byte array and the file size are forwarded together; nothing here relates
        // IN_FILE_SIZE to IN_BYTE_STREAM.length.
        return iSymedicalDistributionExtService.saveDistributionNodeLocalContent(IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_FILE_NAME, IN_FILE_SIZE, IN_BYTE_STREAM);
    }
}
