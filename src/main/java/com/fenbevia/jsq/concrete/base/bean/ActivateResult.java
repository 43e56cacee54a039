package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Reply to an activation code. A successful activation has code 0 and may carry a new token.
 */
public class ActivateResult {
    private int code;
    private String message;
    private String token;

    public ActivateResult(JSONObject json) {
        // An answer without a code is a refusal, never code 0 (success).
        code = json.optInt("code", -1);
        // The server sends its message under "msg", as in every other reply body.
        message = json.optString("msg", "");
        token = json.optString("token", "");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
