/*
 * Unchecked exception that holds an int code, so it can pass through methods without a throws
 * clause. Its constructors mirror RuntimeException's and add the code.
 */
package com.fenbevia.jsq.exception;

public class RuntimeCodeException extends RuntimeException {
    private int code;

    /**
     * The message stays null here, so read the failure from getCode.
     */
    public RuntimeCodeException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public RuntimeCodeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public RuntimeCodeException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public RuntimeCodeException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
