package com.fenbevia.jsq.exception;

/**
 * Checked exception thrown when a parameter's content is read as a type it does not hold, e.g.
 * the file of a text parameter.
 */
public class TypeMisMatchException extends Exception {

    public TypeMisMatchException(String message) {
        super(message);
    }
}
