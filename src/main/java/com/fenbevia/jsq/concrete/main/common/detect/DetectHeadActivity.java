/*
 * Abstract base for detection screens that have a large header image under an app bar, which fades
 * from transparent to white as the content scrolls. initContent finds the bar, header and back
 * button and registers for scroll changes. onCreate then, when supportsStatusBarTint returns true,
 * makes the status bar transparent and pushes the bar down by the status bar height. Each scroll
 * maps the offset to a step from 0 to 1, which sets the bar colour, the status bar colour and the
 * back icon together.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.util.AppUtil;

/**
 * 带头部图片，的检测界面
 */
@Deprecated
public abstract class DetectHeadActivity extends PicDetectingActivity implements NestedScrollView
        .OnScrollChangeListener {

    /**
     * Only taps on the common_back view reach onBackClick.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_back) {
                onBackClick(v);
            }
        }
    };

    private ImageView backButton2;

    private View appBar;

    private ImageView headImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without status bar tint support, the bar keeps its layout margins and colours.
        if (!supportsStatusBarTint()) {
            return;
        }
        setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        // appBar is only assigned in initContent, which must have run by this point. The top
        // margin keeps the bar below the status bar, since the layout is drawn full screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) appBar.getLayoutParams();
        params.setMargins(0, AppUtil.getStatusBarHeight(), 0, 0);
        appBar.setLayoutParams(params);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected int getSystemUiFlags() {
        // The light status bar flag exists only from API 23, hence the annotation.
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The fade runs over this distance: header height minus bar height, clamped to at least 1
        // to avoid dividing by zero. Example: a header of 600 and a bar of 150 give 450. scrollY
        // 225 then gives step 0.5, a half-faded white and the white back icon. From about 383 the
        // step passes 0.85 and the icon turns black, and beyond 450 the step stays at 1.
        int maxOffset = Math.abs(headImage.getHeight() - appBar.getHeight());
        maxOffset = maxOffset <= 0 ? 1 : maxOffset;
        float step = scrollY > maxOffset ? 1 : (scrollY / (float) maxOffset);
        int argb = (int) new ArgbEvaluator().evaluate(step, ContextCompat.getColor(this, android.R.color
                .transparent), ContextCompat.getColor(this, android.R.color.white));
        appBar.setBackgroundColor(argb);
        setStatusBarColor(argb);
        updateBackIcon(step, backButton2);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        findViewById(R.id.common_line_id).setVisibility(View.GONE);
        appBar = findViewById(R.id.appbar);
        headImage = findViewById(R.id.common_image_view);
        backButton2 = findViewById(R.id.common_back);
        backButton2.setOnClickListener(backClickListener);
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);
        // Starts fully transparent with the white back icon, matching step 0 before any scroll.
        appBar.setBackgroundColor(Color.TRANSPARENT);
        updateBackIcon(0, backButton2);
    }

    protected void updateBackIcon(float step, ImageView backButton) {
        // Below 0.85 the white icon is used, and from 0.85 upward the black one.
        backButton.setImageResource(step < 0.85 ? R.drawable.ico_return_white : R.drawable.ico_return_black);
    }
}
