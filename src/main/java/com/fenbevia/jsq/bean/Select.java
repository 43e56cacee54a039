/*
 * Contract for items that carry a read-write selected flag.
 */
package com.fenbevia.jsq.bean;

public interface Select {

    /**
     * 是否被选中
     */
    boolean isSelected();

    void setSelected(boolean selected);

}
