/*
 * Checks the two shop screens. First, a web page's gotoWM script message starts ShopActivity, and
 * that activity's web view loads the address given in the message. Second, ShopActivityNew started
 * with a null address and a title shows the title in its header and loads the shop index address
 * instead.
 */
package com.fenbevia.jsq.concrete.main.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop pages (ShopActivity, ShopActivityNew): the shop's web page in the shop's web view. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @Test
    public void aPagesScriptOpensTheShopAtItsAddress() {
        TestServer.signIn("13917400001");
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.createIntent(
                RuntimeEnvironment.getApplication(), UrlUtil.resolveUrl("/app-activity-page/members-only.html"))).setup().get();
        // The gotoWM message carries the shop address as params.url.
        page.appHandler("{\"method\":\"gotoWM\",\"params\":{\"url\":\"https://retail-shop.example/goods/42\"}}");
        // The handler starts the shop activity rather than loading the address in the current
        // page.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
        WebView web = shop.findViewById(R.id.common_web_view_id);
        assertEquals("https://retail-shop.example/goods/42", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutAnAddressTheShopsIndexOpensUnderTheGivenTitle() {
        TestServer.signIn("13917400002");
        ShopActivityNew shop = Robolectric.buildActivity(ShopActivityNew.class, ShopActivityNew.newIntentWithTitle(
                RuntimeEnvironment.getApplication(), null, "好物")).setup().get();
        assertEquals("好物", ((TextView) shop.findViewById(R.id.common_header_title)).getText().toString());
        WebView web = shop.findViewById(R.id.common_web_view_id);
        // The expected default index address when no address is given.
        assertEquals("https://retail-shop.example/saas/retail/YOUR_BU_ID/YOUR_APP_ID/shop/index", shadowOf(web).getLastLoadedUrl());
    }
}
