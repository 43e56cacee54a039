/*
 * Defines combinable bit flags and tests them with a bitwise AND.
 */
package com.fenbevia.jsq.concrete.base.set;

public class VipType {

    public static final int NONE = 0x00000000;
    public static final int FLAG_1 = 0x1;
    public static final int FLAG_2 = 0x1 << 1;
    public static final int FLAG_4 = 0x1 << 2;

    /**
     * Every listed flag must be fully set. For example, containsAll(3, 1, 2) is true and
     * containsAll(1, 1, 2) is false. With no check values the method returns true.
     */
    public static boolean containsAll(int flag, int... check) {
        for (int c : check) {
            if ((flag & c) != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * contains(x, NONE) is true for any x, since x & 0 equals 0.
     */
    public static boolean contains(int flag, int check) {
        return (flag & check) == check;
    }
}
