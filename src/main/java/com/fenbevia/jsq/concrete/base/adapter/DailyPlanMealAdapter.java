/*
 * Binds a day's PlanMeal list into cards showing meal type, time range, a clock button and the
 * meal's foods. The foods appear either as one meal photo with a text summary or as one inflated
 * row per food. One onClick serves every clickable view: the clock button hands its tagged meal to
 * OnClickClockListener, an add icon toggles its food's id in the meal's fid list, and any other
 * food view opens a cookbook or quantified-food detail screen. Views find their data through
 * common_data, food and common_clock tags written in bindItemAt, so binding must come before
 * clicks. readyMode, foodLimit, clockState and dayIndex are set from outside and read during
 * binding or when building the detail intent.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.JSQUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyPlanMealAdapter extends HeaderFooterAdapter<PlanMeal, DailyPlanMealAdapter.Holder> implements
        View.OnClickListener{

    /**
     * Callback for the clock button; it receives the PlanMeal that bindItemAt tagged onto that
     * button, and is called only when both the meal and the listener are non-null.
     */
    public interface OnClickClockListener{
        void onMealClock(PlanMeal meal);
    }

    /**
     * Formats food weights with at most two decimals and no trailing zeros, so 150.0 shows as 150
     * and 150.5 as 150.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * Only compared with 0, and that result is passed to the quantified-food detail screen.
     */
    private int dayIndex;

    private Context context;

    /**
     * Header-only form; delegates to the full constructor with a null footer.
     */
    public DailyPlanMealAdapter(@Nullable View header, int dayIndex, Context context, String clockState) {
        this(header, null, dayIndex, context, clockState);
    }

    /**
     * Affects rows bound afterwards: bindItemAt reads readyMode to show readyText in place of the
     * clock button.
     */
    public void setReadyMode(boolean readyMode) {
        this.readyMode = readyMode;
    }

    private boolean readyMode = false;

    public void setFoodLimit(int foodLimit) {
        this.foodLimit = foodLimit;
    }

    /**
     * Defaults to 3; not used in binding, only forwarded into the QuantFoodDetailActivity2 intent.
     */
    private int foodLimit = 3;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_clock:
                PlanMeal meal = (PlanMeal) v.getTag(R.id.common_data);
                if(null != meal && null != clockListener){
                    clockListener.onMealClock(meal);
                }
                break;
            case R.id.iv_add:
                // The selected state is flipped first, so the check below sees the new state:
                // selected adds the food id, unselected removes it.
                v.setSelected(!v.isSelected());
                PlanMealFood toggledFood=(PlanMealFood)v.getTag(R.id.food);
                // The icon carries its row's clock button as a tag, and the meal is read from that
                // button, so the fid list changed belongs to the meal currently bound to that row.
                TextView clockButton=(TextView)v.getTag(R.id.common_clock);
                PlanMeal mealData=(PlanMeal)clockButton.getTag(R.id.common_data);
                List<String>fids=mealData.getFids();
                if(v.isSelected()){
                    fids.add(toggledFood.getId());
                    mealData.setFids(fids);
                    clockButton.setTag(R.id.common_data,mealData);
                }else{
                    // List.remove(Object) drops only the first equal id, so an id added twice
                    // would leave one copy behind.
                    fids.remove(toggledFood.getId());
                    mealData.setFids(fids);
                    clockButton.setTag(R.id.common_data,mealData);
                }
                break;
            // Reached from a food row, its ll_content view or its image, which all carry the same
            // meal and food tags. A cookbook id wins over a uuid, and with neither, nothing opens.
            default:
                PlanMeal foodMeal = (PlanMeal) v.getTag(R.id.common_data);
                PlanMealFood food = (PlanMealFood) v.getTag(R.id.food);
                if(!TextUtils.isEmpty(food.getCookBookId())) {
                    v.getContext().startActivity(CookBookDetailActivity.newIntentWithNeed(v.getContext(), food.getCookBookId(),
                            false));
                }
                else if(!TextUtils.isEmpty(food.getUuid())){
                    ((LoadingActivity) v.getContext()).startActivityForResult(
                                    QuantFoodDetailActivity2.createIntent(v.getContext(),
                                            new JsqDetectParam(new DetectItem(food.getName(), food.getUuid(),
                                                    food.getImg())),
                                            foodMeal.getMealType(),
                                            foodMeal.getDate(),
                                            dayIndex == 0,
                                            foodMeal.isIfClock(),
                                            food,
                                            foodLimit).putExtra("plan_tab","plan_tab")
                            , 1011);
                }break;
        }
    }


    public int getFoodLimit() {
        return foodLimit;
    }

    public boolean isReadyMode() {
        return readyMode;
    }

    /**
     * Caches the card's views plus the layout params it had after inflation, which bindItemAt
     * restores when a collapsed card is reused.
     */
    static class Holder extends BaseHolder {
        TextView typeText;
        TextView rangeText;
        LinearLayout foodContainer;
        TextView clockButton;
        ImageView mealImage;

        TextView descText;

        TextView readyText;

        ImageView switchIcon;

        ViewGroup.LayoutParams itemParams;

        public Holder(View itemView) {
            super(itemView);
            // Captured before any binding, so it holds the inflated size rather than the 0x0
            // params a collapsed card receives.
            itemParams = itemView.getLayoutParams();
            typeText = (TextView) itemView.findViewById(R.id.common_type);
            rangeText = (TextView) itemView.findViewById(R.id.common_range);
            foodContainer = (LinearLayout) itemView.findViewById(R.id.meal_food_container);
            clockButton = (TextView) itemView.findViewById(R.id.common_clock);
            mealImage = (ImageView) itemView.findViewById(R.id.image);

            descText = (TextView) itemView.findViewById(R.id.tv_desc);

            readyText = (TextView) itemView.findViewById(R.id.tv_ready);
            switchIcon = (ImageView) itemView.findViewById(R.id.iv_switch);
        }
    }

    public DailyPlanMealAdapter(@Nullable View headerView, @Nullable View footerView,int dayIndex,Context context,String clockState) {
        super(headerView, new ArrayList<PlanMeal>(), footerView);
        this.dayIndex = dayIndex;
        this.context=context;
        this.clockState=clockState;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type) {
        Holder holder = new Holder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.daily_plan_meal_item_layout, parent, false)
        );
        // Only the clock button is wired once here; food rows and add icons are created and wired
        // again on every bind.
        holder.clockButton.setOnClickListener(this);
        return holder;
    }
    /**
     * Only its emptiness matters: null or empty labels an unclocked meal 完成, anything else 未完成.
     */
    private String clockState;
    @Override
    public void bindItemAt(Holder holder, PlanMeal data, int index) {
        // A non-null but empty food list hides the card with 0x0 params. A null list keeps the
        // card visible and stops after the header fields at the second check below.
        if (data.getFoods() != null && data.getFoods().size() == 0) {
            // 没有食物
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return;
        }
        // Holders are reused, so a card collapsed for an empty meal must get its original params
        // back before showing another meal.
        if (holder.itemParams != null) {
            holder.itemView.setLayoutParams(holder.itemParams);
        }

        holder.readyText.setVisibility(isReadyMode()? View.VISIBLE : View.GONE);
        holder.clockButton.setVisibility(isReadyMode()? View.GONE: View.VISIBLE);

        holder.switchIcon.setSelected(data.isIfClock());

        holder.clockButton.setTag(R.id.common_data, data);
        holder.typeText.setText(JSQUtil.getMealTypeName(data.getMealType()));
        holder.rangeText.setText(JSQUtil.getMealTimeRange(data.getMealType()));
        // Cleared on each bind because a reused holder's container still holds the previous meal's
        // food rows.
        holder.foodContainer.removeAllViews();
        // A clocked meal shows 分享; otherwise the label depends on clockState.
        holder.clockButton.setText(data.isIfClock()? "分享" : TextUtils.isEmpty(clockState)? "完成" : "未完成");

        List<PlanMealFood> foods = data.getFoods();
        if (foods == null || foods.isEmpty()) {
            // 食物为空
            return;
        }
        // With a meal photo, the per-food rows are replaced by the photo and a text line listing
        // the foods.
        if (!TextUtils.isEmpty(data.getMealImg())){
            holder.foodContainer.setVisibility(View.GONE);
            holder.mealImage.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(data.getMealImg(), holder.mealImage);
            holder.descText.setVisibility(View.VISIBLE);

            StringBuffer buff=new StringBuffer();
            List<PlanMealFood>list=new ArrayList<>();
            // Only foods with a non-empty calId enter the summary, each written as name, weight
            // and 克. Entries are joined with 、 with no separator after the last, so foods A and C
            // with calIds and B without give A<weight>克、C<weight>克.
            for(PlanMealFood food:foods){
                if(!TextUtils.isEmpty(food.getCalId())){
                    list.add(food);
                }
            }
            for(int i=0;i<list.size();i++){
                if(i==list.size()-1){
                    buff.append(list.get(i).getName());
                    buff.append(list.get(i).getWeight());
                    buff.append("克");
                }else{
                    buff.append(list.get(i).getName());
                    buff.append(list.get(i).getWeight());
                    buff.append("克");
                    buff.append("、");
                }

            }
            holder.descText.setText(buff);

        }else{
            holder.mealImage.setVisibility(View.GONE);
            holder.descText.setVisibility(View.GONE);
            holder.foodContainer.setVisibility(View.VISIBLE);


            for (PlanMealFood food : foods) {
                // Inflated without a parent, so the XML root's layout params are dropped; addView
                // below supplies match-parent width and wrap-content height.
                View itemView = LayoutInflater.from(holder.foodContainer.getContext()).inflate(R.layout.daily_plan_meal_food_item_layout, null);

                final ImageView addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
                // On a clocked meal the icon only shows whether the food has a calId and gets no
                // listener. On an unclocked meal it starts selected and toggles the food's id
                // through onClick.
                if (data.isIfClock()){
                    addIcon.setVisibility(View.VISIBLE);
                    addIcon.setSelected(!TextUtils.isEmpty(food.getCalId()));
                }else{
                    addIcon.setVisibility(View.VISIBLE);
                    addIcon.setTag(R.id.food,food);
                    addIcon.setTag(R.id.common_clock, holder.clockButton);
                    addIcon.setOnClickListener(this);
                    addIcon.setSelected(true);
                }

                // The row, its ll_content view and its image each carry the same meal and food
                // tags and fall to the default branch of onClick.
                itemView.setTag(R.id.common_data,data);
                itemView.setTag(R.id.food,food);
                itemView.setOnClickListener(this);

                itemView.findViewById(R.id.ll_content).setTag(R.id.common_data,data);
                itemView.findViewById(R.id.ll_content).setTag(R.id.food,food);
                itemView.findViewById(R.id.ll_content).setOnClickListener(this);

                ImageView image=(ImageView)itemView.findViewById(R.id.common_image_view);
                ImageUtil.getInstance().loadImage(food.getImg(), R.drawable.ico_food_nor, image);
                image.setTag(R.id.common_data,data);
                image.setTag(R.id.food,food);
                image.setOnClickListener(this);


                TextView name = (TextView) itemView.findViewById(R.id.name);
                name.setText(food.getName() == null ? "" : food.getName());

                TextView weight = (TextView) itemView.findViewById(R.id.weight);
                // getWeight must be non-null here; a weight of 150.0 renders as /150g.
                weight.setText(String.format(Locale.CHINA, "/%sg", decimalFormat.format(food.getWeight().doubleValue())));

                holder.foodContainer.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

        }
    }

    /**
     * Only clock-button taps reach this listener; with none set, those taps do nothing.
     */
    public void setClockListener(OnClickClockListener clockListener) {
        this.clockListener = clockListener;
    }

    private OnClickClockListener clockListener;

}
