// Stand-in for the Aliyun player view module's OnStoppedListener (not served by the registry):
// playback was stopped.
package com.aliyun.vodplayerview.listener;

public interface OnStoppedListener {
    void onStop();
}
