/*
 * A dialog fragment that shows one drawable, passed in as an argument, and closes when the image
 * is tapped.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

/**
 * 添加包装食品示例图片
 */

public class ExampleImgFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The drawable id travels in the arguments bundle under "path", so it is still available after
     * the fragment is recreated.
     */
    public static ExampleImgFragment newInstance(@DrawableRes int imgPath) {

        Bundle args = new Bundle(1);
        args.putInt("path", imgPath);

        ExampleImgFragment fragment = new ExampleImgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_image_view:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not applied.
        View content = inflater.inflate(R.layout.example_img_layout, null);
        ImageView image = content.findViewById(R.id.common_image_view);
        image.setOnClickListener(this);
        final Bundle bundle = getArguments();
        // Missing arguments or a missing key fall back to resource id 0.
        image.setImageResource(bundle == null ? 0 : bundle.getInt("path", 0));
        return content;
    }
}
