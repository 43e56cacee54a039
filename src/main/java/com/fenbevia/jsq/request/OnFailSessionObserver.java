/*
 * Failure callback that receives a message and a numeric code.
 */
package com.fenbevia.jsq.request;

public interface OnFailSessionObserver {
    void onFail(String message, int code);
}
