/*
 * Builds a share dialog whose buttons pass the chosen action to a host listener as an integer code
 * and then close the dialog. newInstance packs three flags into the arguments. onCreateView reads
 * those flags to decide whether the last button reads as report or delete, and whether the top
 * button offers pin, offers unpin or is hidden. The listener comes from the host context in
 * onAttach or from the setter, and onClick forwards each option press through it.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class ShareExpFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * isMine picks report versus delete; hadUserTop and ifUserTop only matter when isMine is true,
     * and hadUserTop is checked first.
     */
    public static ShareExpFragment newInstance(boolean isMine, boolean ifUserTop, boolean hadUserTop) {
        ShareExpFragment fragment = new ShareExpFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", isMine);
        bundle.putBoolean("ifUserTop", ifUserTop);
        bundle.putBoolean("hadUserTop", hadUserTop);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the action code from every option button; while it is null, option taps do nothing
     * and the dialog stays open.
     */
    private onWechatClickListener wechatClickListener;
    private onDownLoadClickListener downloadClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken from the host only if the host implements that interface, so a
        // value given to a setter before attaching is replaced when the host implements it.
        if (context instanceof onWechatClickListener) {
            wechatClickListener = (onWechatClickListener) context;
        }
        if (context instanceof onDownLoadClickListener) {
            downloadClickListener = (onDownLoadClickListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Codes sent are tv_wechat 0, tv_wechat_friend 1, tv_report 2, tv_weibo 3 and tv_top 4;
        // code 2 is sent whether the last button was labelled report or delete, so the receiver
        // has to know which label it showed.
        switch (v.getId()) {
            // Tapping the outer layout closes the dialog without notifying any listener.
            case R.id.common_linear_layout_id:
                dismiss();
                break;
            case R.id.tv_wechat:
                if (wechatClickListener != null) {
                    wechatClickListener.onShareClick(0);
                    dismiss();
                }
                break;

            case R.id.tv_wechat_friend:
                if (wechatClickListener != null) {
                    wechatClickListener.onShareClick(1);
                    dismiss();
                }
                break;

            case R.id.tv_weibo:
                if (wechatClickListener != null) {
                    wechatClickListener.onShareClick(3);
                    dismiss();
                }
                break;

            case R.id.tv_top:
                if (wechatClickListener != null) {
                    wechatClickListener.onShareClick(4);
                    dismiss();
                }
                break;

            case R.id.tv_report:
                if (wechatClickListener != null) {
                    wechatClickListener.onShareClick(2);
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    private TextView reportView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_meal_fragment_layout, null);
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle args = getArguments();
        root.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        root.findViewById(R.id.tv_wechat).setOnClickListener(this);
        root.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        root.findViewById(R.id.tv_weibo).setOnClickListener(this);
        TextView tv_top = (TextView) root.findViewById(R.id.tv_top);
        tv_top.setOnClickListener(this);
        reportView = (TextView) root.findViewById(R.id.tv_report);
        // When the item is not the user's, the last button becomes report, and the top button and
        // spacer keep the visibility set in the layout.
        if (!args.getBoolean("isMine")) {
            reportView.setText(getResources().getString(R.string.share_report));
            Drawable top = getResources().getDrawable(R.drawable.ico_jubao_window);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; the top button below uses
            // setCompoundDrawablesWithIntrinsicBounds, which sets the bounds itself.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            reportView.setCompoundDrawables(null, top, null, null);

        } else {
            reportView.setText(getResources().getString(R.string.common_delete));
            Drawable top = getResources().getDrawable(R.drawable.ico_del_window);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            reportView.setCompoundDrawables(null, top, null, null);

            //has Top 如果已经有了top , 那么就进行修改
            if (args.getBoolean("hadUserTop")) {
                root.findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                tv_top.setText(getResources().getString(R.string.common_cancel_top));
                tv_top.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ico_zhiding_n_window), null, null);
                root.findViewById(R.id.spacer).setVisibility(View.GONE);
            } else {
                // With no pin present but ifUserTop set, the top button is hidden and the spacer
                // takes its place; otherwise the button offers to pin.
                if (args.getBoolean("ifUserTop")) {
                    root.findViewById(R.id.tv_top).setVisibility(View.GONE);
                    root.findViewById(R.id.spacer).setVisibility(View.VISIBLE);
                } else {
                    root.findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                    tv_top.setText(getResources().getString(R.string.common_top));
                    tv_top.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ico_zhiding_window), null, null);
                    root.findViewById(R.id.spacer).setVisibility(View.GONE);
                }
            }

        }
        reportView.setOnClickListener(this);

        // The download button is hidden whatever the flags are.
        root.findViewById(R.id.tv_download).setVisibility(View.GONE);
        return root;
    }

    public void setWechatClickListener(onWechatClickListener listener) {
        wechatClickListener = listener;
    }

    public void setDownloadClickListener(onDownLoadClickListener listener) {
        downloadClickListener = listener;
    }

    public interface onWechatClickListener {
        void onShareClick(int id);
    }

    public interface onDownLoadClickListener {
        void onDownloadClick();
    }
}
