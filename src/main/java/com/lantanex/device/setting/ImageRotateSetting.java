/*
 * Converts rotation codes 0 to 2 by array position, so each value must match its declaration
 * position and new constants must be appended with the next number.
 */
package com.lantanex.device.setting;

public enum ImageRotateSetting {
    AUTO_DETECT(0),
    NORMAL(1),
    REVERSE(2);

    private static final ImageRotateSetting[] VALUES = values();
    private final int value;
    ImageRotateSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static ImageRotateSetting fromInt(int value) {return VALUES[value];}
}
