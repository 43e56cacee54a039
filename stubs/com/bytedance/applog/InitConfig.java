// Stand-in for the ByteDance AppLog SDK's InitConfig (not served by the registry): the app id and
// channel, plus the switches the app sets under the SDK's one-letter names. The stand-in keeps
// them; only the logger changes what it does.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;
    int c;
    boolean a;
    boolean d;
    boolean g;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void a(ILogger logger) {
        this.logger = logger;
    }

    public void a(boolean value) {
        a = value;
    }

    public void c(int value) {
        c = value;
    }

    public void d(boolean value) {
        d = value;
    }

    public void g(boolean value) {
        g = value;
    }
}
