/*
 * Enumerates the kinds of device item with the integer codes 1, 2 and 4; fromInt maps a code back
 * to its constant.
 */
package com.lantanex.device;

public enum DeviceItemType {
    EMERGENCY_VIDEO(1),
    NORMAL_VIDEO(2),
    PHOTO(4);

    private final int value;

    private DeviceItemType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static DeviceItemType fromInt(int value) {
        switch (value) {
            case 1:
                return EMERGENCY_VIDEO;
            case 2:
                return NORMAL_VIDEO;
            case 4:
                return PHOTO;
            // Any other code, such as 0 or 3, falls back to EMERGENCY_VIDEO instead of failing.
            default:
                return EMERGENCY_VIDEO;
        }
    }
}
