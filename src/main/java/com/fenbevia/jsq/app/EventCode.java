/*
 * Integer codes kept as named constants; the names drop the minus sign of negative values, so
 * code958743 is -958743, and code409700Second holds the same -409700 as code409700.
 */
package com.fenbevia.jsq.app;

public final class EventCode {
    public static final int code401 = 401;
    public static final int code200 = 200;
    public static final int codeMinus1 = -1;
    public static final int code20001 = 20001;
    public static final int code20004 = 20004;
    public static final int code20012 = 20012;
    public static final int code958743 = -958743;
    public static final int code409800 = -409800;
    public static final int code409700 = -409700;
    public static final int code409700Second = -409700;
    public static final int code20016 = 20016;
    public static final int code409600 = -409600;

}
