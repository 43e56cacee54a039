package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A top-level comment with its replies ("list", oldest first). A reply wrapped as one has no
 * replies of its own.
 */
public class DiscussBeanTop extends DiscussBean {
    private List<DiscussBean> list;

    public DiscussBeanTop(JSONObject json) {
        super(json);
        list = new ArrayList<>();
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new DiscussBean(array.optJSONObject(i)));
        }
    }

    /**
     * Wraps a reply so it can be shown and clicked like a top-level comment.
     */
    public DiscussBeanTop(DiscussBean bean) {
        super(bean);
        list = new ArrayList<>();
    }

    public List<DiscussBean> getList() {
        return list;
    }
}
