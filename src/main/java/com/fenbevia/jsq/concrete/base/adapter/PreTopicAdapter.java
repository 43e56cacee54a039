/*
 * Pages hot topics through PageAdapter using a PreTopicReq, and shows each topic as a cover, a
 * "#"-prefixed name and its post and participant counts. search changes the topic name on the
 * shared request and reloads. Tapping a row passes its tagged HotTopicItem to itemClickListener.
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
import com.fenbevia.jsq.concrete.base.request.PreTopicReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class PreTopicAdapter extends PageAdapter<HotTopicItem,PreTopicReq,PreTopicAdapter.Holder> implements View.OnClickListener{
    public PreTopicAdapter(@NonNull Context context, PreTopicReq topicReq) {
        super(context, topicReq);
    }


    @Override
    public Holder createItemViewHolder(ViewGroup parent, int itemType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_pre_pick_item_layout_v2,parent,false));
        // onClick matches container_id, so the root of topic_pre_pick_item_layout_v2 must carry
        // that id.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, HotTopicItem hotTopicItem, int position) {
        ImageUtil.getInstance().loadImage(hotTopicItem.getImages(), R.drawable.pic_nor_150,holder.coverImage);
        holder.itemView.setTag(R.id.common_data, hotTopicItem);
        // A null name shows "", and any other name gets a leading "#"; for example "abc" shows
        // "#abc" and an empty name shows "#".
        holder.nameText.setText(hotTopicItem.getName() == null ? "" : "#" + hotTopicItem.getName());
        // For example, a publish count of 12 and a use count of 30 give "动态12  参与30", with two
        // spaces between the parts.
        StringBuffer sb = new StringBuffer();
        sb.append("动态").append(hotTopicItem.getUsePublishNum()).append("  ").append("参与").append(hotTopicItem.getUseNum());
        holder.useNumText.setText(sb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_id:
                HotTopicItem topicItem = null;
                // The instanceof test covers both a missing tag and a tag of another type before
                // the cast.
                if(v.getTag(R.id.common_data) instanceof HotTopicItem){
                    topicItem = (HotTopicItem) v.getTag(R.id.common_data);
                }

                if (topicItem != null && itemClickListener != null) {
                    itemClickListener.onItemClick(topicItem);
                }
                break;
        }
    }

    /**
     * Finds the name, cover and count views once, when the row is inflated.
     */
    static class Holder extends BaseHolder{

        TextView nameText;

        ImageView coverImage;

        TextView  useNumText;
        public Holder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            useNumText = (TextView) itemView.findViewById(R.id.use_num);

        }
    }

    /**
     * The name is stored on the same request object that the load() call right after it uses, and
     * a null name is passed through unchanged.
     */
    public void search(String topicName) {
        getRequest().setTopicName(topicName);
        load();
    }
}
