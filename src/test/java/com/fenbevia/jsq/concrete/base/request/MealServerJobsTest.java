/*
 * Signs in through MealSteps with a daily calorie figure, then drives meal logging, meal photos,
 * packaged-food previews, meal-prep plans and goods listings through the app's request classes and
 * reads the results back. The first test saves a food from the food detail screen. It then checks
 * that the same figure, 151 kcal for a 100 g boiled egg, comes back from daily data, the meal
 * list, calendar records, daily and nutrient statistics, the weekly analysis, the month grid and
 * the line chart. The other tests check the server's limits and ownership: an over-heavy meal,
 * another user's meal or package, and whether a meal-prep plan exists before adding and after
 * deletion. Requests whose constructors take no observers get them through addParseObserver and
 * addFailObserver before executeTask.
 */
package com.fenbevia.jsq.concrete.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.AddPackMealParams;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.HotGoodsHW;
import com.fenbevia.jsq.concrete.base.bean.HotMallEntrance;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.LineDataBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.concrete.base.bean.MealPlan;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealPlanParams;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.MonthData;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.concrete.base.bean.PackPreviewDetail;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.bean.ProductRecomTab;
import com.fenbevia.jsq.concrete.base.bean.RecordBean;
import com.fenbevia.jsq.concrete.base.bean.StatDailyData;
import com.fenbevia.jsq.concrete.base.bean.StatDailyNutriData;
import com.fenbevia.jsq.concrete.base.bean.WeekChartData;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.concrete.base.set.FoodLevel;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.request.UploadImgReq;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * The server groups "Meals", "Packaged foods and meal-prep plans", "Analysis" and "Goods" through
 * the app's own request classes, and its done-criterion: a meal logged through the app shows up, with
 * computed totals, in the day's records and in the analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class MealServerJobsTest {

    /**
     * Blocks until the answer holds a parsed value and returns it.
     */
    private static <T> T get(Answer<T> answer) {
        return answer.await();
    }

    @Test
    public void aMealLoggedThroughTheAppShowsWithItsTotalsInTheDaysRecordsAndInTheAnalysis() throws Exception {
        // 1800 becomes the day's calorie advice read back below, and the 540 breakfast suggestion
        // is 30 percent of it.
        MealSteps.signIn("13915800701", 1800);
        LocalDate today = LocalDate.now();
        // A boiled egg picked from the food list for lunch, saved at its default 100 g.
        QuantFoodDetailActivity2 detail = MealSteps.open(QuantFoodDetailActivity2.class, QuantFoodDetailActivity2.buildIntent(
                RuntimeEnvironment.getApplication(), new JsqDetectParam(new DetectItem("煮鸡蛋", "food-008", "")), MealType.LUNCH, today));
        // Save is only pressed once the screen shows the food's name, which means the detail has
        // loaded.
        Answer.waitFor(() -> "煮鸡蛋".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        // The save button sits in the fragment tagged "interact", not in the activity's own
        // layout.
        detail.getSupportFragmentManager().findFragmentByTag("interact").getView().findViewById(R.id.common_save).performClick();
        // Waiting for the screen to move on is how the test knows the save has finished before it
        // reads anything back.
        Answer.waitFor(() -> MealSteps.next(detail) != null);

        Answer<DailyData> day = new Answer<>();
        new DailyDataReq(today, day, day, day).executeTask();
        // One 100 g egg at 151 kcal is the whole day, so the day's total is 151.
        assertEquals(151, get(day).getCal());
        assertEquals(1800, day.data.getCaloriesAdvice());
        Answer<List<DailyMeal>> meals = new Answer<>();
        new DailyMealReq(today, meals, meals, meals).executeTask();
        // Index 1 of the meal list is lunch; breakfast is at index 0.
        DailyMeal lunch = get(meals).get(1);
        assertEquals(MealType.LUNCH, lunch.getMealType());
        assertEquals("煮鸡蛋", lunch.getFoodList());
        assertEquals(151, lunch.getTotalCalories(), 0.01);
        // Breakfast has no food but still carries its suggestion, 540 of the 1800 advised, which
        // is 30 percent.
        assertEquals("建议早餐摄入540千卡", meals.data.get(0).getSuggest());
        Answer<List<RecordBean>> records = new Answer<>();
        // RecordReq takes no observers in its constructor, so the Answer is attached as both parse
        // and fail observer before the request starts.
        RecordReq calendar = new RecordReq();
        calendar.addParseObserver(records);
        calendar.addFailObserver(records);
        calendar.executeTask();
        // The newest day comes first, so index 0 is today.
        assertEquals(today.toString(), get(records).get(0).getDate());
        assertEquals(151, records.data.get(0).getTotalCalories());

        Answer<StatDailyData> calories = new Answer<>();
        new StatDailyDataReq(today, calories, calories).executeTask();
        assertEquals(151, get(calories).getTotalCal().doubleValue(), 0.01);
        // Entry 1 of progresses and percents is lunch; as the only meal it holds all 151 kcal and
        // 100 percent.
        assertEquals(151, calories.data.getProgresses().get(1).getCurrent(), 0.01);
        assertEquals(100, calories.data.getPercents().get(1).getPercent().doubleValue(), 0.01);
        Answer<StatDailyNutriData> nutrients = new Answer<>();
        new StatDailyNutriDataReq(today, nutrients, nutrients).executeTask();
        // The egg's protein comes back as a whole number of grams, 13.
        assertEquals(13, get(nutrients).getTotalProtein());
        Answer<WeeklyAnalyze> week = new Answer<>();
        new WeekAnalyzeReq(today, week, week).executeTask();
        // Only one day has food this week, so the weekly average equals that day's 151.
        assertEquals(1, get(week).getCalDay());
        assertEquals(151, week.data.getAverageCalorie(), 0.01);
        Answer<MonthData> month = new Answer<>();
        new MonthGridDataReq(today.getYear(), today.getMonthValue(), month).executeTask();
        // The month grid's last entry is today.
        assertEquals(today, get(month).getContentList().get(month.data.getContentList().size() - 1).getDate());
        Answer<LineDataBean> line = new Answer<>();
        new LineDataReq(7, 0, line, line, line).executeTask();
        List<WeekChartData> points = get(line).getElements();
        // The last point of the seven-day chart is today's 151.
        assertEquals(151, points.get(points.size() - 1).getCal(), 0.01);
    }

    @Test
    public void mealsRefuseImpossibleWeightsAndOtherPeoplesRecordsAndKeepAMealsPhotoAndMove() throws Exception {
        Login owner = MealSteps.signIn("13915800702", 1800);
        LocalDate today = LocalDate.now();
        Answer<Void> tooMuch = new Answer<>();
        // 3001 g is one gram over the 3000 g cap, so the meal is refused with 400 and the server's
        // message.
        new SaveMealRequest(today, MealType.LUNCH, new MealPostParam(new JsqDetectParam(new DetectItem("米饭", "food-001", "")),
                3001, 100, 1, 3001), tooMuch, tooMuch, tooMuch).executeTask();
        assertEquals(400, tooMuch.awaitFailure());
        assertEquals("食物总重量最高3000克", tooMuch.failMessage);
        MealSteps.logMeal("food-001", "米饭", today, MealType.LUNCH, 200);
        // The id of the rice just logged comes from the meals table for this user, and it is used
        // for the move and the delete below.
        String rice = MealSteps.rows("meals", owner.getUuid()).get(0);

        Answer<FileTask> photo = new Answer<>();
        new UploadImgReq(MealSteps.picture("dinner.jpg").getPath(), photo, photo, photo).executeTask();
        Answer<Void> kept = new Answer<>();
        // The uploaded photo's url is attached to today's dinner.
        new UploadMealImageReq(today, MealType.DINNER, get(photo).getUrl(), kept, kept, kept).executeTask();
        kept.await();
        MealPostParam moved = new MealPostParam(new JsqDetectParam(new DetectItem("米饭", "food-001", "")), 300, 100, 1, 300);
        // The calories sent are zero, yet dinner reads 348 below, so the server works the figure
        // out from the 300 g of rice, about 116 kcal per 100 g.
        moved.setTotalCalories(BigDecimal.ZERO);
        Answer<Void> move = new Answer<>();
        new ModMealFoodReq(rice, MealType.DINNER, moved, move, move, move).executeTask();
        move.await();
        Answer<MealFoodImage> dinner = new Answer<>();
        new MealFoodListNewReq(today, MealType.DINNER, dinner, dinner, dinner).executeTask();
        // Dinner now has both the photo attached earlier and the moved rice.
        assertEquals(photo.data.getUrl(), get(dinner).getImage());
        assertEquals(348, dinner.data.getCalories(), 0.01);
        assertEquals("米饭", dinner.data.getMealFoodList().get(0).getFoodName());

        // Signing in with another number switches the session to a different user.
        MealSteps.signIn("13915800703", 1800);
        Answer<Void> notMine = new Answer<>();
        new DelMealFoodReq(rice, notMine, notMine, notMine).executeTask();
        notMine.awaitFailure();
        // The delete fails, and the row is still in the meals table.
        assertTrue(TestServer.table("meals").containsKey(rice));
    }

    @Test
    public void packagesAreWorkedOutFromTheirLabelAndMealPrepPlansAreKeptAndLoggedToADay() {
        Login login = MealSteps.signIn("13915800704", 1800);
        ArrayList<Nutrient> label = new ArrayList<>(Arrays.asList(new Nutrient("蛋白质", 5, "克"),
                new Nutrient("脂肪", 2, "克"), new Nutrient("碳水化合物", 20, "克")));
        Answer<PackPreviewDetail> preview = new Answer<>();
        // 500 kJ for each 50 g of a 200 g package.
        new PackFoodPreviewReq(500, 200, 50, label, preview, preview, preview).executeTask();
        // 500 kJ per 50 g is 1000 kJ per 100 g, and dividing by 4.184 gives 239.01 kcal per 100 g;
        // the 200 g package doubles that to 478.02.
        assertEquals(239.01, get(preview).getCalories().doubleValue(), 0.01);
        assertEquals(478.02, preview.data.getTotalCalories().doubleValue(), 0.01);
        assertEquals(FoodLevel.Y, preview.data.getFoodLevel());
        // addPackage stores the biscuit package under this user; the lunch item refers to it by
        // the returned id, with MealPlanType.PACKAGE.
        String pack = MealSteps.addPackage(login.getUuid(), "全麦饼干", 200, "1046");

        // Only breakfast and lunch hold food; dinner and snack are empty lists rather than left
        // out, so all four meal types are present.
        List<MealPlanItem> items = Arrays.asList(
                new MealPlanItem(MealType.BREAKFAST, new ArrayList<>(Arrays.asList(new PlanSubItem(BigDecimal.ZERO, "煮鸡蛋",
                        MealPlanType.SYSTEM, "food-008", new BigDecimal(100))))),
                new MealPlanItem(MealType.LUNCH, new ArrayList<>(Arrays.asList(new PlanSubItem(BigDecimal.ZERO, "全麦饼干",
                        MealPlanType.PACKAGE, pack, new BigDecimal(50))))),
                new MealPlanItem(MealType.DINNER, new ArrayList<PlanSubItem>()),
                new MealPlanItem(MealType.SNACK, new ArrayList<PlanSubItem>()));
        MealPlanParams plan = new MealPlanParams("工作日", "早午两餐", items);
        Answer<MealPlanDetail> worked = new Answer<>();
        new AddPreviewMealPlanReq(plan, worked, worked, worked).executeTask();
        // 151 kcal of egg and 125 kcal of biscuits.
        assertEquals(276, get(worked).getCalorie().doubleValue(), 0.01);
        Answer<Boolean> none = new Answer<>();
        new CheckMealPrepReq(none).executeTask();
        // Before any plan is added, CheckMealPrepReq reads false.
        assertFalse(get(none));
        Answer<String> added = new Answer<>();
        new AddMealPlanReq(plan, added, added, added).executeTask();
        // AddMealPlanReq answers with the new plan's id, which is then used to log the plan to a
        // day and to delete it.
        String id = get(added);
        Answer<List<MealPlan>> plans = new Answer<>();
        MealPlanReq list = new MealPlanReq();
        list.addParseObserver(plans);
        list.addFailObserver(plans);
        list.executeTask();
        assertEquals("工作日", get(plans).get(0).getName());

        LocalDate day = LocalDate.now().plusDays(1);
        Answer<Void> logged = new Answer<>();
        // Logging the plan to tomorrow puts its meals into that day, so the day's total equals the
        // plan's 276.
        new AddAllDayMealReq(id, day, logged, logged, logged).executeTask();
        logged.await();
        Answer<DailyData> total = new Answer<>();
        new DailyDataReq(day, total, total, total).executeTask();
        assertEquals(276, get(total).getCal());

        Answer<Void> gone = new Answer<>();
        new DeleteMealPlanReq(id, gone, gone, gone).executeTask();
        gone.await();
        Answer<Boolean> after = new Answer<>();
        new CheckMealPrepReq(after).executeTask();
        // After deletion the check reads false again, the same as before the plan was added.
        assertFalse(get(after));
        // Someone else can't log this user's package.
        MealSteps.signIn("13915800705", 1800);
        Answer<Void> notMine = new Answer<>();
        // The package id belongs to the first user, so logging it as the new user fails.
        new AddPackFoodMealReq(new AddPackMealParams("", BigDecimal.ZERO, 50, day, pack, MealType.SNACK),
                notMine, notMine, notMine).executeTask();
        notMine.awaitFailure();
    }

    @Test
    public void goodsAreListedByClassifyWithTheirDetailGroupsAndTheMallEntrance() {
        MealSteps.signIn("13915800706", 1800);
        Answer<List<ProductRecomTab>> tabs = new Answer<>();
        ProductRecomTabReq classify = new ProductRecomTabReq();
        classify.addParseObserver(tabs);
        classify.addFailObserver(tabs);
        classify.executeTask();
        // The classify tabs come back in this fixed order.
        assertEquals(Arrays.asList("称重工具", "代餐", "零食", "餐具"), names(get(tabs)));
        Answer<List<Product>> snacks = new Answer<>();
        ProductRecomReq byClassify = new ProductRecomReq("零食");
        byClassify.addParseObserver(snacks);
        byClassify.addFailObserver(snacks);
        byClassify.executeTask();
        assertEquals(2, get(snacks).size());
        Answer<Product> one = new Answer<>();
        // This constructor takes one observer, and a success is expected here, so no fail observer
        // is attached, unlike for the unknown id below.
        new GetProductdetail(snacks.data.get(0).getId(), one).executeTask();
        assertEquals(snacks.data.get(0).getName(), get(one).getName());
        Answer<List<HotGoodsHW>> groups = new Answer<>();
        new HotGoodsHWReq(groups, groups).executeTask();
        // There are four hot-goods groups, led by the same first classify as the tabs.
        assertEquals(4, get(groups).size());
        assertEquals("称重工具", groups.data.get(0).getClassify());
        Answer<HotMallEntrance> mall = new Answer<>();
        new GetHotMallEntranceReq(mall).executeTask();
        assertTrue(get(mall).getUrl().endsWith("/mall/index.html"));
        Answer<Product> missing = new Answer<>();
        // The server has no goods under this id; the Answer is added as fail observer so
        // awaitFailure can see the 404.
        GetProductdetail unknown = new GetProductdetail("goods-0", missing);
        unknown.addFailObserver(missing);
        unknown.executeTask();
        assertEquals(404, missing.awaitFailure());
    }

    /**
     * Maps the tabs to their names in list order, so the assertion checks the order as well as the
     * content.
     */
    private static List<String> names(List<ProductRecomTab> tabs) {
        List<String> names = new ArrayList<>();
        for (ProductRecomTab tab : tabs) names.add(tab.getName());
        return names;
    }
}
