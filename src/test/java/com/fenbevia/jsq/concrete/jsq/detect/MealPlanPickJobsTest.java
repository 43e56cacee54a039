/*
 * Covers picking food for a meal-prep plan and editing a plan's food. Each activity is opened with
 * MealSteps.open, from the intent the previous screen started. Results are handed back by hand
 * with receiveResult, so the chain runs picker → detail → picker → plan. The picked food comes
 * back as a PlanAddParam under "param", and the checks read that param, the plan rows on screen,
 * or the TestServer tables. The helpers wait for a detail to load, find a tab's list, and read a
 * plan food's stored weight from the server tables.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import static com.fenbevia.jsq.concrete.MealSteps.open;
import static com.fenbevia.jsq.concrete.MealSteps.row;
import static com.fenbevia.jsq.concrete.MealSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanAddParam;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.request.AddCommonPlanReq;
import com.fenbevia.jsq.concrete.base.request.DailyPlanDetailReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity3;
import com.fenbevia.jsq.concrete.jsq.pack.PackDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.pack.PackFoodListFragment2;
import com.fenbevia.jsq.concrete.main.dietary.ReplaceFoodActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.AddMealPlanActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Picking a food for a meal-prep plan (MealTabActivity2 with its common and packaged food tabs,
 * QuantFoodDetailActivity3, PackDetailActivity2) and changing or swapping a plan's food from
 * QuantFoodDetailActivity2.
 */
@RunWith(RobolectricTestRunner.class)
public class MealPlanPickJobsTest {

    /**
     * Runs the whole chain from the plan screen through the picker and the detail, and back to the
     * plan's lunch row.
     */
    @Test
    public void aCommonFoodPickedForLunchJoinsThePlanWithItsCalories() throws Exception {
        // The second argument is passed along with the phone number at sign-in. Its meaning is not
        // used by these checks.
        MealSteps.signIn("13915800001", 1800);
        AddMealPlanActivity plan = open(AddMealPlanActivity.class,
                AddMealPlanActivity.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now()));
        RecyclerView meals = plan.findViewById(R.id.recycle_view);
        // Header, then breakfast, lunch, dinner and snack.
        row(meals, 2).findViewById(R.id.common_add).performClick();
        // The plan starts the picker for a result, so the intent is taken from the for-result list
        // and replayed later through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(MealTabActivity2.class.getName(), pick.intent.getComponent().getClassName());

        MealTabActivity2 tabs = open(MealTabActivity2.class, pick.intent);
        assertEquals("选择食物", ((TextView) tabs.findViewById(R.id.common_header_title)).getText().toString());
        // Row 0 of the common food tab is the rice.
        tapRow(list(tabs, PrePickListFragment2.class), 0);
        ShadowActivity.IntentForResult detailStart = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(QuantFoodDetailActivity3.class.getName(), detailStart.intent.getComponent().getClassName());

