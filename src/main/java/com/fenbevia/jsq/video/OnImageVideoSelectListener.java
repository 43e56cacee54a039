/*
 * Callback that receives a chosen video together with the album string it came from.
 */
package com.fenbevia.jsq.video;

import com.fenbevia.jsq.bean.Video;

public interface OnImageVideoSelectListener {
    void onVideoSelected(String selectedAlbum, Video video);
}
