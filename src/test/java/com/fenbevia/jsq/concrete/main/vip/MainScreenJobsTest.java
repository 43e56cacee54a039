/*
 * Checks VipMainActivity's main screen and NonVipMainActivity's capture button against TestServer.
 * The tests cover the five tabs by button, broadcast and back press; the start-up calls for system
 * parameters, VIP status, the popup and the update check; and the campaign dialog. They also cover
 * the extras that pick the first tab or open a dialog. The start helper builds the activity and
 * lets delayed work run. find and all list added fragments of a type; HomeTabJobsTest and
 * HomeWeightJobsTest reuse them and idle.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.FoodUser;
import com.fenbevia.jsq.concrete.analyze.AnalyzeHintFragment;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.AddCommonPlanReq;
import com.fenbevia.jsq.concrete.base.request.GetIsStartActivityReq;
import com.fenbevia.jsq.concrete.main.MainActivity;
import com.fenbevia.jsq.concrete.main.common.camera.nonvip.NoVipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.dietary.JejunitasTipFragment;
import com.fenbevia.jsq.concrete.main.nonvip.MainFragment;
import com.fenbevia.jsq.concrete.main.nonvip.NonVipMainActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.StrategyActivity;
import com.fenbevia.jsq.concrete.mine.UpdateInfoFragment;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.db.ClientDbHelper;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;

/**
 * The main screen (VipMainActivity on MainActivity, and NonVipMainActivity) with its five tabs,
 * the calls it makes on start and resume, and its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Application context for intents, preferences, broadcasts and VipCfg.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnTheRecordTabAndSwitchesTabsByButtonAndBroadcast() {
        FoodUser.signIn("13915000101");
        // As the code login starts it.
        VipMainActivity main = start(new Intent(app, VipMainActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login"));
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.common_analyze).isSelected());

        // Each pair is a tab button id and the pager page it opens; the names below follow the
        // same order.
        int[][] buttons = {{R.id.main_tab, 0}, {R.id.mine_tab, 3}, {R.id.common_tableware, 2}, {R.id.commom_tabplan, 4}, {R.id.common_analyze, 1}};
        String[] names = {"首页", "我的", "发现", "方案", "记录"};   // each tab is named for what it opens
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) main.findViewById(buttons[i][0])).getText().toString());
        }
        // Each click must switch the pager and also mark its own button as selected.
        for (int[] button : buttons) {
            main.findViewById(button[0]).performClick();
            assertEquals(button[1], pager.getCurrentItem());
            assertTrue(main.findViewById(button[0]).isSelected());
        }
        String[] actions = {MainActivity.toHomeAction, MainActivity.toMineAction, MainActivity.toDiscoveryAction,
                MainActivity.toPlanAction, MainActivity.toRecordAction};
        // Pages for the broadcast actions, in the same order as actions.
        int[] pages = {0, 3, 2, 4, 1};
        for (int i = 0; i < actions.length; i++) {
            // Local broadcasts are delivered on the main looper, so idle(0) runs the receiver
            // before the page is checked.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(actions[i]));
            idle(0);
            // The action is the failure message, so a failure names the broadcast that went wrong.
            assertEquals(actions[i], pages[i], pager.getCurrentItem());
        }

        // Back on another tab returns to the record tab; on the record tab it goes to the launcher.
        main.findViewById(R.id.mine_tab).performClick();
        main.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        main.onBackPressed();
        // The second back press starts the launcher's home intent instead of finishing the
        // activity.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void startLoadsParamsAndVipStatusAndShowsThePopupWhoseClickIsReported() {
        Login login = FoodUser.signIn("13915000102");
        // A campaign flag left from before is cleared when the server reports no campaign running.
        SharedPreferences campaign = app.getSharedPreferences("startActivity", Context.MODE_PRIVATE);
        // commit writes the flag at once, so the screen sees it when it starts.
        campaign.edit().putString("startActivity", "startActivity").commit();
        ActivityController<VipMainActivity> controller = Robolectric.buildActivity(VipMainActivity.class,
                new Intent(app, VipMainActivity.class)).setup();
        VipMainActivity main = controller.get();
        // The popup appears only after the start-up requests answer, so the test waits for it
        // before checking their effects.
        Answer.waitFor(() -> find(main.getSupportFragmentManager(), ActivePopupFragment.class) != null);

        // The system parameters from the server are saved in the client database.
        assertEquals("5", ClientDbHelper.getInstance().getSysParam("calRecordAddScore"));
        // The update dialog is absent because the server offers no newer release here.
        assertNull(find(main.getSupportFragmentManager(), UpdateInfoFragment.class));
        assertEquals(View.GONE, campaignButton(main).getVisibility());
        // The flag set above is cleared to an empty string when no campaign runs.
        assertEquals("", campaign.getString("startActivity", ""));
        // A newly signed-in unpaid user has VIP status 0 in the local config.
        assertEquals(0, new VipCfg(app, login.getUuid()).getVip());

        ActivePopupFragment popup = find(main.getSupportFragmentManager(), ActivePopupFragment.class);
        popup.getView().findViewById(R.id.image).performClick();
        // A click on the popup image is reported to popupClicks under the user's uuid, a slash and
        // 3.
        Answer.waitFor(() -> TestServer.table("popupClicks").containsKey(login.getUuid() + "/3"));
        assertEquals(StrategyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // On the next resume the paid status is read again.
        TestServer.setPaid(login.getUuid());
        // Pausing and resuming the activity makes it read the paid status again, without
        // recreating it.
        controller.pause().resume();
        Answer.waitFor(() -> new VipCfg(app, login.getUuid()).getVip() > 0);
    }

    @Test
    public void aNewerReleaseOffersTheUpdate() {
        FoodUser.signIn("13915000103");
        JSONObject release = new JSONObject();
        // The server picks up this release entry from its versions table, with verCode 30300 and
        // level normal.
        release.put("verCode", 30300);
        release.put("verName", "3.3.0");
        release.put("description", "新版本");
        release.put("level", "normal");
        release.put("releaseTime", "2021-07-01");
        release.put("file", "app-30203.apk");
        TestServer.table("versions").put("t15a-newer", release);
        try {
            VipMainActivity main = start(new Intent(app, VipMainActivity.class));
            assertNotNull(find(main.getSupportFragmentManager(), UpdateInfoFragment.class));
        } finally {
            // The versions table is shared by tests, so the entry is removed even if an assertion
            // fails.
            TestServer.table("versions").remove("t15a-newer");
        }
    }

    @Test
    public void theRecordTabWaitsForTheBasicInformation() {
        // TestServer.signIn gives a user without basic information, unlike FoodUser.signIn.
        TestServer.signIn("13915000104");
        VipMainActivity main = start(new Intent(app, VipMainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Without basic information the screen stays on the home tab instead of opening the record
        // tab.
        assertEquals(0, pager.getCurrentItem());
        AnalyzeHintFragment hint = find(main.getSupportFragmentManager(), AnalyzeHintFragment.class);
        assertNotNull(hint);
        hint.getView().findViewById(R.id.common_confirm_id).performClick();
        assertEquals(BasicInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back leaves for the launcher while the information is missing.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theCampaignDialogOpensOnceAndLeadsToItsPage() {
        FoodUser.signIn("13915000105");
        app.getSharedPreferences("startActivity", Context.MODE_PRIVATE).edit().clear().commit();
        VipMainActivity main = start(new Intent(app, VipMainActivity.class));
        // The server replacement runs no campaign: its answer is given here as a running campaign would.
        main.onParsed(GetIsStartActivityReq.statusActive, GetIsStartActivityReq.requestCode, null);
        main.onParsed(GetIsStartActivityReq.statusActive, GetIsStartActivityReq.requestCode, null);
        idle(0);
        assertEquals(1, all(main.getSupportFragmentManager(), StartActivityFragment.class).size());
        assertEquals(View.VISIBLE, campaignButton(main).getVisibility());
        // The campaign button hides when the discovery tab is chosen.
        main.findViewById(R.id.common_tableware).performClick();
        assertEquals(View.GONE, campaignButton(main).getVisibility());

        find(main.getSupportFragmentManager(), StartActivityFragment.class).getView().findViewById(R.id.tv_next).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The campaign page's address is passed in the intent extras.
        assertTrue(page.getExtras().toString().contains("2nd-anniversary"));
    }

    @Test
    public void aRunningPlanOpensThePlanTabWhenAsked() {
        FoodUser.signIn("13915000106");
        Answer<PrivatePlan> added = new Answer<>();
        // The plan runs from today to 27 days later, 28 days in all, so it is running when the
        // screen opens.
        new AddCommonPlanReq(new PrivatePlanDTO(new ArrayList<>(), new ArrayList<>(), new BigDecimal("22"), new BigDecimal("60"),
                new BigDecimal("55"), LocalDate.now(), LocalDate.now().plusDays(27), "private-plan"), added, added, added).executeTask();
        added.await();

        VipMainActivity plain = start(new Intent(app, VipMainActivity.class));
        // Without the isNeed extra the screen opens on the record tab, running plan or not.
        assertEquals(1, ((ViewPager) plain.findViewById(R.id.view_pager)).getCurrentItem());
        VipMainActivity asked = start(new Intent(app, VipMainActivity.class).putExtra("isNeed", "isNeed"));
        // The tab follows the plan request's answer.
        ViewPager pager = asked.findViewById(R.id.view_pager);
        // With isNeed, the plan tab (page 4) is chosen only when the plan request answers, so the
        // test waits for it.
        Answer.waitFor(() -> pager.getCurrentItem() == 4);
    }

    @Test
    public void startRecordExtraOpensTheAddMealDialogAndPlanIdShowsTheFastingTip() {
        FoodUser.signIn("13915000107");
        // As the activation's last screen starts it.
        VipMainActivity record = start(new Intent(app, VipMainActivity.class).putExtra(VipMainActivity.POST_START_RECORD_EXTRA, true));
        // The add-meal dialog is a child of the home tab's fragment, not of the activity.
        assertNotNull(find(homeTab(record).getChildFragmentManager(), StartAddMealFragment.class));

        // As the plan preview starts it, then asks for the tip.
        VipMainActivity plan = start(VipMainActivity.newIntent(app, LocalDate.now()).putExtra("system_plan_id", "jejunitas-plan"));
        // The plan id extra alone opens no add-meal dialog.
        assertNull(find(homeTab(plan).getChildFragmentManager(), StartAddMealFragment.class));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.showJejunitasTipAction));
        idle(0);
        // The fasting tip is shown in the activity's own fragment manager after the broadcast.
        assertNotNull(find(plan.getSupportFragmentManager(), JejunitasTipFragment.class));

        // The capture button opens the same dialog.
        plan.findViewById(R.id.pic_capture).performClick();
        idle(0);
        assertNotNull(find(homeTab(plan).getChildFragmentManager(), StartAddMealFragment.class));
    }

    @Test
    public void withoutVipTheCaptureButtonOpensTheCameraCheck() {
        FoodUser.signIn("13915000108");
        NonVipMainActivity main = Robolectric.buildActivity(NonVipMainActivity.class, new Intent(app, NonVipMainActivity.class)).setup().get();
        idle(2);
        // Without VIP the home page is the nonvip MainFragment.
        assertTrue(homeTab(main) instanceof MainFragment);
        main.findViewById(R.id.pic_capture).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckCamPermissionActivity.class.getName(), check.getComponent().getClassName());
        Intent target = check.getParcelableExtra("target");
        // The camera check gets the non-VIP capture activity as its target.
        assertEquals(NoVipPicCaptureActivity.class.getName(), target.getComponent().getClassName());
    }

    private static VipMainActivity start(Intent intent) {
        // setup runs create, start and resume; the two-second idle then runs start-up requests and
        // delayed posts.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class, intent).setup().get();
        idle(2);
        return main;
    }

    /** The main screen's own campaign button (the home tab has one of the same id). */
    private static View campaignButton(VipMainActivity main) {
        // Searches only the direct children of the pager's parent, so the home tab's button with
        // the same id, deeper inside the pager, is never matched.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.view_pager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.iv_activity_btn) return root.getChildAt(i);
        }
        return null;
    }

    private static Fragment homeTab(FragmentActivity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 0's fragment is found by the android:switcher:<pager id>:0 tag that
        // FragmentPagerAdapter gives it; the result is null if that page was never created.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running each task due in that
        // time; 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static <T> T find(FragmentManager manager, Class<T> type) {
        List<T> found = all(manager, type);
        // Returns the first added fragment of the type, or null if there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> all(FragmentManager manager, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            // Only added fragments count, so a dismissed dialog still in the list is taken as
            // absent.
            if (type.isInstance(f) && f.isAdded()) found.add((T) f);
        }
        return found;
    }
}
