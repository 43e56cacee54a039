/*
 * Turns a bit mask of share platforms into the matching list of share targets.
 */
package com.fenbevia.jsq.util;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public final class UmengUtil {
    public static List<SHARE_MEDIA> getShareMedias(int platform) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        // Bit 16 adds WEIXIN, bit 8 adds WEIXIN_CIRCLE and bit 1 adds SINA, in that order. For
        // example, 25 gives all three, 0 gives an empty list, and other bits are ignored.
        if ((platform & 16) == 16) {
            platforms.add(SHARE_MEDIA.WEIXIN);
        }
        if ((platform & 8) == 8) {
            platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if ((platform & 1) == 1) {
            platforms.add(SHARE_MEDIA.SINA);
        }
        return platforms;
    }
}
