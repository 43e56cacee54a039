/*
 * Generic click callback that receives the clicked avatar, typed as T.
 */
package com.fenbevia.jsq.listener;

import com.fenbevia.jsq.bean.Avatar;

public interface OnClickAvatarListener<T extends Avatar> {
    void onAvatarClick(T t);
}
