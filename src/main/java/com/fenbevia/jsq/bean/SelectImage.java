/*
 * Pairs a fixed image path, which is returned as the URL, with a selection flag. Only the flag can
 * change after construction, through setSelected.
 */
package com.fenbevia.jsq.bean;

/**
 * A local image path with a selection flag.
 */
public class SelectImage implements SelectURL {
    private boolean selected;

    private String path;

    public SelectImage(boolean selected, String path) {
        this.selected = selected;

        this.path = path;
    }

    @Override
    public String getURL() {
        return path;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
