/*
 * Lists candidate detection results as tappable tags and ends the list with one extra entry for
 * searching by hand. The extra entry is recognised by its uuid MANUAL_SEARCH_UUID and drawn with a
 * gold background and orange text, while other entries use gray and the normal text color. A tap
 * on any entry goes to the inherited itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;

import java.util.List;

public class AlternateItemAdapter extends BaseRecycleAdapter<DetectItem,AlternateItemAdapter.Holder> implements View.OnClickListener {
    public static final String MANUAL_SEARCH_UUID = "search_manually";

    public AlternateItemAdapter(List<DetectItem> items) {
        super(items);

        // Appended after the parent stores the items, so the manual-search entry comes after the
        // entries passed in.
        getItems().add(new DetectItem("自己搜索", MANUAL_SEARCH_UUID,""));
    }

    @Override
    public void onClick(View v) {
        // Only views with id container_id are handled, so the layout's root view must carry that
        // id for row taps to reach the listener.
        if(v.getId()==R.id.container_id){
            DetectItem item = (DetectItem) v.getTag(R.id.common_data);
            if(item != null && itemClickListener!=null){
                itemClickListener.onItemClick(item);
            }
        }
    }

    @Override
    public void bindItem(Holder holder, int position, DetectItem item) {
        holder.itemView.setTag(R.id.common_data,item);
        holder.itemView.setBackgroundResource(TextUtils.equals(item.getUuid(),MANUAL_SEARCH_UUID)? R.drawable.bg_corner_gold : R.drawable.bg_corner_gray);
        // A null name shows as empty text.
        holder.nameText.setText(item.getName() == null ? "" : item.getName());
        holder.nameText.setTextColor(ContextCompat.getColor(holder.nameText.getContext(), TextUtils.equals(item.getUuid(),MANUAL_SEARCH_UUID)? R.color.orange_ffc032 : R.color.text_color1));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alternate_sub_item_layout,null));
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    static class Holder extends BaseHolder{

        TextView nameText;

        public Holder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
