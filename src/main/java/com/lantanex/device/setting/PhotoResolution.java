/*
 * Converts resolution codes 0 to 3 by position in the cached values() array: RESOLUTION_8M has
 * code 2, and getValue returns that same code.
 */
package com.lantanex.device.setting;

public enum PhotoResolution {
    RESOLUTION_1M(0),
    RESOLUTION_3M(1),
    RESOLUTION_8M(2),
    RESOLUTION_16M(3);

    private static final PhotoResolution[] VALUES = values();
    private final int value;
    PhotoResolution(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static PhotoResolution fromInt(int value) {return VALUES[value];}
}
