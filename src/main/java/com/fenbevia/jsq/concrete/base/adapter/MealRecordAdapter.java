/*
 * Shows a paged, pull-to-refresh list of food records with a thumbnail, calories per 100 g and a
 * colour-coded level icon beside the name. Each row's root view forwards taps to the base
 * adapter's item listener through its tagged record. After every parse the adapter checks whether
 * it ended up with no records, and if so it sends a local "show_start_button" broadcast to any
 * receiver registered in the same process.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.MealRecord;
import com.fenbevia.jsq.concrete.base.request.MealRecordReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;
import java.util.Locale;

/**
 * When the list is empty, the base adapter reads its hint text from this annotation.
 */
@EmptyHintAnnotation(getHintStringRes = R.string.no_data_hint)
public class MealRecordAdapter extends SwipeRefreshPageAdapter<MealRecord, MealRecordReq, MealRecordAdapter.Holder> implements View.OnClickListener {


    public MealRecordAdapter(@NonNull SwipeRefreshLayout layout, MealRecordReq request) {
        this(layout, request, null);
    }

    public MealRecordAdapter(SwipeRefreshLayout swipeRefreshLayout, MealRecordReq request, View headerView) {
        super(swipeRefreshLayout, request, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout params declared on the XML root are dropped and
        // the recycler supplies defaults.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_record_item_layout, null));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, MealRecord item, int position) {
        holder.itemView.setTag(R.id.common_data, item);
        ImageUtil.getInstance().loadImage(item.getThumbnail(), R.drawable.pic_empty, holder.thumbnailView);
        // The regex strips a trailing ".0" or trailing zeros from the printed number. For example,
        // "100.0" becomes "100" because the lazy group only stops once the rest is ".0" at the
        // end, while "12.5" has no trailing zero and stays as it is.
        holder.caloriesView.setText(String.format(Locale.CHINA, "%s千卡/100克", String.valueOf(item.getCalories()).replaceAll("^(.+?)\\.?0+$", "$1")));
        holder.nameView.setText(item.getFoodName() == null? "" : item.getFoodName());

        // Green is the default, so every level other than Y and R keeps the green icon.
        int iconId = R.drawable.ico_green_word;
        switch (item.getFoodLevel()) {
            case Y:
                iconId = R.drawable.ico_yellow_word;
                break;
            case R:
                iconId = R.drawable.ico_red_word;
                break;
        }
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
    }
    /**
     * Sends the broadcast only when the list is null or empty, and does nothing otherwise.
     */
    protected void showStartButtonIfEmpty(){
        List<MealRecord> records = getItems();
        if(records == null || records.isEmpty()){
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
            Intent intent = new Intent("show_start_button");
            manager.sendBroadcast(intent);
        }
    }

    @Override
    public void onParsed(List<MealRecord> mealRecords) {
        // super.onParsed runs first so the empty check sees the items as the base adapter left
        // them after this load.
        super.onParsed(mealRecords);
        showStartButtonIfEmpty();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_id: //点击item的时候
                MealRecord record = (MealRecord) v.getTag(R.id.common_data);
                if (record != null && itemClickListener != null) {
                    itemClickListener.onItemClick(record);
                }
                break;
        }
    }


    static class Holder extends BaseHolder {
        ImageView thumbnailView;
        TextView nameView, caloriesView;

        public Holder(View v) {
            super(v);
            thumbnailView = (ImageView) v.findViewById(R.id.common_image_view);
            nameView = (TextView) v.findViewById(R.id.name);
            caloriesView = (TextView) v.findViewById(R.id.calories);
        }
    }
}
