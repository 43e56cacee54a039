package com.fenbevia.jsq.bean;

/**
 * Implemented by objects that expose an integer user UID.
 */
public interface Uid {

    /**
     * 用户 UID
     */
    int getUid();

}
