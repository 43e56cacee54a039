package com.fenbevia.jsq.concrete.base.bean;

/**
 * What a notice or banner opens: a web page (PAGE), an app screen (NATIVE), the mall (WELLATRA),
 * a mini program (MINI) or a goods page (GOODS).
 */
public enum NotifyType {
    PAGE,
    NATIVE,
    WELLATRA,
    MINI,
    GOODS;

    /**
     * Unknown or null names fall back to PAGE.
     */
    public static NotifyType getNotifyType(String type) {
        try {
            return valueOf(type);
        } catch (RuntimeException e) {
            return PAGE;
        }
    }
}
