/*
 * Shows one image full screen in a PhotoView. A caller builds the launch Intent with createIntent
 * or createSimpleIntent, and initContent reads the path, name and placeholder extras back and
 * hands them to ImageUtil. onCreate gives the app bar a top margin so it sits below the status
 * bar. A tap on the photo closes the screen. A long press queues a DownloadExpImageFragment dialog
 * for the stored path and name, unless the "isNeed" extra is false.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.AppUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The base toolbar gets a transparent title background and no bottom line. The activity is its own
 * photo-tap and long-click listener.
 */
@InitTitle(getTitleBgColor = android.R.color.transparent, showBottomLine = false)
public class SingleImageViewerActivity2 extends BaseToolbarActivity implements PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener {
    /**
     * imagePath and imageName are set in initContent and read only by onLongClick.
     */
    private String imagePath;
    private String imageName;
    /**
     * These extra keys are written by both factory methods and read back in initContent, so a key
     * changed on one side breaks the other.
     */
    public static final String PATH_EXTRA = "path";
    public static final String PLACE_HOLDER_EXTRA = "placeHolder";
    public static final String NAME_EXTRA = "name";

    /**
     * Like createSimpleIntent, but also stores isNeed under the literal key "isNeed"; passing
     * false turns off the long-press download dialog.
     */
    public static Intent createIntent(Context context, String path, String name, int placeHolder, boolean isNeed) {
        Intent intent = new Intent(context, SingleImageViewerActivity2.class);
        intent.putExtra(PATH_EXTRA, path);
        intent.putExtra(NAME_EXTRA, name);
        intent.putExtra(PLACE_HOLDER_EXTRA, placeHolder);
        intent.putExtra("isNeed", isNeed);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {            //4.4以上为状态栏留出头部边距
            View appBar = findViewById(R.id.appbar);
            // If the layout has no appbar view, the method returns before any margin is set.
            if (appBar == null) {
                return;
            }
            // The cast assumes the appbar's parent is a FrameLayout; any other parent type throws
            // ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            params.setMargins(0, AppUtil.getStatusBarHeight(), 0, 0);
            appBar.setLayoutParams(params);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Uses the path and name captured in initContent. Returning false leaves the long press
        // unconsumed.
        enqueueDialog(DownloadExpImageFragment.newInstance(imagePath, imageName));
        return false;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Any tap on the photo closes the viewer, wherever it lands.
        finish();
    }

    /**
     * Writes no "isNeed" extra, so initContent's default of true applies and long press stays
     * enabled.
     */
    public static Intent createSimpleIntent(Context context, String imagePath, String name, int placeHolder) {
        Intent intent = new Intent(context, SingleImageViewerActivity2.class);
        intent.putExtra(PATH_EXTRA, imagePath);
        intent.putExtra(NAME_EXTRA, name);
        intent.putExtra(PLACE_HOLDER_EXTRA, placeHolder);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.single_image_view_layout);
        PhotoView imageView = (PhotoView) findViewById(R.id.common_image_view);
        imageView.setOnPhotoTapListener(this);
        // Defaults to true, so intents without this extra still get the long-press dialog.
        boolean isNeed = getIntent().getBooleanExtra("isNeed", true);
        if (isNeed) {
            imageView.setOnLongClickListener(this);
        }
        imagePath = getIntent().getStringExtra(PATH_EXTRA);
        imageName = getIntent().getStringExtra(NAME_EXTRA);
        // A missing extra yields R.drawable.place_holder. An explicit negative id, such as -1, is
        // replaced by the same drawable.
        int placeHolderResId = getIntent().getIntExtra(PLACE_HOLDER_EXTRA, R.drawable.place_holder);
        if (placeHolderResId < 0) {
            placeHolderResId = R.drawable.place_holder;
        }
        String path = imagePath;
        // A null path is passed as an empty string, so ImageUtil never receives null here.
        ImageUtil.getInstance().loadImage(path == null ? "" : path, placeHolderResId, imageView);
    }
}
