package com.fenbevia.jsq.concrete.base.bean;

/**
 * Push message types, compared by name with the "type" extra: GP opens an app screen, GU a web
 * page.
 */
public enum UMengPushTypeEnum {
    GP,
    GU
}
