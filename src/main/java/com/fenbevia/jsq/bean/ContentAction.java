/*
 * Defines a contract for objects that supply text content through getContent.
 */
package com.fenbevia.jsq.bean;

public interface ContentAction {

    String getContent();
}
