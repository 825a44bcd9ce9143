/*
 * Bean for one entry of the list returned by getAllAvailablePackageLists. It carries template
 * name, UID and description, the package UID and file name, subscription and approval flags, a
 * status ID and a nested licensing bean. All fields are boxed, so any element the reply omits or
 * nils stays null. TableModelPortal turns each item into a table row and keeps the item itself for
 * later lookups.
 */
package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class DistributionPackageListItem implements java.io.Serializable {
    private String PackageTemplateName;
    private String PackageTemplateUID;
    private String PackageTemplateDescription;
    private String PackageUID;
    private String PackageFileName;
    private Boolean PackageTemplateIsSubscribed;
    private Boolean PackageApprovedToSubscribe;
    private Boolean PackageTemplateRequiresApprovalToSubscribe;
    private Integer PackageStatusID;
    /**
     * Nested bean, read through the PackageTemplateLicensing mapping that createCall registers.
     */
    private PackageTemplateLicensing PackageTemplateLicensing;

    /**
     * Each listed name must equal its accessor names minus get/set, so
     * "PackageTemplateRequiresApprovalToSubscribe" binds to property
     * packageTemplateRequiresApprovalToSubscribe. Renaming a field or accessor needs the matching
     * change in this list.
     */
    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(DistributionPackageListItem.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "PackageTemplateName", "PackageTemplateUID", "PackageTemplateDescription", "PackageUID", "PackageFileName", "PackageTemplateIsSubscribed", "PackageApprovedToSubscribe", "PackageTemplateRequiresApprovalToSubscribe", "PackageStatusID", "PackageTemplateLicensing");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public String getPackageTemplateName() {
        return PackageTemplateName;
    }

    public void setPackageTemplateName(String PackageTemplateName) {
        this.PackageTemplateName = PackageTemplateName;
    }

    public String getPackageTemplateUID() {
        return PackageTemplateUID;
    }

    public void setPackageTemplateUID(String PackageTemplateUID) {
        this.PackageTemplateUID = PackageTemplateUID;
    }

    public String getPackageTemplateDescription() {
        return PackageTemplateDescription;
    }

    public void setPackageTemplateDescription(String PackageTemplateDescription) {
        this.PackageTemplateDescription = PackageTemplateDescription;
    }

    public String getPackageUID() {
        return PackageUID;
    }

    public void setPackageUID(String PackageUID) {
        this.PackageUID = PackageUID;
    }

    public String getPackageFileName() {
        return PackageFileName;
    }

    public void setPackageFileName(String PackageFileName) {
        this.PackageFileName = PackageFileName;
    }

    /**
     * Tri-state: TableModelPortal shows "Yes" only for TRUE, so null and FALSE both read as "No".
     */
    public Boolean getPackageTemplateIsSubscribed() {
        return PackageTemplateIsSubscribed;
    }

    public void setPackageTemplateIsSubscribed(Boolean PackageTemplateIsSubscribed) {
        this.PackageTemplateIsSubscribed = PackageTemplateIsSubscribed;
    }

    public Boolean getPackageApprovedToSubscribe() {
        return PackageApprovedToSubscribe;
    }

    public void setPackageApprovedToSubscribe(Boolean PackageApprovedToSubscribe) {
        this.PackageApprovedToSubscribe = PackageApprovedToSubscribe;
    }

    public Boolean getPackageTemplateRequiresApprovalToSubscribe() {
        return PackageTemplateRequiresApprovalToSubscribe;
    }

    public void setPackageTemplateRequiresApprovalToSubscribe(Boolean PackageTemplateRequiresApprovalToSubscribe) {
        this.PackageTemplateRequiresApprovalToSubscribe = PackageTemplateRequiresApprovalToSubscribe;
    }

    /**
     * Null when the reply has no status, and TableModelPortal then shows an empty status cell
     * instead of looking the ID up.
     */
    public Integer getPackageStatusID() {
        return PackageStatusID;
    }

    public void setPackageStatusID(Integer PackageStatusID) {
        this.PackageStatusID = PackageStatusID;
    }

    public PackageTemplateLicensing getPackageTemplateLicensing() {
        return PackageTemplateLicensing;
    }

    public void setPackageTemplateLicensing(PackageTemplateLicensing PackageTemplateLicensing) {
        this.PackageTemplateLicensing = PackageTemplateLicensing;
    }
}
