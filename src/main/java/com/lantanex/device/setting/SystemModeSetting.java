/*
 * Converts mode codes 0 and 1 through a values() array cached once, because values() builds a new
 * array on every call; any other code throws.
 */
package com.lantanex.device.setting;

public enum SystemModeSetting {
    CAR_MODE(0),
    WEARABLE_MODE(1);

    private static final SystemModeSetting[] VALUES = values();
    private final int value;
    SystemModeSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static SystemModeSetting fromInt(int value) {return VALUES[value];}
}
