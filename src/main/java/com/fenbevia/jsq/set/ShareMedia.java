/*
 * Bit flags that combine by OR; for example, flagOne | flagFour gives 5.
 */
package com.fenbevia.jsq.set;

public interface ShareMedia {

    int flagNone = -1;
    int flagOne = 1;
    int flagTwo = 1 << 1;
    int flagFour = 1 << 2;
    int flagEight = 1 << 3;
    int flagSixteen = 1 << 4;
}
