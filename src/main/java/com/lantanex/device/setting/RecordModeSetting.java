/*
 * Converts recording codes 0 to 2: fromInt(1) yields RECORD_5_MINUTES, and a negative or larger
 * code throws ArrayIndexOutOfBoundsException rather than returning null.
 */
package com.lantanex.device.setting;

public enum RecordModeSetting {
    RECORD_3_MINUTES(0),
    RECORD_5_MINUTES(1),
    RECORD_CONTINUOUS(2);

    private static final RecordModeSetting[] VALUES = values();
    private final int value;
    RecordModeSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static RecordModeSetting fromInt(int value) {return VALUES[value];}
}
