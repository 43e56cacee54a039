/*
 * Robolectric tests that start diet plans from the plan tab's choices, going through the web intro
 * page, the body data screen, the per-plan steps and a preview, and then check the plan row
 * written to TestServer's "plans" table. The helpers next and follow chain the screens: each
 * step's activity is built from the explicit intent the previous screen started, so steps run
 * strictly in order and a wrong target fails at once. The first test goes on into checking in a
 * day of the new plan; the others cover a fasting plan with a fixed start day and a members-only
 * plan. PlanFollowJobsTest reuses next, layout and other helpers defined here.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.Photos;
import com.fenbevia.jsq.concrete.main.dietary.common.CommonBodyDataActivity;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanChoiceFragmentV2;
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

/** Choosing a diet plan and starting it. */
@RunWith(RobolectricTestRunner.class)
public class PlanStartJobsTest {

    /**
     * Idles first so clicks that post their navigation have started it. Intents with no component
     * are discarded, so the result is the first explicit intent, or null when none was started.
     */
    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Asserts that something was started and that it targets the expected class. The activity
        // is then built from that very intent through setup, which runs create, start and resume.
        Intent intent = next(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static PlanChoiceFragmentV2 choices(PlanTabFragment tab) {
        // The first child of the plan tab is this choices page only while the user has no running
        // plan.
        Answer.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        Fragment f = tab.getChildFragmentManager().getFragments().get(0);
        assertTrue(f instanceof PlanChoiceFragmentV2);
        return (PlanChoiceFragmentV2) f;
    }

    /** The plan intro page's script asks for the body data page, as its start button does. */
    static CommonBodyDataActivity startFromIntroPage(Activity from) {
        BaseWebActivity intro = follow(from, BaseWebActivity.class);
        // The JSON calls the page's bridge with the openNativePage method and the body data class
        // name, which is what the intro page's script sends from its start button.
        intro.appHandler("{\"method\":\"openNativePage\",\"params\":{\"pageName\":\"" + CommonBodyDataActivity.class.getName() + "\"}}");
        return follow(intro, CommonBodyDataActivity.class);
    }

    /**
     * Exact 1080 by 6000 measure and layout let a RecyclerView bind rows without a window. With
     * the tall height, a short list's child i matches adapter position i.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    static View breakfastRow(RecyclerView menu) {
        // Laid out again on each call so rows rebound after a data change are current. Child 0 is
        // the header, so child 1 is the first meal.
        layout(menu);
        return menu.getChildAt(1);
    }

    /** Closes the open dialogs of a fragment as a person would, by their back button. */
    static void closeDialogs(Fragment host) {
        // Dismisses every DialogFragment among the host's children, then idles so the removals
        // commit before the next step opens a new dialog.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment) ((android.support.v4.app.DialogFragment) f).dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button okButton(Activity activity) {
        // Searches the activity's decor view for a Button whose text equals the platform's OK
        // string.
        return find((ViewGroup) activity.getWindow().getDecorView(), activity.getString(android.R.string.ok));
    }

    /**
     * Depth-first search that returns the first matching button in child order, or null when the
     * tree has none.
     */
    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) return (Button) child;
            if (child instanceof ViewGroup) {
                Button found = find((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void ownChoicePlanIsChosenOnThePlanTabAndStartedThroughItsSteps() {
        // The login's uuid later identifies this user's row in the plans table.
        Login login = Diets.signInWithBody("13916800001");
        VipMainActivity home = Diets.home();
        PlanTabFragment tab = Diets.tab(home, R.id.commom_tabplan, PlanTabFragment.class);
        PlanChoiceFragmentV2 choices = choices(tab);
        TextView title = choices.getView().findViewById(R.id.tv_title);
        // The title text appearing shows the choices have loaded, so the child count check below
        // sees the full page.
        Answer.waitFor(() -> "定制专属计划".equals(title.getText().toString()));
        LinearLayout content = choices.getView().findViewById(R.id.ll_content);
        assertEquals(4, content.getChildCount());   // the own-choice block, two groups, the guidance
        choices.getView().findViewById(R.id.ll_customized).performClick();
        // Choosing the own-choice block saves "private-plan" under the "system_plan_id" key of the
        // preferences file of the same name.
        assertEquals("private-plan", RuntimeEnvironment.getApplication().getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getString("system_plan_id", ""));

        CommonBodyDataActivity body = startFromIntroPage(home);
        TextView weight = body.findViewById(R.id.weight);
        // The weight field fills asynchronously from the user's body data, so the test waits for
        // the text before moving on.
        Answer.waitFor(() -> "65kg".equals(weight.getText().toString()));
        body.findViewById(R.id.common_next).performClick();

        CarbohydrateSourceActivity carbs = follow(body, CarbohydrateSourceActivity.class);
        RecyclerView carbList = carbs.findViewById(R.id.recycle_view);
        layout(carbList);
        assertEquals("不限", ((TextView) carbList.getChildAt(0).findViewById(R.id.common_text_view)).getText().toString());
        // Row 0 alone counts as no choice: next is then refused with a toast and starts nothing.
        // Row 2 is a real source that lets the step continue.
        carbList.getChildAt(0).performClick();
        carbs.findViewById(R.id.common_next).performClick();   // nothing chosen: refused
        assertEquals("请选择食物来源", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(carbs).peekNextStartedActivity());
        carbList.getChildAt(2).performClick();
        carbs.findViewById(R.id.common_next).performClick();

        ProteinSourceActivity proteins = follow(carbs, ProteinSourceActivity.class);
        RecyclerView proteinList = proteins.findViewById(R.id.recycle_view);
        layout(proteinList);
        proteinList.getChildAt(1).performClick();
        proteins.findViewById(R.id.common_next).performClick();

        DateSelectActivity dates = follow(proteins, DateSelectActivity.class);
        dates.findViewById(R.id.tv_start_date_select).performClick();
        // Accepting the picker unchanged keeps today, shown in ISO form.
        okButton(dates).performClick();      // the picker opens on today
        TextView start = dates.findViewById(R.id.tv_start_date_select);
        assertEquals(java.time.LocalDate.now().toString(), start.getText().toString());
        dates.findViewById(R.id.common_next).performClick();

        AddingPlanActivity adding = follow(dates, AddingPlanActivity.class);
        // AddingPlanActivity moves to the preview on its own after a delay; three seconds of idle
        // covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PlanPreviewActivity preview = follow(adding, PlanPreviewActivity.class);
        assertEquals("你将在7天之内", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
        View submit = preview.findViewById(R.id.common_next);
        // The preview sets a tag on its submit button once its data is loaded, and the test clicks
        // only after that tag appears.
        Answer.waitFor(() -> submit.getTag(R.id.common_data) != null);
        submit.performClick();
        Answer.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // Submitting the plan returns to the main screen with an explicit intent, which is reused
        // below to build that screen.
        Intent main = next(preview);
        assertEquals(VipMainActivity.class.getName(), main.getComponent().getClassName());

        Map<?, ?> plan = null;
        // Scans every row for this user's uid; if several match, the last one seen wins.
        for (Object row : TestServer.table("plans").values()) {
            if (login.getUuid().equals(((Map<?, ?>) row).get("uid"))) plan = (Map<?, ?>) row;
        }
        assertNotNull(plan);
        assertEquals("private-plan", plan.get("systemPlanId"));
        assertEquals(java.time.LocalDate.now().toString(), plan.get("startDate"));
        assertEquals(7, ((Number) plan.get("sumDay")).intValue());

        // the main screen it returns to turns to the plan tab, which lists the plan's days and today's menu
        VipMainActivity main2 = Robolectric.buildActivity(VipMainActivity.class, main).setup().get();
        // The main screen switches to the plan tab on a delay, and 1.6 seconds of idle covers it.
        // The plan tab lives inside a TabLoadingFragment, so the search goes one level down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        PlanTabFragment planTab = null;
        for (Fragment page : main2.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.fenbevia.jsq.fragment.TabLoadingFragment) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) if (f instanceof PlanTabFragment) planTab = (PlanTabFragment) f;
            }
        }
        assertNotNull(planTab);
        final PlanTabFragment shown = planTab;
        Answer.waitFor(() -> !shown.getChildFragmentManager().getFragments().isEmpty()
                && shown.getChildFragmentManager().getFragments().get(0) instanceof com.fenbevia.jsq.concrete.main.dietary.plantab.PlanDetailFragment);
        Fragment detail = shown.getChildFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager days = detail.getView().findViewById(R.id.view_pager);
        // Two pages beyond the seven days: page 0 for start tasks and the last for finishing, as
        // PlanFollowJobsTest uses them.
        assertEquals(7 + 2, days.getAdapter().getCount());
        RecyclerView dayTabs = detail.getView().findViewById(R.id.tab_recycler_view);
        assertEquals(7 + 2, dayTabs.getAdapter().getItemCount());

        // day 1 is today: its menu lists the plan's foods for each meal
        days.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        DailyPlanFragment today = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            // Pages are matched by their "position" argument, because the pager keeps neighbours
            // alive too.
            if (f instanceof DailyPlanFragment && f.getArguments().getInt("position") == 1) today = (DailyPlanFragment) f;
        }
        assertNotNull(today);
        final DailyPlanFragment day = today;
        RecyclerView menu = day.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> ((com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter<?, ?>) menu.getAdapter()).getDataCount() >= 3);
        layout(menu);
        View breakfast = menu.getChildAt(1);
        assertEquals("早餐", ((TextView) breakfast.findViewById(R.id.common_type)).getText().toString());
        assertTrue(((LinearLayout) breakfast.findViewById(R.id.meal_food_container)).getChildCount() > 0);

