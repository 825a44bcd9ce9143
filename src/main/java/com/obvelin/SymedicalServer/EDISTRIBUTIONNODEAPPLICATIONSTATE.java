/*
 * Node application states sent by processSetNodeState; unknown text makes fromString throw
 * IllegalArgumentException.
 */
package com.obvelin.SymedicalServer;

public enum EDISTRIBUTIONNODEAPPLICATIONSTATE {
    APPLIED, FAILED, BYPASSED, PENDING;

    /** Read by Axis's EnumDeserializer to turn the text on the wire back into the constant. */
    public static EDISTRIBUTIONNODEAPPLICATIONSTATE fromString(String value) {
        return valueOf(value);
    }
}
