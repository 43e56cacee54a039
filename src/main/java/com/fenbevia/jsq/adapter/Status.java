/*
 * Four plain states with no fields or behaviour of their own.
 */
package com.fenbevia.jsq.adapter;

public enum  Status {
    PENDING, RUNNING, FINISHED, HOLDING
}
