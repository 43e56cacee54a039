/*
 * A dialog that shares a title, text, link and image through the hosting ShareActivity and sends
 * follow-up requests after a successful share. newInstance stores every value as a string
 * argument. onClick reads them back, builds a UMImage and calls ShareActivity.share with this
 * fragment as the UMShareListener. On success, onResult shows a toast and sends a ShareNotifierReq
 * for the two WeChat targets. For the tips share type it also sends a StrategyShareCountReq, whose
 * reply reaches onParsed.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aliyun.vodplayerview.playlist.vod.core.Base64Coder;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.concrete.base.request.StrategyShareCountReq;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.LogUtil;

public class SharePlanFragment extends BaseQueueDialogFragment implements View.OnClickListener, UMShareListener, OnParseObserver2<Object> {

    /**
     * onResult compares the "shareType" argument with this value to decide whether to send the
     * share-count request.
     */
    private static final String TIPS_SHARE_TYPE = "weight-loss-tips";
    private static final String PLAN_SHARE_TYPE = "plan";

    /**
     * shareType and shareId only matter for the count request after a successful share. The
     * shorter overload leaves both absent, so that request is never sent.
     */
    public static SharePlanFragment newInstance(String title, String content, String shareUrl, String imageBase64, String imageUrl, String shareType, String shareId) {
        SharePlanFragment fragment = new SharePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("URL", shareUrl);
        bundle.putString("shareImage", imageBase64);
        bundle.putString("shareImageUrl", imageUrl);
        bundle.putString("shareType", shareType);
        bundle.putString("shareId", shareId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SharePlanFragment newInstance(String title, String content, String shareUrl, String imageBase64, String imageUrl) {
        SharePlanFragment fragment = new SharePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("URL", shareUrl);
        bundle.putString("shareImage", imageBase64);
        bundle.putString("shareImageUrl", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls Base64Coder.decode with flags 0, and the decoded bytes become the share image.
     */
    private byte[] decodeBase64(String encoded) {
        return Base64Coder.decode(encoded, 0);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, including the outer layout, only dismisses the dialog.
        if (v.getId() == R.id.common_timeline || v.getId() == R.id.common_wechat || v.getId() == R.id.common_weibo) {
            // Sharing needs a ShareActivity host. Under any other host the share buttons return
            // early and the dialog stays open.
            ShareActivity from = (getActivity() instanceof ShareActivity) ? (ShareActivity) getActivity() : null;
            if (from == null) {
                return;
            }
            // 16: WeChat session, 8: WeChat moments, 1: Weibo
            int shareTarget = v.getId() == R.id.common_wechat ? 16 : v.getId() == R.id.common_timeline ? 8 : 1;
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            String url = bundle.getString("URL");
            String img = bundle.getString("shareImage");
            String imgUrl= bundle.getString("shareImageUrl");

            // Without a link the share is dropped silently and the dialog stays open.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UMImage pic;
            // The image is chosen in order: inline Base64 first, then the image URL, then the
            // launcher icon, so every share carries a picture.
            if (!TextUtils.isEmpty(img)) {
                pic = new UMImage(v.getContext(), decodeBase64(img));
            } else if (!TextUtils.isEmpty(imgUrl)){
                pic = new UMImage(v.getContext(), imgUrl);
            }else {
                pic = new UMImage(v.getContext(), R.mipmap.ic_launcher);
            }
            from.share(shareTarget, title, content, url, pic, this);
            // The dialog is dismissed right after the hand-off; the share outcome comes back
            // through the UMShareListener callbacks below.
            dismiss();
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_plan_fragment_layout, null);
        root.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        root.findViewById(R.id.common_wechat).setOnClickListener(this);
        root.findViewById(R.id.common_timeline).setOnClickListener(this);
        root.findViewById(R.id.common_weibo).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(getAppManager(), "分享成功", Toast.LENGTH_SHORT).show();
        // Only the WeChat session and timeline results send a ShareNotifierReq, with 2 and 3
        // respectively; a Weibo result sends none.
        if (share_media == SHARE_MEDIA.WEIXIN) {
            new ShareNotifierReq(2).executeTask();
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareNotifierReq(3).executeTask();
        }
        // The isEmpty check covers a missing value, and the equals call falls back to "" as its
        // default.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("shareType")) && getArguments().getString("shareType", "").equals(TIPS_SHARE_TYPE)) {
            // This fragment is passed as the observer, so the reply is delivered to onParsed.
            new StrategyShareCountReq(getArguments().getString("shareId"), null, null, this).executeTask();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onParsed(Object res, int requestCode, MultiLoader<?> loader) {
        // Only request code 4 is logged; other responses are ignored.
        if (requestCode == 4) {
            LogUtil.log("发送减肥攻略分享统计成功");
        }
    }
}
