package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

/**
 * The body data with the picked target (plan type: 1 lose weight, 2 keep, 3 gain muscle).
 */
public class InfoBean implements Serializable {
    private int target;
    private BasicBean basicBean;

    public InfoBean(int target, BasicBean basicBean) {
        this.target = target;
        this.basicBean = basicBean;
    }

    public BasicBean getBasicBean() {
        return basicBean;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
