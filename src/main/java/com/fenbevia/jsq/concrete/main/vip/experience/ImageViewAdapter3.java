/*
 * Pager adapter that shows a list of selectable URL items as zoomable PhotoViews, with each item's
 * selection flag stored on the item itself. The constructor copies the given items into its own
 * list and inflates one page view per item up front. It then attaches itself to the ViewPager and
 * sets the offscreen limit. instantiateItem and destroyItem add and remove these cached views, and
 * a photo tap acts like the Back key.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.SelectURL;
import com.fenbevia.jsq.concrete.base.bean.SelectImage2;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewAdapter3<T extends SelectURL> extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

	private Context context;
	private ViewPager viewPager;
	/**
	 * A separate list, but it holds the caller's element objects, so setSelected changes reach the
	 * caller's items.
	 */
	private List<T> items = new ArrayList<>();
	/**
	 * Parallel to items by index and built once in the constructor, so its size matches getCount.
	 */
	private List<View> pageViews;
	private float minScale, maxScale;

	public ImageViewAdapter3(Context context, ViewPager viewPager, List<T> items,float minScale,float maxScale) {
		// Uses a default offscreen page limit of 9.
		this(context, viewPager, items, 9,minScale,maxScale);
	}

	public ImageViewAdapter3(Context context, ViewPager viewPager, List<T> items, int offscreenPageLimit,
	                        float minScale,float maxScale) {
		this.context = context;
		this.viewPager = viewPager;
		this.minScale = minScale;
		this.maxScale = maxScale;
		this.items.addAll(items);
		// One view per item is inflated before any page is requested, and later calls reuse these
		// instances.
		pageViews = new ArrayList<>(this.items.size());
		for (int i = 0; i < this.items.size(); i++) {
			pageViews.add(LayoutInflater.from(context).inflate(R.layout.image_sub_viewer2, null));
		}
		// The pager is attached here, so the adapter is live as soon as construction ends.
		viewPager.setAdapter(this);
		viewPager.setOffscreenPageLimit(offscreenPageLimit);
	}

	public boolean isSelectedAt(int position) {
		if (position > items.size()) {
			return false;
		}
		return items.get(position).isSelected();
	}

	public ArrayList<T> getItems() {
		// The cast holds because items is always the ArrayList created above. The live list is
		// returned, not a copy.
		return (ArrayList<T>) items;
	}

	/**
	 * Out-of-range positions are ignored. Unlike toggleSelected, this does not notify the pager.
	 */
	public void setSelectedAt(int position, boolean select) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		items.get(position).setSelected(select);
	}

	public void toggleSelected(int position) {
		if (position > items.size()) {
			return;
		}
		SelectURL image = items.get(position);
		image.setSelected(!image.isSelected());
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		int count = 0;
		for (SelectURL image : items) {
			if (image.isSelected()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns a new list of the selected items in page order.
	 */
	public ArrayList<T> getSelectedItems() {
		ArrayList<T> imageList = new ArrayList<>();
		for (T image : items) {
			if (image.isSelected() ) {
				imageList.add(image);
			}
		}
		return imageList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison matches it.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cached view is detached but kept, so instantiateItem can add it again.
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same cached view is re-added each time, and Glide loads the image again on every
		// instantiate.
		View contentView = pageViews.get(position);
		container.addView(pageViews.get(position));
		final PhotoView photoView = (PhotoView) contentView.findViewById(R.id.big_image_photo_view);

		// Items must be SelectImage2 at runtime despite the SelectURL bound, or this cast throws
		// ClassCastException.
		SelectImage2 image = (SelectImage2) items.get(position);
		Glide.with(photoView.getContext()).load(image.getURL()).into(photoView);
		return contentView;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Only an Activity context reacts to the tap, and any other context ignores it.
		if (context instanceof Activity) {
			((Activity) context).onBackPressed();
		}
	}
}
