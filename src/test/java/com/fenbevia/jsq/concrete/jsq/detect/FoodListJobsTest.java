/*
 * Drives the screens for adding food to a meal under Robolectric, against the test server the
 * helpers reach. Each test opens PrePickListActivity or the food detail with a date and a meal
 * type. It then taps rows, types counts or picks list entries, and checks that the date and meal
 * type carry on to the next intent or to the saved meal row. Work done off the main thread is
 * awaited with Answer.waitFor before each check. The recipe and foods helpers read rows and
 * adapter items from a RecyclerView.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import static com.fenbevia.jsq.concrete.FoodScreens.find;
import static com.fenbevia.jsq.concrete.FoodScreens.idle;
import static com.fenbevia.jsq.concrete.FoodScreens.interact;
import static com.fenbevia.jsq.concrete.FoodScreens.meal;
import static com.fenbevia.jsq.concrete.FoodScreens.row;
import static com.fenbevia.jsq.concrete.FoodScreens.started;
import static com.fenbevia.jsq.concrete.FoodScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.FoodUser;
import com.fenbevia.jsq.concrete.base.adapter.PrePickFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.PrePickFood;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.pack.PackFoodListFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookAddMealFragment;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Adding a food to a meal from the lists of PrePickListActivity (recommended, packaged and recipe
 * tabs, search) through the food's detail (QuantFoodDetailActivity2).
 */
@RunWith(RobolectricTestRunner.class)
public class FoodListJobsTest {

