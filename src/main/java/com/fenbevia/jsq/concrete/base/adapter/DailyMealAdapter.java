/*
 * Binds one row per DailyMeal: a meal-type icon and name, the foods eaten or a suggestion, and a
 * calorie label with an optional progress bar. A meal counts as recorded when its total calories
 * are above zero. That choice sets the icon variant, the label text and whether the bar shows. The
 * whole row and the calorie label both carry the meal under the R.id.common_data tag, and onClick
 * reads it back to notify the inherited itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.request.DailyMealReq;
import com.fenbevia.jsq.preference.UserInfoAgent;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.widget.progress.BarPercentLayout;

import java.util.Locale;

@Deprecated
public class DailyMealAdapter extends SwipeRefreshAdapter<DailyMeal, DailyMealReq, DailyMealAdapter.Holder> implements View.OnClickListener {

    public DailyMealAdapter(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, DailyMealReq vReq, View headerView) {
        super(refreshLayout, recyclerView, vReq, null, headerView);
    }

    @Override
    public void onClick(View v) {
        // Both ids get the same handling, and a view with any other id is ignored. The meal is
        // passed on only when a tag is present and a listener is set.
        switch (v.getId()) {
            case R.id.common_number:
            case R.id.container_id:
                DailyMeal tag = (DailyMeal) v.getTag(R.id.common_data);
                if (tag != null) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(tag);
                    }
                }
                break;
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type) {
        Context ctx = parent.getContext();
        final Holder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.item_daily_meal_layout, parent, false));
        // Row clicks go to onClick. The meal tag is rewritten in bindItemAt, so a click on a
        // recycled row reports the meal it was bound to last.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, DailyMeal data, int position) {
        holder.itemView.setTag(R.id.common_data, data);

        boolean recorded = data.getTotalCalories() > 0;

        // Stays 0 if the meal type matches none of the four cases. The _nor drawables are used for
        // meals with no calories yet.
        int icon = 0;
        switch (data.getMealType()) {
            case BREAKFAST:
                icon = recorded ? R.drawable.ico_breakfast : R.drawable.ico_breakfast_nor;
                break;
            case LUNCH:
                icon = recorded ? R.drawable.ico_lunch : R.drawable.ico_lunch_nor;
                break;
            case DINNER:
                icon = recorded ? R.drawable.ico_dinner : R.drawable.ico_dinner_nor;
                break;
            case SNACK:
                icon = recorded ? R.drawable.ico_snack : R.drawable.ico_snack_nor;
                break;

        }

        holder.typeText.setText(JSQUtil.getMealTypeName(data.getMealType()));
        holder.icon.setImageResource(icon);

        UserInfoAgent userInfoAgent = AppManager.getInstance().getUserInfoAgent();

        if (recorded) {
            holder.nameText.setText(data.getFoodList());
            holder.caloriesText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The label carries its own tag and listener, so a tap on it alone reports the meal
            // through the R.id.common_number case.
            holder.caloriesText.setTag(R.id.common_data, data);
            holder.caloriesText.setOnClickListener(this);

            holder.progressLayout.setProgress(data.getMax(), (float) data.getCurrent());
            // The bar shows only once an expected weight is stored, and the same check picks the
            // label format below.
            holder.progressLayout.setVisibility(TextUtils.isEmpty(userInfoAgent.getExpectWeight()) ? View.GONE : View.VISIBLE);

            // With no target, the label is current to one decimal plus the unit. With max 1800 and
            // current 1250.7, the difference 549.3 is not negative, so 1800 − 1250 = 550 is shown
            // as remaining. Current 1900.6 shows 100 over, and current 1800.5 takes the over
            // branch and shows 0.
            if (TextUtils.isEmpty(userInfoAgent.getExpectWeight())) {
                holder.caloriesText.setText(String.format(Locale.CHINA, "%.1f%2$s", data.getCurrent(), data.getCaloriesUnit()));
            } else if (data.getMax() - data.getCurrent() >= 0) {
                holder.caloriesText.setText(String.format(Locale.CHINA, "剩余%d%2$s", data.getMax() - (int) data.getCurrent(), data.getCaloriesUnit()));
            } else {
                holder.caloriesText.setText(String.format(Locale.CHINA, "超出%d%2$s", (int) data.getCurrent() - data.getMax(), data.getCaloriesUnit()));
            }
        } else {
            // The suggestion appears only when one exists and calorie advice is above zero.
            // Otherwise the name is cleared so a reused row drops its old text.
            holder.nameText.setText(data.getSuggest() != null && AppManager.getInstance().getUserInfoAgent().getCaloriesAdvice() > 0 ? data.getSuggest() : "");
            holder.caloriesText.setText("");
            holder.caloriesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_add, 0, 0, 0);
            holder.caloriesText.setTag(R.id.common_data, data);
            holder.caloriesText.setOnClickListener(this);

            holder.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the five child views once per inflated row so bindItemAt can set them directly.
     */
    static class Holder extends BaseHolder {

        ImageView icon;
        TextView typeText;
        TextView nameText;
        TextView caloriesText;
        BarPercentLayout progressLayout;

        public Holder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.common_image_view);
            this.typeText = (TextView) itemView.findViewById(R.id.common_type);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.caloriesText = (TextView)itemView.findViewById(R.id.common_number);
            this.progressLayout = (BarPercentLayout) itemView.findViewById(R.id.common_progress);
        }
    }
}
