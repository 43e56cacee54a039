// Stand-in for the Aliyun one-tap phone sign-in SDK's TokenResultListener (not served by the
// registry): the outcome of a token request, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
