package com.fenbevia.jsq.bean;

/**
 * A camera preview frame: its pixel bytes with the width and height they are laid out in.
 */
public class Frame {
    private byte[] data;

    private int width;

    private int height;

    public Frame(byte[] data, int width, int height) {
        this.data = data;

        this.width = width;

        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
