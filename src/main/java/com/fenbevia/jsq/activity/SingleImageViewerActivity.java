/*
 * Full-screen viewer for one image. createIntent packs the image path and a placeholder resource,
 * and initContent loads the image into a zoomable PhotoView; a tap on the photo closes the
 * activity. On API 19 and later onCreate moves the app bar down by the status bar height.
 */
package com.fenbevia.jsq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.AppUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@InitTitle(showBottomLine = false, getTitleBgColor = android.R.color.transparent)
public class SingleImageViewerActivity extends BaseToolbarActivity implements PhotoViewAttacher.OnPhotoTapListener {

    public static final String PATH_KEY = "path";
    public static final String PLACE_HOLDER_KEY = "placeHolder";

    /**
     * The path and placeholder are read back by initContent under PATH_KEY and PLACE_HOLDER_KEY.
     */
    public static Intent createIntent(Context context, String path, int placeHolder) {
        Intent intent = new Intent(context, SingleImageViewerActivity.class);
        intent.putExtra(PATH_KEY, path);
        intent.putExtra(PLACE_HOLDER_KEY, placeHolder);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("");

        // Below KitKat the app bar keeps its layout margins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        View bar = findViewById(R.id.appbar);
        if (bar == null) return;
        // Assumes the app bar's parent is a FrameLayout, as the cast requires.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
        params.setMargins(0, AppUtil.getStatusBarHeight(), 0, 0);
        bar.setLayoutParams(params);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.single_image_view_layout);
        PhotoView view = (PhotoView) findViewById(R.id.common_image_view);
        view.setOnPhotoTapListener(this);
        String path = getIntent().getStringExtra(PATH_KEY);
        int placeHolder = getIntent().getIntExtra(PLACE_HOLDER_KEY, R.drawable.place_holder);
        // A missing path loads "", and a missing or negative placeholder falls back to
        // R.drawable.place_holder.
        ImageUtil.getInstance().loadImage(path == null ? "" : path, placeHolder < 0 ? R.drawable.place_holder : placeHolder, view);
    }
}
