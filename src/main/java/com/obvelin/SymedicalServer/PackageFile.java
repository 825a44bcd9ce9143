package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class PackageFile implements java.io.Serializable {
    private String DistributionPackageUID;
    private String PackageName;
    /**
     * Kept as the text the service sends; nothing here checks it.
     */
    private String PackageHash;
    /**
     * A Long, so sizes past the int range fit, unlike the Integer offsets of
     * requestDownloadPackageData.
     */
    private Long PackageSize;
    private Boolean IsFullPackage;

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(PackageFile.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "DistributionPackageUID", "PackageName", "PackageHash", "PackageSize", "IsFullPackage");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public String getDistributionPackageUID() {
        return DistributionPackageUID;
    }

    public void setDistributionPackageUID(String DistributionPackageUID) {
        this.DistributionPackageUID = DistributionPackageUID;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public String getPackageHash() {
        return PackageHash;
    }

    public void setPackageHash(String PackageHash) {
        this.PackageHash = PackageHash;
    }

    public Long getPackageSize() {
        return PackageSize;
    }

    public void setPackageSize(Long PackageSize) {
        this.PackageSize = PackageSize;
    }

    public Boolean getIsFullPackage() {
        return IsFullPackage;
    }

    public void setIsFullPackage(Boolean IsFullPackage) {
        this.IsFullPackage = IsFullPackage;
    }
}
