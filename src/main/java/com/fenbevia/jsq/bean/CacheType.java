package com.fenbevia.jsq.bean;

/**
 * Where a result came from: the network (NONE), the memory cache (LRU) or the database.
 */
public enum CacheType {
    NONE, LRU, DATABASE
}
