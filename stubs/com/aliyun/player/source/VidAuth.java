// Stand-in for the Aliyun player SDK's VidAuth (not served by the registry): a video on the VOD
// service, named by its id and opened with a play auth.
package com.aliyun.player.source;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String title;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
