/*
 * Callback a host implements to restart photo capture after detection fails.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

public interface OnPhotoAgainListener {
    void onPhotoAgain();
}
