/*
 * Download type with the single constant CORE, sent by the V2 and V3 download calls.
 */
package com.obvelin.SymedicalServer;

public enum EDISTRIBUTIONTYPE {
    CORE;

    /** Read by Axis's EnumDeserializer to turn the text on the wire back into the constant. */
    public static EDISTRIBUTIONTYPE fromString(String value) {
        return valueOf(value);
    }
}
