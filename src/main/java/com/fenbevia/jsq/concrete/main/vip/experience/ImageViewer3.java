/*
 * Shows the images held in the shared CommonUtil.images list in a swipeable full-screen pager.
 * Callers build the launch intent with createIntent or createIntentForPath, which pack the start
 * page, height and size. initContent reads those extras, builds ImageViewAdapter3 over the shared
 * list and jumps to the start page. The header title always shows a one-based "current/total"
 * counter, and the right header icon mirrors the current page's selected state. The delete icon
 * removes the current image from the shared list itself, so the caller sees the change once this
 * screen closes.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.SelectImage2;
import com.fenbevia.jsq.widget.HackyViewPager;

import java.util.ArrayList;

public class ImageViewer3 extends BaseToolbarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_HEIGHT = "hight";
    public static final String EXTRA_SIZE = "size";
    public final static String EXTRA_PATHS = "paths";
    private HackyViewPager viewPager;
    private ImageViewAdapter3<SelectImage2> adapter;
    private ProgressDialog progressDialog;
    private TextView titleView;
    private View rightIcon;
    private ArrayList<String> paths;
    private float height;
    private float imageSize;

    /**
     * indexOf returns -1 when path is not in paths; initContent then skips the selection lookup
     * and the title still starts at "1/total".
     */
    public static Intent createIntentForPath(Activity activity, String path, ArrayList<String> paths, float height, float imageSize) {
        return createIntent(activity, paths.indexOf(path), paths, height, imageSize);
    }

    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.black);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onClick(View v) {

        // The common_right case flips the clicked view's selected state before the null check, so
        // the view toggles even when no adapter exists yet.
        switch (v.getId()) {
            case R.id.common_right:
                v.setSelected(!v.isSelected());
                if (viewPager == null || adapter == null) {
                    return;
                }
                adapter.toggleSelected(viewPager.getCurrentItem());
                break;
            case R.id.common_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.common_header_right_icon:
                // Deletion needs more than one image, so this path never empties the shared list.
                // With 3 images, deleting page 2 leaves 2, rebuilds the adapter, returns to page 0
                // and sets the title to "1/2".
                if (CommonUtil.images.size() > 1) {
                    CommonUtil.images.remove(viewPager.getCurrentItem());
                    adapter = new ImageViewAdapter3<>(this, viewPager, CommonUtil.images, height, imageSize);
                    viewPager.setCurrentItem(0, true);
                    titleView.setText("1/"+CommonUtil.images.size());
                    // RESULT_OK is set here and on back, so the caller gets OK whether or not
                    // anything was deleted.
                    setResult(Activity.RESULT_OK);
                } else {
                    showToast("至少保留一张图片");
                }
                break;
        }
    }


    public static Intent createIntent(Activity activity, int position, ArrayList<String> paths, float height, float imageSize) {
        Intent intent = new Intent(activity, ImageViewer3.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_SIZE, imageSize);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        return intent;
    }


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.image_view_layout4);
        findViewById(R.id.right_text_view_id).setOnClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.common_header_right_icon).setOnClickListener(this);
        titleView = findViewById(R.id.common_header_title);
        rightIcon = findViewById(R.id.common_header_right_icon);
        viewPager = findViewById(R.id.image_view_pager);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Missing extras fall back to a height of 200 and a size of 1.
        height = getIntent().getFloatExtra(EXTRA_HEIGHT, 200);
        imageSize = getIntent().getFloatExtra(EXTRA_SIZE, 1);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // With an empty shared list no adapter is built and the title stays unset. This is why the
        // selection toggle in onClick checks for a null adapter.
        if(CommonUtil.images.size()<1){
            return;
        }
        adapter = new ImageViewAdapter3<>(this, viewPager, CommonUtil.images, height, imageSize);
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(this);
        // position > -1 skips the lookup when createIntentForPath could not find the path.
        if (CommonUtil.images.size() > 0 && position > -1) {
            rightIcon.setSelected(CommonUtil.images.get(position).isSelected());
        }
        // The pager is zero-based and the counter is one-based, so start position 2 of 5 images
        // shows "3/5".
        titleView.setText((Math.max(position, 0) + 1) +"/"+ CommonUtil.images.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the icon and counter in step on every swipe. The total is read again from the
        // shared list, so it reflects any deletions.
        rightIcon.setSelected(adapter.isSelectedAt(position));
        titleView.setText((position + 1) +"/"+ CommonUtil.images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
