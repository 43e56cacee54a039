/*
 * Pager adapter that shows one zoomable photo per item and tracks each item's selected flag. The
 * constructor copies the given items, inflates one page view per item up front, attaches itself to
 * the pager and sets the offscreen page limit. After that, instantiateItem and destroyItem only
 * add and remove those prebuilt views. Selection is read and written on the items themselves,
 * which the hosting activity reads back when it returns results. A tap on a photo sends a back
 * press to the context when that context is an Activity.
 */
package com.fenbevia.jsq.image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.Select;
import com.fenbevia.jsq.bean.SelectURL;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewAdapter2<T extends SelectURL> extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener
{
    private List<T> items = new ArrayList<>();
    /**
     * Indexed in parallel with items: one inflated view per position, re-added each time the pager
     * shows that page.
     */
    private List<View>       views;
    private Context          context;
    private ViewPager        pager;

    public ImageViewAdapter2(Context context, ViewPager pager,List<T> sourceResourceArray)
    {
        // Uses an offscreen limit of 9 when the caller gives none.
        this(context, pager, sourceResourceArray, 9);
    }

    public ImageViewAdapter2(Context context, ViewPager pager,List<T> sourceResourceArray,int imageNumLimit)
    {
        super();

        this.context = context;
        this.pager = pager;
        this.items.addAll( sourceResourceArray );

        views = new ArrayList<>( this.items.size() );
        for( int i = 0; i < this.items.size(); i ++ ){
            views.add( LayoutInflater.from(context).inflate( R.layout.image_sub_viewer, null));
        }
        this.pager.setAdapter(this);
        // With a limit of 9, the pager keeps up to 9 pages on each side of the current page
        // attached.
        this.pager.setOffscreenPageLimit(imageNumLimit);
    }

    /**
     * An index at or past the end gives false rather than throwing.
     */
    public boolean isSelectedAt(int position)
    {
        if (position < items.size())
            return items.get(position).isSelected();
        return false;
    }

    public void setSelectedAt(int position, boolean bSelected)
    {
        if (position < 0 || position >= items.size()) return;
        items.get(position).setSelected(bSelected);
    }

    public ArrayList<T> getSelectedItems()
    {
        ArrayList<T> result = new ArrayList<>();
        for (T item : items)
            if (item.isSelected())
                result.add(item);
        return result;
    }

    public ArrayList<T> getItems()
    {
        // The cast holds because items is always created as an ArrayList. The live list is
        // returned, so the caller sees every item and its current flag.
        return (ArrayList<T>) items;
    }

    public int getSelectedCount()
    {
        int c = 0;
        for (T item : items)
            if (item.isSelected()) ++c;
        return c;
    }

    public String getUrlAt(int position)
    {
        if (position >= 0 && position < items.size()) {
            return items.get(position).getURL();
        }
        return "";
    }


    /**
     * notifyDataSetChanged makes the pager re-query getItemPosition, which keeps the default
     * result, so the existing pages stay in place.
     */
    public void toggleSelected(int position)
    {
        if (position >= items.size())
            return;
        Select item = items.get(position);
        item.setSelected(!item.isSelected());
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedUrls()
    {
        ArrayList<String> result = new ArrayList<>();
        for (T item : items)
            if (item.isSelected())
                result.add(item.getURL());
        return result;
    }

    @Override public boolean isViewFromObject( View view, Object o )
    {
        return view == o;
    }

    /**
     * Removes the prebuilt view for the position. It is the same object that instantiateItem
     * returned for that position.
     */
    @Override public void destroyItem( ViewGroup container, int position, Object object )
    {
        container.removeView( this.views.get(position) );
    }

    @Override public int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    @Override public int getItemPosition( Object object )
    {
        return super.getItemPosition( object );
    }

    /**
     * The returned view is the key object that isViewFromObject compares with the view itself.
     */
    @Override public Object instantiateItem( ViewGroup container, int position )
    {
        View subView = views.get(position);
        container.addView(views.get(position));

        PhotoView photoView = (PhotoView) subView.findViewById(R.id.big_image_photo_view);
        photoView.setOnPhotoTapListener(this);

        ImageUtil.getInstance().loadImage("file://".concat(items.get(position).getURL()), R.drawable.place_holder, photoView);
        return subView;
    }

    @Override public void onPhotoTap( View view, float v, float v1 )
    {
        if( this.context instanceof Activity ){
            ( (Activity) this.context ).onBackPressed();
        }
    }
}
