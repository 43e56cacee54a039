package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.FileTask;

/**
 * Carries a second index alongside the index from the superclass.
 */
public class MultiUploadImgsReq extends UploadImgsReq {
    private int index2;

    public MultiUploadImgsReq(int index, int requestId, String imgTag, String fileTag, OnFailSessionObserver2 failObserver,
                              OnParseObserver2<? super FileTask> parseObserver, OnLoadObserver2 loadObserver) {
        super(requestId, imgTag, fileTag, failObserver, parseObserver, loadObserver);
        this.index2 = index;
    }

    @Override
    public int getIndex() {
        return super.getIndex();
    }

    /**
     * Same value as getIndex, not index2.
     */
    public int getImageIndex() {
        return getIndex();
    }

    /**
     * The index passed to the constructor.
     */
    public int getIndex2() {
        return index2;
    }
}
