// Stand-in for the ByteDance AppLog SDK's ILogger (not served by the registry): where the SDK writes
// its console log.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
