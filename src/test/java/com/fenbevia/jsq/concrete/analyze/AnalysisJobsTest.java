/*
 * Checks the analysis screens for a day, a week, a month and the older summary, for a free user
 * and for a paid one. Each test first calls eater, which signs up a user with an 1800 kcal target
 * and logs three meals through the app's own save request. The test then opens a fresh screen with
 * MealSteps.open and finds fragments with MealSteps.fragment. A progress row is read back as one
 * string made of its name, current value and maximum. Paying is done with MealSteps.becomePaid
 * before a new screen instance is opened, so the members-only parts read the membership again.
 */
package com.fenbevia.jsq.concrete.analyze;

import static com.fenbevia.jsq.concrete.MealSteps.fragment;
import static com.fenbevia.jsq.concrete.MealSteps.open;
import static com.fenbevia.jsq.concrete.MealSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.analyze.daily.CalorieSubFragment;
import com.fenbevia.jsq.concrete.analyze.daily.DayViewFragment2;
import com.fenbevia.jsq.concrete.analyze.daily.NutriSubFragment;
import com.fenbevia.jsq.concrete.analyze.daily.NutritionOverViewActivity;
import com.fenbevia.jsq.concrete.analyze.monthly.MonthViewActivity;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekCalorieSubFragment;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekFragment;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekNutriSubFragment;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekOverViewActivity;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekViewFragment;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.buy.VipSummaryFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.AnalyzeAcitivity;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.main.vip.summary.MonthlyAnalyzeFragment;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.WeeksAnalyzeFragment;
import com.fenbevia.jsq.concrete.main.vip.summary.detail.DailyMealSummaryActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * The day's analysis (AnalyzeAcitivity with DayViewFragment2, NutritionOverViewActivity), the week's
 * (WeekViewFragment, WeekOverViewActivity), the month's (MonthViewActivity, DailyMealSummaryActivity) and the
 * older summary (SummaryRecordActivity); the members-only parts behind their gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest {

    /** A user with a 1800 kcal target who had an egg (151 kcal) and rice (174 kcal) today and a steak yesterday. */
    private static Login eater(String mobile) {
        // Each test passes its own mobile, so its meals do not mix with another test's.
        Login login = MealSteps.signIn(mobile, 1800);
        // 100 g of egg makes 151 kcal, the breakfast figure checked below.
        MealSteps.logMeal("food-008", "煮鸡蛋", LocalDate.now(), MealType.BREAKFAST, 100);
        // 150 g of rice makes 174 kcal, so today totals 151 + 174 = 325.
        MealSteps.logMeal("food-001", "米饭", LocalDate.now(), MealType.LUNCH, 150);
        // Dated yesterday, so it only shows after stepping back a day: 400 kcal at dinner.
        MealSteps.logMeal("food-025", "煎牛排", LocalDate.now().minusDays(1), MealType.DINNER, 200);
        return login;
    }

    private static AnalyzeAcitivity analysis() {
        // A new intent each call builds a new activity, which loads membership and meals again.
        return open(AnalyzeAcitivity.class, new Intent(RuntimeEnvironment.getApplication(), AnalyzeAcitivity.class));
    }

    @Test
    public void theDaysCaloriesAreShownByMealAgainstTheTargetAndTheDayCanBeChanged() {
        eater("13915800601");
        AnalyzeAcitivity screen = analysis();
        DayViewFragment2 day = fragment(screen, DayViewFragment2.class);
        assertEquals("今天", ((TextView) day.getView().findViewById(R.id.common_date)).getText().toString());
        RecyclerView calories = fragment(screen, CalorieSubFragment.class).getView().findViewById(R.id.recycle_view);
        // The data count excludes the header, so rows 1 to 5 are the data and row 5 is the day's
        // total.
        Answer.waitFor(() -> data(calories) == 5);
        // Each meal's share of the day's target: 30 %, 35 %, 25 %, 10 %.
        assertEquals("早餐 151/540千卡", progress(calories, 1));
        // 1800 × 0.35 = 630 for lunch, as breakfast gets 1800 × 0.30 = 540 and dinner 1800 × 0.25
        // = 450.
        assertEquals("午餐 174/630千卡", progress(calories, 2));
        assertEquals("晚餐 0/450千卡", progress(calories, 3));
        assertEquals("总摄入 325/1800千卡", progress(calories, 5));

        // common_left steps back one day; away from today the date shows as month and day, as
        // below.
        day.getView().findViewById(R.id.common_left).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertEquals(String.format(Locale.CHINA, "%02d月%02d", yesterday.getMonthValue(), yesterday.getDayOfMonth()),
                ((TextView) day.getView().findViewById(R.id.common_date)).getText().toString());
        // The day's rows reload from a request, so the test polls until the total shows the
        // steak's 400 kcal.
        Answer.waitFor(() -> "总摄入 400/1800千卡".equals(progress(calories, 5)));
        assertEquals("晚餐 400/450千卡", progress(calories, 3));
    }

    @Test
    public void theDaysNutritionIsLockedUntilPaidAndThenShowsItsNutrientsInFull() {
        Login login = eater("13915800602");
        AnalyzeAcitivity locked = analysis();
        NutriSubFragment nutrition = fragment(locked, NutriSubFragment.class);
        View lock = nutrition.getView().findViewById(R.id.rl_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        Intent join = MealSteps.next(locked);
        assertEquals(BaseWebActivity.class.getName(), join.getComponent().getClassName());
        // The assertion message carries the intent's data and extras, so a failure shows where the
        // lock led.
        assertTrue(join.getDataString() + join.getExtras(), String.valueOf(join.getExtras()).contains("/vip/join-guide.html"));

        MealSteps.becomePaid(login.getUuid());
        AnalyzeAcitivity paid = analysis();
        NutriSubFragment open = fragment(paid, NutriSubFragment.class);
        assertEquals(View.GONE, open.getView().findViewById(R.id.rl_lock).getVisibility());
        RecyclerView nutrients = open.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> data(nutrients) > 0);
        // Carbohydrate: 2.8 g in the egg and 38.85 g in the rice, against 55 % of 1800 kcal.
        assertEquals("碳水化合物 42/248克", progress(nutrients, 1));

        ((HeaderFooterAdapter<?, ?>) nutrients.getAdapter()).getFooterView().findViewById(R.id.common_more).performClick();
        Intent more = MealSteps.next(paid);
        assertEquals(NutritionOverViewActivity.class.getName(), more.getComponent().getClassName());
        // The overview is opened for the day that was being shown, passed as the "date" extra.
        assertEquals(LocalDate.now(), more.getSerializableExtra("date"));
        NutritionOverViewActivity all = open(NutritionOverViewActivity.class, more);
        assertEquals("营养概览", ((TextView) all.findViewById(R.id.common_header_title)).getText().toString());
        RecyclerView list = all.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> data(list) == 5);
        assertEquals("钠 135/2000毫克", progress(list, 5));
    }

    @Test
    public void theWeeksAnalysisShowsNothingToAFreeUserAndTheWeeksTotalsToAPaidOne() {
        Login login = eater("13915800603");
        AnalyzeAcitivity free = analysis();
        free.findViewById(R.id.triangle_right).performClick();
        WeekViewFragment week = fragment(free, WeekViewFragment.class);
        MealSteps.idle();
        // For a free user the week view hosts only the empty analysis fragment, not the week's
        // content fragment.
        assertTrue(fragments(week).contains("EmptyWeekAnalyzeFragment"));
        assertFalse(fragments(week).contains("WeekFragment"));

        MealSteps.becomePaid(login.getUuid());
        AnalyzeAcitivity paid = analysis();
        paid.findViewById(R.id.triangle_right).performClick();
        fragment(paid, WeekFragment.class);
        WeekCalorieSubFragment calories = fragment(paid, WeekCalorieSubFragment.class);
        TextView advice = calories.getView().findViewById(R.id.common_calories);
        // The week's calorie advice shows the profile target over the unit, on two lines.
        Answer.waitFor(() -> "1800\n千卡".equals(advice.getText().toString()));
        WeekNutriSubFragment nutrition = fragment(paid, WeekNutriSubFragment.class);
        nutrition.getView().findViewById(R.id.common_more).performClick();
        Intent more = MealSteps.next(paid);
        assertEquals(WeekOverViewActivity.class.getName(), more.getComponent().getClassName());
        WeekOverViewActivity all = open(WeekOverViewActivity.class, more);
        RecyclerView list = all.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> data(list) > 0);
        String kcal = progress(list, 1);
        assertTrue(kcal, kcal.startsWith("热量 "));
    }

    @Test
    public void theMonthAsksAFreeUserToJoinAndClosesWhenDeclined() {
        eater("13915800604");
        MonthViewActivity month = open(MonthViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MonthViewActivity.class));
        fragment(month, TryVipFragment.class);
        assertFalse(month.isFinishing());
        // Declining the trial offer is what closes the month screen; before that it stays open.
        month.onTryCancelled();
        assertTrue(month.isFinishing());
    }

    @Test
    public void aPaidUsersMonthTableOpensADaysMealsAndAMealsFood() throws Exception {
        Login login = eater("13915800605");
        MealSteps.becomePaid(login.getUuid());
        MonthViewActivity month = open(MonthViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MonthViewActivity.class));
        for (Fragment f : month.getSupportFragmentManager().getFragments()) assertFalse(f instanceof TryVipFragment);
        MonthlyAnalyzeFragment table = fragment(month, MonthlyAnalyzeFragment.class);
        TableLayout cells = find(table.getView(), TableLayout.class);
        // More than one child means the header row plus at least one day row has been built.
        Answer.waitFor(() -> cells.getChildCount() > 1);
        // A header row, then the month's days with meals, oldest first: today is the last.
        TableRow today = (TableRow) cells.getChildAt(cells.getChildCount() - 1);
        today.getChildAt(0).findViewById(R.id.common_text_view).performClick();
        Intent daily = MealSteps.next(month);
        assertEquals(DailyMealSummaryActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals(LocalDate.now(), daily.getSerializableExtra("date"));

        DailyMealSummaryActivity day = open(DailyMealSummaryActivity.class, daily);
        RecyclerView meals = day.findViewById(R.id.recycle_view);
        View breakfast = row(meals, 0);
        assertEquals("151千卡", ((TextView) breakfast.findViewById(R.id.calories)).getText().toString());
        RecyclerView pictures = breakfast.findViewById(R.id.recycle_view);
        row(pictures, 0).performClick();
        Intent food = MealSteps.next(day);
        assertEquals(MealFoodDetailActivity.class.getName(), food.getComponent().getClassName());
        // The detail carries the id of the meal row on the server, not the catalogue food id, so
        // the egg's meal id is looked up and compared.
        assertEquals(MealSteps.rows("meals", login.getUuid()).stream()
                        .filter(id -> "food-008".equals(MealSteps.row("meals", id).get("foodUuid"))).findFirst().get(),
                ((DetectParam) food.getSerializableExtra("detail")).getItem().getUuid());
    }

    @Test
    public void theOlderSummaryIsForMembersOnly() {
        Login login = eater("13915800606");
        SummaryRecordActivity free = open(SummaryRecordActivity.class,
                SummaryRecordActivity.newIntent(RuntimeEnvironment.getApplication(), SummaryRecordActivity.POSITION_PIC));
        // The free user's older summary shows the membership offer; dismissing it closes the whole
        // screen.
        VipSummaryFragment offer = fragment(free, VipSummaryFragment.class);
        offer.dismiss();
        MealSteps.idle();
        assertTrue(free.isFinishing());

        MealSteps.becomePaid(login.getUuid());
        SummaryRecordActivity paid = open(SummaryRecordActivity.class,
                SummaryRecordActivity.newIntent(RuntimeEnvironment.getApplication(), SummaryRecordActivity.POSITION_LINE));
        fragment(paid, WeeksAnalyzeFragment.class);
        paid.findViewById(R.id.btn_pic).performClick();
        // btn_pic switches the paid summary from the weeks' line view to the monthly table.
        fragment(paid, MonthlyAnalyzeFragment.class);
        for (Fragment f : paid.getSupportFragmentManager().getFragments()) assertFalse(f instanceof VipSummaryFragment);
        assertFalse(paid.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int data(RecyclerView list) {
        // Counts data rows only, without header or footer; it needs a HeaderFooterAdapter or the
        // cast throws.
        return ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount();
    }

    /** A progress row as shown: name, current value and maximum with its unit. */
    private static String progress(RecyclerView list, int position) {
        // MealSteps.row waits until the list has that position and lays the list out if the row is
        // not yet bound.
        View row = row(list, position);
        return text(row, R.id.name) + " " + text(row, R.id.common_current) + "/" + text(row, R.id.common_max);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The class names of a fragment's children, at any depth. */
    private static String fragments(Fragment parent) {
        StringBuilder names = new StringBuilder();
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            names.append(f.getClass().getSimpleName()).append(' ');
            if (f.getHost() != null) names.append(fragments(f));
        }
        return names.toString();
    }
}
