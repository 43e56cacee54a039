/*
 * Exercises the plan, check-in, plan-preview and welfare requests against the test server. Each
 * test signs in through Diets.signInWithBody, and several start plans through Diets.startOwnPlan.
 * Small helpers build a PrivatePlanDTO with fixed body figures, return the status an
 * AddCommonPlanReq is refused with, and sum a day's calories over every food of every meal. The
 * state the tests rest on lives on the server: plan rows are read through TestServer.table, and
 * the paid flag is set with TestServer.setPaid.
 */
package com.fenbevia.jsq.concrete.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.CheckIn;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassifyData;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.bean.WelfareData;
import com.fenbevia.jsq.concrete.main.Diets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/**
 * The server groups (plans, check-in, recipes, tips, welfare) through the app's own request classes: the
 * rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DietServerRequestsTest {

    /**
     * Only the system plan id and the dates vary between calls; the empty option lists and the
     * three fixed figures are the same for every plan made here.
     */
    private static PrivatePlanDTO dto(String systemPlanId, LocalDate start, LocalDate end) {
        return new PrivatePlanDTO(new ArrayList<OptionItem>(), new ArrayList<OptionItem>(), new BigDecimal("25.4"),
                new BigDecimal("65"), new BigDecimal("63"), start, end, systemPlanId);
    }

    /**
     * Returns the status code the server refused the plan with, for the 403 and 400 checks.
     */
    private static int addCommonPlanFailure(PrivatePlanDTO dto) {
        Answer<PrivatePlan> plan = new Answer<>();
        new AddCommonPlanReq(dto, plan, plan, plan).executeTask();
        return plan.awaitFailure();
    }

    /**
     * Adds the calories of every food in every meal as doubles, so a day with no meals sums to 0.
     */
    private static double calories(DailyPlanDetail day) {
        double sum = 0;
        for (PlanMeal meal : day.getPlanMealList()) for (PlanMealFood food : meal.getFoods()) sum += food.getCalories().doubleValue();
        return sum;
    }

    @Test
    public void plansRefuseAMembersKindToANonMemberAndDatesOutOfOrder() {
        Login login = Diets.signInWithBody("13917500001");
        LocalDate today = LocalDate.now();
        // A member-only kind is refused with 403 while the account is unpaid, and a fasting plan
        // that ends the day before it starts is refused with 400.
        assertEquals(403, addCommonPlanFailure(dto("gi-plan", today, today.plusDays(20))));
        assertEquals(400, addCommonPlanFailure(dto("jejunitas-plan", today, today.minusDays(1))));

        // Once the account is paid, the same request that was refused succeeds.
        TestServer.setPaid(login.getUuid());
        Answer<PrivatePlan> gi = new Answer<>();
        new AddCommonPlanReq(dto("gi-plan", today, today.plusDays(20)), gi, gi, gi).executeTask();
        assertEquals(1, gi.await().getWeekPlan());
    }

    @Test
    public void startingAPlanLeavesTheRunningOneAndLeavingTwiceIsRefused() {
        Diets.signInWithBody("13917500002");
        LocalDate today = LocalDate.now();
        PrivatePlan first = Diets.startOwnPlan(today, today.plusDays(6));
        // Starting a second plan while the first runs sets the first plan's row to EXITED, and the
        // main page then shows the second plan.
        PrivatePlan second = Diets.startOwnPlan(today, today.plusDays(6));
        assertEquals("EXITED", ((Map<?, ?>) TestServer.table("plans").get(first.getId())).get("state"));
        Answer<MainPagePlan> current = new Answer<>();
        new MainPagePlanReq(current, current).executeTask();
        assertEquals(second.getId(), current.await().getId());

        Answer<Void> leave = new Answer<>();
        new LeavePlanReq(second.getId(), leave, leave, leave).executeTask();
        leave.await();
        Answer<Void> again = new Answer<>();
        new LeavePlanReq(second.getId(), again, again, again).executeTask();
        // Leaving a plan that was already left is refused with 400, and afterwards the main page
        // plan has no id, either null or empty.
        assertEquals(400, again.awaitFailure());
        Answer<MainPagePlan> none = new Answer<>();
        new MainPagePlanReq(none, none).executeTask();
        assertTrue(none.await().getId() == null || none.await().getId().isEmpty());
    }

    @Test
    public void aPlansWeightsKeepToItsDays() {
        Diets.signInWithBody("13917500003");
        LocalDate today = LocalDate.now();
        PrivatePlan plan = Diets.startOwnPlan(today, today.plusDays(6));
        Answer<Void> tomorrow = new Answer<>();
        // A weight dated tomorrow is refused with 400 even though the date falls inside the plan's
        // days.
        new RecordPlanWeightReq(plan.getId(), today.plusDays(1), new BigDecimal("64"), tomorrow, tomorrow, tomorrow).executeTask();
        assertEquals(400, tomorrow.awaitFailure());
        Answer<Void> last = new Answer<>();
        // The final weight is refused while today is before the plan's last day, today plus six,
        // and the message is matched by a fixed fragment.
        new PlanFinalWeightReq(plan.getId(), new BigDecimal("63"), last, last, last).executeTask();
        assertEquals(400, last.awaitFailure());
        assertTrue(last.failMessage.contains("计划最后一天或之后"));
    }

    @Test
    public void aFastingPlansFastDaysCarryLessEnergy() {
        Diets.signInWithBody("13917500004");
        Answer<DailyPlanDetail> day1 = new Answer<>();
        // The third argument is null, so the Answer only fills the first and last observer slots.
        new PreviewPlanFoodDetailReq("jejunitas-plan", 1, day1, null, day1).executeTask();
        Answer<DailyPlanDetail> day2 = new Answer<>();
        new PreviewPlanFoodDetailReq("jejunitas-plan", 2, day2, null, day2).executeTask();
        double normal = calories(day1.await());
        double fast = calories(day2.await());
        // Day 2 of the fasting plan must come to at most 550 kcal and below day 1; both sums
        // appear in the message if it fails.
        assertTrue(normal + " vs " + fast, fast <= 550 && fast < normal);

        Answer<PlanChoiceClassifyData> kinds = new Answer<>();
        new PlanChoiceReqV3(kinds).executeTask();
        assertEquals("定制专属计划", kinds.await().getPrivateClassify().getClassifyName());
        // The choice list carries one private classify, with a fixed name, plus a list of two
        // others.
        assertEquals(2, kinds.data.getClassifyList().size());
    }

    @Test
    public void aDaysCheckInIsKeptOnceAndItsStatusIsByDate() {
        Diets.signInWithBody("13917500005");
        LocalDate today = LocalDate.now();
        // A food is logged first, so the day has a record to check in with.
        Diets.logFood(today, MealType.DINNER, "food-001", "米饭", 100, null);
        Answer<CheckIn> first = new Answer<>();
        new CheckInReqV2(first, first).executeTask();
        Answer<CheckIn> second = new Answer<>();
        new CheckInReqV2(second, second).executeTask();
        // Checking in twice on the same day gives back the same check-in id instead of a second
        // one.
        assertEquals(first.await().getId(), second.await().getId());

        Answer<Boolean> todayStatus = new Answer<>();
        new CheckInStatusReq(today, todayStatus).executeTask();
        assertTrue(todayStatus.await());
        Answer<Boolean> yesterday = new Answer<>();
        new CheckInStatusReq(today.minusDays(1), yesterday).executeTask();
        // The status depends on the date: today reads true after the check-in, and yesterday reads
        // false.
        assertFalse(yesterday.await());
    }

    @Test
    public void theFirstChallengeStartsTomorrowAndAnUnknownTipIsNotCounted() {
        Diets.signInWithBody("13917500006");
        Answer<WelfareData> challenge = new Answer<>();
        new WelfareShowDataReq(challenge).executeTask();
        WelfareData shown = challenge.await();
        assertEquals("sevenDayNewUserGroup", shown.getCode());
        assertEquals(7, shown.getSumDay());
        assertEquals(WelfareData.Status.STATUS_READY.getCode(), shown.getStatus());
        // The seven-day challenge shows as ready and ends seven days from today, so it runs from
        // tomorrow through that date.
        assertEquals(LocalDate.now().plusDays(7).toString(), shown.getEndDate());
        Answer<WelfareData> again = new Answer<>();
        new WelfareShowDataReq(again).executeTask();
        // Asking again returns the same challenge id, not a new challenge.
        assertEquals(shown.getId(), again.await().getId());

        Answer<Void> share = new Answer<>();
        new StrategyShareCountReq("999", share, share, share).executeTask();
        // Counting a share for a tip id the server does not know fails with 404 and carries a
        // message.
        assertEquals(404, share.awaitFailure());
        assertNotEquals(null, share.failMessage);
    }
}
