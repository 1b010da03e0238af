/*
 * Maps sensor levels 0 to 3 to constants: fromInt(2) returns VALUES[2], which is MEDIUM, and a
 * code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
 */
package com.lantanex.device.setting;

public enum GSensorSetting {
    OFF(0),
    HIGH(1),
    MEDIUM(2),
    LOW(3);

    private static final GSensorSetting[] VALUES = values();
    private final int value;
    GSensorSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static GSensorSetting fromInt(int value) {return VALUES[value];}
}
