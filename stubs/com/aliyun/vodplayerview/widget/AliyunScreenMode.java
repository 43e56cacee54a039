// Stand-in for the Aliyun player view module's AliyunScreenMode (not served by the registry):
// whether the player fills the screen.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
