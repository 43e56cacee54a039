/*
 * Shows a fixed list of four meal sections, each with its planned food entries, and reports add
 * and delete taps to listeners. The constructor creates four MealPlanItem objects in the order
 * breakfast, lunch, dinner, snack. It puts the same objects both in the adapter's item list and in
 * mealPlanMap keyed by MealType, so a change made through getMealPlanItem shows up in the list at
 * the next bind. Each bind rebuilds a section's entry rows and tags the add and delete views with
 * the data the click handler reads back.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.util.JSQUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddMealPlanAdapter extends HeaderFooterAdapter<MealPlanItem,AddMealPlanAdapter.Holder> implements View.OnClickListener {

    /**
     * Prints up to two decimals with the unit suffix and no trailing zeros, e.g. 150.5 gives
     * "150.5克" and 100 gives "100克".
     */
    private DecimalFormat gramFormat = new DecimalFormat("0.##克");
    private DecimalFormat calorieFormat = new DecimalFormat("0.##千卡");

    private OnClickAddMealListener addMealListener;
    private OnDeleteSubItemListener deleteSubItemListener;

    /**
     * Holds the same four objects as getItems(), one per MealType; the capacity of 4 matches them.
     */
    private ArrayMap<MealType,MealPlanItem> mealPlanMap = new ArrayMap<>(4);

    public AddMealPlanAdapter(@Nullable View headerView) {
        this(headerView,null);
    }

    /**
     * These overrides only delegate to the parent and do not touch mealPlanMap, so after a new
     * list is set the map still refers to the items built in the constructor.
     */
    @Override
    @Deprecated
    public void replaceItems(List<MealPlanItem> items, boolean quiet) {
        super.replaceItems(items, quiet);
    }

    @Override
    @Deprecated
    public void setItems(List<MealPlanItem> items) {
        super.setItems(items);
    }

    @Override
    public void onClick(View v) {
        // The add button and each delete button carry their MealPlanItem under R.id.common_data; a
        // view without that tag is ignored.
        MealPlanItem item = (MealPlanItem) v.getTag(R.id.common_data);

        if(item == null){
            return;
        }

        switch (v.getId()){
            case R.id.common_add:
                if(addMealListener == null){
                    return;
                }

                addMealListener.onAddMeal(item);
                break;
            case R.id.common_delete:
                // Delete buttons also carry the PlanSubItem under R.id.common_select; nothing is
                // reported if that tag or the listener is missing.
                PlanSubItem subItem = (PlanSubItem) v.getTag(R.id.common_select);

                if(subItem != null && deleteSubItemListener !=null){
                    deleteSubItemListener.onDeleteSubItem(item,subItem);
                }
                break;
        }
    }

    /**
     * Returns the adapter's own map, so changes to its items affect the list shown.
     */
    public ArrayMap<MealType,MealPlanItem> getMealPlanMap(){
        return mealPlanMap;
    }

    public int getTotalCalories(){
        // Sums the calories of every entry in every section as doubles and truncates once at the
        // end, e.g. 120.6 + 80.7 = 201.3 returns 201; with no entries the result is 0.
        double total = 0f;
        for (MealPlanItem meal : getItems()){
            for (PlanSubItem item : meal.getList()){
                total+=item.getCalories().doubleValue();
            }
        }

        return (int) total;
    }

    public AddMealPlanAdapter(@Nullable View headerView, @Nullable View footerView) {
        // The list starts empty with room for the four sections added below, and their order in
        // the list is the order of these adds.
        super(headerView,new ArrayList<>(4), footerView);

        List<MealPlanItem> items = getItems();

        MealPlanItem breakfast = new MealPlanItem(MealType.BREAKFAST,new ArrayList<>(2));
        items.add(breakfast);
        mealPlanMap.put(breakfast.getMealType(),breakfast);

        MealPlanItem lunch = new MealPlanItem(MealType.LUNCH,new ArrayList<>(2));
        items.add(lunch);
        mealPlanMap.put(lunch.getMealType(),lunch);

        MealPlanItem dinner = new MealPlanItem(MealType.DINNER,new ArrayList<>(2));
        items.add(dinner);
        mealPlanMap.put(dinner.getMealType(),dinner);

        MealPlanItem snack = new MealPlanItem(MealType.SNACK,new ArrayList<>(2));
        items.add(snack);
        mealPlanMap.put(snack.getMealType(),snack);
    }

    @Override
    public AddMealPlanAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_meal_plan_item_layout,parent,false));
        // The add listener is attached once per holder; its tag is refreshed in each bind, so a
        // recycled holder reports its current section.
        holder.addButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, MealPlanItem planItem, int position) {
        holder.addButton.setTag(R.id.common_data,planItem);
        holder.typeText.setText(JSQUtil.getMealTypeName(planItem.getMealType()));

        Drawable drawable = null;
        switch (planItem.getMealType()){
            case BREAKFAST:
                drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ico_oval_yellow);
                holder.typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_oval_yellow,0,0,0);
                break;
            case LUNCH:
                drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ico_oval_orange);
                break;
            case DINNER:
                drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ico_oval_blue);
                break;
            case SNACK:
                drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ico_oval_pink);
                break;
        }

        if(drawable !=null){
            // Explicit 8dp-by-8dp bounds replace the icon's intrinsic size, and this call replaces
            // any left drawable set just above.
            int size = AppManager.getInstance().dpToPx(8);
            drawable.setBounds(0,0,size,size);
            holder.typeText.setCompoundDrawables(drawable,null,null,null);
        }

        // Recycled holders still hold rows from their previous section, so those rows are cleared
        // before this section's rows are added.
        holder.subItemContainer.removeAllViews();
        for (PlanSubItem subItem : planItem.getList()){
            // Each row shows "name · weight" and calories, e.g. name Rice with weight 150 gives
            // "Rice · 150克"; the row is inflated without a parent and gets its layout params when
            // added below.
            View item = LayoutInflater.from(holder.getContext()).inflate(R.layout.meal_plan_sub_item_layout,null);
            ((TextView) item.findViewById(R.id.name)).setText(String.format(Locale.CHINA,"%s · %s",subItem.getName(),gramFormat.format(subItem.getWeight().doubleValue())));
            ((TextView) item.findViewById(R.id.common_calories)).setText(calorieFormat.format(subItem.getCalories().doubleValue()));
            View delete = item.findViewById(R.id.common_delete);
            // The delete view gets both the section and the entry so onClick can pass both to
            // deleteSubItemListener.
            delete.setTag(R.id.common_data,planItem);
            delete.setTag(R.id.common_select,subItem);
            delete.setOnClickListener(this);

            // The subclass hook runs after the default text and tags are set and before the row
            // joins the container.
            bindSubItem(holder, planItem, subItem,item);
            holder.subItemContainer.addView(item,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Empty by default; subclasses can override it to change or extend a row.
     */
    protected void bindSubItem(Holder holder, MealPlanItem planItem, PlanSubItem subItem,View itemView){}

    public void setAddMealListener(OnClickAddMealListener addMealListener) {
        this.addMealListener = addMealListener;
    }

    public void setDeleteSubItemListener(OnDeleteSubItemListener deleteSubItemListener) {
        this.deleteSubItemListener = deleteSubItemListener;
    }

    /**
     * Returns the shared section object, or null for a type not created in the constructor.
     */
    public MealPlanItem getMealPlanItem(MealType type){
        return mealPlanMap.get(type);
    }

    public interface OnDeleteSubItemListener{
        void onDeleteSubItem(MealPlanItem item, PlanSubItem subItem);
    }

    public interface OnClickAddMealListener{
        void onAddMeal(MealPlanItem item);
    }

    static class Holder extends BaseHolder{
        TextView typeText;
        View addButton;
        LinearLayout subItemContainer;

        public Holder(View itemView) {
            super(itemView);

            typeText = (TextView) itemView.findViewById(R.id.common_type);
            addButton = itemView.findViewById(R.id.common_add);
            subItemContainer = (LinearLayout) itemView.findViewById(R.id.common_linear_layout_id);
        }
    }
}
