/*
 * Converts burst codes 0 to 3; the code is the constant's position, not the picture count, so
 * fromInt(3) gives BURST_30_PIC and fromInt(30) throws.
 */
package com.lantanex.device.setting;

public enum PhotoBurstSetting {
    BURST_1_PIC(0),
    BURST_5_PIC(1),
    BURST_10_PIC(2),
    BURST_30_PIC(3);

    private static final PhotoBurstSetting[] VALUES = values();
    private final int value;
    PhotoBurstSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static PhotoBurstSetting fromInt(int value) {return VALUES[value];}
}
