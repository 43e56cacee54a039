/*
 * Tests meal-prep plans screen by screen under Robolectric: the plan list, the builder, the
 * server-made preview, the detail screen that applies, changes or deletes a plan, and the edit
 * screen. Every next screen is built by hand from the intent the previous one started, read
 * through next after the main looper has run. Food picking is faked by handing the builder a
 * PlanAddParam result as the picker would. The results are checked against the test server's
 * "mealPreps" and "meals" tables, filtered by the signed-in user's uuid.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanAddParam;
import com.fenbevia.jsq.concrete.jsq.detect.MealTabActivity2;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** Meal-prep plans: list, create, apply to a day, change and delete. */
@RunWith(RobolectricTestRunner.class)
public class MealPrepJobsTest {

    /**
     * setup() runs create, start and resume, so the screen's views and first loads have begun when
     * this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Idling the main looper first lets any posted click work start its activity.
        // getNextStartedActivity also removes the intent from the queue, so each call returns a
        // new one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // A 6000-pixel height gives every row, including the header and all three meals, a child
        // view; with a phone-height area, later rows could be missing from getChildAt. The layout
        // is redone on each call because the rows change as foods are added or removed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The text of a view in the list's header, as shown. */
    private static String headerText(Activity activity, int id) {
        // Header views belong to the list, so it is laid out before the view is looked up by id.
        list(activity);
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a food for a meal as the food picker (MealTabActivity2 -> QuantFoodDetailActivity3) answers. */
    private static void addFood(AddMealPlanActivity screen, int row, MealType meal, String uuid, String name, int grams, int kcal) {
        // Rows 1, 2 and 3 are used for breakfast, lunch and dinner in these tests; each has its
        // own add button.
        View add = list(screen).getChildAt(row).findViewById(R.id.common_add);
        add.performClick();
        Intent picker = next(screen);
        assertEquals(MealTabActivity2.class.getName(), picker.getComponent().getClassName());
        // The calorie value is passed as a BigDecimal, which the builder adds up into the total
        // shown on the screen.
        PlanAddParam food = new PlanAddParam(MealPlanType.SYSTEM, name, uuid, grams, new BigDecimal(kcal), LocalDate.now(), meal);
        // The picker's own request intent is used, so the builder gets the answer as the result of
        // that request.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("param", food));
    }

    private static List<Map<?, ?>> preps(Login login) {
        List<Map<?, ?>> rows = new ArrayList<>();
        // The table holds every user's plans, so only rows whose uid matches this login are kept.
        for (Object row : TestServer.table("mealPreps").values()) {
            if (login.getUuid().equals(((Map<?, ?>) row).get("uid"))) rows.add((Map<?, ?>) row);
        }
        return rows;
    }

    @Test
    public void aPlanIsCreatedListedAppliedToADayChangedAndDeleted() {
        Login login = Diets.signInWithBody("13916300001");
        LocalDate day = LocalDate.now();
        // the home screen's tv_programme opens the list so
        MyMealPlanActivity plans = start(MyMealPlanActivity.class, MyMealPlanActivity.createIntent(RuntimeEnvironment.getApplication(), day));
        plans.findViewById(R.id.common_add).performClick();

        AddMealPlanActivity add = start(AddMealPlanActivity.class, next(plans));
        TextView nextButton = add.findViewById(R.id.common_header_right_text);
        // The header's next button starts disabled, and after two meals it is still disabled; this
        // test only sees it enabled once all three meals have food.
        assertFalse(nextButton.isEnabled());
        list(add);
        ((EditText) add.findViewById(R.id.name)).setText("工作日备餐");
        addFood(add, 1, MealType.BREAKFAST, "food-001", "米饭", 100, 116);
        addFood(add, 2, MealType.LUNCH, "food-001", "米饭", 150, 174);
        assertFalse(nextButton.isEnabled());
        addFood(add, 3, MealType.DINNER, "food-001", "米饭", 50, 58);
        assertTrue(nextButton.isEnabled());
        // 116 + 174 + 58 = 348 kcal across the three meals.
        assertEquals("348千卡", ((TextView) add.findViewById(R.id.common_calories)).getText().toString());
        nextButton.performClick();

        // the preview is worked out by the server before the plan is kept
        MealPlanDetailActivity2 preview = start(MealPlanDetailActivity2.class, next(add));
        Answer.waitFor(() -> headerText(preview, R.id.common_calories).startsWith("348"));
        // Showing the preview stores nothing; the plan is saved only when its add button is
        // pressed.
        assertTrue(preps(login).isEmpty());
        TestServer.forgetCachedAnswers();
        preview.findViewById(R.id.common_add).performClick();
        Answer.waitFor(() -> preview.isFinishing());
        // Saving closes the preview and returns to the plan list.
        assertEquals(MyMealPlanActivity.class.getName(), next(preview).getComponent().getClassName());
        assertEquals(1, preps(login).size());
        assertEquals("工作日备餐", preps(login).get(0).get("name"));

        // the list shows it; applying it to the day logs its foods there
        plans = start(MyMealPlanActivity.class, MyMealPlanActivity.createIntent(RuntimeEnvironment.getApplication(), day));
        RecyclerView rows = plans.findViewById(R.id.recycle_view);
        // getDataCount counts the data rows apart from any header or footer, so 1 means the one
        // saved plan.
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) rows.getAdapter()).getDataCount() == 1);
        list(plans).getChildAt(0).performClick();
        AddDayMealDetailActivity apply = start(AddDayMealDetailActivity.class, next(plans));
        final AddDayMealDetailActivity applying = apply;
        Answer.waitFor(() -> "工作日备餐".equals(headerText(applying, R.id.name)));
        apply.findViewById(R.id.common_add).performClick();
        Answer.waitFor(() -> shadowOf(applying).peekNextStartedActivity() != null);
        assertEquals(VipMainActivity.class.getName(), next(apply).getComponent().getClassName());
        // Only this user's meal rows dated today are counted. The ISO date string from java.time
        // matches the form the server stores.
        long logged = TestServer.table("meals").values().stream().filter(r -> login.getUuid().equals(((Map<?, ?>) r).get("uid"))
                && java.time.LocalDate.now().toString().equals(((Map<?, ?>) r).get("date"))).count();
        // Three logged meals, one for each food in the plan.
        assertEquals(3, logged);

        // change: the menu's modify opens the edit screen with the plan's foods; a food removed is saved
        AddDayMealDetailActivity detail = start(AddDayMealDetailActivity.class, applying.getIntent());
        Answer.waitFor(() -> "工作日备餐".equals(headerText(detail, R.id.name)));
        detail.findViewById(R.id.common_header_right_icon).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.common_modify).performClick();
        Intent editIntent = next(detail);
        ModMealPlanActivity edit = start(ModMealPlanActivity.class, editIntent);
        Answer.waitFor(() -> "348千卡".equals(((TextView) edit.findViewById(R.id.common_calories)).getText().toString()));
        // Child 3 is the dinner row; the first view in its food layout is the 50 g rice at 58
        // kcal.
        LinearLayout dinner = list(edit).getChildAt(3).findViewById(R.id.common_linear_layout_id);
        dinner.getChildAt(0).findViewById(R.id.common_delete).performClick();
        // 348 − 58 = 290 kcal once the dinner food is removed.
        assertEquals("290千卡", ((TextView) edit.findViewById(R.id.common_calories)).getText().toString());
        list(edit);
        ((EditText) edit.findViewById(R.id.name)).setText("周末备餐");
        TestServer.forgetCachedAnswers();
        edit.findViewById(R.id.common_header_right_text).performClick();
        Answer.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("周末备餐", preps(login).get(0).get("name"));

        // Handing the edit screen's OK result back to the detail screen makes it close.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        // delete: the menu's delete asks first
        AddDayMealDetailActivity last = start(AddDayMealDetailActivity.class, applying.getIntent());
        Answer.waitFor(() -> "周末备餐".equals(headerText(last, R.id.name)));
        last.findViewById(R.id.common_header_right_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.common_delete).performClick();
        // The menu's delete does not remove the plan at once; it first shows this confirmation
        // alert, and the plan is removed only on the positive button.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除此备餐方案？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answer.waitFor(last::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertTrue(preps(login).isEmpty());
    }

    @Test
    public void anEmptyListShowsTheHintAndAMealTakesTenFoodsAtMost() {
        Diets.signInWithBody("13916300002");
        MyMealPlanActivity plans = start(MyMealPlanActivity.class, MyMealPlanActivity.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now()));
        // A user with no plans gets the hint dialog as soon as the list loads.
        Answer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EmptyPlanListHintDialog && ShadowDialog.getLatestDialog().isShowing());

        AddMealPlanActivity add = start(AddMealPlanActivity.class, AddMealPlanActivity.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now()));
        // Ten lunch foods at 12 kcal each give 120 kcal. Each addFood also takes its picker intent
        // off the queue, so none is left over from the loop.
        for (int i = 0; i < 10; i++) addFood(add, 2, MealType.LUNCH, "food-001", "米饭", 10, 12);
        assertEquals("120千卡", ((TextView) add.findViewById(R.id.common_calories)).getText().toString());
        // An eleventh add on the lunch row is refused with the toast, and no picker is started,
        // which is why next returns null.
        list(add).getChildAt(2).findViewById(R.id.common_add).performClick();
        assertEquals("每餐最多可添加10个食物", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(add));
    }
}
