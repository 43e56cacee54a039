// Stand-in for the Aliyun player view module's PlayParameter (not served by the registry): the
// source the next player screen plays, shared through static fields. PLAY_PARAM_TYPE is
// "localSource" (PLAY_PARAM_URL) or "vidauth" (PLAY_PARAM_VID with PLAY_PARAM_AUTH).
package com.aliyun.vodplayerview.constants;

public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AUTH = "";
}
