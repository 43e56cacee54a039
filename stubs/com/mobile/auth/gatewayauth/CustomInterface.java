// Stand-in for the Aliyun one-tap phone sign-in SDK's CustomInterface (not served by the registry):
// a tap on a view the app added to the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
