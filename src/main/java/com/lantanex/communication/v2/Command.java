/*
 * Lists the device protocol commands, each bound to the integer message id compared against
 * incoming replies; fromInt turns a received id back into its constant through a map filled once
 * when the class loads.
 */
package com.lantanex.communication.v2;

import java.util.HashMap;
import java.util.Map;

public enum Command {
    START_SESSION(0x101),
    STOP_SESSION(0x102),
    NOTIFICATION(0x07),
    RECORD_START(0x201),
    RECORD_STOP(0x202),
    TAKE_PHOTO(0x301),
    GET_SETTING(0x01),
    SET_SETTING(0x02),
    GET_DEVICE_INFORMATION(0x0b),
    GET_ALL_CURRENT_SETTINGS(0x03),
    GET_SINGLE_SETTING_OPTION(0x09),
    GET_PREF_CONFIG(0xd008),
    RESET_TO_VF(0x103),
    STOP_VF(0x104),
    DEL_ALL_FILES(0xd00a),
    DEL_FILE(0x501),
    FORMAT(0x04),
    RESET_DEFAULT(0xd00e),
    GET_REC_TIME(0xd00f),
    PHOTO_BURST(0xd012),
    USE_MICROPHONE(0xd013),
    USE_STABILIZATION(0xd014),
    LOCK_FILE(0xd015),
    PHOTO_PIV(0xd016),
    PHOTO_TIMELAPSE(0xd017),
    POWER_OFF(0xd018),
    SCAN_AP(0xd019),
    GET_PREF_FILE_LIST_CONFIG(0xd01a),
    FACTORY_DEFAULT(0xd01b),
    SHORT_RECORD_START(0xd01c),
    RECORD_RESUME(0xd01d),
    RECORD_PAUSE(0xd01e),
    LS(0x502),
    CD(0x503),
    PWD(0x504),
    PUT_FILE(0x506),

    QUERY_SESSION_HOLDER(0x701),
    /**
     * UNKNOWN is also put into the map under -1, so fromInt(-1) returns it as well.
     */
    UNKNOWN(-1);
    private final int value;

    Command(int v) {
        this.value = v;
    }

    public int value(){
        return this.value;
    }
    private static final Map<Integer,Command> VALUES = new HashMap<Integer,Command>();
    static {
        for (Command w : Command.values()) {
            VALUES.put(w.value(), w);
        }
    }
    public static Command fromInt(int messageId) {
        // An id with no matching constant gives UNKNOWN rather than null, so callers can switch on
        // the result directly.
        if (!VALUES.containsKey(messageId)) {
            return Command.UNKNOWN;
        }
        return VALUES.get(messageId);
    }
}
