package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Whether the user has bound a Taobao account, and the pid of that binding ("" when unbound).
 */
public class BindPid {
    private boolean ifBind;
    private String pid;

    public BindPid(JSONObject json) {
        ifBind = json.optBoolean("ifBind", false);
        pid = json.optString("pid", "");
    }

    public String getPid() {
        return pid;
    }

    public boolean isIfBind() {
        return ifBind;
    }
}
