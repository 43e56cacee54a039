/*
 * Records one user action as a source, page and operation, stamped with the time of construction.
 * getCompleteJsonObj adds these fields on top of the JSON produced by a BaseBehaviour.
 */
package com.fenbevia.jsq.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Behaviour {
    private String from;

    private String page;

    private String op;

    private long time;

    public Behaviour(String from, String page, String op) {
        // A null from is stored as "", so the from key is always present in the JSON.
        this.from = from == null ? "" : from;

        this.page = page;

        this.op = op;

        // The timestamp is taken when the object is built, not when it is serialised.
        time = System.currentTimeMillis();
    }

    /**
     * It starts from base.toJsonObj() and then adds four keys. None of them collide with the base
     * keys, so nothing is overwritten.
     */
    public JSONObject getCompleteJsonObj(BaseBehaviour base) throws JSONException {
        JSONObject obj = base.toJsonObj();

        obj.put("from", from);

        obj.put("page", page);

        obj.put("op", op);

        obj.put("time", time);

        return obj;
    }

    public String getFrom() {
        return from;
    }

    public String getOp() {
        return op;
    }

    public String getPage() {
        return page;
    }

    public long getTime() {
        return time;
    }
}
