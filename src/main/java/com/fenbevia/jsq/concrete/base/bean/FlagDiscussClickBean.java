package com.fenbevia.jsq.concrete.base.bean;

/**
 * A tap on a comment: flag 0 toggles its like, 1 replies to a top-level comment and 2 replies to
 * a reply, with the top-level comment's id and the name replied to.
 */
public class FlagDiscussClickBean {
    private int flag;
    private DiscussBeanTop discussBeanTop;
    private String firstLevelId;
    private String reply;

    public FlagDiscussClickBean(int flag, DiscussBeanTop discussBeanTop) {
        this.flag = flag;
        this.discussBeanTop = discussBeanTop;
    }

    public DiscussBeanTop getDiscussBeanTop() {
        return discussBeanTop;
    }

    public String getFirstLevelId() {
        return firstLevelId;
    }

    public void setFirstLevelId(String firstLevelId) {
        this.firstLevelId = firstLevelId;
    }

    public int getFlag() {
        return flag;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
