/*
 * Defines a contract for objects that report a name string.
 */
package com.fenbevia.jsq.bean;

public interface Name {
    String getName();
}
