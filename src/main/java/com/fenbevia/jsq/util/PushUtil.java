/*
 * Registers the device with the Umeng push service and binds the user id as a UUID-type alias. On
 * success the device token is saved in UserCfg; when an alias is given, the old binding is deleted
 * first and setPushAlias runs only inside that callback, so the set always follows the delete.
 * After the alias call returns, whatever its result, a ComParamsReq carrying the device token is
 * executed. Registration failures are logged and shown as a toast on the context's main thread.
 */
package com.fenbevia.jsq.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.fenbevia.jsq.concrete.base.request.ComParamsReq;
import com.fenbevia.jsq.preference.UserCfg;

import java.util.Locale;

public class PushUtil {
    public static void registerPush(Context context) {
        registerPushWithAlias(context, null);
    }
    public static void registerPushWithAlias(final Context context, @Nullable final String alias) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override public void onFailure(String s, String s1) {
                final String message = "umeng register fail : \n" + s + "\n" + s1;
                LogUtil.error(message);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override public void onSuccess(final String deviceToken) {
                LogUtil.log("umeng deviceToken : ", deviceToken);
                new UserCfg(context).setUmengDeviceToken(deviceToken);

                // A null or empty alias stops here, with the token stored but no alias bound.
                if (TextUtils.isEmpty(alias))
                    return;

                pushAgent.deleteAlias(alias, "UUID", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        // Runs whether or not the delete succeeded.
                        setPushAlias(context, alias, deviceToken);
                    }
                });
            }
        });
    }
    public static void setPushAlias(final Context context, final String userId, final String deviceToken) {
        PushAgent.getInstance(context).setAlias(userId, "UUID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.log(String.format(Locale.CHINA, "友盟设置别名结果： 成功 ? %b, %s", isSuccess, message));

                ComParamsReq comParamsReq = new ComParamsReq(deviceToken);
                comParamsReq.executeTask();
            }
        });
    }
}
