// Stand-in for the Alibaba Baichuan trade SDK's AlibcTradeSDK (not served by the registry): its
// start-up. The stand-in has nothing to load, so start-up succeeds at once.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }
}
