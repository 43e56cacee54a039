// Stand-in for the Aliyun one-tap phone sign-in SDK's AbstractPnsViewDelegate (not served by the
// registry): told of the view made from a layout the app added to the sign-in page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
