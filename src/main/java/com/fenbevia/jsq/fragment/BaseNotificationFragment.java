/*
 * Image pop-up dialog. It reads an image path from its arguments, decodes it in onActivityCreated
 * and shows it in a 300 by 400 dp rounded, centre-cropped view. If decoding gives no bitmap, the
 * dialog dismisses itself. Tapping the image dismisses it 1.5 seconds later, allowing state loss.
 * The bitmap is recycled when the fragment detaches.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

/**
 * 只需配置外观和动作就可使用--背景透明的弹框
 */

public abstract class BaseNotificationFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    public static final String PATH_KEY = "path";
    protected RoundedImageView imageView;
    /**
     * Held weakly; the image view's own reference keeps the bitmap alive while it is shown.
     */
    private WeakReference<Bitmap> bitmapRef;
    protected Bundle arguments;

    /**
     * Override this to load the bitmap another way; returning null makes the dialog dismiss.
     */
    protected Bitmap loadBitmap(String path) {
        return Graphic.decodeBitmap(path);
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.update_dialog_style);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a PATH_KEY argument, the empty path is passed on to loadBitmap.
        String path = "";

        if (arguments != null && arguments.getString(PATH_KEY) != null) {
            path = arguments.getString(PATH_KEY);
        }
        bitmapRef = new WeakReference<>(loadBitmap(path));
        if (bitmapRef.get() == null) {
            dismiss();
        } else {
            imageView.setImageBitmap(bitmapRef.get());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here so that onActivityCreated can read the path.
        arguments = getArguments();
    }

    @Override
    public void onClick(View view) {
        // Any tap closes the dialog after a fixed 1500 ms delay, using the state-loss-tolerant
        // dismiss.
        dismissDelayed(1500L, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setBackgroundColor(Color.TRANSPARENT);
        imageView = new RoundedImageView(getActivity());
        imageView.setOnClickListener(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.notice_image_radio_dimen));
        imageView.setBackgroundColor(Color.TRANSPARENT);
        int widthPX = AppManager.getInstance().dpToPx(300);
        int heightPX = AppManager.getInstance().dpToPx(400);
        frame.addView(imageView, widthPX, heightPX);
        return frame;
    }

    /**
     * 保持默认窗口属性，不做全屏和置顶处理
     */
    @Override
    protected void setupWindow() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Skips a bitmap that has already been collected or recycled elsewhere.
        if (bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
            bitmapRef.get().recycle();
        }
    }
}
