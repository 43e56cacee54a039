package com.fenbevia.jsq.bean;

/**
 * 可以被选中的拥有 URL 的资源
 */

public interface SelectURL extends URL, Select {
}
