/*
 * Image upload request that carries a second index next to the one inherited from UploadImgsReq.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.FileTask;

public class MultiUploadImgsReq extends UploadImgsReq {
    /**
     * Set only by the constructor, from secondIndex.
     */
    private int index2;

    public MultiUploadImgsReq(int secondIndex, int index, String filePath, String imagePath, OnFailSessionObserver2 failObserver,
                              OnParseObserver2<? super FileTask> parseObserver, OnLoadObserver2 loadObserver) {
        super(index, filePath, imagePath, failObserver, parseObserver, loadObserver);
        this.index2 = secondIndex;
    }

    @Override
    public int getIndex() {
        return super.getIndex();
    }

    /**
     * Same value as getIndex, the index passed to UploadImgsReq.
     */
    public int getImageIndex() {
        return getIndex();
    }

    public int getIndex2() {
        return index2;
    }
}
