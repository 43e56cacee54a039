package com.fenbevia.jsq.util.http;

import java.io.IOException;

/**
 * Receives a downloaded body chunk by chunk on the downloading thread, then finish once the
 * transfer is over, whether it succeeded or not.
 */
public interface OnFileProgressListener {
    /**
     * @param bodyLen length of the body still to come from the asked offset on; -1 when unknown
     */
    void onData(byte[] data, int offset, int length, long bodyLen) throws IOException;

    void finish() throws IOException;
}
