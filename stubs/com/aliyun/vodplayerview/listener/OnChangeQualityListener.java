// Stand-in for the Aliyun player view module's OnChangeQualityListener (not served by the
// registry): the outcome of switching the video quality.
package com.aliyun.vodplayerview.listener;

public interface OnChangeQualityListener {
    void onChangeQualitySuccess(String finalQuality);

    void onChangeQualityFail(int code, String msg);
}
