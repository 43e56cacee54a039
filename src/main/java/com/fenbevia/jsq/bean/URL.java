package com.fenbevia.jsq.bean;

/**
 * 具备 URL 的资源
 */

public interface URL {

    /**
     * Returns the resource address; SelectURL pairs it with a selected flag.
     */
    String getURL();

}
