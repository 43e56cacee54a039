/*
 * Exercises the day's food diary screen against the test server. Foods are logged for the
 * signed-in user through Diets, RecordTabActivity is built, and the tests wait on the meal list
 * and nutrient rings before tapping anything. The helpers follow one pattern: meals waits until
 * the list's adapter holds four meals, calories reads the first ring, and tab reaches the screen's
 * first fragment, whose child fragments hold the date picker and share dialogs. settle lets one
 * real second pass so that status requests can finish. The tests cover check-in and posting the
 * share card, leaving the screen mid check-in, a date arrow tapped too early, refusing an empty
 * day and moving between days.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.adapter.DailyMealAdapter2;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.dietary.share.RecordTabClock2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment;
import com.fenbevia.jsq.widget.progress.CirclePercentLayout2;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** The food diary of a day (RecordTabActivity, RecordTabFragment, PickDateFragment) and its check-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabJobsTest {

    private static RecordTabActivity open() {
        // MainTabFragment's tv_more_diet / cv_diet start it so
        return Robolectric.buildActivity(RecordTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordTabActivity.class)).setup().get();
    }

    /**
     * Blocks until the adapter has been swapped to DailyMealAdapter2 and filled with four meals,
     * so any meal type can be looked up; later steps keep reading this same adapter object as the
     * day changes.
     */
    private static DailyMealAdapter2 meals(RecordTabActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> list.getAdapter() instanceof DailyMealAdapter2
                && ((DailyMealAdapter2) list.getAdapter()).getDataCount() == 4);
        return (DailyMealAdapter2) list.getAdapter();
    }

    /**
     * Fails the test rather than returning null when the day has no row of that meal type.
     */
    private static DailyMeal meal(DailyMealAdapter2 adapter, MealType type) {
        for (DailyMeal meal : adapter.getItems()) if (meal.getMealType() == type) return meal;
        throw new AssertionError("no " + type);
    }

    /**
     * The ring is looked up inside the progress1 include, which holds the calorie figures.
     */
    private static CirclePercentLayout2 calories(RecordTabActivity activity) {
        return activity.findViewById(R.id.progress1).findViewById(R.id.common_progress);
    }

    /** Lets the requests the screen started come back (a second of real time), as before a person's tap. */
    static void settle() {
        // The deadline is fixed before waiting, so waitFor keeps polling until a full second of
        // wall-clock time has gone.
        long until = System.currentTimeMillis() + 1000;
        Answer.waitFor(() -> System.currentTimeMillis() > until);
    }

    private static Fragment tab(RecordTabActivity activity) {
        // Index 0 takes the activity's first fragment as the diary tab; the picker and share
        // dialogs are its children, not the activity's.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void daysMealsAndTotalsThenCheckInSharesTheCardAndPostsIt() {
        Login login = Diets.signInWithBody("13916100001");
        Diets.logFood(LocalDate.now(), MealType.LUNCH, "food-001", "米饭", 150, "https://img.example/lunch.jpg");
        RecordTabActivity activity = open();
        DailyMealAdapter2 adapter = meals(activity);
        // A filled list does not mean the totals are in, so the calorie ring is waited on
        // separately.
        Answer.waitFor(() -> calories(activity).getCurrent() > 0);

        assertEquals("今天", ((TextView) activity.findViewById(R.id.common_date)).getText().toString());
        // The four rings are checked in order against their labels: calories, carbohydrate,
        // protein and fat.
        int[] rings = {R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4};
        String[] ringNames = {"热量", "碳水化合物", "蛋白质", "脂肪"};
        for (int i = 0; i < 4; i++) {
            assertEquals(ringNames[i], ((TextView) activity.findViewById(rings[i]).findViewById(R.id.name)).getText().toString());
        }
        assertEquals("米饭", meal(adapter, MealType.LUNCH).getFoodList());
        assertEquals(174, calories(activity).getCurrent());           // 116 kcal per 100 g, 150 g
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) TestServer.table("users").get(login.getUuid());
        // The ring maximum must equal the user's caloriesAdvice as the test server stores it, read
        // through Number because the table holds plain objects.
        assertEquals(((Number) user.get("caloriesAdvice")).intValue(), calories(activity).getMax());

        TextView clock = activity.findViewById(R.id.common_clock);
        assertEquals("打卡", clock.getText().toString());
        settle();         // the day's check-in status has come in before the person taps
        clock.performClick();
        // The button text switching from 打卡 to 分享 is the sign that the check-in answer came back.
        Answer.waitFor(() -> "分享".equals(clock.getText().toString()));
        // Exactly one check-in row must exist for this user, so a repeated submit would fail here.
        assertEquals(1, TestServer.table("checkIns").values().stream()
                .filter(r -> login.getUuid().equals(((Map<?, ?>) r).get("uid"))).count());

        // the share card opens 1.5 s after the check-in, with the day's foods and photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The share dialog is searched for among the diary fragment's children; if several match,
        // the last one wins.
        ShareFragment2ImagePlanClockFragment share = null;
        for (Fragment f : tab(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof ShareFragment2ImagePlanClockFragment) share = (ShareFragment2ImagePlanClockFragment) f;
        }
        assertNotNull(share);
        // The card inside the share dialog is its loading fragment, and its summary fills in
        // asynchronously.
        RecordTabClock2ShareFragment card = (RecordTabClock2ShareFragment) share.getLoadingFragment();
        Answer.waitFor(() -> card.getSummary() != null);
        // The summary joins meal, food and weight, giving 午餐：米饭150克 for the 150 g lunch logged
        // above.
        assertTrue(card.getSummary(), card.getSummary().contains("午餐：米饭150克"));
        assertTrue(card.getImageList().contains("https://img.example/lunch.jpg"));

        // closing it with the post option left on posts the check-in to the community
        share.getView().findViewById(R.id.iv_back).performClick();
        // The success toast signals that the post request has finished; the post row is then found
        // by user id.
        Answer.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<?, ?> post = null;
        for (Object row : TestServer.table("posts").values()) {
            if (login.getUuid().equals(((Map<?, ?>) row).get("uid"))) post = (Map<?, ?>) row;
        }
        assertNotNull(post);
        // The post takes its title from the card, so both values are read back rather than
        // compared with a literal.
        assertEquals(card.getTitle(), post.get("title"));
        assertTrue(post.get("imgs").toString().contains("https://img.example/lunch.jpg"));
    }

    /** Checks in on a new screen and returns once the answer is in, before any time passes. */
    private static ActivityController<RecordTabActivity> checkIn(String mobile) throws InterruptedException {
        Diets.signInWithBody(mobile);
        // Lunch is logged without a photo, which is enough for a check-in to be accepted.
        Diets.logFood(LocalDate.now(), MealType.LUNCH, "food-001", "米饭", 150, null);
        ActivityController<RecordTabActivity> screen = Robolectric.buildActivity(RecordTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordTabActivity.class)).setup();
        // Waiting for the meals and then a real second mirrors the first test, so the tap comes
        // after the day's status is known.
        meals(screen.get());
        settle();
        TextView clock = screen.get().findViewById(R.id.common_clock);
        clock.performClick();
        // Polls every 20 ms for up to ten seconds and drains the main looper each round so the
        // answer gets delivered; idle runs only work already due, so the delayed tip close and
        // share card are still pending when this returns.
        for (long end = System.currentTimeMillis() + 10000; !"分享".equals(clock.getText().toString()); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void aScreenLeftRightAfterCheckingInClosesItsTipAndKeepsItsShareCard() throws InterruptedException {
        // the phone goes home before the tip closes itself and the share card opens
        ActivityController<RecordTabActivity> screen = checkIn("13916100004");
        // State is saved after stop, and the two-second idle then lets the delayed tip close and
        // share card come due while the screen is in the background.
        screen.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After coming back, the check-in tip must be gone from the activity and the share dialog
        // must be present under the diary fragment.
        assertFalse(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CheckInTipsFragment));
        assertTrue(tab(screen.get()).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareFragment2ImagePlanClockFragment));

        // the screen is closed before then
        checkIn("13916100005").pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aDateArrowTappedBeforeTheUserHasComeInIsIgnored() {
        // with no expected weight stored, the screen asks the server for the user before it lists the day
        TestServer.signIn("13916100006");
        // Only create and start run here, so the screen is not resumed and its user request may
        // still be outstanding when the arrow is tapped.
        ActivityController<RecordTabActivity> screen = Robolectric.buildActivity(RecordTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordTabActivity.class)).create().start();
        // The left arrow moves to the previous day, so the date still reading 今天 afterwards proves
        // the early tap was dropped.
        screen.get().findViewById(R.id.common_left).performClick();
        screen.resume().visible();
        meals(screen.get());
        assertEquals("今天", ((TextView) screen.get().findViewById(R.id.common_date)).getText().toString());
    }

    @Test
    public void checkInWithNoFoodLoggedTodayIsRefused() {
        Login login = Diets.signInWithBody("13916100002");
        RecordTabActivity activity = open();
        meals(activity);
        settle();
        TextView clock = activity.findViewById(R.id.common_clock);
        clock.performClick();
        // The refusal appears only as a toast: the button keeps 打卡 and no check-in row is written
        // for the user.
        Answer.waitFor(() -> "请至少添加一条饮食记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡", clock.getText().toString());
        assertFalse(TestServer.table("checkIns").values().stream()
                .anyMatch(r -> login.getUuid().equals(((Map<?, ?>) r).get("uid"))));
    }

    @Test
    public void anotherDayIsPickedFromTheCalendarOrTheArrows() {
        Diets.signInWithBody("13916100003");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Only yesterday has food, 100 g of the same item, so yesterday totals 116 kcal and today
        // totals 0.
        Diets.logFood(yesterday, MealType.BREAKFAST, "food-001", "米饭", 100, null);
        RecordTabActivity activity = open();
        DailyMealAdapter2 adapter = meals(activity);
        TextView date = activity.findViewById(R.id.common_date);

        // Tapping the date shows PickDateFragment as a child of the diary fragment once the looper
        // runs.
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PickDateFragment picker = null;
        for (Fragment f : tab(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof PickDateFragment) picker = (PickDateFragment) f;
        }
        assertNotNull(picker);
        DatePicker calendar = picker.getView().findViewById(R.id.common_date);
        // DatePicker months count from zero while LocalDate months count from one, hence the minus
        // one.
        calendar.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getView().findViewById(R.id.common_confirm_id).performClick();

        // A past day shows as a two-digit month and day, so March 5 reads 03月05, while today shows
        // 今天.
        assertEquals(String.format("%02d月%02d", yesterday.getMonthValue(), yesterday.getDayOfMonth()), date.getText().toString());
        Answer.waitFor(() -> "米饭".equals(meal(adapter, MealType.BREAKFAST).getFoodList()));
        Answer.waitFor(() -> calories(activity).getCurrent() == 116);

        // The right arrow steps forward one day from yesterday back to today, which empties
        // breakfast and sets the calorie total to zero.
        activity.findViewById(R.id.common_right).performClick();
        assertEquals("今天", date.getText().toString());
        Answer.waitFor(() -> meal(adapter, MealType.BREAKFAST).getFoodList().isEmpty()
                && calories(activity).getCurrent() == 0);
    }
}
