/*
 * A dialog that decodes the image file passed to newInstance and shows it full-screen with center
 * crop, falling back to the launcher icon when decoding fails. The decoded bitmap is kept through
 * a weak reference and recycled in onDestroy.
 */
package com.fenbevia.jsq.concrete.main.common.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import java.lang.ref.WeakReference;

public class TestImgFragment extends BaseDialogFragment {
    /**
     * Weak so it does not keep the bitmap alive by itself; it is used only to recycle the bitmap
     * in onDestroy.
     */
    private WeakReference<Bitmap> bitmapRef;

    public static TestImgFragment newInstance(String path) {
        TestImgFragment dishFragment = new TestImgFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("path", path);
        dishFragment.setArguments(bundle);
        return dishFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mainView = new FrameLayout(getContext());

        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.common_image_view_id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainView.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //展示图片
        Bitmap bitmap = BitmapFactory.decodeFile(getArguments().getString("path"));
        bitmapRef = new WeakReference<>(bitmap);
        // decodeFile returns null for a missing or undecodable file, and the image is decoded at
        // full size with no sampling.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that is still reachable and not yet recycled.
        if(bitmapRef.get()!= null && !bitmapRef.get().isRecycled()){
            bitmapRef.get().recycle();
        }
    }

    @Override
    protected void setupWindow() { }
}
