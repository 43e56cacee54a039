/*
 * Two chat scopes whose toString returns text equal to each constant's name.
 */
package com.fenbevia.jsq.set;

public enum MsgType {
    SINGLE_CHAT("SINGLE_CHAT"), GROUP_CHAT("GROUP_CHAT");

    private String label;

    private MsgType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
