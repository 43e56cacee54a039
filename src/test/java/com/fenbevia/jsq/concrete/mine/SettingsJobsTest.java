/*
 * Drives the settings flows through Robolectric against TestServer: logging out, deleting the
 * account, the about screen's update check, downloading and checking a newer package, and the FAQ
 * and feedback pages. Most tests sign a distinct number in, reach a screen from the Mine tab or
 * start it directly, click views, then check both what the screens show and the rows TestServer
 * keeps in its tables. The two download tests depend on publishNewerRelease putting a release
 * under RELEASE, which tearDown removes again so the about test, whatever the run order, sees no
 * newer version. PostingWebView replaces WebView's shadow in the FAQ test to catch what the
 * feedback page posts.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.VersionInfo;
import com.fenbevia.jsq.concrete.base.request.GetLastedReq;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.concrete.main.reduceweight.CommonTipsFragment;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.service.DownloadApkService;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Settings with log out, deleting the account, about and the app update, FAQ and support, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Key of the release row in the versions table; publishNewerRelease writes it and tearDown
     * deletes it, so a fixed key lets the cleanup find the row.
     */
    private static final String RELEASE = "t14b-release";

    @After
    public void tearDown() {
        closeAll();
        // Deleting the release row after every test keeps the about test from seeing a newer
        // version left behind by a download test.
        TestServer.table("versions").remove(RELEASE);
    }

    /** The settings screen, opened from the Mine tab. */
    private static SettingActivity openSettings() {
        // Opens the main screen, selects the Mine tab and clicks its settings row; the activity
        // that click asks for is then followed, its type taken from the return type.
        View mine = openMineTab(openMain()).getView();
        mine.findViewById(R.id.rl_setting).performClick();
        return follow(next((Activity) mine.getContext()));
    }

    /** Publishes a newer release on the server: version 3.3.0 (30300) with its package file. */
    private static byte[] publishNewerRelease() throws IOException {
        // The package body is an arbitrary short text; the download test compares the saved file
        // with these exact bytes.
        byte[] apk = "PK t14b package 3.3.0".getBytes(StandardCharsets.UTF_8);
        // The file sits under files/ in the directory named by the jsq.test.server.data system
        // property, and its name is what the release row's file field points at.
        File file = new File(System.getProperty("jsq.test.server.data"), "files/t14b-30300.apk");
        // mkdirs creates files/ on a first run; its result is ignored because Files.write below
        // fails anyway if the folder is missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        // LinkedHashMap keeps the fields in insertion order; verCode 30300 and verName 3.3.0 are
        // what the update dialog and the download intent are later checked against.
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("verCode", 30300);
        release.put("verName", "3.3.0");
        release.put("description", "修复了已知问题");
        release.put("level", "normal");
        release.put("releaseTime", "2024-01-01");
        release.put("file", file.getName());
        TestServer.table("versions").put(RELEASE, release);
        // Returned so a caller can compare the downloaded file byte for byte.
        return apk;
    }

    @Test
    public void logOutAfterConfirmingEndsTheSessionAndReturnsToTheLogin() {
        // Each test in this class signs in with its own number, so rows and tokens from different
        // tests do not share a key.
        Login login = TestServer.signIn("13902140021");
        SettingActivity settings = openSettings();
        assertEquals("退出登录", text(settings, R.id.tv_logout));
        assertEquals("账号管理", text(settings, R.id.tv_account));

        settings.findViewById(R.id.tv_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the dialog first: the session token must still be on the server afterwards.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Answer.waitFor(() -> true);
        assertTrue(TestServer.table("tokens").containsKey(login.getToken()));

        // Second attempt, this time confirmed with the positive button.
        settings.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The confirmed logout must open LoginActivityNew, remove the token from the server's
        // tokens table and leave an empty token in UserCfg.
        Intent toLogin = next(app);
        assertEquals(LoginActivityNew.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(TestServer.table("tokens").containsKey(login.getToken()));
        assertEquals("", new UserCfg(app).getToken());
    }

    @Test
    public void deletingTheAccountAfterConfirmingRemovesItFromTheServer() {
        Login login = TestServer.signIn("13902140022");
        SettingActivity settings = openSettings();
        // clickedIn clicks the account row and returns the intent for AccountManagementActivity,
        // which follow then starts.
        AccountManagementActivity account = follow(clickedIn(settings, R.id.tv_account));
        assertEquals("13902140022", text(account, R.id.tv_phone));

        account.findViewById(R.id.tv_cancellation).performClick();
        // The confirmation fragment is added asynchronously, so the test waits until the manager
        // holds any fragment and takes the first one.
        Answer.waitFor(() -> !account.getSupportFragmentManager().getFragments().isEmpty());
        Fragment tips = account.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tips instanceof CommonTipsFragment);
        assertEquals("确定要注销账号吗？", text(tips.getView(), R.id.tv_title));
        // Confirming must send the user to login, delete the users row keyed by the user's uuid
        // and drop the token.
        tips.getView().findViewById(R.id.tv_confirm).performClick();

        Intent toLogin = next(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivityNew.class.getName(), toLogin.getComponent().getClassName());
        assertNull(row("users", login.getUuid()));
        assertFalse(TestServer.table("tokens").containsKey(login.getToken()));
    }

    @Test
    public void aboutSaysTheAppIsUpToDateAndKeepsTheUpdateButtonOff() {
        TestServer.signIn("13902140023");
        AboutUsActivity about = follow(clickedIn(openSettings(), R.id.tv_about));
        // No release is published here, so the check ends with the up-to-date text; the test waits
        // for that text before reading the version and the button.
        Answer.waitFor(() -> string(R.string.text_lasted).equals(text(about, R.id.common_update)));
        // 3.2.3 is the installed version name the screen reports; with no newer release the update
        // button stays disabled.
        assertEquals("3.2.3", text(about, R.id.common_version));
        assertFalse(about.findViewById(R.id.common_update).isEnabled());
    }

    @Test
    public void newerReleaseIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws IOException {
        TestServer.signIn("13902140024");
        byte[] apk = publishNewerRelease();
        // Started directly rather than through settings; the release is already published, so the
        // first check finds 3.3.0.
        AboutUsActivity about = start(AboutUsActivity.class);
        // The button turns enabled once the check sees the newer version, and then shows the
        // update text.
        Answer.waitFor(() -> about.findViewById(R.id.common_update).isEnabled());
        assertEquals(string(R.string.text_update), text(about, R.id.common_update));

        about.findViewById(R.id.common_update).performClick();
        // The dialog fragment appears first and its fields fill in later, so the wait needs both
        // the fragment and a non-empty version text.
        Answer.waitFor(() -> dialogOf(about) != null && text(dialogOf(about).getView(), R.id.common_version).length() > 0);
        View dialog = dialogOf(about).getView();
        // The dialog prefixes the version name with v and shows the release description.
        assertEquals("v3.3.0", text(dialog, R.id.common_version));
        assertEquals("修复了已知问题", text(dialog, R.id.common_text_view_id));
        // Clicking update in the dialog starts DownloadApkService rather than an activity.
        dialog.findViewById(R.id.common_update).performClick();

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        // The intent carries the new version code 30300; a missing extra would read as the default
        // 0.
        assertEquals(30300, download.getIntExtra(DownloadApkService.VERSION_CODE_EXTRA, 0));
        // Robolectric records started services without running them, so the test builds the
        // IntentService from the captured intent and delivers one start command itself.
        Robolectric.buildIntentService(DownloadApkService.class, download).create().startCommand(0, 1);
        // After a good download the service asks to view the file as an Android package, which is
        // the install step.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at AppUtil.getApkPath(30300) must hold exactly the published bytes.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(AppUtil.getApkPath(30300)).toPath())));
    }

    @Test
    public void downloadWhoseDigestDoesNotMatchIsDeletedAndNotInstalled() throws IOException {
        TestServer.signIn("13902140025");
        publishNewerRelease();
        // The latest-version request is run directly to get the release's URL and version code as
        // the app sees them.
        Answer<VersionInfo> latest = new Answer<>();
        new GetLastedReq(latest, latest, latest).executeTask();
        VersionInfo release = latest.await();
        // The package as the update dialog hands it over, but with a digest it does not have.
        Intent download = DownloadApkService.createIntent(RuntimeEnvironment.getApplication(), release.getUrl(),
                "0123456789ABCDEF0123456789ABCDEF", release.getVerCode());
        // The service is built and started by hand as in the previous test.
        Robolectric.buildIntentService(DownloadApkService.class, download).create().startCommand(0, 1);

        // A toast marks the end of the failed check; after it no package file may remain and no
        // install activity may have been started.
        Answer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(new File(AppUtil.getApkPath(30300)).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void faqListsTheQuestionsAndDialsSupportAndFeedbackSendsTheUser() {
        // signInNamed gives the user a name so the feedback form's nickname has a value to check.
        Login login = MineScreens.signInNamed("13902140026", "反馈者");
        WiKiActivity faq = start(WiKiActivity.class);
        RecyclerView questions = faq.findViewById(R.id.recycle_view);
        // The FAQ list is expected to hold three questions.
        assertEquals(3, questions.getAdapter().getItemCount());
        // Tapping the phone view must open the dialer, not place a call, with the number taken
        // from the wiki_hint2 string.
        faq.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + string(R.string.wiki_hint2)), dial.getData());

        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Shadow.extract returns the PostingWebView shadow installed by @Config, where postUrl
        // stored its arguments.
        PostingWebView web = Shadow.extract(feedback.findViewById(R.id.common_web_view_id));
        assertEquals("https://support.qq.com/product/PRODUCT_ID", web.postedUrl);
        // The form body joins nickname, avatar and openid with &; the first two are URI-encoded,
        // the uuid is sent as is, and the bytes are read as UTF-8.
        assertEquals("nickname=" + Uri.encode(login.getName()) + "&avatar=" + Uri.encode(login.getIcon()) + "&openid=" + login.getUuid(),
                new String(web.postedData, StandardCharsets.UTF_8));
    }

    /** The web view as Robolectric has it, also keeping what a page posts (the feedback form). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the page calls postUrl; only the last call is kept.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Records the arguments instead of loading a page, so the test can read them after the
         * activity starts.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /**
     * Clicks the view with the given id in the activity and returns what next yields for that
     * activity, the intent the caller then follows.
     */
    private static Intent clickedIn(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /**
     * Returns the first UpdateInfoFragment in the about screen's fragment manager, or null while
     * none is attached; callers poll it until the update dialog appears.
     */
    private static android.support.v4.app.DialogFragment dialogOf(AboutUsActivity about) {
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateInfoFragment) return (UpdateInfoFragment) f;
        }
        return null;
    }
}
