/*
 * Feeds a ViewPager with one rounded image per Banner and reports taps on an image to an
 * OnClickBannerListener. Each page is a RoundedImageView created in instantiateItem, tagged with
 * its Banner and returned as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes the same object from the container.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

    public interface OnClickBannerListener{
        void onBannerClick(Banner banner);
    }

    private Context context;
    private List<Banner> banners;
    private OnClickBannerListener listener;

    public BannerAdapter(Context context, List<Banner> list, OnClickBannerListener listener) {
        this.context = context;
        // The list is stored as given, so getCount reads its current size.
        this.banners = list;
        this.listener = listener;
    }

    public void setListener(OnClickBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        RoundedImageView imageView = new RoundedImageView(context);
        // A 5dp corner radius, converted to pixels.
        imageView.setCornerRadius(AppManager.getInstance().dpToPx(5));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setFocusable(true);
        imageView.setId(R.id.common_image_view_id);
        imageView.setTag(R.id.common_data,banner);
        imageView.setOnClickListener(this);
        // Full width, with the height wrapping the image.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Prefers the small image and falls back to the large one when the small URL is null or
        // empty.
        if(TextUtils.isEmpty(banner.getImgSmall())){
            ImageUtil.getInstance().loadImage(banner.getImgLarge(), R.drawable.place_holder,imageView);
        }else {
            ImageUtil.getInstance().loadImage(banner.getImgSmall(), R.drawable.place_holder,imageView);
        }
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void onClick(View v) {
        Banner banner = (Banner) v.getTag(R.id.common_data);

        // Taps on a view without a banner tag, or while no listener is set, are ignored.
        if(banner == null){
            return;
        }

        if(listener == null){
            return;
        }

        listener.onBannerClick(banner);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity is enough.
        return view == object;
    }
}
