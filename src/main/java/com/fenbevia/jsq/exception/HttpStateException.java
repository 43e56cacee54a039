/*
 * Unchecked exception that pairs an int status code with the usual message and cause options. Each
 * constructor mirrors a RuntimeException constructor and adds the code.
 */
package com.fenbevia.jsq.exception;

public class HttpStateException extends RuntimeException {
    private int code;

    /**
     * With no message or cause, getMessage returns null, so the code alone describes the failure.
     */
    public HttpStateException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public HttpStateException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpStateException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public HttpStateException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
