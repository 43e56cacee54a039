/*
 * Preview pager over plain file paths in which every image starts selected and the header icon
 * deselects or reselects the shown one, with no cap. initContent wraps each path in a selected
 * SelectImage and hands the items to ImageViewAdapter2. finish returns only the paths still
 * selected, under view_image_tag with RESULT_OK. onCreate moves the app bar below the status bar
 * on KitKat and later.
 */
package com.fenbevia.jsq.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.SelectImage;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getRightIcon = R.drawable.photo_upper_right_selector)
public class ImageViewer2 extends BaseToolbarActivity implements View.OnClickListener,ViewPager.OnPageChangeListener
{
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_PATHS = "paths";

    private HackyViewPager viewPager;
    private ImageViewAdapter2<SelectImage> adapter;
    private View rightIconView;

    /**
     * The start position is the index of the focused URL. A URL not in the list gives -1, which
     * initContent treats as no jump.
     */
    public static Intent createIntent( Activity activity, String currentFocusUrl, ArrayList<String> items )
    {
        return createIntent(activity, items.indexOf(currentFocusUrl),items);
    }

    /**
     * The base handler runs first. Then the icon flips, and its new state is written to the
     * current item.
     */
    @Override protected void onRightIconClick( View v )
    {
        super.onRightIconClick( v );
        rightIconView.setSelected(!rightIconView.isSelected());
        adapter.setSelectedAt(viewPager.getCurrentItem(), rightIconView.isSelected());
    }

    @Override
    public void finish()
    {
        // Only the selected paths are sent back, so an image deselected here is left out of the
        // result.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("view_image_tag", adapter.getSelectedUrls()));
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_right:
                view.setSelected(!view.isSelected());
                adapter.toggleSelected(viewPager.getCurrentItem());
                break;
        }
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // push the app bar below the status bar
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            View appBar = findViewById( R.id.appbar);
            // A layout without an appbar view skips the margin change.
            if( appBar == null ) return;
            // The cast needs the app bar's layout params to be FrameLayout params.
            FrameLayout.LayoutParams  appBarParams = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            appBarParams.setMargins(0, AppUtil.getStatusBarHeight(),0,0);
            appBar.setLayoutParams(appBarParams);

        }
    }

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

    public static Intent createIntent(Activity activity, int pos, ArrayList<String> paths) {
        Intent intent = new Intent(activity, ImageViewer2.class);
        intent.putExtra(EXTRA_POSITION, pos);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.image_view_layout2);

        rightIconView = findViewById(R.id.common_header_right_icon);

        viewPager = (HackyViewPager) findViewById(R.id.image_view_pager);
        // Defaults to -1, so a missing position leaves the pager on its first page.
        int pos = getIntent().getIntExtra(EXTRA_POSITION, -1);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) return;

        List < SelectImage > items = new ArrayList<>( paths.size() );
        for( String path : paths ){
            // Every item starts selected, which matches the icon state set below.
            items.add( new SelectImage( true, path ) );
        }

        adapter = new ImageViewAdapter2<>(this, viewPager, items );
        /**
         * 设置No scroll animation
         * 加载效果
         */
        if( pos >= 0) {
            viewPager.setCurrentItem(pos, false);
        }
        // The icon starts selected because every item starts selected. After this, onPageSelected
        // keeps it in step.
        rightIconView.setSelected(true);
        viewPager.addOnPageChangeListener(this);
    }
}
