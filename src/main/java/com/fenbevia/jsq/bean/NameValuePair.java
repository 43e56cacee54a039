/*
 * Defines a contract for a string name paired with a string value.
 */
package com.fenbevia.jsq.bean;

public interface NameValuePair {
    String getName();

    String getValue();
}
