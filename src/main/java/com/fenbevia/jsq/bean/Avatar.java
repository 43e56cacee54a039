/*
 * Defines a contract for objects that can return an avatar string.
 */
package com.fenbevia.jsq.bean;

public interface Avatar {

    String getAvatar();
}
