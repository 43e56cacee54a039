/*
 * Callback a host activity implements to receive taps on the buy button.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

public interface OnClickBuyListener {

    void onBuyClick();
}
