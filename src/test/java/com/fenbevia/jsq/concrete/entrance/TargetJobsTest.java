/*
 * Drives the onboarding screens and the calorie and macro target screens under Robolectric and
 * checks both the views and the row TestServer keeps for each user. Each test signs in its own
 * mobile number, so the users row it reads holds only what that test wrote. Tests that start
 * partway through the flow first store a full target through userWithTarget. Screens are chained
 * by taking the intent an activity started (next) and starting it (follow). Where a child screen
 * returns a result, the test hands that result back to the parent itself with receiveResult. The
 * server is started before each test and all screens are closed after it.
 */
package com.fenbevia.jsq.concrete.entrance;

import static com.fenbevia.jsq.concrete.entrance.Screens.click;
import static com.fenbevia.jsq.concrete.entrance.Screens.follow;
import static com.fenbevia.jsq.concrete.entrance.Screens.next;
import static com.fenbevia.jsq.concrete.entrance.Screens.pick;
import static com.fenbevia.jsq.concrete.entrance.Screens.screenOf;
import static com.fenbevia.jsq.concrete.entrance.Screens.start;
import static com.fenbevia.jsq.concrete.entrance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.concrete.entrance.ready.NutritionTargetFragment;
import com.fenbevia.jsq.concrete.entrance.ready.PickTargetActivity;
import com.fenbevia.jsq.concrete.entrance.ready.TargetDetailActivity;
import com.fenbevia.jsq.concrete.entrance.ready.TargetDetailActivity2;
import com.fenbevia.jsq.concrete.entrance.ready.TargetSettingActivity;
import com.fenbevia.jsq.concrete.entrance.ready.WeekTargetFragment;
import com.fenbevia.jsq.concrete.entrance.ready.WeeklyTargetActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CalorieInputActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CompositionSettingActivity;
import com.fenbevia.jsq.concrete.mine.calorie.FinishSettingCalorieActivity;
import com.fenbevia.jsq.concrete.mine.calorie.PickCalorieLevelActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.concrete.mine.vip.ExpertWeightActivityV2;
import com.fenbevia.jsq.concrete.mine.vip.SportLevelActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.weigan.loopview.LoopView;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The onboarding after the first sign-in (body data, plan, target weight, weekly target, sport level,
 * ending on the computed target) and reviewing and customising the calorie and macro target.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Started before anything signs in, because every sign-in, save and users-table read in
        // these tests goes to it.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closes the screens the test opened so that none carries over into the next test.
        Screens.closeAll();
    }

    // ---- onboarding ----

    @Test
    public void onboardingToLoseWeightSavesTheComputedTarget() {
        Login login = TestServer.signIn("13914000020");
        // Opens the body-data form with the two extras the onboarding entry passes;
        // TasteAndGuideJobsTest asserts that the guide screen also sends the login extra.
        BasicInfoActivity basic = start(BasicInfoActivity.class, new Intent(app, BasicInfoActivity.class)
                .putExtra("isNeed", "isNeed").putExtra("login", "login"));
        View next = basic.findViewById(R.id.next);
        // Next stays disabled until birthday, height and weight are all set, and the check further
        // down shows that two of the three are not enough.
        assertFalse(next.isEnabled());
        click(basic, R.id.birthday);
        // Wheel positions 90, 4 and 11 read back below as 1990-05-12, so the year wheel starts at
        // 1900 and the month and day wheels start at 1.
        pick(90, 4, 11);
        click(basic, R.id.height);
        // Position 125 reads back as 175 cm, so the height wheel starts at 50.
        pick(125);
        assertFalse("weight still missing", next.isEnabled());
        click(basic, R.id.weight);
        // Picks on a whole-kilogram wheel and a tenths wheel; positions 39 and 5 read back as
        // 70.5.
        pick(39, 5);
        // The female choice is stored as "F" in the server row checked at the end.
        click(basic, R.id.female_id);
        assertEquals("1990-05-12", rowText(basic, R.id.birthday));
        assertEquals("175 cm", rowText(basic, R.id.height));
        assertEquals("70.5", rowText(basic, R.id.weight));
        assertTrue(next.isEnabled());
        click(basic, R.id.next);

        // The first plan button is losing weight and the third is gaining; the first is stored as
        // planType 1.
        PickTargetActivity plan = follow(next(basic));
        assertEquals("减重", text(plan, R.id.btn_id_0));
        assertEquals("增重", text(plan, R.id.btn_id_2));
        click(plan, R.id.btn_id_0);
        ExpertWeightActivityV2 expect = follow(next(plan));
        click(expect, R.id.weight);
        // The target-weight wheel starts at 30 (see targetWeightMustBePickedOnTheSideOfThePlan),
        // so position 30 with tenth 0 gives 60.0.
        pick(30, 0);
        assertEquals("60.0", rowText(expect, R.id.weight));
        click(expect, R.id.next);
        WeeklyTargetActivity weekly = follow(next(expect));
        // Row 0 of the weekly list is the one labelled as losing 1 kg a week, and it is stored as
        // weekTarget 3.
        chooseRow(weekly, 0);
        assertEquals("每周减1公斤", text(((RecyclerView) weekly.findViewById(R.id.recycle_view)).getChildAt(0), R.id.common_text_view_id));
        click(weekly, R.id.next);
        SportLevelActivity sport = follow(next(weekly));
        // Row 2 of the sport list is stored as sportLevel 2.
        chooseRow(sport, 2);
        click(sport, R.id.next);

        // With the losing plan, onboarding ends on a web page, and by then the server row holds
        // every answer.
        Intent end = next(sport);
        assertEquals(BaseWebActivity.class, screenOf(end));
        Map<?, ?> user = user(login);
        assertEquals("1990-05-12", user.get("birthday"));
        assertEquals("F", user.get("gender"));
        // Height comes back from the row as an integer and both weights as strings, so each is
        // compared in its own type.
        assertEquals(175, user.get("height"));
        assertEquals("70.5", user.get("currentWeight"));
        assertEquals("60", user.get("expectWeight"));
        assertEquals(1, user.get("planType"));
        assertEquals(3, user.get("weekTarget"));
        assertEquals(2, user.get("sportLevel"));
        assertEquals(true, user.get("basicInfoStatus"));
        UserInfoCfg local = new UserInfoCfg(app, login.getUuid());
        assertTrue(local.isBasicInfoComplete());
        // The local profile store must agree with the server: it is marked complete and holds the
        // same computed advice. The advice itself is computed, so only a floor of 1000 is checked.
        assertEquals(((Number) user.get("caloriesAdvice")).intValue(), local.getCaloriesAdvice());
        assertTrue(local.getCaloriesAdvice() > 1000);
    }

    @Test
    public void keepingWeightShowsTheComputedTargetThenTheMainScreen() {
        Login login = TestServer.signIn("13914000021");
        // Body data goes straight into the plan screen and skips the form: born 1990-5-12, 70 kg,
        // 175 cm, male.
        BasicBean body = new BasicBean("1990-5-12", new BigDecimal("70"), 175, "M");
        PickTargetActivity plan = start(PickTargetActivity.class,
                PickTargetActivity.newIntent(app, body).putExtra("login", "login"));
        assertEquals("保持体重", text(plan, R.id.btn_id_1));
        click(plan, R.id.btn_id_1);
        // Keeping weight skips the target-weight and weekly screens and goes straight to the sport
        // level.
        SportLevelActivity sport = follow(next(plan));
        click(sport, R.id.next);
        ModTargetDetailActivity detail = follow(next(sport));
        // The advice appears in the row and the BMI on screen only after the save, so both are
        // waited for. 70 / 1.75² = 22.86, which is shown as 22.9.
        Answer.waitFor(() -> user(login).get("caloriesAdvice") != null);
        Answer.waitFor(() -> text(detail, R.id.bmi).equals("BMI 22.9"));
        int cal = ((Number) user(login).get("caloriesAdvice")).intValue();
        // The pie view carries the TargetParams it draws in its common_data tag, and its calories
        // must equal the server's.
        assertEquals(cal, ((TargetParams) detail.findViewById(R.id.pie_view).getTag(R.id.common_data)).getCaloriesAdvice());
        // A keeping plan has no calorie gap, so that row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.quantity_heat_gap).getVisibility());
        assertEquals("保持体重", text(detail, R.id.common_target));
        assertEquals(2, user(login).get("planType"));

        click(detail, R.id.common_next);
        // Without the edit extra, next leads to the main screen;
        // customisedMacroSplitFromTheProfileIsSaved shows the profile's version leading to the
        // body data.
        assertEquals(VipMainActivity.class, screenOf(next(detail)));
    }

    @Test
    public void targetWeightMustBePickedOnTheSideOfThePlan() {
        TestServer.signIn("13914000022");
        // With 70.4 kg, the wheel bounds fall on whole kilograms: a losing plan offers 30 to 69
        // and a gaining plan starts at 70.
        BasicBean body = new BasicBean("1990-5-12", new BigDecimal("70.4"), 175, "M");
        ExpertWeightActivityV2 lose = start(ExpertWeightActivityV2.class,
                ExpertWeightActivityV2.createIntent(app, new InfoBean(1, body)));
        assertEquals("目标体重", text(lose.findViewById(R.id.weight), R.id.common_left));
        // Next without a target weight only shows a toast and starts nothing.
        click(lose, R.id.next);
        assertEquals("请选择目标体重", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lose).getNextStartedActivity());
        click(lose, R.id.weight);
        NumberPicker wheel = firstWheel();
        assertEquals("30", wheel.getDisplayedValues()[0]);
        // The label at index getMaxValue is the highest weight offered.
        assertEquals("69", wheel.getDisplayedValues()[wheel.getMaxValue()]);

        ExpertWeightActivityV2 gain = start(ExpertWeightActivityV2.class,
                ExpertWeightActivityV2.createIntent(app, new InfoBean(3, body)));
        click(gain, R.id.weight);
        assertEquals("70", firstWheel().getDisplayedValues()[0]);
    }

    // ---- macro split ----

    @Test
    public void customisedMacroSplitFromTheProfileIsSaved() {
        // userWithTarget stored scheme 2, which the profile shows as medium carbohydrate.
        Login login = userWithTarget("13914000023");
        ModTargetDetailActivity detail = start(ModTargetDetailActivity.class, profileTargetIntent(login));
        // The BMI line fills in once the profile target has loaded, so the test waits for it
        // before reading the scheme.
        Answer.waitFor(() -> text(detail, R.id.bmi).startsWith("BMI "));
        assertEquals("营养方案：中等碳水", text(detail, R.id.nutri_plan));

        click(detail, R.id.common_customize);
        // The intent is kept so the settings result can be handed back to this screen later.
        Intent toSetting = next(detail);
        TargetSettingActivity setting = follow(toSetting);
        // The own split starts as the slider's thumbs show it, at the thirds of the bar.
        click(setting, R.id.common_proportion);
        // The proportion row opens the picker fragment; wheel position 4, confirmed with done,
        // selects the own split.
        NutritionTargetFragment own = fragment(setting, NutritionTargetFragment.class);
        ((LoopView) own.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(4);
        own.getView().findViewById(R.id.common_done).performClick();
        View slider = setting.findViewById(R.id.doubleslide_withoutrule);
        // A press and a small drag on the slider. The split read from the pie right after still
        // sums to 100, with the odd point on fat.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 5, 0));
        TargetParams split = (TargetParams) setting.findViewById(R.id.pie_view).getTag(R.id.common_data);
        assertEquals(33, split.getCarbAdvicePct());
        assertEquals(33, split.getProteinAdvicePct());
        assertEquals(34, split.getFatAdvicePct());
        click(setting, R.id.common_proportion);
        // Wheel position 0 picks a preset scheme again, and the row then shows it by name.
        NutritionTargetFragment schemes = fragment(setting, NutritionTargetFragment.class);
        ((LoopView) schemes.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(0);
        schemes.getView().findViewById(R.id.common_done).performClick();
        assertEquals("低等碳水", text(setting, R.id.common_proportion));
        // The header's right text saves the settings and finishes the screen.
        click(setting, R.id.common_header_right_text);
        assertTrue(setting.isFinishing());

        // Robolectric does not pass results between activities, so the settings result is
        // delivered to the detail screen here, and that is what starts the save.
        shadowOf(detail).receiveResult(toSetting, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        // The low-carbohydrate scheme is stored as scheme 1 with fat 40, protein 30 and
        // carbohydrate 30; the test waits for fat because the save completes later.
        Answer.waitFor(() -> Integer.valueOf(40).equals(user(login).get("fatAdvicePct")));
        assertEquals(30, user(login).get("proteinAdvicePct"));
        assertEquals(30, user(login).get("carbAdvicePct"));
        assertEquals(1, user(login).get("nutritionScheme"));
        Answer.waitFor(() -> "营养方案：低等碳水".equals(text(detail, R.id.nutri_plan)));

        click(detail, R.id.common_next);
        assertEquals("the profile's edit goes back to the body data", BasicInfoActivity.class, screenOf(next(detail)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the settings screen's slider thumbs are real bitmaps, as on a device
    public void changedWeeklyTargetRecomputesTheCalories() {
        // userWithTarget stores weekly target 2, which sets the starting calories.
        Login login = userWithTarget("13914000024");
        ModTargetDetailActivity detail = start(ModTargetDetailActivity.class, profileTargetIntent(login));
        Answer.waitFor(() -> text(detail, R.id.bmi).startsWith("BMI "));
        click(detail, R.id.common_customize);
        TargetSettingActivity setting = follow(next(detail));
        TextView calories = setting.findViewById(R.id.common_edit_text_view);
        assertFalse("a losing plan takes the calories from its weekly target", calories.isEnabled());
        // The calories shown before the change, kept for the comparison below.
        String before = calories.getText().toString();

        click(setting, R.id.weekly_target);
        WeekTargetFragment weeks = fragment(setting, WeekTargetFragment.class);
        ((LoopView) weeks.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(0);
        // Wheel position 0 is weekly target 3, and confirming it recomputes the calories, which
        // arrive later, hence the wait.
        weeks.getView().findViewById(R.id.common_done).performClick();
        Answer.waitFor(() -> !calories.getText().toString().equals(before));
        // Week target 3 takes 800 kcal a day off, target 2 took 500.
        assertEquals(Integer.parseInt(before) - 300, Integer.parseInt(calories.getText().toString()));
    }

    @Test
    public void ownCaloriesAndSplitAreSavedAndOpenTheMainScreen() {
        Login login = userWithTarget("13914000025");
        TargetDetailActivity detail = start(TargetDetailActivity.class, TargetDetailActivity.newIntent(app, profileBean(login)));
        // The pie's common_level tag is set once the target has loaded, so the custom button is
        // only used after that.
        Answer.waitFor(() -> detail.findViewById(R.id.pie_view).getTag(R.id.common_level) != null);

        click(detail, R.id.custom_target);
        // Both intents are kept so each child's result can be delivered to its parent by hand.
        Intent toInput = next(detail);
        CalorieInputActivity input = follow(toInput);
        type(input, R.id.common_edit_text_view, "1800");
        click(input, R.id.next);
        Intent toSplit = next(input);
        CompositionSettingActivity split = follow(toSplit);
        // The typed 1800 is carried into the split screen. The split shown by default is protein
        // 30, fat 40 and carbohydrate 30.
        assertEquals("1800", text(split, R.id.common_calories));
        assertEquals("蛋白质30%，脂肪40%，碳水30%",
                text(split.findViewById(R.id.common_layout_id1), R.id.common_content_id));
        // Tabs 0, 1 and 2 hold protein, fat and carbohydrate, as the saved row below shows: 30, 30
        // and 40.
        typeShare(split, R.id.tab_id0, "30");
        typeShare(split, R.id.tab_id1, "30");
        typeShare(split, R.id.tab_id2, "40");
        click(split, R.id.next);
        // Results go back innermost first: the split result to the input screen, which then
        // finishes, and the input result to the detail screen.
        shadowOf(input).receiveResult(toSplit, Activity.RESULT_OK, shadowOf(split).getResultIntent());
        assertTrue(input.isFinishing());
        shadowOf(detail).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        TargetParams custom = (TargetParams) detail.findViewById(R.id.pie_view).getTag(R.id.common_data);
        assertEquals(1800, custom.getCaloriesAdvice());
        assertEquals(40, custom.getCarbAdvicePct());

        // Next saves the custom target and opens the main screen, and the row now holds 1800 kcal
        // with the typed split.
        click(detail, R.id.common_next);
        assertEquals(VipMainActivity.class, screenOf(next(detail)));
        Map<?, ?> user = user(login);
        assertEquals(1800, user.get("caloriesAdvice"));
        assertEquals(30, user.get("proteinAdvicePct"));
        assertEquals(30, user.get("fatAdvicePct"));
        assertEquals(40, user.get("carbAdvicePct"));
    }

    @Test
    public void ownCaloriesAndSplitMustBeComplete() {
        TestServer.signIn("13914000026");
        CalorieInputActivity input = start(CalorieInputActivity.class, CalorieInputActivity.createIntent(app, null));
        // Next with no calories typed shows the hint toast and starts nothing.
        click(input, R.id.next);
        assertEquals(input.getString(R.string.mine_tab_hint68), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        CompositionSettingActivity split = start(CompositionSettingActivity.class,
                CompositionSettingActivity.createIntent(app, 1800, null));
        View next = split.findViewById(R.id.next);
        // 30 + 30 + 30 = 90, so next stays off.
        typeShare(split, R.id.tab_id0, "30");
        typeShare(split, R.id.tab_id1, "30");
        typeShare(split, R.id.tab_id2, "30");
        assertFalse("90 in all", next.isEnabled());
        // 0 + 30 + 70 = 100, yet next stays off, so a zero protein share is refused even when the
        // total is 100.
        typeShare(split, R.id.tab_id0, "0");
        typeShare(split, R.id.tab_id2, "70");
        assertFalse("no protein", next.isEnabled());
        // 10 + 30 + 60 = 100 with every share above zero, so next turns on.
        typeShare(split, R.id.tab_id0, "10");
        typeShare(split, R.id.tab_id2, "60");
        assertTrue(next.isEnabled());

        // With 0 calories the split screen finishes as soon as it starts.
        CompositionSettingActivity none = start(CompositionSettingActivity.class,
                CompositionSettingActivity.createIntent(app, 0, null));
        assertTrue("no calories, nothing to split", none.isFinishing());
    }

    @Test
    public void storedTargetIsShownFromTheProfile() {
        Login login = userWithTarget("13914000027");
        // A plain intent with no extras, so the screen reads the stored profile itself.
        TargetDetailActivity2 detail = start(TargetDetailActivity2.class, new Intent(app, TargetDetailActivity2.class));
        Answer.waitFor(() -> text(detail, R.id.common_suggest).length() > 0);
        assertTrue(text(detail, R.id.common_suggest).startsWith("建议每日摄入"));
        assertEquals("BMI 22.9", text(detail, R.id.bmi));
        // The 60 kg target comes from userWithTarget.
        assertEquals("目标体重 60kg", text(detail, R.id.target_weight));
        click(detail, R.id.common_next);
        assertEquals(BasicInfoActivity.class, screenOf(next(detail)));
    }

    @Test
    public void pickedCalorieLevelIsSaved() {
        Login login = userWithTarget("13914000028");
        PickCalorieLevelActivity levels = start(PickCalorieLevelActivity.class,
                PickCalorieLevelActivity.newIntent(app, profileBean(login)));
        TextView calories = levels.findViewById(R.id.common_calories);
        Answer.waitFor(() -> calories.getText().length() > 0);
        RecyclerView list = levels.findViewById(R.id.recycle_view);
        // The level list offers three entries.
        assertEquals(3, list.getAdapter().getItemCount());

        // Taps common_left, then records; the main screen opens next.
        click(levels, R.id.common_left);
        click(levels, R.id.common_record);
        assertEquals(VipMainActivity.class, screenOf(next(levels)));
        Map<?, ?> user = user(login);
        // The saved calories equal the number shown. The saved split is protein 30, fat 40 and
        // carbohydrate 30, not the split userWithTarget stored.
        assertEquals(Integer.parseInt(calories.getText().toString()), user.get("caloriesAdvice"));
        assertEquals(30, user.get("proteinAdvicePct"));
        assertEquals(40, user.get("fatAdvicePct"));
        assertEquals(30, user.get("carbAdvicePct"));
    }

    @Test
    public void customCalorieLevelIsShownAndSaved() {
        Login login = userWithTarget("13914000029");
        BasicInfoBean bean = profileBean(login);
        // The custom calories travel in the bean the screen is opened with.
        bean.setCalorie(2000);
        FinishSettingCalorieActivity finish = start(FinishSettingCalorieActivity.class,
                FinishSettingCalorieActivity.createIntent(app,
                        new com.fenbevia.jsq.concrete.base.bean.CompositionPercent(25, 25, 50), bean));
        TextView calories = finish.findViewById(R.id.common_calories);
        // The screen shows the bean's 2000, and recording saves it with the passed shares: fat 25
        // and carbohydrate 50.
        Answer.waitFor(() -> "2000".equals(calories.getText().toString()));
        click(finish, R.id.common_record);
        assertEquals(VipMainActivity.class, screenOf(next(finish)));
        Map<?, ?> user = user(login);
        assertEquals(2000, user.get("caloriesAdvice"));
        assertEquals(25, user.get("fatAdvicePct"));
        assertEquals(50, user.get("carbAdvicePct"));

        // 25 + 25 + 40 = 90, so this screen only shows the sum toast and leaves the calories
        // empty.
        FinishSettingCalorieActivity wrong = start(FinishSettingCalorieActivity.class,
                FinishSettingCalorieActivity.createIntent(app,
                        new com.fenbevia.jsq.concrete.base.bean.CompositionPercent(25, 25, 40), bean));
        Answer.waitFor(() -> "三大营养素比例之和须为100%".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(wrong, R.id.common_calories));
    }

    // ---- helpers ----

    /**
     * A signed-in user who went through onboarding (lose 10 kg, weekly target 2, the first sport level: the profile
     * keeps no sport level, so its screens send the first), with the profile read back.
     */
    private Login userWithTarget(String mobile) {
        Login login = TestServer.signIn(mobile);
        BasicInfoBean body = new BasicInfoBean(new BigDecimal("60"),
                new InfoBean(1, new BasicBean("1990-5-12", new BigDecimal("70"), 175, "M")));
        body.setWeeklyTarget(2);
        // Weekly target 2 and scheme 2 are what the profile screens later show and start from.
        body.setNutritionScheme(2);
        Answer<RecommendCaloric> saved = new Answer<>();
        // One Answer fills all three callback slots of the request, and awaiting it keeps the
        // profile read-back after the save.
        new BasicInfoReq2(new TargetParams(body, 0, 50, 30, 20), saved, saved, saved).executeTask();
        saved.await();
        Screens.profile(mobile);
        return login;
    }

    /** The bean the profile's target entry builds from the stored profile (MineFragment4). */
    private BasicInfoBean profileBean(Login login) {
        // Reads the local profile store of this user, which the sign-in and Screens.profile fill.
        UserInfoCfg cfg = new UserInfoCfg(app, login.getUuid());
        // intValue drops any fraction of the stored height.
        BasicBean basicBean = new BasicBean(cfg.getBirthday(), new BigDecimal(cfg.getCurrentWeight()),
                new BigDecimal(cfg.getHeight()).intValue(), cfg.getGender());
        return new BasicInfoBean(new BigDecimal(cfg.getExpectWeight()), new InfoBean(cfg.getPlanType(), basicBean));
    }

    private Intent profileTargetIntent(Login login) {
        // The edit extra makes next on the detail screen lead to the body data and not to the main
        // screen.
        return new Intent(app, ModTargetDetailActivity.class).putExtra("bundle", profileBean(login)).putExtra("edit", "edit");
    }

    private static Map<?, ?> user(Login login) {
        // The row is keyed by the user's uuid, and its values come back as the server stored them
        // (numbers, strings, lists).
        return (Map<?, ?>) TestServer.table("users").get(login.getUuid());
    }

    private static void chooseRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // getChildAt returns null for rows that are not laid out yet, so the test waits until the
        // position exists.
        Answer.waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        Screens.idle();
    }

    private static void typeShare(Activity activity, int tab, String percent) {
        ((TextView) activity.findViewById(tab).findViewById(R.id.common_edit_text_view)).setText(percent);
    }

    private static NumberPicker firstWheel() {
        // Searches the decor view of the most recent dialog, which is the picker the last click
        // opened.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return find(root, NumberPicker.class);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Checks the view itself first, so a search that starts on a matching view returns it.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order, returning the first match found; null means no view
                // of that type is anywhere below.
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Runs pending work first so the fragment the last click showed is attached.
        Screens.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails with the fragment's name when it is not shown, instead of returning null.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String rowText(Activity activity, int row) {
        // Each form row is a composite view whose value sits in its common_right text.
        return text(activity.findViewById(row), R.id.common_right);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
