// Stand-in for the Aliyun one-tap phone sign-in SDK's TokenRet (not served by the registry): the
// result JSON of a token request: its code and token.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
