/*
 * A tab screen for adding food to a meal, with recommended, packaged-food and cookbook pages.
 * initContent fills the date and meal-type fields from the intent, using today and BREAKFAST as
 * defaults. The screen hands both values out through OnFetchDateListener and OnFetchTypeListener.
 * Tapping the title opens MealTypeFragment. A new selection updates the field and the title and
 * sends a local "load_first_page" broadcast. Leaving with either the back icon or the back key
 * reopens RecordTabActivity with CLEAR_TOP, unless the intent sets "isNeed" to false.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.analyze.daily.OnFetchDateListener;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.pack.PackFoodListFragment;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookAddMealFragment;
import com.fenbevia.jsq.concrete.main.vip.RecordTabActivity;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

@InitTitle(
        getBackIcon = R.drawable.back_icon,
        showBottomLine = false
)
public class PrePickListActivity extends BaseTabActivity implements View.OnClickListener,
        MealTypeFragment.OnSelectMealTypeListener, OnFetchTypeListener,OnFetchDateListener
{
    /**
     * These keys differ from the "date" and "type" keys that MealTabActivity uses, so intents for
     * this screen should be built with createIntent.
     */
    private static final String MEAL_TYPE_KEY = "meal_type";
    private static final String MEAL_DATE_KEY = "meal_date";
    private TextView titleView;
    private MealType mealType;
    private LocalDate date;

    private CookBookAddMealFragment cookBookFragment;

    public static Intent createIntent(Context context, LocalDate date, MealType type){
        Intent intent = new Intent(context,PrePickListActivity.class);
        intent.putExtra(MEAL_TYPE_KEY,type);
        intent.putExtra(MEAL_DATE_KEY,date);
        return intent;
    }
    @Override
    public List<FragmentPage> createPages() {
        List<FragmentPage> pages = new ArrayList<>(3);
        pages.add(new FragmentPage(new PrePickListFragment(), "推荐"));
        pages.add(new FragmentPage(new PackFoodListFragment(),"包装食品"));
        // The extra is read here directly, with the same BREAKFAST default. The cookbook page
        // receives the enum name, for example "LUNCH".
        MealType startType=(MealType)getIntent().getSerializableExtra(MEAL_TYPE_KEY);
        cookBookFragment=CookBookAddMealFragment.newInstance((startType==null?MealType.BREAKFAST:startType).name());
        pages.add(new FragmentPage(cookBookFragment,"菜谱"));
        return pages;
    }


    @Override
    protected void onBackClick(View v) {
        // "isNeed" defaults to true, so an intent from createIntent, which never sets it, returns
        // to RecordTabActivity.
        if (getIntent().getBooleanExtra("isNeed", true)) {
            startActivity(new Intent(this, RecordTabActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        super.onBackClick(v);
    }

    @Override
    public LocalDate getSelectedDate() {
        // Set in initContent, where a missing extra becomes today.
        return date;
    }

    @Override
    public void onBackPressed() {
        // This mirrors onBackClick, but it closes with finish instead of calling
        // super.onBackPressed.
        if (getIntent().getBooleanExtra("isNeed", true)) {
            startActivity(new Intent(this, RecordTabActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The current type is passed so the wheel opens on it. The dialog finds this activity as
        // its listener through its context and reports back to onMealTypeSelected.
        MealTypeFragment.newInstance(mealType)
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public MealType getMealType() {
        return mealType;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.pre_pick_list_layout);
        titleView = (TextView) findViewById(R.id.common_header_title);
        titleView.setCompoundDrawablePadding(getAppManager().dpToPx(8));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
        titleView.setOnClickListener(this);

        date = (LocalDate) getIntent().getSerializableExtra(MEAL_DATE_KEY);
        // This is today's date in the device's default time zone.
        date=date==null?LocalDateTime.now().toLocalDate():date;

        mealType= (MealType) getIntent().getSerializableExtra(MEAL_TYPE_KEY);
        mealType=mealType==null?MealType.BREAKFAST:mealType;
        titleView.setText(JSQUtil.getMealTypeName(mealType));
    }

    @Override
    public void onMealTypeSelected(MealType mealType) {
        this.mealType=mealType;
        titleView.setText(JSQUtil.getMealTypeName(mealType));
        // The broadcast carries no data, so the new type is available only from getMealType.
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("load_first_page"));
    }
}
