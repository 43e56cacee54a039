package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One comment on an experience: who wrote it, to whom it replies, its text ("context"), when it
 * was written (ms) and its likes. The screens keep the inverse of the like state in praise
 * while a tap is sent, so it is settable.
 */
public class DiscussBean {
    private String discussId;
    private String discussAuthorId;
    private String authorName;
    private String authorIcon;
    private String discussName;
    private String context;
    private long creatTime;
    private int count;
    private boolean praise;

    public DiscussBean(JSONObject json) {
        discussId = json.optString("discussId", "");
        discussAuthorId = json.optString("discussAuthorId", "");
        authorName = json.optString("authorName", "");
        authorIcon = json.optString("authorIcon", "");
        discussName = json.optString("discussName", "");
        context = json.optString("context", "");
        creatTime = json.optLong("creatTime", 0);
        count = json.optInt("count", 0);
        praise = json.optBoolean("praise", false);
    }

    /**
     * A copy of another comment, for DiscussBeanTop.
     */
    protected DiscussBean(DiscussBean bean) {
        discussId = bean.discussId;
        discussAuthorId = bean.discussAuthorId;
        authorName = bean.authorName;
        authorIcon = bean.authorIcon;
        discussName = bean.discussName;
        context = bean.context;
        creatTime = bean.creatTime;
        count = bean.count;
        praise = bean.praise;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContext() {
        return context;
    }

    public int getCount() {
        return count;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getDiscussAuthorId() {
        return discussAuthorId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public String getDiscussName() {
        return discussName;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
