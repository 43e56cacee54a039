/*
 * Extends the meal tab screen with a second tab of packaged foods. A tap on either list opens a
 * detail screen for a result. Both detail screens use request code 555. When one returns
 * RESULT_OK, this activity hands the same result code and data to its own caller and closes, so
 * the choice flows back up. Any other result leaves the list open.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFood;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity3;
import com.fenbevia.jsq.concrete.jsq.pack.PackDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.pack.PackFoodListFragment2;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

@InitTitle(
        getTitle = R.string.meal_plan_hint7
)
public class MealTabActivity2 extends MealTabActivity implements PrePickListFragment2.OnClickFooItemListener,
        PackFoodListFragment2.OnClickPackItemListener {

    public static Intent createIntent(Context context, LocalDate date, MealType mealType) {
        // Reusing the parent factory keeps the "date" and "type" keys that the parent's getters
        // read.
        Intent intent = MealTabActivity.createIntent(context, date, mealType);
        intent.setClass(context, MealTabActivity2.class);
        return intent;
    }

    @Override
    public List<FragmentPage> createPages() {
        List<FragmentPage> pages = new ArrayList<>(1);
        pages.add(new FragmentPage(new PrePickListFragment2(), "常用"));
        pages.add(new FragmentPage(new PackFoodListFragment2(), "包装食品"));
        return pages;
    }

    @Override
    public void onFoodItemClick(DetectItem item, LocalDate date, MealType type) {
        // The tapped item is wrapped in a JsqDetectParam. Request code 555 is shared with
        // onPackItemClick, so onActivityResult treats both alike.
        Intent intent = QuantFoodDetailActivity3.buildIntent(this, new JsqDetectParam(item), type, date);
        startActivityForResult(intent, 555);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as returning with back, exits early and keeps this list
        // open.
        if (resultCode!= Activity.RESULT_OK) {
            return;
        }

        if (requestCode==555) {
            // The result code and data are passed to this screen's caller unchanged.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onPackItemClick(PackFood item, LocalDate date, MealType type) {
        // Only the pack food's id is sent, together with the date and type.
        startActivityForResult(PackDetailActivity2.buildIntent(this,item.getId(), date, type), 555);
    }
}
