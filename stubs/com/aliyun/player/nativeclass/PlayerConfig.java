// Stand-in for the Aliyun player SDK's PlayerConfig (not served by the registry): network and
// buffering settings, times in milliseconds.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mNetworkTimeout;
    public int mNetworkRetryCount;
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
    public int mMaxDelayTime;
    public boolean mEnableSEI;
}
