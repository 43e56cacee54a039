/*
 * Tests the web screens and the JavaScript bridge they register as nativeBridge. The helpers call
 * the bridge's appHandler with a JSON message, as a page's script would. They read the page's
 * reply by parsing the last script evaluated on the shadow WebView, which must be a
 * window.h5Handler call. Each test signs in its own account on TestServer and opens a page at a
 * path resolved by UrlUtil. It then checks the started intents, toasts, server tables or the
 * reply. Payment results are produced with the WeChat SDK's own sender and delivered to
 * WXPayEntryActivity, after which the page that started the purchase gets the reply.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.product.ProductFragment;
import com.fenbevia.jsq.concrete.mine.SendActivateCodeActivity;
import com.fenbevia.jsq.fragment.BaseWebViewFragment;
import com.fenbevia.jsq.fragment.JsInteractFragment;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Web pages of the app: the page's calls into the app through its bridge and the answers it gets through
 * window.h5Handler, paying from a page, opening pages by deep link and in the trade page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {
    /**
     * Robolectric's application, used to build intents, resolve the deep link and catch the intent
     * the WeChat sender starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static WebView webView(BaseWebActivity page) {
        return (WebView) page.findViewById(R.id.common_web_view_id);
    }

    /** Calls the bridge as the page's script does: nativeBridge.appHandler(json). */
    static String call(BaseWebActivity page, String json) {
        // The object registered under nativeBridge is cast to JsInteractActivity, so this helper
        // serves screens whose bridge is that class.
        JsInteractActivity bridge = (JsInteractActivity) shadowOf(webView(page)).getJavascriptInterface("nativeBridge");
        // The returned string is the call's immediate answer. Replies sent later through h5Handler
        // are read with answered.
        String answer = bridge.appHandler(json);
        Answer.waitFor(() -> true);
        return answer;
    }

    /** The last h5Handler call the page received, as JSON. */
    static JSONObject answered(BaseWebActivity page) throws Exception {
        String js = shadowOf(webView(page)).getLastEvaluatedJavascript();
        assertNotNull("the page got no answer", js);
        // The reply must be exactly one h5Handler call whose single argument is a quoted string.
        assertTrue(js, js.startsWith("window.h5Handler(\"") && js.endsWith("\")"));
        // The reply is parsed twice: JSONTokener reads the quoted argument as a string literal and
        // unescapes it, and that text is then parsed as the object. For
        // window.h5Handler("{\"method\":\"a\"}") the slice is "{\"method\":\"a\"}", the literal
        // yields {"method":"a"}, and the result has method a.
        return new JSONObject((String) new JSONTokener(js.substring("window.h5Handler(".length(), js.length() - 1)).nextValue());
    }

    /**
     * Opens a BaseWebActivity on the app-site address resolved from path.
     */
    private BaseWebActivity open(String path) {
        return Robolectric.buildActivity(BaseWebActivity.class,
                BaseWebActivity.createIntent(app, UrlUtil.resolveUrl(path))).setup().get();
    }

    @Test
    public void aPageLoadsWithTheTokenAndItsCallsAreAnswered() throws Exception {
        Login login = TestServer.signIn("13918070001");
        BaseWebActivity page = open("/h5/vip.html");
        assertEquals(UrlUtil.resolveUrl("/h5/vip.html"), shadowOf(webView(page)).getLastLoadedUrl());
        // A page of the app's own site is loaded with the signed-in token as an extra request
        // header.
        assertEquals(login.getToken(), shadowOf(webView(page)).getLastAdditionalHttpHeaders().get("token"));

        call(page, "{\"method\":\"getToken\"}");
        JSONObject answer = answered(page);
        assertEquals("getTokenCallback", answer.getString("method"));
        assertEquals(login.getToken(), answer.getJSONObject("params").getString("token"));

        // A page title becomes the bar title.
        shadowOf(webView(page)).getWebChromeClient().onReceivedTitle(webView(page), "会员中心");
        assertEquals("会员中心", ((TextView) page.findViewById(R.id.common_header_title)).getText().toString());

        // A method the app does not hold, or one it does not open to pages, is answered with nothing.
        assertEquals("", call(page, "{\"method\":\"noSuchMethod\",\"params\":{}}"));
        assertEquals("", call(page, "{\"method\":\"finish\"}"));
        assertEquals("", call(page, "not json"));
        // The three refused calls sent no h5Handler reply, so the last evaluated script is still
        // the getToken one.
        assertEquals("getTokenCallback", answered(page).getString("method"));
        assertFalse(page.isFinishing());

        call(page, "{\"method\":\"close\"}");
        // close is open to pages, unlike finish above, and it ends the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageCallsOpenTheScreensTheyName() throws Exception {
        TestServer.signIn("13918070002");
        BaseWebActivity page = open("/h5/index.html");

        call(page, "{\"method\":\"openNativePage\",\"params\":{\"pageName\":\"" + SendActivateCodeActivity.class.getName()
                + "\",\"pageParams\":{\"code\":\"A1\"}}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SendActivateCodeActivity.class.getName(), next.getComponent().getClassName());
        // Entries of pageParams arrive as extras of the started intent.
        assertEquals("A1", next.getStringExtra("code"));
        // A page the app does not have asks for an update.
        call(page, "{\"method\":\"openNativePage\",\"params\":{\"pageName\":\"com.fenbevia.jsq.NoSuchActivity\"}}");
        // An unknown class name starts nothing and only shows the toast.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("没有此原生页面，请升级至最新版", ShadowToast.getTextOfLatestToast());

        call(page, "{\"method\":\"activateVip\"}");
        assertEquals(SendActivateCodeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        call(page, "{\"method\":\"callNewNativePageForUrl\",\"params\":{\"urlStr\":\"/h5/detail.html\"}}");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // The page's relative urlStr is resolved against the app's site before it is passed on in
        // the URL extra.
        assertEquals(UrlUtil.resolveUrl("/h5/detail.html"), next.getStringExtra("URL"));

        call(page, "{\"method\":\"openShopWindow\",\"params\":{\"shopWindows\":[{\"id\":\"7\",\"title\":\"燕麦\",\"price\":\"29.9\"}]}}");
        boolean shown = false;
        // The shop window is a ProductFragment added to the page's fragment manager; any match
        // among its fragments passes.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) shown |= f instanceof ProductFragment;
        assertTrue("the shop window shows", shown);
    }

    @Test
    public void aTradePageFromThePageOpensInTheAppsTradeScreen() {
        TestServer.signIn("13918070003");
        BaseWebActivity page = open("/h5/shop.html");
        call(page, "{\"method\":\"AliShopUtil\",\"params\":{\"webUrl\":\"https://shop.example/item?id=9\","
                + "\"clientType\":\"taobao\",\"pId\":\"mm_1\",\"aId\":\"22\",\"taoKeAppKey\":\"k\",\"sellerId\":\"s\"}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AlibcWebActivity.class.getName(), next.getComponent().getClassName());
        AlibcWebActivity trade = Robolectric.buildActivity(AlibcWebActivity.class, next).setup().get();
        // The trade screen loads webUrl unchanged.
        assertEquals("https://shop.example/item?id=9", shadowOf(webView(trade)).getLastLoadedUrl());
        // The trade screen is a page of the app too.
        assertNotNull(shadowOf(webView(trade)).getJavascriptInterface("nativeBridge"));
    }

    @Test
    public void aDeepLinkOpensThePageItsPathNames() {
        TestServer.signIn("13918070004");
        // The path parameter is URL-encoded. Decoded, it is /h5/activity.html?id=3, which is then
        // resolved against the app's site.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jsq://web?path=%2Fh5%2Factivity.html%3Fid%3D3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route a browsable VIEW intent of this scheme to UrlSchemeWebActivity.
        assertEquals(UrlSchemeWebActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        UrlSchemeWebActivity page = Robolectric.buildActivity(UrlSchemeWebActivity.class, link).setup().get();
        assertEquals(UrlUtil.resolveUrl("/h5/activity.html?id=3"), shadowOf(webView(page)).getLastLoadedUrl());

        // A page outside the app's site is loaded without the app's headers.
        CommonWebActivity outside = Robolectric.buildActivity(CommonWebActivity.class,
                BaseWebActivity.createIntent(app, "https://other.example/")).setup().get();
        assertEquals("https://other.example/", shadowOf(webView(outside)).getLastLoadedUrl());
        // null means no extra headers were passed at all, so the token is not sent to another
        // site.
        assertNull(shadowOf(webView(outside)).getLastAdditionalHttpHeaders());
    }

    @Test
    public void backGoesToThePagesOwnCallbackWhenItSetOne() throws Exception {
        TestServer.signIn("13918070005");
        BaseWebActivity page = open("/h5/form.html");
        call(page, "{\"method\":\"setNavigationBtn\",\"params\":{\"callBack\":\"onLeave\",\"callBackParams\":{\"step\":2}}}");
        // With a callback set, back becomes an h5Handler call named by callBack and carrying
        // callBackParams, and the page stays open.
        page.onBackPressed();
        Answer.waitFor(() -> true);
        JSONObject answer = answered(page);
        assertEquals("onLeave", answer.getString("method"));
        assertEquals(2, answer.getJSONObject("params").getInt("step"));
        assertFalse(page.isFinishing());
    }

    /**
     * The intent WeChat's channel delivers to the app's WXPayEntryActivity when a payment ends, built by the
     * WeChat SDK's own sender.
     */
    private Intent payResultFromWeChat(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Only a zero code gets an empty errStr; other codes carry a cancel message.
        resp.errStr = errCode == 0 ? "" : "用户取消";
        resp.extData = extData;
        Bundle bundle = new Bundle();
        // The response fields are written into the bundle the SDK sends, and the token key is
        // added alongside them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx_local_app";
        args.bundle = bundle;
        // The test requires send to succeed. The intent it started is then taken from the
        // application's shadow.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderOf(String uid, String kind) {
        for (Object o : TestServer.table("orders").values()) {
            Map<String, Object> order = (Map<String, Object>) o;
            if (uid.equals(order.get("userId")) && kind.equals(order.get("kind"))) return order;
        }
        return null;
    }

    @Test
    public void buyingFromAPageOrdersAtTheBillingStandInAndThePayResultReachesThePage() throws Exception {
        Login login = TestServer.signIn("13918070006");
        BaseWebActivity page = open("/h5/buy-vip.html");
        call(page, "{\"method\":\"buyVip\",\"params\":{\"vipLevel\":\"2\",\"autoRenewal\":\"0\",\"from\":\"h5\",\"systemPlanId\":\"\"}}");
        // The order is created asynchronously, so the test polls the table until it appears.
        Answer.waitFor(() -> orderOf(login.getUuid(), "vip") != null);
        Map<String, Object> order = orderOf(login.getUuid(), "vip");
        assertEquals(false, order.get("paid"));
        // String.valueOf lets the check pass whether the server stored the level as a string or a
        // number.
        assertEquals("2", String.valueOf(((Map<?, ?>) order.get("params")).get("vipLevel")));
        // The order goes on to WeChat, which this device lacks.
        Answer.waitFor(() -> "请安装微信客户端以完成支付流程".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat reports the payment as cancelled; the page is told.
        Intent result = payResultFromWeChat(-2, "buy_vip");
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // Building the entry screen with the result delivers it. The page that started the
        // purchase then gets buyVipCallback, carrying the error code as a string.
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        Answer.waitFor(() -> true);
        JSONObject answer = answered(page);
        assertEquals("buyVipCallback", answer.getString("method"));
        assertEquals("-2", answer.getJSONObject("params").getString("errCode"));

        call(page, "{\"method\":\"buyDietician\",\"params\":{\"autoRenewal\":0,\"from\":\"h5\",\"id\":\"d1\",\"systemPlanId\":\"\"}}");
        Answer.waitFor(() -> orderOf(login.getUuid(), "dietician") != null);
        // A successful result tagged buy_dietician reaches the page as buyDieticianCallback with
        // errCode 0.
        Robolectric.buildActivity(WXPayEntryActivity.class, payResultFromWeChat(0, "buy_dietician")).setup();
        Answer.waitFor(() -> true);
        answer = answered(page);
        assertEquals("buyDieticianCallback", answer.getString("method"));
        assertEquals("0", answer.getJSONObject("params").getString("errCode"));
    }

    @Test
    public void aMiniProgramCallIsAnsweredThatWeChatIsMissing() throws Exception {
        TestServer.signIn("13918070007");
        BaseWebActivity page = open("/h5/mini.html");
        call(page, "{\"method\":\"openMiniProgram\",\"params\":{\"miniAppId\":\"gh_1\",\"path\":\"pages/index\"}}");
        JSONObject answer = answered(page);
        assertEquals("openMiniProgramCallback", answer.getString("method"));
        // isOk comes back as the string false, alongside the toast about the missing client.
        assertEquals("false", answer.getJSONObject("params").getString("isOk"));
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingFromAPageIsReportedToTheServer() {
        Login login = TestServer.signIn("13918070008");
        // The share count is taken before the page opens, so only a new row reported by this share
        // ends the wait.
        int before = TestServer.table("shares").size();
        BaseWebActivity page = open("/h5/invite.html");
        call(page, "{\"method\":\"share\",\"params\":{\"scene\":10,\"platform\":16,\"title\":\"邀请\","
                + "\"content\":\"一起来\",\"url\":\"https://localhost/invite\",\"imageUrl\":\"https://localhost/i.png\"}}");
        Answer.waitFor(() -> TestServer.table("shares").size() > before);
    }

    @Test
    public void aTabChosenByThePageIsShownOnTheMainScreen() {
        TestServer.signIn("13918070009");
        // The page was opened over the main screen.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        BaseWebActivity page = open("/h5/plan.html");
        call(page, "{\"method\":\"gotoMainPageAndSelectTab\",\"params\":{\"tabId\":\"tag_to_mine\"}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VipMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with CLEAR_TOP, and the pager of the instance built earlier
        // is the one that moves to item 3.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Answer.waitFor(() -> pager.getCurrentItem() == 3);
        assertTrue(main.findViewById(R.id.mine_tab).isSelected());
    }

    @Test
    public void aPageInAFragmentLoadsWithTheTokenAndOpensThePagesItNames() {
        Login login = TestServer.signIn("13918070010");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebViewFragment fragment = BaseWebViewFragment.newInstance(UrlUtil.resolveUrl("/h5/shop-tab.html"));
        // commitNow adds the fragment synchronously, so its view and web view exist on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.getView().findViewById(R.id.common_web_view_id);
        assertEquals(UrlUtil.resolveUrl("/h5/shop-tab.html"), shadowOf(web).getLastLoadedUrl());
        assertEquals(login.getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));

        // Inside a fragment the bridge is a JsInteractFragment, and the screens it opens are
        // started from the host activity.
        JsInteractFragment bridge = (JsInteractFragment) shadowOf(web).getJavascriptInterface("nativeBridge");
        bridge.appHandler("{\"method\":\"callNewNativePageForUrl\",\"params\":{\"urlStr\":\"/h5/goods.html?id=5\"}}");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlUtil.resolveUrl("/h5/goods.html?id=5"), next.getStringExtra("URL"));
        // A call the fragment does not hold opens nothing.
        bridge.appHandler("{\"method\":\"getToken\"}");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theShareButtonThePageSetsSharesThePage() {
        TestServer.signIn("13918070011");
        BaseWebActivity page = open("/h5/invite.html");
        TextView shareText = (TextView) page.findViewById(R.id.common_header_right_text);
        call(page, "{\"method\":\"showShareButton\",\"params\":{\"text\":\"分享\",\"activitykey\":\"invite\",\"id\":\"9\"}}");
        // The button is shown asynchronously, so the test waits for the visibility change before
        // checking the text.
        Answer.waitFor(() -> shareText.getVisibility() == View.VISIBLE);
        assertEquals("分享", shareText.getText().toString());
        shareText.performClick();
        // Tapping share opens a SharePlanFragment in the page; the wait scans all of the page's
        // fragments for one.
        Answer.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof SharePlanFragment) return true;
            }
            return false;
        });

        call(page, "{\"method\":\"hideShareButton\"}");
        // Hiding takes effect with no wait and removes the text from the layout.
        assertEquals(View.GONE, shareText.getVisibility());
    }
}
