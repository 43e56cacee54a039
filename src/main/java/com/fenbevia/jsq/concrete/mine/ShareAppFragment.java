/*
 * Share dialog for the app itself, with WeChat, timeline and Weibo targets. Each target asks the
 * hosting ShareActivity to share three fixed string resources and the launcher icon, and it passes
 * this fragment as the share listener. On a successful share, onResult shows a toast and reports
 * the platform to the server with a ShareNotifierReq. The close views dismiss the dialog.
 */
package com.fenbevia.jsq.concrete.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class ShareAppFragment extends BaseQueueDialogFragment implements View.OnClickListener, UMShareListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_timeline:
            case R.id.common_wechat:
            case R.id.common_weibo:
                // When the host is not a ShareActivity, the click returns early and the dialog
                // stays open.
                ShareActivity activity = (getActivity() instanceof ShareActivity?(ShareActivity)getActivity():null);
                if (activity == null) {
                    return;
                }
                // Type code trace: common_wechat gives 16, common_timeline gives 8, and
                // common_weibo falls to 1.
                activity.share(
                        v.getId() == R.id.common_wechat?16
                                :(v.getId() == R.id.common_timeline?8:1)
                        ,
                        getString(R.string.mine_tab_hint85),
                        getString(R.string.mine_tab_hint86),
                        getString(R.string.mine_tab_hint87),
                        new UMImage(v.getContext(), R.mipmap.ic_launcher),
                        this
                );
                // falls through: the dialog is closed after sharing
            case R.id.common_linear_layout_id:
            case R.id.common_close:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout params are not applied from a
        // container.
        View v = inflater.inflate(R.layout.share_app_fragment_layout, null);
        v.findViewById(R.id.common_close).setOnClickListener(this);
        v.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        // container_id matches no case in onClick, so tapping it leaves the dialog open.
        v.findViewById(R.id.container_id).setOnClickListener(this);
        v.findViewById(R.id.common_wechat).setOnClickListener(this);
        v.findViewById(R.id.common_timeline).setOnClickListener(this);
        v.findViewById(R.id.common_weibo).setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The toast uses getAppManager() as its context, so it can still show after the dialog has
        // been dismissed.
        Toast.makeText(getAppManager(), "分享成功", Toast.LENGTH_SHORT).show();
        // Trace: SHARE_MEDIA.WEIXIN sends 2, and every other platform sends 3.
        ShareNotifierReq req = new ShareNotifierReq(share_media== SHARE_MEDIA.WEIXIN?2:3);
        req.executeOnPool();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
