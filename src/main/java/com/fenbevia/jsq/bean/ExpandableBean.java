/*
 * Defines a contract for objects that expose a list of child items of type T.
 */
package com.fenbevia.jsq.bean;

import java.util.List;

public interface ExpandableBean<T> {
    List<T> getChildList();
}
