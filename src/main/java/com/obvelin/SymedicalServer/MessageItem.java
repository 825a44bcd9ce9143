/*
 * Bean nested in DistributionRequestStatus that holds a message's key/value arguments.
 */
package com.obvelin.SymedicalServer;

import com.microsoft.schemas._2003._10.Serialization.Arrays.ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType;

import org.apache.axis.description.TypeDesc;

public class MessageItem implements java.io.Serializable {
    /**
     * Sent as the Arguments element in NS, typed ArrayOfKeyValueOfstringanyType from the Arrays
     * namespace, with one KeyValueOfstringanyType element per pair.
     */
    private ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType[] Arguments;

    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(MessageItem.class, BasicHttpBinding_ISymedicalDistributionExtServiceStub.NS, "Arguments");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType[] getArguments() {
        return Arguments;
    }

    public void setArguments(ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType[] Arguments) {
        this.Arguments = Arguments;
    }
}
