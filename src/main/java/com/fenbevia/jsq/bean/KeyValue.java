package com.fenbevia.jsq.bean;

/**
 * One system parameter: its key and value.
 */
public class KeyValue {
    private String key;

    private String value;

    public KeyValue(String key, String value) {
        this.key = key;

        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
