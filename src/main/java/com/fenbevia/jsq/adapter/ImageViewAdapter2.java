/*
 * Shows a list of image URLs as zoomable pages in a ViewPager. The constructor copies the URLs,
 * builds one PhotoView per URL up front, attaches itself to the pager and sets how many off-screen
 * pages stay alive. instantiateItem then adds the prebuilt view for a position and starts loading
 * its image, and destroyItem removes that same view again. Tapping a photo closes the hosting
 * screen when the context is an Activity.
 */
package com.fenbevia.jsq.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 *
 * 基于ViewPage的图片查看器
 *
 */
public class ImageViewAdapter2 extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
    /**
     * 保存左右边影响的页数.
     * 默认保存左右两侧的9个页面
     */
    private static final int RETAIN_CACHE_CNT = 9;

    public ImageViewAdapter2(Context context, ViewPager viewPager, List<String> images) {
        // Keeps nine pages on each side of the current one.
        this(context, viewPager, images, RETAIN_CACHE_CNT);
    }

    public ImageViewAdapter2(Context context, ViewPager viewPager, List<String> images, int retainCacheCnt) {
        this.context = context;
        this.viewPager = viewPager;
        imageUrls.addAll(images);
        // Views are made once, one per URL, and reused whenever the pager re-adds a page, so both
        // lists keep the same size.
        itemViews = new ArrayList<View>(imageUrls.size());

        for (int i = 0; i < imageUrls.size(); i++) {
            PhotoView view = new PhotoView(context);
            view.setId(R.id.big_image_photo_view);
            itemViews.add(view);
        }
        viewPager.setAdapter(this);
        //设置中间viewpager缓存的页面数
        viewPager.setOffscreenPageLimit(retainCacheCnt);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(itemViews.get(position));
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = itemViews.get(position);
        container.addView(itemViews.get(position));
        // findViewById also matches the view it is called on, so this returns the same PhotoView
        // given that id in the constructor.
        final PhotoView imageView = (PhotoView) view.findViewById(R.id.big_image_photo_view);
        imageView.setOnPhotoTapListener(this);
        String url = imageUrls.get(position);
        ImageUtil.getInstance().loadImage(url, R.drawable.place_holder, imageView);
        return view;
    }

    /** 图片适配器关联的图片地址列表 */
    private List<String> imageUrls = new ArrayList<String>();
    private List<View> itemViews;
    private Context context;
    private ViewPager viewPager;

    @Override public void onPhotoTap(View view, float x, float y) {
        if(context instanceof Activity)  ((Activity) context).finish();
    }
}
