package com.fenbevia.jsq.concrete.base.bean;

/**
 * A tap in an experience or user list: type 0 follows a user and 1 opens one (context is the
 * user id); 2 opens an experience and 3 a dry-cargo experience (context is the experience id).
 */
public class FlagBean {
    private int type;
    private String context;

    public FlagBean(int type, String context) {
        this.type = type;
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public int getType() {
        return type;
    }
}
