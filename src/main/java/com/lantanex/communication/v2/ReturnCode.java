/*
 * Maps integer return codes to named constants and back. The codes run from 0 down to -29, with
 * -27 and -28 unassigned, and the socket errors use -1000 to -1002.
 */
package com.lantanex.communication.v2;

import java.util.HashMap;
import java.util.Map;

public enum ReturnCode {
    TOKEN_LOCKED(0),
    UNKNOWN_ERROR(-1),
    TOKEN_UNLOCKED(-2),
    SESSION_START_FAIL(-3),
    INVALID_TOKEN(-4),
    REACH_MAX_CLNT(-5),
    FOUND_NO_MATCH_CLNT(-6),
    JSON_PACKAGE_ERROR(-7),
    JSON_PACKAGE_TIMEOUT(-8),
    JSON_STRING_ERROR(-9),
    MQ_SENDING_ERROR(-10),
    MQ_RECEIVING_ERROR(-11),
    CONFIG_NOT_EXIST(-12),
    INVALID_OPTION_VALUE(-13),
    INVALID_OPERATION(-14),
    OPERATION_MISMATCH(-15),
    HDMI_INSERTED(-16),
    NO_MORE_SPACEc(-17),
    CARD_PROTECTED(-18),
    NO_MEMORY(-19),
    PIV_NOT_ALLOWED(-20),
    SYSTEM_BUSY(-21),
    APP_NOT_READY(-22),
    OPERATION_UNSUPPORTED(-23),
    INVALID_TYPE(-24),
    INVALID_PARAM(-25),
    INVALID_PATH(-26),
    INVALID_PASSWORD(-29),

    // Socket communication error
    NOT_CONNECTED_REMOTE(-1000),
    SOCKET_ERROR(-1001),
    NO_RESPONSE_DATA(-1002)
    ;

    private final int value;
    private static final Map<Integer, ReturnCode> VALUES = new HashMap<Integer, ReturnCode>();

    static {
        // The map is filled here rather than in the constructor, because the enum constants are
        // constructed before the static VALUES field is initialized.
        for (ReturnCode errorCode : ReturnCode.values()) {
            VALUES.put(errorCode.value(), errorCode);
        }
    }

    private ReturnCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Unknown codes give UNKNOWN_ERROR rather than null, so -27 and 5 both give UNKNOWN_ERROR,
     * just as -1 does through its own entry.
     */
    public static ReturnCode fromInt(int value) {
        return VALUES.containsKey(value) ? VALUES.get(value) : UNKNOWN_ERROR;
    }
}