        // check-in of the day: a meal photographed, the day's weight, then the day itself
        shadowOf(main2.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        breakfast.findViewById(R.id.common_clock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlanUploadImageFragment source = null;
        for (Fragment f : day.getChildFragmentManager().getFragments()) if (f instanceof PlanUploadImageFragment) source = (PlanUploadImageFragment) f;
        assertNotNull(source);
        source.getView().findViewById(R.id.btn_id_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main2).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Cached answers are dropped so the menu reloaded after the upload shows the clocked meal.
        TestServer.forgetCachedAnswers();
        Photos.answerCameraAndCrop(main2, camera);
        // breakfastRow lays the list out on each poll, so the rebound row's button text is read.
        Answer.waitFor(() -> ((TextView) breakfastRow(menu).findViewById(R.id.common_clock)).getText().toString().equals("分享"));
        // The row fetched earlier is read again, which relies on TestServer handing out its live
        // maps; the check-in updates made since are visible in it.
        Map<?, ?> days1 = (Map<?, ?>) ((Map<?, ?>) plan).get("days");
        Map<?, ?> todayRow = (Map<?, ?>) days1.get(java.time.LocalDate.now().toString());
        String photo = (String) ((Map<?, ?>) ((Map<?, ?>) todayRow.get("meals")).get("BREAKFAST")).get("img");
        assertTrue(photo, photo.startsWith("https://"));
        // The photo flow's dialogs are closed first so the weight dialog search finds only the new
        // one.
        closeDialogs(day);

        ((com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter<?, ?>) menu.getAdapter()).getHeaderView().findViewById(R.id.cv_weight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordPlanWeightFragment weighing = null;
        for (Fragment f : day.getChildFragmentManager().getFragments()) if (f instanceof RecordPlanWeightFragment) weighing = (RecordPlanWeightFragment) f;
        assertNotNull(weighing);
        ((android.widget.EditText) weighing.getView().findViewById(R.id.common_edit_text_view)).setText("64.5");
        TestServer.forgetCachedAnswers();
        weighing.getView().findViewById(R.id.common_save).performClick();
        TextView dayButton = ((com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter<?, ?>) menu.getAdapter()).getFooterView().findViewById(R.id.common_next);
        // Saving the weight selects the day button; after the day is clocked, its text changes to
        // the share label.
        Answer.waitFor(() -> dayButton.isSelected());
        assertEquals("打卡", dayButton.getText().toString());
        TestServer.forgetCachedAnswers();
        dayButton.performClick();
        Answer.waitFor(() -> "分享打卡图".equals(dayButton.getText().toString()));
        assertEquals(Boolean.TRUE, todayRow.get("ifDayClock"));
        // The server stores the typed "64.5" as the day's weight, compared within 0.001.
        assertEquals(64.5, ((Number) todayRow.get("weight")).doubleValue(), 0.001);
    }

    /** Taps a plan of a group on the plan tab's choices (the groups follow the own-choice block). */
    static void tapPlan(PlanChoiceFragmentV2 choices, int group, int index) {
        // Four children means the page is fully loaded. Group g sits at index 1 + g because the
        // own-choice block comes first.
        LinearLayout content = choices.getView().findViewById(R.id.ll_content);
        Answer.waitFor(() -> content.getChildCount() == 4);
        RecyclerView plans = content.getChildAt(1 + group).findViewById(R.id.recycle);
        // Scrolling before layout makes the holder for index exist;
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        plans.scrollToPosition(index);
        layout(plans);
        plans.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /**
     * Returns this user's RUNNING row (the last one if several match) or null, so plans that were
     * exited or finished are ignored.
     */
    private static Map<?, ?> planOf(Login login) {
        Map<?, ?> plan = null;
        for (Object row : TestServer.table("plans").values()) {
            if (login.getUuid().equals(((Map<?, ?>) row).get("uid")) && "RUNNING".equals(((Map<?, ?>) row).get("state"))) plan = (Map<?, ?>) row;
        }
        return plan;
    }

    @Test
    public void aFastingPlanStartsOnItsFixedDatesAndShowsItsTip() {
        Login login = Diets.signInWithBody("13916800002");
        VipMainActivity home = Diets.home();
        PlanChoiceFragmentV2 choices = choices(Diets.tab(home, R.id.commom_tabplan, PlanTabFragment.class));
        tapPlan(choices, 0, 1);             // 科学控糖: low GI, 5+2 fasting
        CommonBodyDataActivity body = startFromIntroPage(home);
        // The stored body data is accepted unchanged.
        body.findViewById(R.id.common_next).performClick();

        com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity preview =
                follow(body, com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity.class);
        assertEquals("你将在28天之内", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
        View submit = preview.findViewById(R.id.common_next);
        Answer.waitFor(() -> submit.getTag(R.id.common_data) != null);
        submit.performClick();
        Answer.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent main = next(preview);
        // The main screen is started with the chosen plan's id as an extra.
        assertEquals("jejunitas-plan", main.getStringExtra("system_plan_id"));
        Map<?, ?> plan = planOf(login);
        // TemporalAdjusters.next always gives a later Monday, never today, so a test run on a
        // Monday expects the start a week later.
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY));
        assertEquals(monday.toString(), plan.get("startDate"));
        assertEquals(3, ((Number) plan.get("kind")).intValue());

        // the main screen shows the fasting tip, whose button opens the plan's group page
        VipMainActivity main2 = Robolectric.buildActivity(VipMainActivity.class, main).setup().get();
        // The tip appears on the main screen after a delay; 600 ms of idle covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        JejunitasTipFragment tip = null;
        for (Fragment f : main2.getSupportFragmentManager().getFragments()) if (f instanceof JejunitasTipFragment) tip = (JejunitasTipFragment) f;
        assertNotNull(tip);
        tip.getView().findViewById(R.id.tv_confirm).performClick();
        Intent group = next(main2);
        assertEquals(BaseWebActivity.class.getName(), group.getComponent().getClassName());
        // The tip's button opens the group web page with the plan id as its systemId query.
        assertTrue(group.getStringExtra("URL").endsWith("/diet-plan/join-group.html?systemId=jejunitas-plan"));
    }

    @Test
    public void aVipPlanLeadsANonMemberToTheJoinGuideAndAMemberStartsIt() {
        Login login = Diets.signInWithBody("13916800003");
        VipMainActivity home = Diets.home();
        PlanChoiceFragmentV2 choices = choices(Diets.tab(home, R.id.commom_tabplan, PlanTabFragment.class));
        tapPlan(choices, 0, 0);             // low GI, members only
        CommonBodyDataActivity body = startFromIntroPage(home);
        body.findViewById(R.id.common_next).performClick();
        com.fenbevia.jsq.concrete.main.dietary.common.CommonDateSelectActivity dates =
                follow(body, com.fenbevia.jsq.concrete.main.dietary.common.CommonDateSelectActivity.class);
        dates.findViewById(R.id.common_next).performClick();     // tomorrow, as offered
        // The controller is kept so the preview can be paused and resumed later, as on returning
        // from the join guide.
        org.robolectric.android.controller.ActivityController<com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity> screen =
                Robolectric.buildActivity(com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity.class, next(dates)).setup();
        com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity preview = screen.get();
        assertEquals("你将在21天之内", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
        View submit = preview.findViewById(R.id.common_next);
        Answer.waitFor(() -> submit.getTag(R.id.common_data) != null);
        submit.performClick();
        // For a non-member, submitting opens the join guide page instead of creating a plan, so no
        // running row exists afterwards.
        Intent guide = next(preview);
        assertEquals(BaseWebActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getStringExtra("URL").contains("/vip/join-guide.html?from="));
        assertEquals(null, planOf(login));

        // once paid (and the app has re-read the membership) the same button starts the plan
        TestServer.setPaid(login.getUuid());
        Answer<com.fenbevia.jsq.concrete.base.bean.Vip> vip = new Answer<>();
        new com.fenbevia.jsq.concrete.base.request.VipReq(vip).executeTask();
        vip.await();
        // Resuming makes the preview re-check membership, after which its submit button is
        // selected.
        screen.pause().resume();          // back from the join guide
        assertTrue(submit.isSelected());
        submit.performClick();
        Answer.waitFor(() -> planOf(login) != null);
        assertEquals("gi-plan", planOf(login).get("systemPlanId"));
        // The plan starts on the date offered on the date screen, tomorrow.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), planOf(login).get("startDate"));
    }
}
