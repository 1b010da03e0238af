/*
 * Converts interval codes 0 to 3 by position; the code indexes the list rather than counting
 * seconds, so EVERY_1_MINUTE is code 3, not 60.
 */
package com.lantanex.device.setting;

public enum TimeLapseSetting {
    EVERY_1_SECOND(0),
    EVERY_5_SECONDS(1),
    EVERY_30_SECONDS(2),
    EVERY_1_MINUTE(3);

    private static final TimeLapseSetting[] VALUES = values();
    private final int value;
    TimeLapseSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static TimeLapseSetting fromInt(int value) {return VALUES[value];}
}
