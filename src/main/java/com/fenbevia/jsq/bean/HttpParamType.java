/*
 * Lists the kinds of HTTP parameter: text, file, byte array and input stream.
 */
package com.fenbevia.jsq.bean;

public enum HttpParamType {
    TEXT_, FILE_, BYTE_ARRAY_, INPUT_STREAM_
}
