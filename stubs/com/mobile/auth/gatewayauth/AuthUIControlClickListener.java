// Stand-in for the Aliyun one-tap phone sign-in SDK's AuthUIControlClickListener (not served by the
// registry): a tap on one of the sign-in page's own controls, named by its code.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
