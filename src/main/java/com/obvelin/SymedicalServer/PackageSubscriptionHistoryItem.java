/*
 * Bean with no fields, whose description lists no elements, so each history item deserializes to
 * an empty instance.
 */
package com.obvelin.SymedicalServer;

import org.apache.axis.description.TypeDesc;

public class PackageSubscriptionHistoryItem implements java.io.Serializable {

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(PackageSubscriptionHistoryItem.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS);

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
