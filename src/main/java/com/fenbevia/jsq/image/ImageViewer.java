/*
 * Full-screen pager preview of BigImgEntity items, with a header icon that marks the shown image
 * as selected up to a maximum count. createIntent packs the start position, the list and the cap.
 * initContent unpacks them, builds ImageViewAdapter2 on the pager and keeps the icon in step with
 * page changes. On leaving, finish hands the whole item list back, flags included, under
 * view_detail_callback_tag.
 */
package com.fenbevia.jsq.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.BigImgEntity;
import com.fenbevia.jsq.widget.HackyViewPager;
import com.fenbevia.jsq.widget.window.ImageOverFlowWindow;

import java.util.ArrayList;

@InitTitle(getRightIcon = R.drawable.photo_upper_right_selector)
public class ImageViewer extends BaseToolbarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_MAX_SELECTABLE = "max_image_can_be_selected";

    private HackyViewPager viewPager;
    private ArrayList<BigImgEntity> paths;
    private ImageViewAdapter2<BigImgEntity> adapter;
    private ImageOverFlowWindow overflowWindow;
    private View rightIconView;
    private int maxSelectable;

    /**
     * The cap defaults to 4 when not given.
     */
    public static Intent createIntent(Activity activity, int pos, ArrayList<BigImgEntity> paths) {
        return createIntent(activity, pos, paths, 4);
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    @Override
    public void finish() {
        // Every call to finish sets RESULT_PREVIEW_BACK with all items, not just the selected
        // ones, so the caller reads each entity's own flag.
        setResult(PickPhotoActivity.RESULT_PREVIEW_BACK, new Intent().putParcelableArrayListExtra("view_detail_callback_tag", adapter.getItems()));
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text_view_id:
                setResult(PickPhotoActivity.RESULT_CONFIRM, new Intent().putParcelableArrayListExtra("view_detail_callback_tag", adapter.getItems()));
                finish();
                break;
            case R.id.common_right:
                // Selecting is refused once the selected count reaches the cap, while deselecting
                // is always allowed. For example, with a cap of 4 and 4 already selected, tapping
                // an unselected icon opens the overflow window instead.
                if (!view.isSelected() && adapter.getSelectedCount() >= maxSelectable) {
                    // The overflow window is built on first need and reused after that.
                    if (overflowWindow == null) {
                        overflowWindow = new ImageOverFlowWindow(this, getMaxSelectable());
                    }
                    overflowWindow.show(this);
                    break;
                }
                view.setSelected(!view.isSelected());
                if (viewPager != null && adapter != null)
                    adapter.toggleSelected(viewPager.getCurrentItem());
                break;
        }
    }

    /**
     * Reads the stored flag for the newly shown page, so the icon follows swipes.
     */
    @Override
    public void onPageSelected(int i) {
        rightIconView.setSelected(adapter.isSelectedAt(i));
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public static Intent createIntent(Activity activity, int pos, ArrayList<BigImgEntity> paths, int maxSelectable) {
        Intent intent = new Intent(activity, ImageViewer.class);
        intent.putExtra(EXTRA_POSITION, pos);
        intent.putParcelableArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_MAX_SELECTABLE, maxSelectable);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.image_view_layout);

        findViewById(R.id.right_text_view_id).setOnClickListener(this);
        findViewById(R.id.right_text_view_id).setVisibility(View.GONE);
        rightIconView = findViewById(R.id.common_header_right_icon);

        viewPager = (HackyViewPager) findViewById(R.id.image_view_pager);
        // Position defaults to 0 and the cap to 4 when the extras are absent.
        int pos = getIntent().getIntExtra(EXTRA_POSITION, 0);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE,4);
        paths = getIntent().getParcelableArrayListExtra(EXTRA_PATHS);
        // Without a list nothing further is set up, and adapter stays null.
        if (paths == null) return;
        adapter = new ImageViewAdapter2<>(this, viewPager, paths);
        /**
         * 设置No scroll animation
         * 加载效果
         */
        viewPager.setCurrentItem(pos, false);
        // The listener is added after the jump to pos, so the icon is synced from the starting
        // item directly below.
        viewPager.addOnPageChangeListener(this);

        // An empty list or a negative position skips the initial icon sync.
        if (paths.size() > 0 && pos > -1) {
            rightIconView.setSelected(paths.get(pos).isSelected());
        }
    }

    /**
     * Flips the header icon and stores the new state on the current item; selecting past
     * maxSelectable shows the overflow window instead.
     */
    @Override
    protected void onRightIconClick(View view) {
        // This uses the same cap rule as the common_right click path, but it checks the header
        // icon's own state.
        if (!rightIconView.isSelected() && adapter.getSelectedCount() >= maxSelectable) {
            if (overflowWindow == null) {
                overflowWindow = new ImageOverFlowWindow(this, getMaxSelectable());
            }
            overflowWindow.show(this);
            return;
        }
        rightIconView.setSelected(!rightIconView.isSelected());
        // Stores the icon's new state instead of toggling the item, so the icon and the item hold
        // the same value.
        adapter.setSelectedAt(viewPager.getCurrentItem(), rightIconView.isSelected());
    }
}
