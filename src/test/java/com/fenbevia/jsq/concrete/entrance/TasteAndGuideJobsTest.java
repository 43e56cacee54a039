/*
 * Checks taste selection in its two modes, registration and profile, against what TestServer
 * stores in the user's row. It then drives LoginActivity's sign-in paths up to
 * ActivationCodeActivity. Screens are chained through the intent each one started, and the
 * activation result is handed back to the guide by hand. The server starts before each test and
 * all screens close after it.
 */
package com.fenbevia.jsq.concrete.entrance;

import static com.fenbevia.jsq.concrete.entrance.Screens.click;
import static com.fenbevia.jsq.concrete.entrance.Screens.follow;
import static com.fenbevia.jsq.concrete.entrance.Screens.next;
import static com.fenbevia.jsq.concrete.entrance.Screens.screenOf;
import static com.fenbevia.jsq.concrete.entrance.Screens.start;
import static com.fenbevia.jsq.concrete.entrance.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivity;
import com.fenbevia.jsq.concrete.entrance.login.TasteSelectActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.fenbevia.jsq.preference.UserCfg;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Taste preferences from registration and from the profile, and the guide-and-login screen
 * LoginActivity with its activation gate (activation is never granted here: the server refuses every code).
 */
@RunWith(RobolectricTestRunner.class)
public class TasteAndGuideJobsTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    // ---- taste preferences ----

    @Test
    public void tastesPickedAtRegistrationAreSavedAndOpenTheMainScreen() {
        Login login = TestServer.signIn("13914000030");
        TasteSelectActivity tastes = start(TasteSelectActivity.class,
                TasteSelectActivity.newIntent(app, TasteSelectActivity.REGISTER_TASTE));
        RecyclerView grid = tastes.findViewById(R.id.recycle_view);
        // Nine children: eight tastes and the footer.
        Answer.waitFor(() -> grid.getChildCount() == 9);
        View submit = tastes.findViewById(R.id.submit);
        // Submit stays disabled until a taste is picked, and skipping is offered during
        // registration.
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, tastes.findViewById(R.id.jump_over).getVisibility());

        // Positions 0 and 3 are saved in grid order as the two taste names asserted below.
        tap(grid, 0);
        tap(grid, 3);
        assertTrue(submit.isEnabled());
        click(tastes, R.id.submit);
        Intent next = next(tastes);
        assertEquals(VipMainActivity.class, screenOf(next));
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so the registration screens are not left under
        // the main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Map<?, ?> user = (Map<?, ?>) TestServer.table("users").get(login.getUuid());
        assertEquals(Arrays.asList("清淡", "辣"), user.get("tastes"));
        assertEquals(true, user.get("tasteSet"));
    }

    @Test
    public void profileShowsTheSavedTastesToChange() {
        Login login = TestServer.signIn("13914000031");
        TasteSelectActivity first = start(TasteSelectActivity.class,
                TasteSelectActivity.newIntent(app, TasteSelectActivity.REGISTER_TASTE));
        RecyclerView firstGrid = first.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> firstGrid.getChildCount() == 9);
        // Registration picks positions 1 and 2 before the profile mode is opened.
        tap(firstGrid, 1);
        tap(firstGrid, 2);
        click(first, R.id.submit);
        next(first);

        // Profile mode labels the button as save, hides skip (INVISIBLE, keeping its space) and
        // marks the saved tastes as selected.
        TasteSelectActivity mine = start(TasteSelectActivity.class,
                TasteSelectActivity.newIntent(app, TasteSelectActivity.MINE_TASTE));
        RecyclerView grid = mine.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> grid.getChildCount() == 9);
        assertEquals(mine.getString(R.string.common_save), ((TextView) mine.findViewById(R.id.submit)).getText().toString());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.jump_over).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.common_select).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.common_select).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.common_select).getVisibility());

        // Tapping position 1 again deselects it, so only position 2 is saved.
        tap(grid, 1);
        click(mine, R.id.submit);
        next(mine);
        assertEquals(Arrays.asList("甜"), ((Map<?, ?>) TestServer.table("users").get(login.getUuid())).get("tastes"));
    }

    @Test
    public void skippingSavesNoTaste() {
        Login login = TestServer.signIn("13914000032");
        TasteSelectActivity tastes = start(TasteSelectActivity.class,
                TasteSelectActivity.newIntent(app, TasteSelectActivity.REGISTER_TASTE));
        RecyclerView grid = tastes.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> grid.getChildCount() == 9);
        // A taste tapped before skipping is not saved; the row gets an empty list but is still
        // marked as set.
        tap(grid, 0);
        click(tastes, R.id.jump_over);
        assertEquals(VipMainActivity.class, screenOf(next(tastes)));
        Map<?, ?> user = (Map<?, ?>) TestServer.table("users").get(login.getUuid());
        assertEquals(0, ((List<?>) user.get("tastes")).size());
        assertEquals(true, user.get("tasteSet"));
    }

    // ---- guide-and-login screen ----

    @Test
    public void signInOnTheGuideScreenMeetsTheActivationGate() {
        // The privacy protocol is accepted before the guide screen starts in both guide tests.
        new AppCfg(app).acceptPrivacyProtocol();
        LoginActivity guide = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals(R.id.radio3, ((RadioGroup) guide.findViewById(R.id.radio_group)).getCheckedRadioButtonId());

        click(guide, R.id.phone);
        Intent toActivation = next(guide);
        assertEquals(ActivationCodeActivity.class, screenOf(toActivation));
        // The phone sign-in creates the server user under the uid stored locally before the
        // activation screen opens.
        assertTrue(TestServer.table("users").containsKey(new UserCfg(app).getUid()));

        ActivationCodeActivity activation = follow(toActivation);
        type(activation, R.id.common_edit_text_view, "T14A-0000-0000");
        click(activation, R.id.common_confirm_id);
        Answer.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code shows a toast and leaves a result whose action is IGNORE_ACTION.
        assertEquals(ActivationCodeActivity.IGNORE_ACTION, shadowOf(activation).getResultIntent().getAction());

        // Leaving the activation screen unactivated goes on to the body data of the new account.
        shadowOf(guide).receiveResult(toActivation, Activity.RESULT_OK, shadowOf(activation).getResultIntent());
        Intent next = next(guide);
        assertEquals(BasicInfoActivity.class, screenOf(next));
        // The body-data form is opened with the same login extra that
        // onboardingToLoseWeightSavesTheComputedTarget passes.
        assertEquals("login", next.getStringExtra("login"));
    }

    @Test
    public void paidUserMeetsTheActivationGateToo() {
        new AppCfg(app).acceptPrivacyProtocol();
        Answer<Login> first = new Answer<>();
        // A WeChat sign-in with a fixed code creates the account, which is then marked as paid.
        new WxLoginReq("t14a-guide-paid", first, first, first).executeTask();
        TestServer.setPaid(first.await().getUuid());
        // With no SIM, one-tap sign-in is unavailable, so the phone button shows a toast and falls
        // back to typing the number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        LoginActivity guide = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(guide, R.id.phone);
        assertEquals("检查网络状态以便一键登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneEditActivity.class, screenOf(next(guide)));

        // The WeChat answer uses the same code and auth state, so it signs in the paid account,
        // and the guide still goes on to the activation screen.
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_OK, "t14a-guide-paid", SendAuthReq.KEY_AUTH_STATE));
        assertEquals(ActivationCodeActivity.class, screenOf(next(guide)));
        assertTrue("the membership was read", new VipCfg(app, new UserCfg(app).getUid()).getVip() > 0);
    }

    /** Taps a taste's picture (the grid's last row is its empty-page footer). */
    private static void tap(RecyclerView grid, int position) {
        // Clicks the picture, not the row, and then runs pending work so the selection is in
        // place.
        grid.getChildAt(position).findViewById(R.id.common_image_view).performClick();
        Screens.idle();
    }
}
