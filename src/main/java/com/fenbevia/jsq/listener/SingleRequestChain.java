/*
 * Declares start, executeHead and finish hooks; the interface itself enforces no call order.
 */
package com.fenbevia.jsq.listener;

public interface SingleRequestChain {
    void start();

    void executeHead();

    void finish();
}
