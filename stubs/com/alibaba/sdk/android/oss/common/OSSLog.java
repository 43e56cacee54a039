// Stand-in for the Aliyun OSS SDK's OSSLog (not served by the registry): its error log.
package com.alibaba.sdk.android.oss.common;

import android.util.Log;

public class OSSLog {

    public static void logError(String msg) {
        Log.e("OSS", msg);
    }
}
