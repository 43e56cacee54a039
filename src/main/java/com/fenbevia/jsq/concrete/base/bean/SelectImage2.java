package com.fenbevia.jsq.concrete.base.bean;

import android.graphics.Bitmap;

import com.fenbevia.jsq.bean.SelectURL;

/**
 * A picked image with its decoded (and possibly cropped) bitmap. selected marks an image kept
 * whole, which is uploaded from its own path; the others are written out from the bitmap first.
 */
public class SelectImage2 implements SelectURL {
    private Bitmap bitmap;

    private boolean selected;

    private String path;

    public SelectImage2(Bitmap bitmap, boolean selected, String path) {
        this.bitmap = bitmap;

        this.selected = selected;

        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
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
