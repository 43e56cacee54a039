/*
 * WeChat SendAuth request preset to the snsapi_userinfo scope, with KEY_AUTH_STATE as its state
 * value.
 */
package com.fenbevia.jsq.concrete.entrance.login.wx;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class SendAuthReq extends SendAuth.Req {
    public static final String KEY_AUTH_STATE = "custom_auth_state";
    public static final String KEY_CODE = "custom_wx_code";

    public SendAuthReq() {
        this.scope = "snsapi_userinfo";
        this.state = KEY_AUTH_STATE;
    }
}
