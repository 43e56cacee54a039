// Stand-in for the Umeng push SDK's UmengMessageHandler (not served by the registry): the app's hook
// for arriving messages. The stand-in receives no messages, so these run only when a caller feeds
// one in.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    /**
     * The default handling of a notification message; the stand-in has no notification of its own
     * to show, so subclasses add all there is.
     */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
