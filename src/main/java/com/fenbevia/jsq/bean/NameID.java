/*
 * Combines Name and Id for objects that have both a name and an integer id.
 */
package com.fenbevia.jsq.bean;

public interface NameID extends Name, Id {

}
