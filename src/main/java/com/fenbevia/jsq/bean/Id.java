/*
 * Defines a contract for objects that can report an integer id.
 */
package com.fenbevia.jsq.bean;

public interface Id {

    int getId();
}