    /**
     * The intent builders take this as their Context, so every activity in a test shares the same
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecommendedFoodIsAddedToTheMealWithItsPortion() {
        // Each test signs in with its own number, and meal rows are looked up by the returned
        // user's uuid.
        Login login = FoodUser.signIn("13915000301");
        // A day other than today, so the date check on the saved meal proves the date in the
        // intent is the one stored.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        PrePickListActivity pick = Robolectric.buildActivity(PrePickListActivity.class,
                PrePickListActivity.createIntent(app, yesterday, MealType.LUNCH)).setup().get();
        // The title shows the meal type given to createIntent, here the lunch name.
        assertEquals("午餐", ((TextView) pick.findViewById(R.id.common_header_title)).getText().toString());
        PrePickListFragment recommended = find(pick.getSupportFragmentManager(), PrePickListFragment.class);
        RecyclerView list = recommended.getView().findViewById(R.id.recycle_view);
        // The recommendations load asynchronously, so the test waits for the row before reading
        // the list.
        Answer.waitFor(() -> row(list, "米饭") != null);
        // The list is filtered by meal: a lunch dish is in it, and the breakfast porridge (the
        // third test finds it under BREAKFAST) is not.
        assertTrue(foods(list).contains("宫保鸡丁"));
        assertFalse(foods(list).contains("白粥"));
        row(list, "米饭").performClick();

        // Robolectric only records the started intent, so the detail activity is built by hand
        // from that intent on the next line.
        Intent detailIntent = shadowOf(pick).getNextStartedActivity();
        assertEquals(QuantFoodDetailActivity2.class.getName(), detailIntent.getComponent().getClassName());
        QuantFoodDetailActivity2 detail = Robolectric.buildActivity(QuantFoodDetailActivity2.class, detailIntent).setup().get();
        Answer.waitFor(() -> "米饭".equals(text(detail, R.id.name)));
        View interact = interact(detail);
        EditText count = interact.findViewById(R.id.food_count);
        // The untouched count gives 116 kcal. The plan test shows the same rice as 100 g at 116
        // kcal.
        Answer.waitFor(() -> text(interact, R.id.common_calories).equals("116千卡"));
        count.setText("250");
        // Typing 250 scales the calories by 250/100: 116 × 2.5 = 290 kcal, and the weight reads
        // 250 g.
        Answer.waitFor(() -> text(interact, R.id.common_calories).equals("290千卡"));
        assertEquals("250克", text(interact, R.id.common_weight));

        // Saving posts the meal. The server row keyed by user uuid and food uuid "food-001" (the
        // rice) shows up later, hence the wait.
        detail.findViewById(R.id.common_save).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-001") != null);
        Map<String, Object> meal = meal(login.getUuid(), "food-001");
        // The stored date is yesterday's, taken from the intent rather than from the clock.
        assertEquals(yesterday.toString(), meal.get("date"));
        assertEquals("LUNCH", meal.get("type"));
        // The stored weight is the typed count in grams.
        assertEquals(250, ((Number) meal.get("ateWeight")).intValue());
        // After saving, the detail opens the pick list again and passes the meal type on under
        // "meal_type".
        Intent back = started(detail);
        assertEquals(PrePickListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(MealType.LUNCH, back.getSerializableExtra("meal_type"));
        // The toast confirms the addition and the points it earned.
        assertEquals("添加成功，积分+5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsFoodsByNameAndOpensTheChosenOnesDetail() {
        // There is no Login kept here, since only intents are checked and no meal row is read.
        FoodUser.signIn("13915000302");
        PrePickListActivity pick = Robolectric.buildActivity(PrePickListActivity.class,
                PrePickListActivity.createIntent(app, LocalDate.now(), MealType.DINNER)).setup().get();
        PrePickListFragment recommended = find(pick.getSupportFragmentManager(), PrePickListFragment.class);
        // The search button opens JSQSearchFoodFragment as a child of the recommended fragment.
        // idle(0) lets that transaction run before find looks it up.
        recommended.getView().findViewById(R.id.common_search).performClick();
        idle(0);
        JSQSearchFoodFragment search = find(recommended.getChildFragmentManager(), JSQSearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText("鸡");
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        // The single character "鸡" matches both dishes whose names contain it, while rice does not
        // match.
        Answer.waitFor(() -> row(found, "宫保鸡丁") != null && row(found, "煮鸡蛋") != null);
        assertNull(row(found, "米饭"));
        row(found, "宫保鸡丁").performClick();

        // A search pick is started from the activity, not from the fragment, so the activity's
        // shadow holds the intent.
        Intent detail = shadowOf(pick).getNextStartedActivity();
        assertEquals(QuantFoodDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The clicked dish travels as a DetectParam under "detail", and its item's uuid is
        // "food-020".
        assertEquals("food-020", ((DetectParam) detail.getSerializableExtra("detail")).getItem().getUuid());
        // The meal type travels under the key "type" here, while the saved-meal path reads
        // "meal_type".
        assertEquals(MealType.DINNER, detail.getSerializableExtra("type"));
    }

    @Test
    public void theMealChosenInTheTitleReloadsTheRecommendations() {
        FoodUser.signIn("13915000303");
        PrePickListActivity pick = Robolectric.buildActivity(PrePickListActivity.class,
                PrePickListActivity.createIntent(app, LocalDate.now(), MealType.BREAKFAST)).setup().get();
        RecyclerView list = find(pick.getSupportFragmentManager(), PrePickListFragment.class).getView().findViewById(R.id.recycle_view);
        // The breakfast list has to be loaded first, so that its later change can be seen.
        Answer.waitFor(() -> foods(list).contains("白粥"));
        // Tapping the title opens MealTypeFragment, which holds a LoopView of meal names.
        pick.findViewById(R.id.common_header_title).performClick();
        idle(0);
        MealTypeFragment types = find(pick.getSupportFragmentManager(), MealTypeFragment.class);
        ((LoopView) types.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(3);
        // Position 3 of the wheel, confirmed with done, gives SNACK, as the next two checks show.
        types.getView().findViewById(R.id.common_done).performClick();
        // The title and the activity's meal type change together.
        assertEquals("加餐", text(pick, R.id.common_header_title));
        assertEquals(MealType.SNACK, pick.getMealType());
        // The same RecyclerView is refilled for the new meal: the snack food appears and the
        // breakfast one goes.
        Answer.waitFor(() -> foods(list).contains("苹果") && !foods(list).contains("白粥"));
    }

    @Test
    public void packagedAndRecipeTabsListTheirFoods() {
        FoodUser.signIn("13915000304");
        PrePickListActivity pick = Robolectric.buildActivity(PrePickListActivity.class,
                PrePickListActivity.createIntent(app, LocalDate.now(), MealType.LUNCH)).setup().get();
        TabLayout tabs = pick.findViewById(R.id.tab_layout);
        // Tab 0 is the recommended list. Tab 1 holds packaged food and tab 2 holds recipes.
        assertEquals("包装食品", tabs.getTabAt(1).getText().toString());
        assertEquals("菜谱", tabs.getTabAt(2).getText().toString());

        // No packaged food of the user's own yet: the hint shows.
        View packaged = find(pick.getSupportFragmentManager(), PackFoodListFragment.class).getView();
        // The hint appears once the user's empty packaged list has loaded.
        Answer.waitFor(() -> packaged.findViewById(R.id.common_hint).getVisibility() == View.VISIBLE);

        ((ViewPager) pick.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Switching tabs without animation and idling lets the ViewPager create the recipe
        // fragment before it is looked up.
        idle(1);
        // Recipe rows sit in R.id.recycle, not R.id.recycle_view, and carry their name in
        // tv_title, hence the recipe helper.
        RecyclerView recipes = find(pick.getSupportFragmentManager(), CookBookAddMealFragment.class).getView().findViewById(R.id.recycle);
        Answer.waitFor(() -> recipe(recipes, "番茄炒蛋") != null);
        recipe(recipes, "番茄炒蛋").performClick();
        Intent detail = shadowOf(pick).getNextStartedActivity();
        assertEquals(CookBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The meal type reaches the recipe detail somewhere in its extras. The test checks only
        // the Bundle's text for it.
        assertTrue(detail.getExtras().toString().contains("LUNCH"));
    }

    @Test
    public void aPortionOverThreeKilosOrOfNothingIsRefused() {
        Login login = FoodUser.signIn("13915000305");
        // The detail is opened straight from an item, with no list before it. The third DetectItem
        // argument is the empty picture.
        QuantFoodDetailActivity2 detail = Robolectric.buildActivity(QuantFoodDetailActivity2.class,
                QuantFoodDetailActivity2.buildIntent(app, new JsqDetectParam(new DetectItem("米饭", "food-001", "")), MealType.DINNER, LocalDate.now()))
                .setup().get();
        View interact = interact(detail);
        // The wait for the first calories shows that the food's data has arrived before the unit
        // is changed.
        Answer.waitFor(() -> text(interact, R.id.common_calories).equals("116千卡"));
        // A bowl is 150 g: 21 bowls are 3150 g.
        interact.findViewById(R.id.food_dish_unit).performClick();
        // Tapping the unit opens FoodUnitFragment, and idle(0) lets it attach.
        idle(0);
        FoodUnitFragment units = find(detail.getSupportFragmentManager(), FoodUnitFragment.class);
        ((LoopView) units.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        // Position 1 of the unit wheel is the bowl, as the next check shows.
        units.getView().findViewById(R.id.common_done).performClick();
        assertEquals("碗", text(interact, R.id.food_dish_unit));
        // The panel works the numbers out off the main thread: each change is awaited before the next.
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("150克"));
        EditText count = interact.findViewById(R.id.food_count);
        count.setText("21");
        // 21 bowls × 150 g = 3150 g.
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("3150克"));
        interact.findViewById(R.id.common_save).performClick();
        // Saving is refused above 3000 g, with a toast and no request.
        assertEquals("食物总重量最高3000克", ShadowToast.getTextOfLatestToast());
        count.setText("0");
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("0克"));
        interact.findViewById(R.id.common_save).performClick();
        // A zero weight is refused as well.
        assertEquals("食物总重量不能为0", ShadowToast.getTextOfLatestToast());
        idle(1);
        // After the queued work has run, neither refusal has stored a meal.
        assertNull(meal(login.getUuid(), "food-001"));

        // 20 bowls × 150 g = 3000 g, exactly the limit, which is accepted, so the bound is
        // inclusive.
        count.setText("20");
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("3000克"));
        interact.findViewById(R.id.common_save).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-001") != null);
        assertEquals(3000, ((Number) meal(login.getUuid(), "food-001").get("ateWeight")).intValue());
        // The meal stores the grams under ateWeight and the count of units under quantity.
        assertEquals(20, ((Number) meal(login.getUuid(), "food-001").get("quantity")).intValue());
    }








    /**
     * Returns the first laid-out row whose tv_title equals the name, or null. A null is what lets
     * Answer.waitFor keep polling until the recipes load.
     */
    static View recipe(RecyclerView list, String name) {
        // Only child views currently attached to the RecyclerView are searched, so a row scrolled
        // off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // contentEquals compares against the CharSequence without converting it to a String.
            // Rows with no tv_title are skipped.
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The names of the recommended foods the list holds. */
    static List<String> foods(RecyclerView list) {
        // Reads the adapter's items rather than the views, so rows not laid out count too. The
        // cast fails if the list has another adapter type.
        List<String> names = new ArrayList<>();
        for (PrePickFood food : ((PrePickFoodAdapter) list.getAdapter()).getItems()) names.add(food.getName());
        return names;
    }

}
