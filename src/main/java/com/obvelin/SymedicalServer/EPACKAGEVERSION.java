/*
 * Package version with the single constant VERSION13, passed to the V2 package calls.
 */
package com.obvelin.SymedicalServer;

public enum EPACKAGEVERSION {
    VERSION13;

    /** Read by Axis's EnumDeserializer to turn the text on the wire back into the constant. */
    public static EPACKAGEVERSION fromString(String value) {
        return valueOf(value);
    }
}
