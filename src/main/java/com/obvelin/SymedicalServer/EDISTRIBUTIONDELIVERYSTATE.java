/*
 * Package delivery states sent by downloadPackageSetState calls; fromString throws
 * IllegalArgumentException for unknown text.
 */
package com.obvelin.SymedicalServer;

public enum EDISTRIBUTIONDELIVERYSTATE {
    REQUESTED, SENT_CONFIRMED, FAILED;

    /** Read by Axis's EnumDeserializer to turn the text on the wire back into the constant. */
    public static EDISTRIBUTIONDELIVERYSTATE fromString(String value) {
        return valueOf(value);
    }
}
