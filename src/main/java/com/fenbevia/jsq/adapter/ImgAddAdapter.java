/*
 * Drives a RecyclerView of local image paths followed by a plus-sign tile. The tile is a sentinel
 * string kept in the same item list as the paths; every count change removes it and appends it
 * again only while the full-listener says the list is not full. Taps pass the bound item to the
 * item click listener, and long presses on real images hand the path and the whole list to a
 * separate listener.
 */
package com.fenbevia.jsq.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseLocalAdapter;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.LocalStringReq;

import java.util.List;

/**
 * 加号添加系列图片的Adapter<br>
 */

public class ImgAddAdapter extends BaseLocalAdapter<String, LocalStringReq, ImgAddAdapter.Holder> implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Sentinel item for the add tile; a real path equal to this text would be treated as the tile.
     */
    public static final String ADD_ICON_TAG = "add_icon";

    private IsFullListener fullListener;

    private OnLongClickImgListener longClickListener;

    public ImgAddAdapter(LocalStringReq param) {
        super(param);
        // Seeds the list with the tile so an empty adapter still offers a way to add images.
        addItemAndNotify(ADD_ICON_TAG);
    }

    public static class Holder extends BaseHolder {

        public ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.common_image_view);
        }
    }

    @Override
    protected void notifyDataCountChanged() {
        super.notifyDataCountChanged();

        // Runs after each count change so the tile is placed back at the end, or dropped once
        // full.
        refreshAddIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_image_view: //图片点击
                // The tag is the bound item set in bindItem, so tapping the add tile passes
                // ADD_ICON_TAG to the listener.
                String imgName = v.getTag(R.id.common_data) == null ? "" : v.getTag(R.id.common_data).toString();
                if(itemClickListener == null)   return;
                itemClickListener.onItemClick(imgName);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;

        switch (v.getId()){
            case R.id.common_image_view: //图片长按
                String imgName = v.getTag(R.id.common_data) == null ? "" : v.getTag(R.id.common_data).toString();

                //如果是长按可以删除的图片
                if(!TextUtils.equals(imgName, ADD_ICON_TAG) && longClickListener != null){
                    // Returning true consumes the long press so no click follows it.
                    result = true;
                    longClickListener.onLongClickImg(imgName, getItems());
                }

                break;
        }

        return result;
    }

    @Override
    public void bindItem(Holder holder, int position, String item) {
        holder.imageView.setTag(R.id.common_data, item);

        if(ADD_ICON_TAG.equals(item)) {
            holder.imageView.setImageResource(getAddIconResId());
        }else{
            // Paths are loaded as file URIs; a null item becomes the bare scheme prefix.
            ImageUtil.getInstance().loadImage("file://" + (item == null ? "" : item), R.drawable.place_holder, holder.imageView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(), parent, false));

        holder.imageView.setOnLongClickListener(this);
        holder.imageView.setOnClickListener(this);

        return holder;
    }

    public void setFullListener(IsFullListener fullListener) {
        this.fullListener = fullListener;
    }

    public void setLongClickListener(OnLongClickImgListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 更新添加按钮
     */
    private void refreshAddIcon() {
        // remove(Object) drops the first match only, and with no full-listener the tile is never
        // re-added. Example: if isFull(9) returns true for nine images, the tile stays out and
        // nine items remain.
        getItems().remove(ADD_ICON_TAG);
        if (fullListener != null && !fullListener.isFull(getItems().size()))
            getItems().add(ADD_ICON_TAG);
        notifyDataSetChanged();
    }

    /**
     * 判断是否已满的监听
     */
    public interface IsFullListener{
        boolean isFull(int count);
    }

    protected @LayoutRes int getItemLayoutResId(){return R.layout.layout_image_add_item;}

    protected @DrawableRes int getAddIconResId(){return R.drawable.add_icon3;}

    /**
     * 长按图片监听接口
     */
    public interface OnLongClickImgListener{
        public void onLongClickImg(String imgUrl, List<String> imgUrls);
    }
}
