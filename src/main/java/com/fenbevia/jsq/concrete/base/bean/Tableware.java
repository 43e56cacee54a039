package com.fenbevia.jsq.concrete.base.bean;

/**
 * The vessel a food is served in.
 */
public enum Tableware {
    DISH,
    BOWL
}
