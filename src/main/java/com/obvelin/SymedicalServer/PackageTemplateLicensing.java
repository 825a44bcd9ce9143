/*
 * Bean nested in DistributionPackageListItem that carries one license agreement text in a single
 * optional, nillable LicenseAgreementText element.
 */
package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class PackageTemplateLicensing implements java.io.Serializable {
    private String LicenseAgreementText;

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(PackageTemplateLicensing.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "LicenseAgreementText");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public String getLicenseAgreementText() {
        return LicenseAgreementText;
    }

    public void setLicenseAgreementText(String LicenseAgreementText) {
        this.LicenseAgreementText = LicenseAgreementText;
    }
}
