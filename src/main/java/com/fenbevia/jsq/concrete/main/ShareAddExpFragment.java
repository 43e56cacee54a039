/*
 * A dialog that shows one preview image, with a play icon when a video id is given, above three
 * share buttons and a back button. newInstance stores every input in the fragment arguments.
 * onCreateView sizes the image from the "sizes" ratio and loads the URL into it. Each share button
 * renders the image view to a bitmap, hands it with the title, content and experience id to the
 * listener from setShareListener, then dismisses.
 */
package com.fenbevia.jsq.concrete.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.ShareUtil;

public class ShareAddExpFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance, which writes them, and by onCreateView,
     * buildImageLayoutParams and onClick, which read them back.
     */
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXPERIENCE = "experienceId";
    private static final String IMAGE_LIST = "image_list";
    private static final String SIZES = "sizes";
    private static final String VIDEO_ID = "video_id";

    private OnShareListener shareListener;

    private ImageView imageView;

    public static ShareAddExpFragment newInstance(String title, String content, String experienceID, String imageUrl, String sizes, String videoId) {
        ShareAddExpFragment fragment = new ShareAddExpFragment();
        Bundle arg = new Bundle();
        arg.putString(TITLE, title);
        arg.putString(CONTENT, content);
        arg.putString(EXPERIENCE, experienceID);
        arg.putString(IMAGE_LIST, imageUrl);
        arg.putString(SIZES, sizes);
        arg.putString(VIDEO_ID, videoId);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Width is half the screen in dp minus 5 dp, converted back to px, and height is width divided
     * by the ratio. With a 360 dp screen at density 2, width is 175 dp = 350 px, so "3:4" gives
     * 350 / 0.75 = 467 px and "4:3" gives 263 px.
     */
    private LinearLayout.LayoutParams buildImageLayoutParams() {
        int screenWidthInDp = DensityUtil.pxToDp(getAppManager(), getActivity().getWindowManager().getDefaultDisplay().getWidth());
        int imageMaxWidth = screenWidthInDp / 2 - 5;

        String imageSize = "";
        if (getArguments() != null) {
            imageSize = getArguments().getString(SIZES, "");
        }
        float gradient = 1.0f;
        // Only the exact strings "3:4" and "4:3" change the ratio; a missing, empty or other value
        // keeps 1.0 and gives a square.
        if (imageSize.equals("3:4")) {
            gradient = 3.0f / 4.0f;
        }
        if (imageSize.equals("4:3")) {
            gradient = 4.0f / 3.0f;
        }

        int layoutWidth = DensityUtil.dpToPx(getAppManager(), imageMaxWidth);
        int layoutHeight = Math.round(layoutWidth / gradient);
        return new LinearLayout.LayoutParams(layoutWidth, layoutHeight);

    }

    @Override
    protected void setupStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onClick(View view) {
        // Reads the arguments without a null check, so this relies on the dialog having been built
        // through newInstance.
        Bundle arg = getArguments();
        String title = arg.getString(TITLE);
        String content = arg.getString(CONTENT);
        String experienceID = arg.getString(EXPERIENCE);
        int type;
        // Each share button passes its own fixed type code to the listener. The back button only
        // dismisses, and unknown ids do nothing.
        switch (view.getId()) {
            case R.id.tv_wechat:
                type = 16;
                // With no listener set, a share button just closes the dialog.
                if (shareListener != null)
                    shareListener.onShare(type, title, content, experienceID, ShareUtil.captureView(imageView));
                dismiss();
                break;

            case R.id.tv_wechat_friend:
                type = 8;
                if (shareListener != null)
                    shareListener.onShare(type, title, content, experienceID,ShareUtil.captureView(imageView));
                dismiss();
                break;
            case R.id.tv_weibo:

                type = 1;
                if (shareListener != null) {
                    shareListener.onShare(type, title, content, experienceID, ShareUtil.captureView(imageView));
                }
                dismiss();
                break;
            case R.id.iv_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container.
        final View root = inflater.inflate(R.layout.share_add_exp_layout, null);
        root.findViewById(R.id.tv_wechat).setOnClickListener(this);
        root.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        root.findViewById(R.id.tv_weibo).setOnClickListener(this);
        root.findViewById(R.id.iv_back).setOnClickListener(this);

        imageView = (ImageView) root.findViewById(R.id.image);
        // The size is set before the image load starts, so the loader fills a view that already
        // has the ratio-based size.
        imageView.setLayoutParams(buildImageLayoutParams());
        ImageUtil.getInstance().loadImage(getArguments().getString(IMAGE_LIST), imageView);

        // INVISIBLE rather than GONE keeps the icon's space in the layout; an empty or null video
        // id hides it.
        root.findViewById(R.id.iv_play).setVisibility(TextUtils.isEmpty(getArguments().getString(VIDEO_ID))? View.INVISIBLE : View.VISIBLE);

        return root;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(ShareAddExpFragment.this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The listener is a plain field and is not in the arguments, so after the fragment is
     * recreated it is null until set again.
     */
    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public interface OnShareListener {
        void onShare(int type, String title, String content, String experience, Bitmap bitmap);
    }

}
