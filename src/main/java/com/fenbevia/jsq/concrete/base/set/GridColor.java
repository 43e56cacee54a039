/*
 * Parses names into four colors, mapping null or unmatched input to Z.
 */
package com.fenbevia.jsq.concrete.base.set;

public enum GridColor {

    R, N, G, Z;

    public static GridColor fromString(String name) {
        try {
            return valueOf(name);
        } catch (RuntimeException r) {
            return Z;
        }
    }
}
