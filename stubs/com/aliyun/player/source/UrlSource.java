// Stand-in for the Aliyun player SDK's UrlSource (not served by the registry): a video played from a
// URL or a local path.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
