/*
 * Tests the login screen LoginActivityNew and each way out of it, against TestServer. Before
 * starting the screen, each test sets two things: whether the privacy terms are accepted in
 * AppCfg, and the SIM state on the shadow TelephonyManager. From these the screen decides at start
 * whether to show the terms, try one-tap sign-in or show its own buttons. WeChat replies are
 * injected by starting WXEntryActivity with an intent from Screens.weChatAnswer, and the login
 * screen's reaction is read through the intents it starts. Reflection on PhoneNumberAuthHelper's
 * static fields reaches the listener that reports taps on the one-tap page.
 */
package com.fenbevia.jsq.concrete.entrance;

import static com.fenbevia.jsq.concrete.entrance.Screens.click;
import static com.fenbevia.jsq.concrete.entrance.Screens.next;
import static com.fenbevia.jsq.concrete.entrance.Screens.screenOf;
import static com.fenbevia.jsq.concrete.entrance.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.wxapi.WXEntryActivity;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen LoginActivityNew: the terms dialog of the first start, the one-tap sign-in (the
 * carrier's stand-in hands over a token when a SIM card is ready) and the WeChat sign-in, each routed to the
 * screen the code picks; against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Context for intents, preferences and system services, refreshed before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // The server must run before any screen or request is started.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Destroys the screens this test started so none reacts to the next test's broadcasts.
        Screens.closeAll();
    }

    // ---- terms dialog ----

    @Test
    public void termsDialogStaysUntilAcceptedAndIsNotShownAgain() {
        // Without a SIM the screen does not try one-tap sign-in, so only the terms dialog is in
        // play.
        noSimCard();
        LoginActivityNew login = start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
        // On a first start the newest dialog is the terms dialog.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());

        terms.onBackPressed();
        assertTrue("back does not dismiss the terms", terms.isShowing());
        // Refusing the terms opens a second dialog; the idle call lets the button's click, handed
        // over through the main looper, run.
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(terms, hint);
        hint.onBackPressed();
        assertTrue(hint.isShowing());
        // The positive button of the second dialog leads back to the terms, which are still not
        // accepted.
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("refusing leads back to the terms", again.isShowing());
        assertFalse(new AppCfg(app).isPrivacyProtocolAccepted());

        // Accepting stores the flag in AppCfg and shows the login buttons.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(again.isShowing());
        assertTrue(new AppCfg(app).isPrivacyProtocolAccepted());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_default).getVisibility());
        assertEquals("隐私政策", ((android.widget.TextView) login.findViewById(R.id.agreement2)).getText().toString());
        click(login, R.id.agreement2);
        // The privacy link opens a page whose URL is passed as the "URL" extra.
        assertTrue(next(login).getStringExtra("URL").endsWith("/privacy/privacy.html"));

        // A second start must open no new dialog, so the newest dialog is still the one accepted
        // above.
        start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
        assertSame("no dialog on the next start", again, ShadowDialog.getLatestDialog());
    }

    // ---- one-tap sign-in ----

    @Test
    public void oneTapSignInRegistersTheNumberAndAsksForBasicInfo() {
        // Accepting up front skips the dialog; the SIM state is left as it is, so the screen
        // attempts one-tap sign-in and hides its own buttons.
        new AppCfg(app).acceptPrivacyProtocol();
        LoginActivityNew login = start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
        assertEquals(View.GONE, login.findViewById(R.id.rl_default).getVisibility());

        Intent next = next(login);
        assertEquals(BasicInfoActivity.class, screenOf(next));
        assertEquals("login", next.getStringExtra("login"));
        // Unlike the main-screen route, basic info opens on top of the login screen without
        // finishing it.
        assertFalse("the login screen stays below basic info", login.isFinishing());
        Map<?, ?> user = (Map<?, ?>) TestServer.table("users").get(new UserCfg(app).getUid());
        // The registered number is an 11-digit number starting with 13.
        assertTrue(String.valueOf(user.get("mobile")).matches("13\\d{9}"));
    }

    @Test
    public void otherWayOnTheOneTapPageOpensPhoneEntry() throws Exception {
        new AppCfg(app).acceptPrivacyProtocol();
        // Clears the helper's static instance so the screen creates a new one, which is read after
        // the start.
        Field instance = PhoneNumberAuthHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginActivityNew login = start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
        Field ui = PhoneNumberAuthHelper.class.getDeclaredField("uiClickListener");
        ui.setAccessible(true);
        Object helper = instance.get(null);
        // The listener is set during the screen's setup, so the test waits until it is present.
        Answer.waitFor(() -> field(ui, helper) != null);

        // The page's "other number" link, as the SDK reports a tap on it.
        ((AuthUIControlClickListener) field(ui, helper)).onClick("700001", login, null);
        assertTrue(login.isFinishing());
        Intent started;
        // Other screens may be started first, so intents are skipped until the phone entry screen
        // appears.
        do {
            started = next(login);
        } while (screenOf(started) != PhoneEditActivity.class);
    }

    @Test
    public void withoutSimCardTheLoginButtonsShow() {
        new AppCfg(app).acceptPrivacyProtocol();
        // Without a SIM the screen shows its own login buttons.
        noSimCard();
        LoginActivityNew login = start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_default).getVisibility());
        click(login, R.id.phone);
        assertEquals(PhoneEditActivity.class, screenOf(next(login)));
        // Opening phone entry from the buttons leaves the login screen in place.
        assertFalse(login.isFinishing());
    }

    // ---- WeChat sign-in ----

    @Test
    public void weChatSignInTurnsTheCodeIntoAnAccount() {
        LoginActivityNew login = loginScreenWithoutOneTap();
        click(login, R.id.wx);
        // The WeChat button starts an intent aimed at the WeChat package, not a screen of this
        // app.
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req asked = new SendAuth.Req();
        // The sign-in request is carried in the extras, from which the requested scope is read
        // back.
        asked.fromBundle(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        // Sends WeChat's granting reply, carrying the code and the state the app sent with its
        // request.
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_OK, "t14a-wx-new", SendAuthReq.KEY_AUTH_STATE));
        Intent next = next(login);
        assertEquals(BasicInfoActivity.class, screenOf(next));
        assertEquals("login", next.getStringExtra("login"));
        assertNotNull(userWithWeChat("t14a-wx-new"));
        // The signed-in uid stored locally is the id of the row created for this WeChat code.
        assertEquals(String.valueOf(userWithWeChat("t14a-wx-new").get("id")), new UserCfg(app).getUid());
    }

    @Test
    public void weChatUserWithBasicInfoGoesToTheMainScreen() {
        // Creates the account with the same WeChat code and saves its basic info beforehand, so
        // the later sign-in finds an account that is already complete.
        Answer<Login> signIn = new Answer<>();
        new WxLoginReq("t14a-wx-back", signIn, signIn, signIn).executeTask();
        signIn.await();
        BasicInfoBean body = new BasicInfoBean(new BigDecimal("60"),
                new InfoBean(1, new BasicBean("1990-5-12", new BigDecimal("70"), 175, "M")));
        Answer<RecommendCaloric> saved = new Answer<>();
        new BasicInfoReq2(new TargetParams(body, 2000, 50, 30, 20), saved, saved, saved).executeTask();
        saved.await();

        LoginActivityNew login = loginScreenWithoutOneTap();
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_OK, "t14a-wx-back", SendAuthReq.KEY_AUTH_STATE));
        Intent next = next(login);
        assertEquals(VipMainActivity.class, screenOf(next));
        // Masking with both flags checks that both are set and ignores any others on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // On the main-screen route the login screen finishes.
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAnswersOtherThanAGrantSignNobodyIn() {
        LoginActivityNew login = loginScreenWithoutOneTap();
        // A cancelled reply, a reply with a foreign state and a reply with a blank code; the first
        // two are checked below for not creating a user.
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "t14a-wx-cancel", SendAuthReq.KEY_AUTH_STATE));
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_OK, "t14a-wx-other", "another_state"));
        start(WXEntryActivity.class, Screens.weChatAnswer(BaseResp.ErrCode.ERR_OK, " ", SendAuthReq.KEY_AUTH_STATE));
        // Waits for the server's invalid-code message as a toast.
        Answer.waitFor(() -> "非法的微信授权code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(userWithWeChat("t14a-wx-cancel"));
        assertNull(userWithWeChat("t14a-wx-other"));
        // None of the three replies leads the login screen to start anything.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- helpers ----

    private LoginActivityNew loginScreenWithoutOneTap() {
        // Accepts the terms and removes the SIM, so the screen opens directly on its own buttons.
        new AppCfg(app).acceptPrivacyProtocol();
        noSimCard();
        return start(LoginActivityNew.class, new Intent(app, LoginActivityNew.class));
    }

    private void noSimCard() {
        // Sets the SIM state to absent on the shadow TelephonyManager.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    private static Map<?, ?> userWithWeChat(String code) {
        // Scans every user row for the WeChat code and returns null when no row has it.
        for (Object row : TestServer.table("users").values()) {
            if (code.equals(((Map<?, ?>) row).get("wxCode"))) return (Map<?, ?>) row;
        }
        return null;
    }

    private static Object field(Field f, Object target) {
        // Turns the checked reflection exception into an AssertionError so this can be called
        // inside a lambda.
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
