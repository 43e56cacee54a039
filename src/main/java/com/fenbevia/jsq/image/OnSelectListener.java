package com.fenbevia.jsq.image;

/**
 * Notified with the path of a selected image.
 */
public interface OnSelectListener
{
    void onSelect(String imagePath);
}
