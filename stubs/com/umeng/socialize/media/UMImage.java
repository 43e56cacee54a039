// Stand-in for the Umeng share SDK's UMImage (not served by the registry): an image to share, from a
// bitmap, a file, a URL, a resource id or encoded bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object image;

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, File file) {
        image = file;
    }

    public UMImage(Context context, String url) {
        image = url;
    }

    public UMImage(Context context, int resId) {
        image = resId;
    }

    public UMImage(Context context, byte[] data) {
        image = data;
    }
}
