package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a food detail screen is opened with: the chosen food and, after a photo detection, the
 * detection id, the cropped and the original picture and the other candidates.
 */
public class DetectParam implements Serializable {
    private String detectId;
    private String cropPath;
    private String originPath;
    private DetectItem item;
    private ArrayList<DetectItem> alternateItems;

    /**
     * A food picked without a photo; there is no detection id and no picture.
     */
    public DetectParam(DetectItem item) {
        this(null, null, null, item);
    }

    public DetectParam(String detectId, String cropPath, String originPath, DetectItem item) {
        this(detectId, cropPath, originPath, item, new ArrayList<DetectItem>());
    }

    public DetectParam(String detectId, String cropPath, String originPath, DetectItem item,
                       ArrayList<DetectItem> alternateItems) {
        this.detectId = detectId;
        this.cropPath = cropPath;
        this.originPath = originPath;
        this.item = item;
        this.alternateItems = alternateItems;
    }

    /**
     * A copy of another param, for the subclasses that mark which flow opened the detail.
     */
    protected DetectParam(DetectParam param) {
        this(param.detectId, param.cropPath, param.originPath, param.item, param.alternateItems);
    }

    public ArrayList<DetectItem> getAlternateItems() {
        return alternateItems;
    }

    public void setAlternateItems(ArrayList<DetectItem> alternateItems) {
        this.alternateItems = alternateItems;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public String getDetectId() {
        return detectId;
    }

    public DetectItem getItem() {
        return item;
    }

    public void setItem(DetectItem item) {
        this.item = item;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
