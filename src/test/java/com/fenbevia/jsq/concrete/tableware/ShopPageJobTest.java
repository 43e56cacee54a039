package com.fenbevia.jsq.concrete.tableware;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.web.library.groups.webviewsdk.core.WMWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shop page (TablewareTabFragment), which nothing shows: put on the main screen, it loads the shop
 * and its file input opens the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void shopPageLoadsTheShopAndOpensThePickerForItsFileInput() {
        TestServer.signIn("13902140091");
        VipMainActivity main = openMain();
        TablewareTabFragment shop = new TablewareTabFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        WMWebView web = shop.getView().findViewById(R.id.common_web_view_id);
        assertEquals("https://shop.example/saas/retail/shop/index", shadowOf(web).getLastLoadedUrl());

        // The page's file input opens the picker; a result for another request is not handed to the page.
        // (Handing over the picked file goes through the framework's FileChooserParams.parseResult, which needs
        // a WebView provider that Robolectric does not have.)
        final boolean[] answered = new boolean[1];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answered[0] = true;
            }
        }, new PictureInput());
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shop.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertFalse(answered[0]);
    }

    /** A page's file input for one picture. */
    private static class PictureInput extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }
}
