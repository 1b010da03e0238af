/*
 * Maps device status codes 0 to 5 to constants; fromInt indexes the cached values() array, so each
 * code must equal its constant's position.
 */
package com.lantanex.device.setting;

public enum DeviceStatus {
    IDLE(0),
    VF(1),
    RECORD(2),
    CAPTURE(3),
    UVC(4),
    TIME_LAPSE(5);

    private static final DeviceStatus[] VALUES = values();
    private final int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceStatus fromInt(int value) {
        return VALUES[value];
    }
}
