/*
 * Shows a meal's food entries as list rows with the name, the calories, the weight and a delete
 * control, and forwards taps to the base adapter's item listener or to a delete listener.
 * createItemViewHolder inflates each row and registers this adapter as the click listener on the
 * row body and on the delete view. bindItemAt stores the item on those two views under separate
 * tag keys, and onClick reads those same keys back to find which food was tapped. An optional
 * fixed width, set only through the int constructor, overrides the row layout's own width.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseListAdapter;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.request.MealFoodListReq;

import java.text.DecimalFormat;
import java.util.Locale;

public class MealFoodAdapter extends BaseListAdapter<MealFood, MealFoodListReq, MealFoodAdapter.Holder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Row width in pixels. It stays 0 unless the int constructor is used, and any value of 0 or
     * less leaves the XML width untouched.
     */
    private int itemWidth;
    /**
     * Pattern "0.##" prints at most two decimals and drops trailing zeros, so 150.0 shows as "150"
     * and 12.5 as "12.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private OnDeleteMealFoodListener deleteListener;

    /**
     * No header view is used with this constructor.
     */
    public MealFoodAdapter(Context context, MealFoodListReq request, int itemWidth) {
        // The width is assigned after delegating, because this(...) has to be the first statement;
        // the delegated constructor passes no header view.
        this(context, request, null);
        this.itemWidth = itemWidth;
    }

    public MealFoodAdapter(Context context, MealFoodListReq request, View headerView) {
        super(context, request, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_calories, parent, false));
        holder.itemLayout.setOnClickListener(this);
        // Both views send their taps to the same onClick, which tells them apart by view id.
        holder.deleteView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, MealFood item, int position) {
        // The row body and the delete view carry the item under different keys (common_data and
        // common_right), and onClick must read the matching key for each.
        holder.itemLayout.setTag(R.id.common_data, item);
        holder.deleteView.setTag(R.id.common_right, item);
        String foodName = item.getFoodName() == null ? "" : item.getFoodName();
        holder.foodNameView.setText(foodName);
        holder.caloriesView.setText(String.format(Locale.CHINA, "%s千卡", decimalFormat.format(item.getTotalCalories())));
        holder.weightView.setText(String.format(Locale.CHINA, "%s克", decimalFormat.format(item.getTotalWeight())));
        // The divider is hidden only for the row bound at position 1 and shown for every other
        // position. Both branches are set because holders are recycled.
        holder.lineView.setVisibility(position == 1 ? View.GONE : View.VISIBLE);

        // A resource id of 0 clears the right drawable, so a recycled row does not keep the icon
        // from a previous dish.
        holder.foodNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isYateDish() ? R.drawable.ico_ai : 0, 0);

        // When itemWidth is set, the item layout is forced to itemWidth pixels, whatever width the XML gives it.
        if (itemWidth > 0) {
            holder.itemLayout.getLayoutParams().width = itemWidth;
        }
        // Scrolls the row's horizontal scroll view back toward its left edge, so a recycled holder
        // does not keep the scroll offset of the item it showed before.
        holder.scrollView.pageScroll(View.FOCUS_LEFT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                MealFood item = (MealFood) v.getTag(R.id.common_data);
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
            case R.id.tv_delete:
                item = (MealFood) v.getTag(R.id.common_right);
                // The delete tap is ignored when no delete listener has been set.
                if (item != null && deleteListener != null) {
                    deleteListener.onDeleteMealFood(item);
                }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes the long press only when the view is container_id and a delete listener
        // receives the food; every other case returns false so the event is not consumed.
        switch (v.getId()) {
            case R.id.container_id:
                MealFood food = (MealFood) v.getTag(R.id.common_data);
                if (food != null && deleteListener != null) {
                    deleteListener.onDeleteMealFood(food);
                    return true;
                }
        }
        return false;
    }

    public void setOnDeleteMealFoodListener(OnDeleteMealFoodListener listener) {
        deleteListener = listener;
    }

    public interface OnDeleteMealFoodListener {
        void onDeleteMealFood(MealFood mealFood);
    }

    static class Holder extends BaseHolder {
        private TextView foodNameView, weightView, caloriesView, deleteView;
        private View lineView;
        private HorizontalScrollView scrollView;
        private RelativeLayout itemLayout;

        public Holder(View v) {
            super(v);
            foodNameView = (TextView) v.findViewById(R.id.tv_foodName);
            weightView = (TextView) v.findViewById(R.id.tv_weight);
            caloriesView = (TextView) v.findViewById(R.id.tv_calories);
            lineView = v.findViewById(R.id.common_line_id);
            deleteView = (TextView) v.findViewById(R.id.tv_delete);
            scrollView = (HorizontalScrollView) v.findViewById(R.id.hsv_top);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_item);
        }
    }
}
