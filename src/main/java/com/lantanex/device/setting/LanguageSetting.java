/*
 * Converts language codes 0 to 2 by array position: fromInt(1) gives CHT, and any code outside
 * that range throws.
 */
package com.lantanex.device.setting;

public enum LanguageSetting {
    ENG(0),
    CHT(1),
    CHS(2);

    private static final LanguageSetting[] VALUES = values();
    private final int value;
    LanguageSetting(int value) {this.value = value;}
    public int getValue() {
        return value;
    }
    public static LanguageSetting fromInt(int value) {return VALUES[value];}
}
