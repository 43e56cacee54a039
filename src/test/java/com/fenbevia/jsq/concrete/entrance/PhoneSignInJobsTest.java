/*
 * Runs the phone sign-in screens end to end under Robolectric against TestServer. Each test starts
 * a screen with Screens.start, then types or clicks. It waits with Screens.next for the intent
 * that screen starts and follows it to the next screen. Finally it checks the server's "users" and
 * "smsCodes" tables and the local preferences. SMS codes are read back from the server with
 * TestServer.smsCode, so the tests pass whatever code is issued. Each test uses its own phone
 * number, and tearDown destroys every started screen before the next test runs.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.SelectCountryActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.UserNameEnterActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.VerifyCodeLoginActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.CountrySortModel;
import com.fenbevia.jsq.concrete.entrance.login.wx.WxBindPhoneActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.WxCodeRegisterActivity;
import com.fenbevia.jsq.concrete.main.vip.ForceBindFragment;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone and SMS-code sign-in with automatic registration (the code
 * from the server's log signs the number in through the app's own screens), the country dial code, the user name
 * after the first sign-in, and binding a phone to a WeChat account.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInJobsTest {
    /**
     * Context for building intents and preference objects, refreshed before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // The server must be running before any screen is started, because screens send requests
        // as soon as they are used.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Destroys every screen the test started so none stays registered for broadcasts into the
        // next test.
        Screens.closeAll();
    }

    // ---- phone and SMS code ----

    @Test
    public void phoneAndSmsCodeSignInRegistersTheNumber() {
        PhoneEditActivity phone = start(PhoneEditActivity.class, new Intent(app, PhoneEditActivity.class));
        // Eleven digits is enough to enable next; the agreement box is already checked at start,
        // as the last test shows.
        type(phone, R.id.et_phone, "13914000001");
        assertTrue(phone.findViewById(R.id.next).isEnabled());
        click(phone, R.id.next);
        // Blocks until the phone screen starts a screen with a component, which happens only after
        // the code request has been handled.
        Intent toCode = next(phone);
        assertEquals(VerifyCodeLoginActivity.class, screenOf(toCode));
        // The code comes from the server's own record for this number, so the test never depends
        // on a fixed value.
        String code = TestServer.smsCode("13914000001");
        assertNotNull("the server texted a code", code);

        VerifyCodeLoginActivity verify = follow(toCode);
        assertEquals("13914000001", text(verify, R.id.phone));
        // Types only the first three digits of the code.
        type(verify, R.id.common_edit_text_view, code.substring(0, 3));
        // The digit boxes mirror the typed text, so the third box (index 2) shows the third digit,
        // e.g. code "583920" puts "3" in tv_2.
        assertEquals(code.substring(2, 3), text(verify, R.id.tv_2));
        // A partial code must not trigger the sign-in request or any navigation.
        assertNull("three digits are not sent", shadowOf(verify).getNextStartedActivity());
        // Typing the full code submits it by itself; no button is pressed.
        type(verify, R.id.common_edit_text_view, code);

        Intent toName = next(verify);
        assertEquals(UserNameEnterActivity.class, screenOf(toName));
        assertEquals("13914000001", toName.getStringExtra("phone"));
        // After sign-in the uid stored in UserCfg is the key of the new user's row, which proves
        // the number was registered.
        Map<?, ?> user = (Map<?, ?>) TestServer.table("users").get(new UserCfg(app).getUid());
        assertEquals("13914000001", user.get("mobile"));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        VerifyCodeLoginActivity verify = codeScreenFor("13914000002");
        String code = TestServer.smsCode("13914000002");
        // Picks a value guaranteed to differ from the real code: "1234" unless the real code is
        // "1234", then "4321".
        type(verify, R.id.common_edit_text_view, code.equals("1234") ? "4321" : "1234");
        // Waits for the server's wrong-or-expired-code message to reach the screen as a toast.
        Answer.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void codeCanBeSentAgainOnceTheCountdownIsOver() {
        VerifyCodeLoginActivity verify = codeScreenFor("13914000003");
        // Remembers when the first code was sent, so a later resend can be detected by a changed
        // time.
        Object first = ((Map<?, ?>) TestServer.table("smsCodes").get("13914000003")).get("time");
        TextView resend = verify.findViewById(R.id.tv_notGet);
        // The resend link stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());

        // Advances the main looper by 31 seconds, which the test expects to be past the end of the
        // countdown.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(verify.getString(R.string.text_no_message), resend.getText().toString());
        // Moves the clock on a little so the resent code's recorded time can differ from the first
        // one.
        SystemClock.sleep(5);
        resend.performClick();
        // Waits until the send time for this number changes, which shows the resend reached the
        // server.
        Answer.waitFor(() -> !first.equals(((Map<?, ?>) TestServer.table("smsCodes").get("13914000003")).get("time")));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse("the countdown starts again", resend.isEnabled());
    }

    @Test
    public void nextNeedsAValidNumberAndTheAgreement() {
        PhoneEditActivity phone = start(PhoneEditActivity.class, new Intent(app, PhoneEditActivity.class));
        View next = phone.findViewById(R.id.next);
        assertFalse(next.isEnabled());
        // Ten digits are one short of a full number, so next stays disabled.
        type(phone, R.id.et_phone, "1391400000");
        assertFalse("ten digits", next.isEnabled());
        type(phone, R.id.et_phone, "13914000004");
        assertTrue(next.isEnabled());
        // The box starts checked, so this first click unchecks it and disables next; the second
        // click restores it.
        click(phone, R.id.check_box);
        assertFalse("agreement unchecked", next.isEnabled());
        click(phone, R.id.check_box);
        assertTrue(next.isEnabled());
    }

    // ---- country dial code ----

    @Test
    public void pickedDialCodeIsUsedForTheNumber() {
        PhoneEditActivity phone = start(PhoneEditActivity.class, new Intent(app, PhoneEditActivity.class));
        click(phone, R.id.rl_select_country);
        Intent toCountries = next(phone);
        SelectCountryActivity countries = follow(toCountries);
        ListView list = countries.findViewById(R.id.country_lv_list);

        // Ten common entries on top, then the list by the initial of the name's reading.
        CountrySortModel first = (CountrySortModel) list.getAdapter().getItem(0);
        // The first of the ten pinned common entries.
        assertEquals("中国", first.name);
        // Starts at "A" so the first sorted letter always passes; the loop begins at index 10 to
        // skip the pinned entries.
        String last = "A";
        for (int i = 10; i < list.getAdapter().getCount(); i++) {
            String letter = ((CountrySortModel) list.getAdapter().getItem(i)).sortLetter;
            assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
            last = letter;
        }
        // Sorting follows the reading of the name, so this entry must fall under "R" rather than
        // under its written form.
        int japan = positionOf(list, "日本");
        assertEquals("R", ((CountrySortModel) list.getAdapter().getItem(japan)).sortLetter);

        // Touching a letter on the side bar scrolls to its first entry.
        View sideBar = countries.findViewById(R.id.country_sidebar);
        // The side bar is split into 27 equal rows, "#" then A to Z, so "R" is row 18; adding 0.5
        // aims at the row's middle. With a height of 540 each row is 20 px, giving y = 18.5 * 20 =
        // 370.
        float y = (18 + 0.5f) * sideBar.getHeight() / 27; // "R" in #, A..Z
        // Down-time and event-time 0, x of 5 inside the bar, no meta state.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lets the scroll that the side bar posts run on the main looper.
        Screens.idle();
        // Uses the selected position when the list has one; otherwise it falls back to the first
        // visible row, since getSelectedItemPosition is -1 when nothing is selected.
        assertEquals(firstWithLetter(list, "R"), list.getSelectedItemPosition() >= 0
                ? list.getSelectedItemPosition() : list.getFirstVisiblePosition());

        int hongKong = positionOf(list, "中国香港");
        // Clicks by position without a row view, as the country list only needs the index.
        list.performItemClick(null, hongKong, hongKong);
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result is handed to the phone screen manually.
        shadowOf(phone).receiveResult(toCountries, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+852", text(phone, R.id.tv_country_count));

        type(phone, R.id.et_phone, "51234567");
        assertTrue(phone.findViewById(R.id.next).isEnabled());
        click(phone, R.id.next);
        Intent toCode = next(phone);
        // The dial code is put in front of the number without a space and passed on as the phone
        // extra.
        assertEquals("+85251234567", toCode.getStringExtra("phone"));
        assertNotNull(TestServer.smsCode("+85251234567"));
    }

    // ---- user name ----

    @Test
    public void firstSignInNamesTheUserThenAsksForBasicInfo() {
        // Signs the number in directly at the server, so the name screen can run with a signed-in
        // user without going through the code screens.
        Login login = TestServer.signIn("13914000006");
        UserNameEnterActivity name = start(UserNameEnterActivity.class,
                UserNameEnterActivity.createUserNameIntent(app, "13914000006"));
        View submit = name.findViewById(R.id.submit);
        // Submit stays disabled until a name is typed.
        assertFalse(submit.isEnabled());
        type(name, R.id.common_edit_text_view, "小陈");
        assertTrue(submit.isEnabled());
        click(name, R.id.submit);

        Intent next = next(name);
        assertEquals(BasicInfoActivity.class, screenOf(next));
        // The "login" extra marks basic info as reached from sign-in.
        assertEquals("login", next.getStringExtra("login"));
        assertEquals("小陈", ((Map<?, ?>) TestServer.table("users").get(login.getUuid())).get("name"));
        // The phone given to the name screen's intent is saved locally under the user's uuid.
        assertEquals("13914000006", new UserInfoCfg(app, login.getUuid()).getPhone());
    }

    @Test
    public void blankNameIsRefusedWithTheServersMessage() {
        TestServer.signIn("13914000007");
        UserNameEnterActivity name = start(UserNameEnterActivity.class,
                UserNameEnterActivity.createUserNameIntent(app, "13914000007"));
        // Spaces enable submit on the client, so the blank name reaches the server and is refused
        // there.
        type(name, R.id.common_edit_text_view, "  ");
        click(name, R.id.submit);
        Answer.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(name).getNextStartedActivity());
    }

    // ---- binding a phone to WeChat ----

    @Test
    public void weChatAccountBindsAFreeNumber() {
        // Creates and signs in a WeChat account that has no phone number yet.
        Login wx = weChatSignIn("t14a-bind-free");
        WxBindPhoneActivity bind = start(WxBindPhoneActivity.class, new Intent(app, WxBindPhoneActivity.class));
        type(bind, R.id.et_phone, "13914000010");
        click(bind, R.id.next);
        Intent toCode = next(bind);
        assertEquals(WxCodeRegisterActivity.class, screenOf(toCode));

        WxCodeRegisterActivity code = follow(toCode);
        type(code, R.id.common_edit_text_view, TestServer.smsCode("13914000010"));
        Intent next = next(code);
        assertEquals(BasicInfoActivity.class, screenOf(next));
        Map<?, ?> user = (Map<?, ?>) TestServer.table("users").get(wx.getUuid());
        assertEquals("13914000010", user.get("mobile"));
        // Binding keeps the WeChat code on the same row, so one account holds both sign-ins.
        assertEquals("t14a-bind-free", user.get("wxCode"));
    }

    @Test
    public void numberOfAnotherAccountIsBoundOnlyAfterConfirming() {
        // Another account owns the number first, so binding it triggers the confirmation dialog.
        Login other = TestServer.signIn("13914000011");
        Login wx = weChatSignIn("t14a-bind-taken");
        WxBindPhoneActivity bind = start(WxBindPhoneActivity.class, new Intent(app, WxBindPhoneActivity.class));
        type(bind, R.id.et_phone, "13914000011");
        click(bind, R.id.next);
        // Waits until the dialog fragment exists and has a view, since its button is clicked next.
        ForceBindFragment confirm = waitForFragment(bind, ForceBindFragment.class);
        assertNull("no code before confirming", shadowOf(bind).getNextStartedActivity());

        confirm.getView().findViewById(R.id.common_confirm_id).performClick();
        WxCodeRegisterActivity code = follow(next(bind));
        type(code, R.id.common_edit_text_view, TestServer.smsCode("13914000011"));
        assertEquals(BasicInfoActivity.class, screenOf(next(code)));
        assertEquals("13914000011", ((Map<?, ?>) TestServer.table("users").get(wx.getUuid())).get("mobile"));
        // After confirming, the number moves over and the previous owner's mobile is left empty.
        assertEquals("", ((Map<?, ?>) TestServer.table("users").get(other.getUuid())).get("mobile"));
    }

    @Test
    public void wrongBindCodeLeavesTheAccountWithoutNumber() {
        Login wx = weChatSignIn("t14a-bind-wrong");
        // Starts the bind code screen directly with a number, skipping the bind screen.
        WxCodeRegisterActivity code = start(WxCodeRegisterActivity.class,
                WxCodeRegisterActivity.createIntent(app, "13914000012"));
        type(code, R.id.common_edit_text_view, "1234");
        Answer.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(code).getNextStartedActivity());
        // A refused code must leave the WeChat account with an empty mobile.
        assertEquals("", ((Map<?, ?>) TestServer.table("users").get(wx.getUuid())).get("mobile"));
    }

    // ---- helpers ----

    private VerifyCodeLoginActivity codeScreenFor(String mobile) {
        // Enters the number and follows the started intent, returning a code screen for which the
        // server has already sent a code.
        PhoneEditActivity phone = start(PhoneEditActivity.class, new Intent(app, PhoneEditActivity.class));
        type(phone, R.id.et_phone, mobile);
        click(phone, R.id.next);
        return follow(next(phone));
    }

    /**
     * Signs in through the request class itself rather than the screens; the same Answer serves as
     * all three listeners and await returns the Login the request delivers.
     */
    private static Login weChatSignIn(String code) {
        Answer<Login> signIn = new Answer<>();
        new WxLoginReq(code, signIn, signIn, signIn).executeTask();
        return signIn.await();
    }

    /**
     * Scans the fragment manager on each poll and keeps the last matching fragment that has a
     * view; the one-slot array lets the lambda store its find.
     */
    private static <F extends Fragment> F waitForFragment(PhoneEditActivity activity, Class<F> type) {
        final Object[] found = new Object[1];
        Answer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Reads the visible text of a TextView on the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test outright when the name is missing, rather than returning an index that later
     * asserts would misread.
     */
    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CountrySortModel) list.getAdapter().getItem(i)).name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Returns -1 when no entry has the letter, which fails the side bar check above.
     */
    private static int firstWithLetter(ListView list, String letter) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (letter.equals(((CountrySortModel) list.getAdapter().getItem(i)).sortLetter)) return i;
        }
        return -1;
    }
}
