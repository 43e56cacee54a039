// Stand-in for the Umeng push SDK's vivo channel registrar (not served by the registry). The
// stand-in opens no vendor channel; pushes go through PushAgent alone.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
