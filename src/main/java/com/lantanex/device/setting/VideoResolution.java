/*
 * Converts video codes 0 to 6 by declaration position, which does not follow pixel size: code 3 is
 * RESOLUTION_2560_1080_30P. fromInt throws for codes outside 0 to 6, and reordering constants
 * without renumbering them would make fromInt disagree with getValue.
 */
package com.lantanex.device.setting;

public enum VideoResolution {
    RESOLUTION_1920_1080_30P(0),
    RESOLUTION_1280_720_30P(1),
    RESOLUTION_430_240_120P(2),
    RESOLUTION_2560_1080_30P(3),
    RESOLUTION_2304_1296_30P(4),
    RESOLUTION_HDR_1920_1080_30P(5),
    RESOLUTION_1280_720_60P(6);

    private static final VideoResolution[] VALUES = values();
    private final int value;
    VideoResolution(int value) {this.value = value;}
    public int getValue() {return value;}
    public static VideoResolution fromInt(int value) {return VALUES[value];}
}
