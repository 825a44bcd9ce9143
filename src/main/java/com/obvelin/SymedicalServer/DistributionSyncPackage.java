/*
 * Client-built bean describing one package's state on a node. It is sent as an item of the array
 * passed to syncDistributionNode and syncDistributionNodeV2. Its four elements are described in
 * the order listed in typeDesc, each optional and nillable, so unset fields may be absent or nil.
 */
package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class DistributionSyncPackage implements java.io.Serializable {
    private String DistributionPackageUID;
    /**
     * A numeric status ID, kept as Integer so it may be null; the
     * EDISTRIBUTIONNODEAPPLICATIONSTATE enum is not used for it.
     */
    private Integer DistributionNodeApplicationStatusID;
    private Boolean RequestFullPackage;
    private String ApplicationStatusMessage;

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(DistributionSyncPackage.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "DistributionPackageUID", "DistributionNodeApplicationStatusID", "RequestFullPackage", "ApplicationStatusMessage");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public String getDistributionPackageUID() {
        return DistributionPackageUID;
    }

    public void setDistributionPackageUID(String DistributionPackageUID) {
        this.DistributionPackageUID = DistributionPackageUID;
    }

    public Integer getDistributionNodeApplicationStatusID() {
        return DistributionNodeApplicationStatusID;
    }

    public void setDistributionNodeApplicationStatusID(Integer DistributionNodeApplicationStatusID) {
        this.DistributionNodeApplicationStatusID = DistributionNodeApplicationStatusID;
    }

    public Boolean getRequestFullPackage() {
        return RequestFullPackage;
    }

    public void setRequestFullPackage(Boolean RequestFullPackage) {
        this.RequestFullPackage = RequestFullPackage;
    }

    public String getApplicationStatusMessage() {
        return ApplicationStatusMessage;
    }

    public void setApplicationStatusMessage(String ApplicationStatusMessage) {
        this.ApplicationStatusMessage = ApplicationStatusMessage;
    }
}
