/*
 * A tab screen with a single page of frequently used foods. It also answers date and meal-type
 * lookups through OnFetchDateListener and OnFetchTypeListener. Both values are read from the
 * "date" and "type" extras that createIntent writes, with defaults when either extra is missing.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.analyze.daily.OnFetchDateListener;
import com.fenbevia.jsq.concrete.base.bean.MealType;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public class MealTabActivity extends BaseTabActivity implements OnFetchDateListener, OnFetchTypeListener {

    public static Intent createIntent(Context context, LocalDate date, MealType mealType) {
        Intent intent = new Intent(context, MealTabActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        return intent;
    }


    @Override
    public List<FragmentPage> createPages() {
        List<FragmentPage> pages = new ArrayList<>(1);
        pages.add(new FragmentPage(new PrePickListFragment(), " 常用 "));
        return pages;
    }

    @Override
    public LocalDate getSelectedDate() {
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        // A missing date falls back to today. The extra is read again on every call, so calls on
        // either side of midnight can return different days.
        if(date==null){
            date=LocalDate.now();
        }
        return date;
    }

    @Override
    public MealType getMealType() {
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        if(mealType==null){
            // A missing type defaults to BREAKFAST.
            mealType=MealType.BREAKFAST;
        }
        return mealType;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout is set after super.initContent runs.
        setContentView(R.layout.meal_tab_layout);
    }
}
