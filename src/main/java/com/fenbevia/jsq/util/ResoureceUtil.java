package com.fenbevia.jsq.util;

/**
 * Addresses of files packed in the app's assets.
 */
public final class ResoureceUtil {

    private ResoureceUtil() {
    }

    /**
     * "file:///android_asset/" followed by the name, e.g. for loading an asset gif through the
     * image loader.
     */
    public static StringBuilder getAssetPath(String name) {
        return new StringBuilder("file:///android_asset/").append(name);
    }
}
