/*
 * Rotates a one-byte-per-pixel frame 90 degrees clockwise, so source pixel (x, y) lands at row x,
 * column height-1-y. Only width*height bytes are written, and the new Frame gets height before
 * width.
 */
package com.fenbevia.jsq.util;

import com.fenbevia.jsq.bean.Frame;

public class CameraUtil {
    public static Frame rotate(Frame frame) {
        byte[] rotatedData = new byte[frame.getData().length];
        int width = frame.getWidth();
        int height = frame.getHeight();
        byte[] src = frame.getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = src[x + y * width];
        }

        return new Frame(rotatedData, height, width);
    }
}
