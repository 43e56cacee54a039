// Stand-in for the Umeng push SDK's Huawei channel registrar (not served by the registry). The
// stand-in opens no vendor channel; pushes go through PushAgent alone.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
