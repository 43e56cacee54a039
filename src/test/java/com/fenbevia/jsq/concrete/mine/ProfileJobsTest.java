/*
 * Tests the profile archive, nickname editing, and binding WeChat or a phone against TestServer.
 * Accounts come from a phone sign-in, from signInNamed, or from a WeChat sign-in through
 * WxLoginReq. Screens are started directly or reached by following the intents that taps start.
 * WeChat's reply is played by starting WXEntryActivity with weChatAnswer's intent right after the
 * tap that sends the request. Results are checked against the toasts, the server's users row and
 * UserInfoCfg's register status. The tests expect that status to be 1 for a phone-only account, 2
 * for WeChat-only, and 3 once both are bound.
 */
package com.fenbevia.jsq.concrete.mine;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.row;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.string;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static com.fenbevia.jsq.concrete.mine.MineScreens.type;
import static com.fenbevia.jsq.concrete.mine.MineScreens.weChatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.widget.CommonItemLayout;
import com.fenbevia.jsq.wxapi.WXEntryActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile archive and the nickname, binding WeChat and binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static String item(Activity archives, int id) {
        // Reads the right-hand text of a CommonItemLayout row; an id naming any other view type
        // throws ClassCastException.
        return ((CommonItemLayout) archives.findViewById(id)).getTextRight().getText().toString();
    }

    /** The body data a user entered on the basic-info screens (female, born 1990-1-1, 165 cm, 60 kg, aiming at 55 kg). */
    static void enterBodyData(Login login) {
        // row gives the server's own stored map, so these puts change what the server serves next.
        // They must run before a screen loads the profile, as the archive test does before
        // openMain.
        Map<String, Object> user = row("users", login.getUuid());
        user.put("gender", "F");
        user.put("birthday", "1990-1-1");
        user.put("height", 165);
        user.put("currentWeight", "60");
        user.put("expectWeight", "55");
        user.put("caloriesAdvice", 1500);
        user.put("basicInfoStatus", true);
    }

    /** The archive once it has loaded the profile from the server, as a person sees it before tapping. */
    private static MineArchivesActivity loadedArchive() {
        MineArchivesActivity archives = start(MineArchivesActivity.class);
        // The check-again label reading mine_tab_hint14 is the sign that the archive has finished
        // loading.
        Answer.waitFor(() -> string(R.string.mine_tab_hint14).equals(text(archives, R.id.check_again)));
        return archives;
    }

    /** Taps a view and returns the screen it started. */
    private static Intent clicked(View view) {
        view.performClick();
        // The view's context is cast to Activity. next then skips started intents without a
        // component and waits for one that has a component.
        return next((Activity) view.getContext());
    }

    /** Signs in with WeChat, the account holding the given WeChat code. */
    static Login weChatSignIn(String code) {
        // Starts the server without a phone sign-in, so the account is reached only through the
        // WeChat code. Passing the same code to weChatAnswer later points at this account.
        TestServer.start();
        Answer<Login> signIn = new Answer<>();
        new WxLoginReq(code, signIn, signIn, signIn).executeTask();
        return signIn.await();
    }

    // ---- profile archive and nickname ----

    @Test
    public void archiveShowsTheProfileAndANewNicknameIsSavedOnTheServer() {
        Login login = MineScreens.signInNamed("13902140011", "旧名字");
        enterBodyData(login);
        // Opened from the Mine tab, which has loaded the profile by then.
        View mine = openMineTab(openMain()).getView();
        // The test waits for the tab's texts so the archive opened from it finds the profile
        // already loaded.
        Answer.waitFor(() -> text(mine, R.id.tv_other_num).length() > 0);
        MineArchivesActivity archives = follow(clicked(mine.findViewById(R.id.common_edit)));
        // Height is matched only by its start, "165" from enterBodyData, since a unit follows it
        // on screen.
        Answer.waitFor(() -> item(archives, R.id.height).startsWith("165"));
        assertEquals("13902140011", item(archives, R.id.phone));
        // An unbound WeChat row shows mine_tab_hint36; the phone row of a WeChat-only account
        // shows the same text further down.
        assertEquals(string(R.string.mine_tab_hint36), item(archives, R.id.wx));
        assertEquals(string(R.string.common_female), item(archives, R.id.sex));
        assertEquals("55" + string(R.string.common_unit_kg), item(archives, R.id.aims_weight));

        archives.findViewById(R.id.name).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(archives).getNextStartedActivityForResult();
        assertEquals(MineArchivesActivity.REQUEST_CODE_NAME, asked.requestCode);
        EditNameActivity edit = follow(asked.intent);
        assertEquals("旧名字", ((EditText) edit.findViewById(R.id.common_edit_text_view)).getText().toString());
        // The text has spaces at both ends, and the server and the local store must get it
        // trimmed.
        type(edit, R.id.common_edit_text_view, "  瘦身的小T ");
        edit.findViewById(R.id.common_header_right_text).performClick();
        Answer.waitFor(edit::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("瘦身的小T", row("users", login.getUuid()).get("name"));
        assertEquals("瘦身的小T", new UserInfoCfg(edit, login.getUuid()).getName());
        // The edit screen was started as its own activity by follow, so its result is handed back
        // to the archive by hand through receiveResult.
        shadowOf(archives).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("瘦身的小T", item(archives, R.id.name));
    }

    @Test
    public void nicknameMustBeNewAndNotEmpty() {
        Login login = MineScreens.signInNamed("13902140012", "小T");
        EditNameActivity edit = start(EditNameActivity.class);
        // A name of only spaces counts as empty and gets the first toast; the current name gets
        // the second. Both are asserted right after the tap.
        type(edit, R.id.common_edit_text_view, "   ");
        edit.findViewById(R.id.common_header_right_text).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.common_edit_text_view, "小T");
        edit.findViewById(R.id.common_header_right_text).performClick();
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        Answer.waitFor(() -> true);
        assertFalse(edit.isFinishing());
        // Neither refused name reaches the server, which still holds the original name.
        assertEquals("小T", row("users", login.getUuid()).get("name"));
    }

    // ---- binding WeChat and a phone ----

    @Test
    public void weChatGrantedToThePhoneAccountIsBound() {
        Login login = TestServer.signIn("13902140013");
        MineArchivesActivity archives = loadedArchive();
        archives.findViewById(R.id.wx).performClick();
        // WeChat answers the sign-in request the tap sent.
        start(WXEntryActivity.class, weChatAnswer("t14b-wx-bind"));

        Map<String, Object> user = row("users", login.getUuid());
        Answer.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("t14b-wx-bind", user.get("wxCode"));
        assertEquals(user.get("wxNickName"), item(archives, R.id.wx));
        // After binding, a phone account that also has WeChat stores register status 3.
        assertEquals(3, new UserInfoCfg(archives, login.getUuid()).getRegisterStatus());
    }

    @Test
    public void weChatBindingRefusesABlankCodeAndAWeChatOfAnotherAccount() {
        // Makes a WeChat account holding the code first, so binding that code to the phone account
        // must be refused.
        weChatSignIn("t14b-wx-taken");
        Login login = TestServer.signIn("13902140014");
        AccountManagementActivity account = start(AccountManagementActivity.class);
        assertEquals("请绑定", ((TextView) account.findViewById(R.id.tv_wx)).getText().toString());

        account.findViewById(R.id.tv_wx).performClick();
        // A blank code and the code of the other account are each refused with their own toast.
        // The user's wxCode stays empty and register status stays 1.
        start(WXEntryActivity.class, weChatAnswer(" "));
        Answer.waitFor(() -> "非法的微信授权code".equals(ShadowToast.getTextOfLatestToast()));
        start(WXEntryActivity.class, weChatAnswer("t14b-wx-taken"));
        Answer.waitFor(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", row("users", login.getUuid()).get("wxCode"));
        assertEquals(1, new UserInfoCfg(account, login.getUuid()).getRegisterStatus());
    }

    @Test
    public void weChatAccountBindsAPhoneWithTheTextedCode() {
        Login login = weChatSignIn("t14b-wx-phone");
        MineArchivesActivity archives = loadedArchive();
        // A WeChat-only account has no phone, so its phone row shows mine_tab_hint36.
        assertEquals(string(R.string.mine_tab_hint36), item(archives, R.id.phone));

        archives.findViewById(R.id.phone).performClick();
        BindPhoneActivity bind = follow(next(archives));
        type(bind, R.id.et_phone, "13902140015");
        assertTrue(bind.findViewById(R.id.next).isEnabled());
        bind.findViewById(R.id.next).performClick();
        VerifyCodeBindPhoneActivity verify = follow(next(bind));
        // No button is tapped here: the next screen is awaited right after the texted code is
        // typed.
        type(verify, R.id.common_edit_text_view, TestServer.smsCode("13902140015"));

        Intent done = next(verify);
        // A successful binding leads to AccountManageActivity, and the server row gets the new
        // mobile.
        assertEquals(AccountManageActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13902140015", row("users", login.getUuid()).get("mobile"));
        AccountManageActivity manage = follow(done);
        assertEquals("13902140015", ((TextView) manage.findViewById(R.id.phone).findViewById(R.id.common_right)).getText().toString());
    }

    @Test
    public void phoneBindingRefusesAWrongCode() {
        Login login = weChatSignIn("t14b-wx-wrong");
        BindPhoneActivity bind = start(BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13902140016");
        bind.findViewById(R.id.next).performClick();
        VerifyCodeBindPhoneActivity verify = follow(next(bind));
        // Picks a code certain to differ from the one sent: "1111" if the server texted "0000",
        // otherwise "0000".
        String wrong = "0000".equals(TestServer.smsCode("13902140016")) ? "1111" : "0000";
        type(verify, R.id.common_edit_text_view, wrong);

        Answer.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", row("users", login.getUuid()).get("mobile"));
        // The refused code leaves the mobile empty and register status at 2, the value of a
        // WeChat-only account.
        assertEquals(2, new UserInfoCfg(verify, login.getUuid()).getRegisterStatus());
    }
}
