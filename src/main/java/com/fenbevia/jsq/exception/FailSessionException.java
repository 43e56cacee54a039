/*
 * Checked exception that carries an int code alongside its message; the code is fixed at
 * construction.
 */
package com.fenbevia.jsq.exception;

public class FailSessionException extends Exception {
    private int code;

    public FailSessionException(String message, int code){
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
