/*
 * Shows a recipe filter panel: three rows of option views are built from fixed CookBookType lists,
 * and a two-row horizontal grid of tags is filled by CookBookScreenAdapter from a
 * CookBookClassifyReq. Tapping an option toggles it in selectedTypes and recolours it, with
 * calorie ranges kept mutually exclusive across both calorie rows. Reset clears the options and
 * the adapter's selected tags. Confirm hands both to the registered CookBookScreenListener.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.CookBookScreenAdapter;
import com.fenbevia.jsq.concrete.base.bean.CookBookType;
import com.fenbevia.jsq.concrete.base.request.CookBookClassifyReq;
import com.fenbevia.jsq.fragment.LoadingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CookBookScreenFragment extends LoadingFragment implements View.OnClickListener {

    private CookBookScreenAdapter screenAdapter;
    /**
     * Holds the same CookBookType instances that are attached as view tags, so contains, remove
     * and the reference check in onClick match the tapped option; getSelectedTypes returns this
     * list itself.
     */
    private ArrayList<CookBookType> selectedTypes = new ArrayList<>();//筛选项
    private CookBookScreenListener screenListener;

    /**
     * Each id is taken from CookBookType.typeList by position, so that list needs at least four
     * entries.
     */
    private final ArrayList<CookBookType> mealTypes = new ArrayList<>(Arrays.asList(
            new CookBookType(CookBookType.typeList.get(0), "早餐"),
            new CookBookType(CookBookType.typeList.get(1), "午餐"),
            new CookBookType(CookBookType.typeList.get(2), "晚餐"),
            new CookBookType(CookBookType.typeList.get(3), "加餐")));

    /**
     * Each range string serves as both id and label, which lets onClick recognise these options
     * through calorieRangeList.contains(getId()).
     */
    private final ArrayList<CookBookType> calorieOptions = new ArrayList<>(Arrays.asList(
            new CookBookType(CookBookType.calorieRangeList.get(0), CookBookType.calorieRangeList.get(0)),
            new CookBookType(CookBookType.calorieRangeList.get(1), CookBookType.calorieRangeList.get(1)),
            new CookBookType(CookBookType.calorieRangeList.get(2), CookBookType.calorieRangeList.get(2)),
            new CookBookType(CookBookType.calorieRangeList.get(3), CookBookType.calorieRangeList.get(3))));
    /**
     * The last option keeps calorieRangeList.get(7) as its id but shows "800+", so only its label
     * differs.
     */
    private final ArrayList<CookBookType> higherCalorieOptions = new ArrayList<>(Arrays.asList(
            new CookBookType(CookBookType.calorieRangeList.get(4), CookBookType.calorieRangeList.get(4)),
            new CookBookType(CookBookType.calorieRangeList.get(5), CookBookType.calorieRangeList.get(5)),
            new CookBookType(CookBookType.calorieRangeList.get(6), CookBookType.calorieRangeList.get(6)),
            new CookBookType(CookBookType.calorieRangeList.get(7), "800+")));

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cook_book_screen_fragment_layout, null);

        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_reset).setOnClickListener(this);
        // Option views get this fragment as their click listener, so their taps arrive in onClick
        // under the tv_title id.
        addOptionViews(mealTypes, inflater, (LinearLayout) rootView.findViewById(R.id.ll_type));
        addOptionViews(calorieOptions, inflater, (LinearLayout) rootView.findViewById(R.id.ll_calorie));
        addOptionViews(higherCalorieOptions, inflater, (LinearLayout) rootView.findViewById(R.id.ll_calorie2));

        RecyclerView recycle = (RecyclerView) rootView.findViewById(R.id.recycle);
        recycle.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));

        // Selected tag strings are kept by the adapter, which getSelectedTags and reset read and
        // replace.
        screenAdapter = new CookBookScreenAdapter(inflater.getContext(), new CookBookClassifyReq());
        recycle.setAdapter(screenAdapter);
        recycle.addOnScrollListener(new CookBookActivity.CookBookRecyclerListener(screenAdapter));
        screenAdapter.load();
        //防止点击穿透
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A tap on the root view reaches here but matches no case, so it is consumed without
        // effect.
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (null != screenListener) {
                    // Passes the live selectedTypes list, so a listener that keeps it sees later
                    // taps and resets.
                    screenListener.onScreenConfirmed(getSelectedTypes(), getSelectedTags());
                }
                break;
            case R.id.tv_reset:
                selectedTypes.clear();
                if (null != getView()) {
                    resetOptionViews((LinearLayout) getView().findViewById(R.id.ll_type));
                    resetOptionViews((LinearLayout) getView().findViewById(R.id.ll_calorie));
                    resetOptionViews((LinearLayout) getView().findViewById(R.id.ll_calorie2));
                }
                // An empty list replaces the adapter's tag selection, and the full redraw removes
                // the tag highlights.
                screenAdapter.setSelectedItems(new ArrayList<String>());
                screenAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_title://选项的点击事件
                // The tag is the CookBookType attached in addOptionViews.
                CookBookType cookBookType = (CookBookType) v.getTag(R.id.common_data);
                TextView tvOption = (TextView) v;
                if (!selectedTypes.contains(cookBookType)) {
                    selectedTypes.add(cookBookType);
                    // Example: with range 1 selected and range 5 tapped, all views in both calorie
                    // rows are unhighlighted, range 1 is dropped from the list, and setTagSelected
                    // below highlights only range 5.
                    if (CookBookType.calorieRangeList.contains(cookBookType.getId())) {//卡路里范围不能多选。多选时以最新的筛选条件为准。
                        if (null != getView()) {
                            resetOptionViews((LinearLayout) getView().findViewById(R.id.ll_calorie));
                            resetOptionViews((LinearLayout) getView().findViewById(R.id.ll_calorie2));
                        }
                        //移除其他已选的卡路里范围
                        Iterator<CookBookType> iterator = selectedTypes.iterator();
                        while (iterator.hasNext()) {
                            CookBookType next = iterator.next();
                            // The reference check keeps the option just added; other options stay
                            // unless their ids are also in calorieRangeList.
                            if (CookBookType.calorieRangeList.contains(next.getId()) && next != cookBookType) {
                                iterator.remove();
                            }
                        }
                    }
                    setTagSelected(tvOption, true);
                } else {
                    // Deselecting a calorie range leaves no range selected.
                    selectedTypes.remove(cookBookType);
                    setTagSelected(tvOption, false);
                }
                break;
        }
    }

    /**
     * Only valid after createView has built the adapter.
     */
    public ArrayList<String> getSelectedTags() {
        return screenAdapter.getSelectedItems();
    }

    public ArrayList<CookBookType> getSelectedTypes() {
        return selectedTypes;
    }

    public void setScreenListener(CookBookScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    //为筛选选项（如类型、卡路里）添加View
    private void addOptionViews(ArrayList<CookBookType> options, LayoutInflater inflater, LinearLayout container) {
        for (CookBookType option : options) {
            View vOption = inflater.inflate(R.layout.cook_book_screen_item_layout, null);
            ((TextView) vOption.findViewById(R.id.tv_title)).setText(option.getName());
            vOption.findViewById(R.id.tv_title).setOnClickListener(this);
            vOption.findViewById(R.id.tv_title).setTag(R.id.common_data, option);
            container.addView(vOption);
        }
    }

    //重置某些选项为非选中状态
    private void resetOptionViews(LinearLayout linearLayout) {
        // Changes only how the views look; callers update selectedTypes themselves.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (null != linearLayout.getChildAt(i)) {
                setTagSelected(((TextView) linearLayout.getChildAt(i).findViewById(R.id.tv_title)), false);
            }
        }
    }

    /**
     * Sets the selected flag and picks the highlight or default text colour from it, keeping the
     * two in step.
     */
    public static void setTagSelected(TextView tag, boolean selected) {
        tag.setSelected(selected);
        if (selected) {
            tag.setTextColor(tag.getContext().getResources().getColor(R.color.blue_73C2DB));
        } else {
            tag.setTextColor(tag.getContext().getResources().getColor(R.color.common_text_color));
        }
    }

    public interface CookBookScreenListener {
        void onScreenConfirmed(ArrayList<CookBookType> types, ArrayList<String> tags);
    }
}
