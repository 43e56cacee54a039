package com.fenbevia.jsq.bean;

/**
 * A system parameter's key with the default value used while the server has sent none.
 */
public class DefSysParams {
    private String key;

    private String defValue;

    public DefSysParams(String key, String defValue) {
        this.key = key;

        this.defValue = defValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefValue() {
        return defValue;
    }
}
