/*
 * Shows hot topics fetched through HotTopicReq as rows with a "#"-prefixed name, an image and a
 * tag icon. Tapping a row opens TopicMessageActivity with the bound item as the "topic" extra.
 * load() always calls refresh on the request and loadMore does nothing, so the list holds only
 * what a refresh returns, and the footer row is collapsed to zero size. bindItemAt stores each
 * item on its row view, and onClick reads it back from there.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.fenbevia.jsq.concrete.main.vip.experience.TopicMessageActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class TopicAdapterV2 extends PageAdapter<HotTopicItem, HotTopicReq, TopicAdapterV2.ViewHolder> implements View.OnClickListener {

    public TopicAdapterV2(@NonNull Context context,HotTopicReq request) {
        super(context, request);
    }

    public TopicAdapterV2(@NonNull Context context, @Nullable View headerView, HotTopicReq request) {
        super(context, headerView, request);
    }

    @Override
    protected void loadMore(int page, int pageSize) {

    }

    @Override
    public void load() {
        // Every load restarts the request from the start instead of appending.
        getRequest().refresh();
    }

    @Override
    public void onClick(View v) {
        // The item comes from the tag set in bindItemAt, matching what the row currently
        // shows.
        HotTopicItem topicItem = (HotTopicItem) v.getTag(R.id.common_data);
        Intent intent = new Intent(v.getContext(), TopicMessageActivity.class);
        // This putExtra overload needs HotTopicItem to be Parcelable or Serializable; the activity
        // reads it under the key "topic".
        intent.putExtra("topic", topicItem);
        v.getContext().startActivity(intent);
    }

    public class ViewHolder extends BaseHolder {
        private TextView title;
        private ImageView image;
        private ImageView tagIcon;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text);
            image = view.findViewById(R.id.image);
            tagIcon = view.findViewById(R.id.image_tag);
        }
    }

    // Collapses the footer view to zero size
    @Override
    protected void adjustFooterHeight(BaseHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // With no layout params there is nothing to shrink.
        if(lp == null){
            return;
        }
        lp.height = 0;
        lp.width = 0;
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_topic_item, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(ViewHolder h, HotTopicItem data, int position) {
        h.title.setText("#" + data.getName());
        // There are three states: hot == 1 shows the icon selected; otherwise status "1" shows it
        // unselected; any other status hides it but keeps its space. The selected flag is what
        // tells the two visible cases apart.
        if(data.getHot() == 1){
            h.tagIcon.setVisibility(View.VISIBLE);
            h.tagIcon.setSelected(true);
        }else{
            if(data.getStatus().equals("1")){
                h.tagIcon.setVisibility(View.VISIBLE);
                h.tagIcon.setSelected(false);
            }else{
                h.tagIcon.setVisibility(View.INVISIBLE);
            }
        }
        // No placeholder resource is passed here.
        ImageUtil.getInstance().loadImage(data.getImages(), h.image);
        // The tag is refreshed on every bind, so taps on recycled rows open the topic currently
        // shown.
        h.itemView.setTag(R.id.common_data, data);

    }
}
