/*
 * Places a header bar over the food detail screen that starts transparent and fades to white as
 * the content scrolls. The status bar is tinted to match, and a divider appears once the bar is
 * nearly opaque. onCreate wires the scroll listener and header buttons, and on devices that
 * support status bar tinting it moves the bar below the status bar. Title clicks go to
 * onTitleClick and header button clicks go to overridable hooks, while other clicks fall back to
 * the detail screen's handler.
 */
package com.fenbevia.jsq.concrete.main.common.detail;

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
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;

import org.threeten.bp.LocalDateTime;

public abstract class BaseFoodHeadActivity extends BaseFoodDetailActivity implements NestedScrollView.OnScrollChangeListener {
    private View appBar;
    private ImageView headerImageView;
    private ImageView backButton;
    private ImageView rightIconButton;
    private ImageView rightEndIconButton;
    protected TextView titleView;
    protected View lineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appBar = findViewById(R.id.appbar);
        titleView = (TextView) findViewById(R.id.common_header_title);
        titleView.setOnClickListener(this);
        // The title starts as the meal name for the current local hour.
        titleView.setText(JSQUtil.getMealTypeName(JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour())));
        lineView = findViewById(R.id.common_line_id);
        lineView.setVisibility(View.GONE);
        headerImageView = (ImageView) findViewById(R.id.common_image_view);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);

        backButton = (ImageView) findViewById(R.id.common_back);
        backButton.setOnClickListener(clickListener);
        rightIconButton = (ImageView)findViewById(R.id.common_header_right_icon);
        rightIconButton.setOnClickListener(clickListener);
        rightEndIconButton = (ImageView)findViewById(R.id.common_header_right_icon_end);
        rightEndIconButton.setOnClickListener(clickListener);

        appBar.setBackgroundColor(Color.TRANSPARENT);
        // A factor of 0 starts the header fully transparent, with the divider invisible.
        updateHeaderButtons(0, backButton, rightIconButton, rightEndIconButton);

        if (supportsStatusBarTint()) {
            setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            FrameLayout.LayoutParams appBarParam = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            // The top margin keeps the bar clear of the transparent status bar, which content can
            // draw under.
            appBarParam.setMargins(0, AppUtil.getVisibleTop(this), 0, 0);
            appBar.setLayoutParams(appBarParam);
        }
    }

    protected void onRightEndIconClick(View view) {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_header_title) {
            onTitleClick();
        } else {
           super.onClick(v);
        }
    }

    protected void onTitleClick() {}

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        // The fade spans the header image height minus the bar height, clamped to at least 1 so it
        // never divides by zero. With a 500 px image and a 100 px bar, a scroll of 200 gives
        // factor 0.5, and anything past 400 gives 1.
        int h = Math.abs(headerImageView.getHeight() - appBar.getHeight());
        if (h <= 0)
            h = 1;
        float factor = scrollY > h ? 1.0f : scrollY / (float) h;
        int color = (int) new ArgbEvaluator().evaluate(factor, ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.white));
        appBar.setBackgroundColor(color);
        setStatusBarColor(color);
        updateHeaderButtons(factor, backButton, rightIconButton, rightEndIconButton);
    }

    /**
     * Subclasses override this to restyle the buttons by factor; the base version only updates the
     * divider.
     */
    protected void updateHeaderButtons(float factor, ImageView backButton, ImageView rightIcon, ImageView rightEndIcon) {
        updateLineVisibility(factor);
    }

    protected void updateLineVisibility(float factor) {
        // The divider appears once the bar is more than 85% opaque, which in the example above is
        // past a 340 px scroll.
        lineView.setVisibility(factor > 0.85f ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This listener is kept separate from onClick so that header button clicks never reach the
     * detail screen's switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_back:
                    onBackClick(v);
                    break;
                case R.id.common_header_right_icon:
                    onRightIconClick(v);
                    break;
                case R.id.common_header_right_icon_end:
                    onRightEndIconClick(v);
                    break;

                default:
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> who) {
        super.onParsed(result, tag, who);
    }
}
