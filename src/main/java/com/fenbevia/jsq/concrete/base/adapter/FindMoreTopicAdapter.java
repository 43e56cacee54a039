/*
 * Paged list of hot topics, each card showing the topic image, its name prefixed with # and its
 * post and participant counts. Row taps go through one onClick that reads the topic from the row's
 * common_data tag and hands it to the inherited itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.request.HotTopicReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class FindMoreTopicAdapter extends PageAdapter<HotTopicItem, HotTopicReq, FindMoreTopicAdapter.Holder> implements View.OnClickListener {


    public FindMoreTopicAdapter(@NonNull Context context, HotTopicReq req) {
        super(context, req);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type) {
        Holder holder = new Holder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topic_pre_pick_item_layout_v2, parent, false)
        );
        // Only the row itself is clickable; bindItemAt tags it with the topic for onClick.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, HotTopicItem item, int index) {
        // getImages is passed as a single image address, with pic_nor_150 as the placeholder.
        ImageUtil.getInstance().loadImage(item.getImages(), R.drawable.pic_nor_150, holder.imageView);
        holder.itemView.setTag(R.id.common_data, item);
        // A null name shows nothing rather than a lone #.
        holder.nameText.setText(item.getName() == null ? "" : "#" + item.getName());
        // Counts are appended as they are, with two spaces between them, so 12 posts and 30
        // participants give 动态12  参与30.
        StringBuffer sb = new StringBuffer().append("动态").append(item.getUsePublishNum()).append("  参与").append(item.getUseNum());
        holder.useNumText.setText(sb);
    }

    @Override
    public void onClick(View v) {
        // Only container_id is handled; taps on any other id are ignored.
        switch (v.getId()){
            case R.id.container_id:
                HotTopicItem item = null;
                // A missing or non-HotTopicItem tag leaves item null, and the tap is dropped.
                if(v.getTag(R.id.common_data) instanceof HotTopicItem) {
                    item = (HotTopicItem) v.getTag(R.id.common_data);
                }
                if(null != item && null != itemClickListener){
                    itemClickListener.onItemClick(item);
                }
                break;
        }
    }

    static class Holder extends BaseHolder {
        TextView nameText;
        ImageView imageView;
        TextView useNumText;
        public Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            useNumText = (TextView) itemView.findViewById(R.id.use_num);
        }
    }
}
