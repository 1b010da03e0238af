/*
 * Checked exception offering the four usual constructor forms, each passing its message and cause
 * straight to Exception.
 */
package com.lantanex.communication.v2;

public class OperationFailException extends Exception {
    public OperationFailException() {
        super();
    }

    public OperationFailException(String message) {
        super(message);
    }

    public OperationFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationFailException(Throwable cause) {
        super(cause);
    }
}
