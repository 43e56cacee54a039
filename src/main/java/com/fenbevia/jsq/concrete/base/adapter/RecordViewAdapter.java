/*
 * Shows food-record entries as rows with an image, a name and a calorie figure, handling clicks
 * itself. It is a plain RecyclerView.Adapter over a list held by reference, with no header
 * support. At each bind the row gets the container_id id and the item as its plain tag. onClick
 * matches that id, reads the tag back and hands the item to the listener passed in at
 * construction.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class RecordViewAdapter extends RecyclerView.Adapter<RecordViewAdapter.Holder> implements View.OnClickListener {

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros. For example, 120.0 prints as
     * "120" and 85.5 as "85.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private List<ItemsBean> items;
    private BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> itemClickListener;

    public RecordViewAdapter(List<ItemsBean> items, BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null if either argument is null. The type is trimmed before matching, and any type
     * other than the three named ones, including an empty one, gets the default suffix.
     */
    private String appendMealType(String foodName, String type) {
        if (type == null || foodName == null) {
            return null;
        }

        switch (type.trim()) {
            case "BREAKFAST":
                return foodName.concat("/早餐");
            case "LUNCH":
                return foodName.concat("/午餐");
            case "DINNER":
                return foodName.concat("/晚餐");
            default:
                return foodName.concat("/加餐");
        }
    }

    @Override
    public void onBindViewHolder(RecordViewAdapter.Holder holder, int position) {
        ItemsBean item = items.get(position);
        // A null entry returns early without touching the row's views.
        if (item == null) {
            return;
        }

        ImageUtil.getInstance().loadImage(item.getImg(), R.drawable.pic_no_food, holder.imageView);
        holder.caloriesView.setText(String.format(Locale.CHINA, "%s千卡", decimalFormat.format(item.getTotalCalories())));
        holder.nameView.setText(item.getFoodName());
        // The id is what the switch in onClick matches. The item is stored as the plain, unkeyed
        // tag, so it is read back with getTag().
        holder.itemView.setId(R.id.container_id);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_id:
                ItemsBean item = (ItemsBean) v.getTag();
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
        }
    }

    @Override
    public RecordViewAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_view_layout, parent, false));
    }

    static class Holder extends BaseHolder {

        ImageView imageView;
        TextView nameView;
        TextView caloriesView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.common_image_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            caloriesView = (TextView) itemView.findViewById(R.id.calories);
        }
    }
}
