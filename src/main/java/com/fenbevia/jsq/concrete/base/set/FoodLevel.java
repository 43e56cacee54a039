/*
 * Parses strings into three levels, mapping null or unmatched input to G.
 */
package com.fenbevia.jsq.concrete.base.set;

public enum FoodLevel {
    G,
    R,
    Y;

    public static FoodLevel fromString(String level) {
        try {
            return valueOf(level);
        } catch (RuntimeException r) {
            return G;
        }
    }
}
