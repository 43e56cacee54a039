/*
 * Holds three integer bind-state constants, valued 1 to 3.
 */
package com.fenbevia.jsq.concrete.base.set;

public interface BindStatus {
    int BIND_STATE_1 = 1;
    int BIND_STATE_2 = 2;
    int BIND_STATE_3 = 3;
}
