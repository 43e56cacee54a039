// Stand-in for the Aliyun player view module's Base64Coder (not served by the registry): Base64
// decoding, done by android.util.Base64 with the same flags.
package com.aliyun.vodplayerview.playlist.vod.core;

import android.util.Base64;

public class Base64Coder {

    public static byte[] decode(String encoded, int flags) {
        return Base64.decode(encoded, flags);
    }
}
