/*
 * Holds one string key and one untyped value; it is the item type of MessageItem's argument array.
 * Axis reads its static TypeDesc through getTypeDesc to bind the bean to the
 * KeyValueOfstringanyType element.
 */
package com.microsoft.schemas._2003._10.Serialization.Arrays;

import com.obvelin.SymedicalServer.BasicHttpBinding_ISymedicalDistributionExtServiceStub;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;

/**
 * One key/value pair of a message item's arguments. The value is sent as xsd:anyType, so its
 * element carries the xsi:type that tells the receiver what it holds.
 */
public class ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType implements java.io.Serializable {
    public static final String NS = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

    private String Key;
    private Object Value;

    /**
     * The QName is passed explicitly because the XML type name differs from the class name. Key
     * and Value become elements in NS, bound to properties key and value.
     */
    private static final TypeDesc typeDesc = BasicHttpBinding_ISymedicalDistributionExtServiceStub.describe(ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType.class,
        new QName(NS, "KeyValueOfstringanyType"), "Key", "Value");

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object Value) {
        this.Value = Value;
    }
}
