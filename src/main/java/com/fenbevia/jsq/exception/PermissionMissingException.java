/*
 * Checked exception that holds an int code, so callers must declare or catch it. Each constructor
 * mirrors an Exception constructor and adds the code.
 */
package com.fenbevia.jsq.exception;

public class PermissionMissingException extends Exception {
    private int code;

    /**
     * With only a code, getMessage returns null and getCode is the only detail.
     */
    public PermissionMissingException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public PermissionMissingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public PermissionMissingException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public PermissionMissingException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
