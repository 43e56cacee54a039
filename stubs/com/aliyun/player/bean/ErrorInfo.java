// Stand-in for the Aliyun player SDK's ErrorInfo (not served by the registry): a playback error. The
// app reads nothing from it, and the stand-in player never fails.
package com.aliyun.player.bean;

public class ErrorInfo {
}
