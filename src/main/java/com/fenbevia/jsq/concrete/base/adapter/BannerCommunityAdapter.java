/*
 * Pages a list of BannerCommunity entries in a ViewPager, with one center-cropped rounded image
 * for each entry, and forwards taps to an OnClickBannerListener. instantiateItem builds the image,
 * tags it with its entry, adds it to the container and returns it as the page key. destroyItem
 * removes that same view, and isViewFromObject matches by identity.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.BannerCommunity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class BannerCommunityAdapter extends PagerAdapter implements View.OnClickListener {

    public interface OnClickBannerListener{
        void onBannerClick(BannerCommunity banner);
    }

    private Context context;
    private List<BannerCommunity> communityList;
    private OnClickBannerListener listener;

    public BannerCommunityAdapter(Context context, List<BannerCommunity> list, OnClickBannerListener listener) {
        this.context = context;
        this.communityList = list;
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
        // The count follows the list passed to the constructor, which is kept by reference.
        return communityList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerCommunity banner = communityList.get(position);
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(AppManager.getInstance().dpToPx(5));
        // Center-crop fills the page and trims overflow instead of stretching; no layout params
        // are set here, so the container's defaults apply.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setFocusable(true);
        imageView.setId(R.id.common_image_view_id);
        imageView.setTag(R.id.common_data,banner);
        imageView.setOnClickListener(this);

        // Only the community image is loaded, with place_holder as the placeholder resource.
        ImageUtil.getInstance().loadImage(banner.getCommunityImg(), R.drawable.place_holder,imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void onClick(View v) {
        BannerCommunity banner = (BannerCommunity) v.getTag(R.id.common_data);

        // Ignored when the view has no entry tag or no listener has been set.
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
        return view == object;
    }
}
