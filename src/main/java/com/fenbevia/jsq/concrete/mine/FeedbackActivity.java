/*
 * Opens the feedback web page and posts the user's profile to it as a form. onCreate puts a fixed
 * address in the "URL" extra before the base activity starts. loadUrl ignores the url it is passed
 * and POSTs the profile to that same address.
 */
package com.fenbevia.jsq.concrete.mine;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenbevia.jsq.activity.CommonWebActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.LogUtil;

@InitTitle
public class FeedbackActivity extends CommonWebActivity {

    @Override
    protected void loadUrl(WebView webView, String url) {
        UserInfoCfg cfg = new UserInfoCfg(webView.getContext(), getAppManager().getUid());

        // The form body is nickname, avatar and the uid as openid, each URL-encoded, joined with "&".
        String post = "nickname=" + Uri.encode(cfg.getName()) + "&" +
                "avatar=" + Uri.encode(cfg.getAvatar()) + "&" +
                "openid=" + Uri.encode(String.valueOf(getAppManager().getUid()));
        LogUtil.log("user_info_", post);
        url = "https://support.qq.com/product/PRODUCT_ID";
        // Uri.encode output is ASCII, so the platform-default charset used by getBytes does not
        // change the body.
        webView.postUrl(url, post.getBytes());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("URL", "https://support.qq.com/product/PRODUCT_ID");
        super.onCreate(savedInstanceState);
    }
}
