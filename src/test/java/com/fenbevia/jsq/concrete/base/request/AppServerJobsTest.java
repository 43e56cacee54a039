/*
 * Drives the app's own request classes for file upload, system parameters, the active popup and
 * membership against the test server, signing in first in each test. Each test builds an Answer,
 * passes it in every observer slot of a request, and starts the request with executeTask. It then
 * blocks on await or awaitFailure for the result. Where the app keeps a result locally, the test
 * then reads that store (ClientDbHelper, VipCfg, UserCfg) or the server's tables through
 * TestServer and compares the two.
 */
package com.fenbevia.jsq.concrete.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.SysParams;
import com.fenbevia.jsq.concrete.base.bean.ActivateResult;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.request.SystemParamsReq;
import com.fenbevia.jsq.request.UploadImgReq;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server groups "Files", "App-level" and "Membership and payment", through the app's own request
 * classes. (The update check is tested through the about screen, SettingsJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerJobsTest {

    /**
     * Blocks until the answer holds a parsed value and returns it, so a call site reads as the
     * value it expects.
     */
    private static <T> T ok(Answer<T> answer) {
        return answer.await();
    }

    // ---- files ----

    @Test
    public void uploadedPictureIsServedAtTheAddressTheServerGives() throws Exception {
        // Each test in this class signs in with a number no other test here uses, so the server
        // rows it reads belong to it alone.
        TestServer.signIn("13902140101");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/upload.jpg");
        // The parent folder has to exist before ImageIO can write the JPEG into it.
        photo.getParentFile().mkdirs();
        // A blank 32 by 32 RGB image is enough, because the test checks that the bytes come back
        // unchanged, not what they show.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        Answer<FileTask> uploaded = new Answer<>();
        // The same Answer sits in all three observer slots, so await or awaitFailure sees the
        // result whichever slot the request calls.
        new UploadImgReq(photo.getPath(), uploaded, uploaded, uploaded).executeTask();
        String url = ok(uploaded).getUrl();
        // The url is the assertion message, so a wrong address shows up in the failure report.
        assertTrue(url, url.contains("/files/"));

        // The served file is fetched over HTTPS straight from the returned address, outside the
        // app's request classes.
        HttpsURLConnection get = (HttpsURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = get.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; only n bytes of each
            // chunk are copied, so a short final read adds no stale buffer bytes.
            for (int n; (n = in.read(buffer)) > 0; ) served.write(buffer, 0, n);
        }
        // The server names a file by the digest of its bytes, so the name tells they came back whole.
        String digest = String.format(Locale.ROOT, "%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served.toByteArray())));
        // %032x pads the hash with leading zeros to 32 hex digits, so it still matches the name
        // when the hash starts with zero bits; startsWith leaves room for an extension after it.
        assertTrue(url.substring(url.lastIndexOf('/') + 1).startsWith(digest));
    }

    // ---- app-level ----

    @Test
    public void systemParamsArriveAndAreKeptForTheApp() {
        TestServer.signIn("13902140103");
        Answer<SysParams> params = new Answer<>();
        new SystemParamsReq(params, params, params).executeTask();
        // ok only waits for the reply, and the parameters reach the local database after it, so
        // the next line polls until one of them is there before any is read.
        ok(params);
        Answer.waitFor(() -> ClientDbHelper.getInstance().getSysParam(SysParams.BONUS_ADD_MEAL) != null);
        assertEquals("5", ClientDbHelper.getInstance().getSysParam(SysParams.BONUS_ADD_MEAL));
        assertEquals("50", ClientDbHelper.getInstance().getSysParam(SysParams.CAL_RECORD_ADD_LIMIT_VIP_SCORE));
        assertTrue(ClientDbHelper.getInstance().getSysParam(SysParams.QR_CODE_URL).endsWith("/files/app-30203.apk"));
    }

    /**
     * Opening the popup once through its click request turns its show flag off on the next fetch.
     */
    @Test
    public void popupShowsUntilItHasBeenOpened() {
        TestServer.signIn("13902140104");
        // The list is a cached request: the server's answer follows what the cache held.
        Answer<List<Banner>> popups = new Answer<>();
        new BannersActivePopupReq(popups).executeTask();
        // The cached request may answer before the server does, so the wait lasts until a list
        // arrives whose first popup is shown.
        Answer.waitFor(() -> popups.data != null && popups.data.get(0).isShow());
        Banner popup = popups.data.get(0);

        Answer<Void> clicked = new Answer<>();
        new ActivePopupClickReq(popup.getId(), clicked).executeTask();
        ok(clicked);
        // Clearing the cached answers makes the second fetch carry the server's state after the
        // click, instead of the list cached before it.
        TestServer.forgetCachedAnswers();
        Answer<List<Banner>> again = new Answer<>();
        new BannersActivePopupReq(again).executeTask();
        Answer.waitFor(() -> again.data != null && !again.data.get(0).isShow());
    }

    // ---- membership and payment ----

    @Test
    public void newUserIsUnpaidOrdersStayUnpaidAndCodesAndTrialsAreRefused() {
        Login login = TestServer.signIn("13902140105");
        Answer<Vip> status = new Answer<>();
        new VipReq(status, status, status).executeTask();
        // A fresh account reads as not a member, with an empty end date.
        assertEquals(0, ok(status).getVip());
        assertEquals("", status.data.getVipEndDate());

        Answer<PayOrder> order = new Answer<>();
        // Creating a membership order and a dietician order does not pay for them: the orders
        // table keeps the first one unpaid and tied to this user's uuid.
        new VipOrderReq("2", "0", "mine", order, order, order).executeTask();
        String orderNo = ok(order).getOrderNo();
        Answer<PayOrder> dietician = new Answer<>();
        new DieticianOrderReq(0, "mine", "d1", "", dietician).executeTask();
        assertNotNull(ok(dietician).getOrderNo());
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) TestServer.table("orders").get(orderNo);
        assertEquals(login.getUuid(), row.get("userId"));
        assertEquals(false, row.get("paid"));

        String token = new UserCfg(RuntimeEnvironment.getApplication()).getToken();
        Answer<ActivateResult> code = new Answer<>();
        // An unknown code comes back as a parsed result holding CODE_INVALID, not as a failure,
        // and the stored token is unchanged afterwards.
        new ActivateVipReq("JSQ-0000-0000", code, code, code).executeTask();
        assertEquals(ActivateVipReq.CODE_INVALID, ok(code).getCode());
        assertEquals(token, new UserCfg(RuntimeEnvironment.getApplication()).getToken());
        Answer<Void> sent = new Answer<>();
        new SendActivateCodeReq("JSQ-0000-0000", sent, sent, sent).executeTask();
        // Sending the same code takes the failure path, and failMessage carries the server's text.
        sent.awaitFailure();
        assertEquals("激活码无效", sent.failMessage);

        Answer<Void> trial = new Answer<>();
        new TryVipReq(trial, trial, trial).executeTask();
        // The trial is refused with 403, and VipCheckShowReq then reports false.
        assertEquals(403, trial.awaitFailure());
        Answer<Boolean> show = new Answer<>();
        new VipCheckShowReq(show).executeTask();
        assertFalse(ok(show));

        Answer<Vip> after = new Answer<>();
        new VipReq(after, after, after).executeTask();
        // After all these calls the level is still 0, both from the server and in the VipCfg the
        // app keeps for this uuid.
        assertEquals(0, ok(after).getVip());
        assertEquals(0, new VipCfg(AppManager.getInstance(), login.getUuid()).getVip());
    }

    @Test
    public void paidUserReadsAsPaid() {
        Login login = TestServer.signIn("13902140106");
        // TestServer marks the account paid directly, with no order or code involved.
        TestServer.setPaid(login.getUuid());
        Answer<Vip> status = new Answer<>();
        new VipReq(status, status, status).executeTask();
        assertTrue(ok(status).getVip() > 0);
        assertEquals("2099-12-31", status.data.getVipEndDate());
        // The VipReq reply is written into VipCfg for this uuid, so the stored level and end date
        // match what the server sent.
        VipCfg stored = new VipCfg(AppManager.getInstance(), login.getUuid());
        assertTrue(stored.getVip() > 0);
        assertEquals("2099-12-31", stored.getVipEndDate());
        Answer<Boolean> show = new Answer<>();
        new VipCheckShowReq(show).executeTask();
        assertTrue(ok(show));
    }
}