        QuantFoodDetailActivity3 detail = open(QuantFoodDetailActivity3.class, detailStart.intent);
        // Saving before the detail has loaded would send no weight, so the test waits first.
        detailShown(detail);
        assertEquals("米饭", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        TextView save = detail.findViewById(R.id.common_save);
        // In the plan flow the save button reads "confirm add" and hands the food back instead of
        // logging a meal.
        assertEquals("确认添加", save.getText().toString());
        save.performClick();
        // The click's work is queued, and idling runs it before isFinishing is checked.
        MealSteps.idle();
        assertTrue(detail.isFinishing());
        Intent picked = shadowOf(detail).getResultIntent();
        PlanAddParam param = (PlanAddParam) picked.getSerializableExtra("param");
        assertEquals(MealPlanType.SYSTEM, param.getMealPlanType());
        assertEquals(MealType.LUNCH, param.getType());
        // With no count typed, the default portion of 100 g is returned.
        assertEquals(100, param.getWeight());

        // Robolectric does not route results between activities built separately, so the detail's
        // result is fed to the picker by hand. The picker then finishes.
        shadowOf(tabs).receiveResult(detailStart.intent, Activity.RESULT_OK, picked);
        assertTrue(tabs.isFinishing());
        // The picker's own result code and intent are forwarded to the plan, completing the chain.
        shadowOf(plan).receiveResult(pick.intent, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        MealSteps.idle();
        LinearLayout lunch = row(meals, 2).findViewById(R.id.common_linear_layout_id);
        // Lunch's first food row shows the name and the weight, with the 116 kcal that rice has
        // per 100 g.
        assertEquals("米饭 · 100克", ((TextView) lunch.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("116千卡", ((TextView) lunch.getChildAt(0).findViewById(R.id.common_calories)).getText().toString());
    }

    @Test
    public void aPackagedFoodPickedForDinnerComesBackWithTheTypedWeightAndIsNotLogged() throws Exception {
        Login login = MealSteps.signIn("13915800002", 1800);
        // Creates a packaged food with a 200 g default weight and returns its id. The third number
        // is only passed to the server.
        String pack = MealSteps.addPackage(login.getUuid(), "燕麦饼干", 200, "1046");
        LocalDate date = LocalDate.now().plusDays(1);
        MealTabActivity2 tabs = open(MealTabActivity2.class,
                MealTabActivity2.createIntent(RuntimeEnvironment.getApplication(), date, MealType.DINNER));
        // Packaged rows take the click on ll_item, not on the row itself.
        row(list(tabs, PackFoodListFragment2.class), 0).findViewById(R.id.ll_item).performClick();
        ShadowActivity.IntentForResult detailStart = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(PackDetailActivity2.class.getName(), detailStart.intent.getComponent().getClassName());
        // The packaged detail is started with request code 555.
        assertEquals(555, detailStart.requestCode);

        PackDetailActivity2 detail = open(PackDetailActivity2.class, detailStart.intent);
        EditText weight = detail.findViewById(R.id.weight_num);
        // The weight field is filled from the package asynchronously, so the test waits for its
        // 200 g before overwriting it.
        Answer.waitFor(() -> "200".equals(weight.getText().toString()));
        weight.setText("150");
        // 150 g gives 375, so the calories follow the typed weight at once, with no wait.
        assertEquals("375", ((TextView) detail.findViewById(R.id.common_calories)).getText().toString());
        detail.findViewById(R.id.common_next).performClick();
        MealSteps.idle();
        assertTrue(detail.isFinishing());
        PlanAddParam param = (PlanAddParam) shadowOf(detail).getResultIntent().getSerializableExtra("param");
        assertEquals(MealPlanType.PACKAGE, param.getMealPlanType());
        assertEquals(pack, param.getFoodId());
        assertEquals("燕麦饼干", param.getFoodName());
        assertEquals(150, param.getWeight());
        // The param carries the total for the typed weight, not for the package's default 200 g.
        assertEquals(375, param.getTotalCalories().intValue());
        assertEquals(MealType.DINNER, param.getType());
        // A plan is a menu to come: picking its food logs nothing as eaten.
        assertTrue(TestServer.table("meals").values().stream()
                .noneMatch(row -> login.getUuid().equals(((Map<?, ?>) row).get("uid"))));
    }

    @Test
    public void aFoodOfZeroGramsIsRefusedAndACancelledDetailLeavesThePickerOpen() throws Exception {
        MealSteps.signIn("13915800003", 1800);
        MealTabActivity2 tabs = open(MealTabActivity2.class,
                MealTabActivity2.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now(), MealType.BREAKFAST));
        // Row 0 of the breakfast list is the porridge, which shows the list follows the meal type.
        tapRow(list(tabs, PrePickListFragment2.class), 0);
        ShadowActivity.IntentForResult detailStart = shadowOf(tabs).getNextStartedActivityForResult();
        QuantFoodDetailActivity3 detail = open(QuantFoodDetailActivity3.class, detailStart.intent);
        detailShown(detail);
        assertEquals("白粥", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        ((EditText) detail.findViewById(R.id.food_count)).setText("0");
        // The weight has to read 0 g before saving, or the check would race the recalculation.
        Answer.waitFor(() -> "0克".equals(((TextView) detail.findViewById(R.id.common_weight)).getText().toString()));
        detail.findViewById(R.id.common_save).performClick();
        MealSteps.idle();
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("食物总重量不能为0"));
        // The refused detail stays open.
        assertFalse(detail.isFinishing());

        // A cancelled detail returns no intent, and the picker stays open for another choice.
        shadowOf(tabs).receiveResult(detailStart.intent, Activity.RESULT_CANCELED, null);
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void changingAPlanFoodsCountSavesItsWeightAndItsSwapIconOpensTheReplacements() throws Exception {
        Login login = MealSteps.signIn("13915800004", 1800);
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) TestServer.table("users").get(login.getUuid());
        user.put("height", 165);
        user.put("currentWeight", "60");
        LocalDate today = LocalDate.now();
        Answer<PrivatePlan> started = new Answer<>();
        new AddCommonPlanReq(new PrivatePlanDTO(null, null, new BigDecimal("22"), new BigDecimal("60"),
                new BigDecimal("55"), today, today.plusDays(6), "private-plan"), started, started, started).executeTask();
        String planId = started.await().getId();
        Answer<DailyPlanDetail> day = new Answer<>();
        new DailyPlanDetailReq(planId, today, day, day, day).executeTask();
        PlanMeal lunch = day.await().getLunch();
        PlanMealFood any = null;
        // Keeps the last lunch food that is a plain food (no cookbook id) with a uuid. If lunch
        // has none, food stays null and the intent below fails.
        for (PlanMealFood f : lunch.getFoods()) if (f.getCookBookId().isEmpty() && !f.getUuid().isEmpty()) any = f;
        final PlanMealFood food = any;

        // As the daily plan list opens a food of today's menu.
        Intent intent = QuantFoodDetailActivity2.createIntent(RuntimeEnvironment.getApplication(),
                new JsqDetectParam(new DetectItem(food.getName(), food.getUuid(), food.getImg())),
                lunch.getMealType(), lunch.getDate(), true, lunch.isIfClock(), food, 1).putExtra("plan_tab", "plan_tab");
        QuantFoodDetailActivity2 detail = open(QuantFoodDetailActivity2.class, intent);
        detailShown(detail);
        assertEquals(food.getName(), ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // In this mode there is no save button, and a count change is stored on the plan by
        // itself.
        assertEquals(View.GONE, detail.findViewById(R.id.common_save).getVisibility());
        ((EditText) detail.findViewById(R.id.food_count)).setText("250");
        // The wait ends once the server keeps 250 for this food. While the food is missing from
        // the plan, planFoodWeight returns -1 and the wait goes on.
        Answer.waitFor(() -> 250 == planFoodWeight(planId, food.getId()));

        detail.findViewById(R.id.common_header_right_icon_end).performClick();
        // The swap icon starts ReplaceFoodActivity with the plan food's id and its uuid.
        Intent replace = MealSteps.next(detail);
        assertEquals(ReplaceFoodActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals(food.getId(), replace.getStringExtra("id"));
        assertEquals(food.getUuid(), replace.getStringExtra("uuid"));

        // A clocked meal's food can't be swapped.
        intent.putExtra("isClock", true);
        // The same intent with isClock set opens a second detail, and there the icon starts
        // nothing.
        QuantFoodDetailActivity2 clocked = open(QuantFoodDetailActivity2.class, intent);
        clocked.findViewById(R.id.common_header_right_icon_end).performClick();
        assertNull(MealSteps.next(clocked));
    }

    /**
     * Waits for the food's detail to come from the server and fill the count, unit and weight (the name
     * shows at once, from the intent's item).
     */
    private static void detailShown(Activity detail) {
        // The weight text is empty until the server's detail has been applied, so any text at all
        // means loaded.
        Answer.waitFor(() -> ((TextView) detail.findViewById(R.id.common_weight)).length() > 0);
    }

    /** The weight the server keeps for a food of a plan's menu. */
    @SuppressWarnings("unchecked")
    private static double planFoodWeight(String planId, String foodId) {
        // Walks the plan's days, then each day's meals, then each meal's foods, through the nested
        // maps kept in the "plans" table.
        Map<String, Object> days = (Map<String, Object>) ((Map<String, Object>) TestServer.table("plans").get(planId)).get("days");
        for (Object d : days.values()) {
            Map<String, Object> meals = (Map<String, Object>) ((Map<String, Object>) d).get("meals");
            for (Object m : meals.values()) {
                for (Object f : (List<Object>) ((Map<String, Object>) m).get("foods")) {
                    Map<String, Object> row = (Map<String, Object>) f;
                    // Returns the weight of the first food row whose id matches, as a double.
                    if (foodId.equals(row.get("id"))) return ((Number) row.get("weight")).doubleValue();
                }
            }
        }
        // Returns -1 when the id is in no meal of any day. This cannot equal any weight a test
        // waits for.
        return -1;
    }

    /** The list of a tab's fragment. */
    static RecyclerView list(MealTabActivity tabs, Class<? extends Fragment> type) {
        // Searches the activity's top-level fragments only. The first one of the given type
        // supplies its recycle_view.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recycle_view);
        }
        // Fails the test, naming the type, when the tab's fragment is not attached.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
