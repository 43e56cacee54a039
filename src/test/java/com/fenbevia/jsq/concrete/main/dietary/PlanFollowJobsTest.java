/*
 * Robolectric tests that drive a running plan through the app's own screens and then check two
 * things: what the UI shows (toasts, button states, started intents) and the rows TestServer keeps
 * in its "plans" table. Each test signs in with its own number and starts a plan through Diets, or
 * for the preview test opens a preview screen directly. It then reaches the plan's pages through
 * planTab, page and child, which idle the main looper before searching fragment managers.
 * TestServer.forgetCachedAnswers comes before steps whose reload has to see the server's newest
 * state rather than a cached reply.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.request.DailyPlanDetailReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanChoiceFragmentV2;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanDetailFragment;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanTabFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** Following a running plan: day rules, swapping a food, start and finish tasks, data, leaving, history, menus. */
@RunWith(RobolectricTestRunner.class)
public class PlanFollowJobsTest {

    /**
     * Reads the server-side row straight from TestServer, so fields such as "state", "days" or
     * "finalWeight" show what the server holds, not what the app has loaded.
     */
    static Map<?, ?> planRow(String id) {
        return (Map<?, ?>) TestServer.table("plans").get(id);
    }

    /** The plan tab of the main screen, showing the running plan. */
    static PlanDetailFragment planTab(VipMainActivity home) {
        // Diets.tab switches the main screen to the plan tab and returns its fragment.
        PlanTabFragment tab = Diets.tab(home, R.id.commom_tabplan, PlanTabFragment.class);
        // The tab fills its first child slot asynchronously. Waiting until that child is a
        // PlanDetailFragment keeps the cast below from hitting an empty list or the choices page.
        Answer.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty()
                && tab.getChildFragmentManager().getFragments().get(0) instanceof PlanDetailFragment);
        return (PlanDetailFragment) tab.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * The unchecked cast to T is backed by the type.isInstance check in the loop.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(PlanDetailFragment detail, int position, Class<T> type) {
        ViewPager pager = detail.getView().findViewById(R.id.view_pager);
        // Setting the item and then idling lets the pager create and resume the page's fragment
        // before the search runs.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A pager keeps neighbouring pages alive as well, so a match must also be resumed, have a
        // view and carry the user-visible hint, which the pager gives only to its current page.
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getUserVisibleHint()) return (T) f;
        }
        throw new AssertionError("page " + position + " is not a " + type.getSimpleName());
    }

    /**
     * Idling first commits pending dialog transactions. The first child of the requested type is
     * returned, and an AssertionError is thrown when there is none.
     */
    static <T extends Fragment> T child(Fragment host, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The host must already have opened RecordPlanWeightFragment. The weight goes in as typed text
     * and is submitted by the save button, as a person would do it.
     */
    static void typeWeight(Fragment host, String weight) {
        RecordPlanWeightFragment dialog = child(host, RecordPlanWeightFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.common_edit_text_view)).setText(weight);
        dialog.getView().findViewById(R.id.common_save).performClick();
    }

    @Test
    public void aDaysMealCannotBeClockedWithoutAPhotoFoodsOrWeight() {
        Diets.signInWithBody("13916900001");
        LocalDate today = LocalDate.now();
        // The plan began yesterday. Page 0 holds the start tasks and page 1 the first day, so page
        // 2 below is today.
        Diets.startOwnPlan(today.minusDays(1), today.plusDays(5));
        PlanDetailFragment detail = planTab(Diets.home());
        DailyPlanFragment day2 = page(detail, 2, DailyPlanFragment.class);
        RecyclerView menu = day2.getView().findViewById(R.id.recycle_view);
        // The menu loads asynchronously. Three data rows means the day's meals have arrived.
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) menu.getAdapter()).getDataCount() >= 3);
        // The day's check-in button lives in the adapter's footer, while the weight controls live
        // in its header.
        TextView dayButton = ((HeaderFooterAdapter<?, ?>) menu.getAdapter()).getFooterView().findViewById(R.id.common_next);

        // no weight yet, no meal photographed
        dayButton.performClick();
        // With neither weight nor meal, the weight toast comes first; the meal rule is only
        // reached once a weight is saved.
        assertEquals("今日体重未填写", ShadowToast.getTextOfLatestToast());
        ((HeaderFooterAdapter<?, ?>) menu.getAdapter()).getHeaderView().findViewById(R.id.cv_weight).performClick();
        // Dropping cached answers makes the reload after saving the weight read the new server
        // state. Without it, the selected state awaited below would not appear.
        TestServer.forgetCachedAnswers();
        typeWeight(day2, "64");
        Answer.waitFor(dayButton::isSelected);
        // today's weight is shared with the starting weight and today's (its card is closed at once, not posted)
        ((HeaderFooterAdapter<?, ?>) menu.getAdapter()).getHeaderView().findViewById(R.id.tv_weight_btn).performClick();
        com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment weightCard =
                child(day2, com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment.class);
        // The card's "content" argument carries the weight summary text.
        String summary = weightCard.getArguments().getString("content");
        // The typed "64" comes back formatted with one decimal place, as 64.0kg, on its own line
        // after the starting weight line.
        assertTrue(summary, summary.startsWith("初始体重：") && summary.contains("\n今日体重：64.0kg\n"));
        weightCard.getView().findViewById(R.id.tv_exp).performClick();
        weightCard.getView().findViewById(R.id.iv_back).performClick();
        // Idling a second lets the closed card's delayed work run out before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dayButton.performClick();
        assertEquals("至少要完成当天一餐打卡", ShadowToast.getTextOfLatestToast());

        // a meal with every food taken off cannot be clocked
        PlanStartJobsTest.layout(menu);
        // Child 0 is the header row, so child 1 is the first meal, which PlanStartJobsTest asserts
        // is breakfast.
        View breakfast = menu.getChildAt(1);
        android.widget.LinearLayout foods = breakfast.findViewById(R.id.meal_food_container);
        // Clicking each food's iv_add takes every food off the meal, leaving it with none
        // selected.
        for (int i = 0; i < foods.getChildCount(); i++) foods.getChildAt(i).findViewById(R.id.iv_add).performClick();
        breakfast.findViewById(R.id.common_clock).performClick();
        assertEquals("要至少选择一个食物才能打卡哦", ShadowToast.getTextOfLatestToast());

        // tomorrow's page takes no weight yet
        DailyPlanFragment day3 = page(detail, 3, DailyPlanFragment.class);
        RecyclerView menu3 = day3.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) menu3.getAdapter()).getDataCount() >= 3);
        ((HeaderFooterAdapter<?, ?>) menu3.getAdapter()).getHeaderView().findViewById(R.id.cv_weight).performClick();
        assertEquals("时间还没到", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Loads a day's detail through the app's own request, with one Answer passed as every
     * callback, and returns the first meal of the given type. It throws if the day has no such
     * meal.
     */
    private static PlanMeal meal(PrivatePlan plan, LocalDate day, MealType type) {
        Answer<DailyPlanDetail> detail = new Answer<>();
        new DailyPlanDetailReq(plan.getId(), day, detail, detail).executeTask();
        for (PlanMeal meal : detail.await().getPlanMealList()) if (meal.getMealType() == type) return meal;
        throw new AssertionError("no " + type);
    }

    /** The uuid of a food of a day's meal, as the server keeps it. */
    private static String storedFood(PrivatePlan plan, LocalDate day, MealType type, int index) {
        // Days are keyed by LocalDate.toString (yyyy-MM-dd) and meals by the MealType name, so the
        // path is days, then date, then meals, then type, then foods[index], then uuid.
        Map<?, ?> days = (Map<?, ?>) planRow(plan.getId()).get("days");
        Map<?, ?> meal = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) days.get(day.toString())).get("meals")).get(type.name());
        return (String) ((Map<?, ?>) ((java.util.List<?>) meal.get("foods")).get(index)).get("uuid");
    }

    @Test
    public void aFoodOfTheMenuIsSwappedForOneOfItsAlternatives() {
        Diets.signInWithBody("13916900002");
        LocalDate today = LocalDate.now();
        // Seven days starting today, so today's lunch has foods straight away.
        PrivatePlan plan = Diets.startOwnPlan(today, today.plusDays(6));
        PlanMealFood staple = meal(plan, today, MealType.LUNCH).getFoods().get(0);
        // the food's detail screen (QuantFoodDetailActivity2) opens the swap list so
        ReplaceFoodActivity swap = Robolectric.buildActivity(ReplaceFoodActivity.class, ReplaceFoodActivity.newIntent(
                RuntimeEnvironment.getApplication(), staple.getId(), staple.getUuid(), staple, MealType.LUNCH, today, 1)).setup().get();
        // The swap list loads asynchronously. Row 0 shows the current food itself, so the first
        // alternative sits at position 1.
        RecyclerView list = swap.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount() > 0);
        PlanStartJobsTest.layout(list);
        assertEquals(staple.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The alternative is captured before the click so its uuid can be compared with what the
        // server stores after the swap.
        @SuppressWarnings("unchecked")
        PlanMealFood other = ((HeaderFooterAdapter<PlanMealFood, ?>) list.getAdapter()).getItem(1);
        list.getChildAt(1).performClick();
        // A successful swap finishes the list screen and starts the food's detail screen.
        Answer.waitFor(swap::isFinishing);
        Intent detail = shadowOf(swap).getNextStartedActivity();
        assertEquals(QuantFoodDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The swapped food keeps its slot: index 0 of today's lunch now holds the alternative's
        // uuid.
        assertEquals(other.getUuid(), storedFood(plan, today, MealType.LUNCH, 0));
    }

    @Test
    public void aSwapOfAFoodAlreadyClockedIsRefused() {
        Diets.signInWithBody("13916900003");
        LocalDate today = LocalDate.now();
        PrivatePlan plan = Diets.startOwnPlan(today, today.plusDays(6));
        PlanMeal breakfast = meal(plan, today, MealType.BREAKFAST);
        // Breakfast is clocked directly through AddCalClockReq, and the test awaits the result.
        // This way the server already marks the meal clocked when the swap list opens.
        Answer<Object> clocked = new Answer<>();
        new com.fenbevia.jsq.concrete.base.request.AddCalClockReq(plan.getId(), breakfast, "https://img.example/b.jpg", clocked, clocked, clocked).executeTask();
        clocked.await();
        PlanMealFood eaten = breakfast.getFoods().get(0);
        ReplaceFoodActivity swap = Robolectric.buildActivity(ReplaceFoodActivity.class, ReplaceFoodActivity.newIntent(
                RuntimeEnvironment.getApplication(), eaten.getId(), eaten.getUuid(), eaten, MealType.BREAKFAST, today, 1)).setup().get();
        RecyclerView list = swap.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount() > 0);
        PlanStartJobsTest.layout(list);
        list.getChildAt(1).performClick();
        Answer.waitFor(() -> "已打卡的食物不能替换".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the server still holds the original food at index 0.
        assertEquals(eaten.getUuid(), storedFood(plan, today, MealType.BREAKFAST, 0));
    }

    @Test
    public void aOneDayPlansTasksFinishDataAndHistory() {
        Diets.signInWithBody("13916900004");
        LocalDate today = LocalDate.now();
        // A one-day plan has three pages: 0 for start tasks, 1 for the single day and 2 for
        // finishing.
        PrivatePlan plan = Diets.startOwnPlan(today, today);
        VipMainActivity home = Diets.home();
        PlanDetailFragment detail = planTab(home);

        // start tasks: the dietitian's advice is marked read once opened
        PlanReadyAndFinishFragment ready = page(detail, 0, PlanReadyAndFinishFragment.class);
        ready.getView().findViewById(R.id.cv_dietitian).performClick();
        // next skips implicit intents and returns the advice web page's explicit intent.
        Intent advice = PlanStartJobsTest.next(home);
        assertTrue(advice.getStringExtra("URL").endsWith("/diet-plan/dietician-recommendation.html"));
        // The read mark is posted asynchronously, so the server row's ifLookDie flag is polled
        // until it turns true.
        Answer.waitFor(() -> Boolean.TRUE.equals(planRow(plan.getId()).get("ifLookDie")));

        // finish: the last page asks for the final weight, then finishes the plan and offers its share card
        PlanReadyAndFinishFragment finish = page(detail, 2, PlanReadyAndFinishFragment.class);
        // An empty tv_weight shows no final weight is recorded yet, which is the state in which
        // common_next asks for it.
        Answer.waitFor(() -> ((TextView) finish.getView().findViewById(R.id.tv_weight)).getText().length() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        finish.getView().findViewById(R.id.common_next).performClick();
        typeWeight(finish, "63");
        Answer.waitFor(() -> "FINISHED".equals(planRow(plan.getId()).get("state")));
        // The typed "63" is stored as the plan's finalWeight, compared as a double within 0.001.
        assertEquals(63.0, ((Number) planRow(plan.getId()).get("finalWeight")).doubleValue(), 0.001);
        // closed at once, before the card's picture is taken half a second after it shows
        child(finish, com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment.class)
                .getView().findViewById(R.id.iv_back).performClick();
        // Idling a second lets the card's delayed picture step, which is half a second after
        // showing, run out after it has been closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // reloaded (as on a pull), the finished plan's button offers its results to share
        TestServer.forgetCachedAnswers();
        // Cached answers were dropped just before, so this refresh sees the finished state.
        finish.onRefresh();
        // Once the plan is finished, the weight card stops being clickable and the next button
        // switches to sharing.
        Answer.waitFor(() -> !finish.getView().findViewById(R.id.cv_weight).isClickable());
        assertEquals("分享成果", ((TextView) finish.getView().findViewById(R.id.common_next)).getText().toString());

        // its data screen
        detail.getView().findViewById(R.id.common_data).performClick();
        Intent dataIntent = PlanStartJobsTest.next(home);
        assertEquals(PlanDataActivity.class.getName(), dataIntent.getComponent().getClassName());
        // The data screen is only built and set up, which checks that it starts from the intent
        // the plan tab sent.
        Robolectric.buildActivity(PlanDataActivity.class, dataIntent).setup();

        // the history lists it and opens it read-only
        HistoryPlanActivity history = Robolectric.buildActivity(HistoryPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryPlanActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.recycle_view);
        // Exactly one row is expected: the plan just finished, the only plan this user has.
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount() == 1);
        assertEquals(View.GONE, history.findViewById(R.id.common_empty_container).getVisibility());
        PlanStartJobsTest.layout(list);
        list.getChildAt(0).performClick();
        // Opening a history row starts PlanDetailActivity with the "history" flag and the plan id,
        // the read-only form.
        Intent past = PlanStartJobsTest.next(history);
        assertEquals(PlanDetailActivity.class.getName(), past.getComponent().getClassName());
        assertEquals("history", past.getStringExtra("history"));
        assertEquals(plan.getId(), past.getStringExtra("id"));
    }

    @Test
    public void leavingThePlanEndsItAndTheTabOffersTheChoicesAgain() {
        Diets.signInWithBody("13916900005");
        LocalDate today = LocalDate.now();
        PrivatePlan plan = Diets.startOwnPlan(today, today.plusDays(6));
        VipMainActivity home = Diets.home();
        PlanDetailFragment detail = planTab(home);
        // tv_exit opens a popup menu rather than a dialog, so the menu is taken from the
        // application shadow's latest popup window.
        detail.getView().findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.common_exit).performClick();
        // Confirming in LeavePlanFragment ends the plan on the server, where its state becomes
        // EXITED.
        LeavePlanFragment leave = child(detail, LeavePlanFragment.class);
        leave.getView().findViewById(R.id.common_confirm_id).performClick();
        Answer.waitFor(() -> "EXITED".equals(planRow(plan.getId()).get("state")));
        PlanTabFragment tab = (PlanTabFragment) detail.getParentFragment();
        // With no running plan left, the tab puts PlanChoiceFragmentV2 back in its first child
        // slot.
        Answer.waitFor(() -> tab.getChildFragmentManager().getFragments().get(0) instanceof PlanChoiceFragmentV2);
    }

    @Test
    public void aPlansMenusArePreviewedDayByDay() {
        Diets.signInWithBody("13916900006");
        // The preview is opened for a 21-day plan, and both the day tabs and the pager have one
        // entry per day, without the start and finish pages a running plan adds.
        PreviewPlanFoodActivity preview = Robolectric.buildActivity(PreviewPlanFoodActivity.class, PreviewPlanFoodActivity.newIntent(
                RuntimeEnvironment.getApplication(), "gi-plan", 21, "低GI饮食计划")).setup().get();
        RecyclerView tabs = preview.findViewById(R.id.tab_recycler_view);
        assertEquals(21, tabs.getAdapter().getItemCount());
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(21, pager.getAdapter().getCount());
        // Position 4 is the fifth day.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        PreviewPlanFoodFragment day5 = null;
        // Only the pager's current page carries the user-visible hint, so this picks day 5 rather
        // than a neighbour kept alive.
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewPlanFoodFragment && f.getUserVisibleHint()) day5 = (PreviewPlanFoodFragment) f;
        }
        assertNotNull(day5);
        RecyclerView meals = day5.getView().findViewById(R.id.recycle_view);
        // The meal list's adapter may still be null while the day loads, hence the null check.
        Answer.waitFor(() -> meals.getAdapter() != null && meals.getAdapter().getItemCount() >= 3);
    }
}
