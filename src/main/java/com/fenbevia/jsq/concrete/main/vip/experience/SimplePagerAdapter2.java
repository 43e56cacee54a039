/*
 * Pager adapter that shows one image per ImageBean, sizing each page's ImageView from a fixed
 * width and the bean's ratio string. The constructor copies the beans, inflates one page view per
 * image up front and attaches itself to the given ViewPager. instantiateItem and destroyItem then
 * add and remove those same cached views, and each view is its own page key. Taps go to two
 * optional listeners, which can be set after construction because they are read at click time.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SimplePagerAdapter2 extends PagerAdapter {
    private Context context;
    private List<View> views;
    private OnLookViewClick lookViewListener;
    private List<ImageBean> images = new ArrayList<>();
    private float width;
    private ViewPager viewPager;
    private ImageViewListener imageViewListener;

    public SimplePagerAdapter2(Context context, List<ImageBean> images, float width,ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        // Copies the caller's list, so later changes to that list are not seen by the pager.
        this.images.addAll(images);
        this.views = new ArrayList<>(this.images.size());
        this.width = width;

        for (int i = 0; i < this.images.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_item2, null);
            views.add(view);
        }
        viewPager.setAdapter(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the cached view, which is re-added if the page is shown again.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The base class returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
        // as they are.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = views.get(position);
        container.addView(views.get(position));
        ImageView imageView = view.findViewById(R.id.image);
        // getSize must not be null here. Any value other than "3:4" or "4:3" keeps the ratio at 1,
        // a square.
        String type = images.get(position).getSize();
        float size = 1.0f;
        if (type.equals("3:4")) {
            size = 0.75f;
        }
        if (type.equals("4:3")) {
            size = 1.333333334f;
        }
        int w = DensityUtil.dpToPx(context, width);
        // Height is width divided by the ratio. For w = 300 px, "3:4" gives round(300 / 0.75) =
        // 400 and "4:3" gives round(300 / 1.333333334) = 225.
        int h = Math.round(w / size);

        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                w, h
        ));
        ImageUtil.getInstance().loadImage(images.get(position).getUrl(), R.color.color_D3DEE3, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookViewListener != null) {
                    // The look listener fires first, then the pager listener, and both can run for
                    // one tap.
                    lookViewListener.onLookViewClick(position);
                }
                if (imageViewListener!=null){
                    imageViewListener.onPagerClick(viewPager);
                }
            }
        });
        return view;
    }

    public interface OnLookViewClick {
        void onLookViewClick(int position);
    }

    public void setOnLookViewClickListener(OnLookViewClick lookViewClickListener) {
        this.lookViewListener = lookViewClickListener;
    }

    public interface ImageViewListener{
        void onPagerClick(ViewPager viewPager);
    }

    public void setImageViewListener(ImageViewListener imageViewListener){
        this.imageViewListener=imageViewListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
