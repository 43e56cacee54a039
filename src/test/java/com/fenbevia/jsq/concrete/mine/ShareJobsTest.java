/*
 * Checks the two sharing paths reachable from the Mine screen with Robolectric: the invitation
 * share sheet, whose share is reported to TestServer, and the reward web page, whose script bridge
 * opens a QR card that can be shared and saved as an image. Fragments here appear asynchronously,
 * so shown polls with Answer.waitFor through find until a fragment of the wanted type has a view,
 * and shareOf looks up the user's row in the shares table.
 */
package com.fenbevia.jsq.concrete.mine;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.JsInteractActivity;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.util.AppUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing the app and the reward QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        // Both the fragment and its view are required, since tests click its views right after.
        Answer.waitFor(() -> find(manager, type) != null && find(manager, type).getView() != null);
        return find(manager, type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The first fragment of the type wins; null when none is attached.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The rows of the shares the server was told of by the user. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shareOf(Login login) {
        // Rows are scanned in the table's order and the first whose userId is the user's uuid is
        // returned, or null if the server has none yet.
        for (Object row : TestServer.table("shares").values()) {
            Map<String, Object> r = (Map<String, Object>) row;
            if (login.getUuid().equals(r.get("userId"))) return r;
        }
        return null;
    }

    @Test
    public void sharingTheAppToWeChatIsReportedToTheServer() {
        Login login = TestServer.signIn("13902140061");
        VipMainActivity main = openMain();
        // MineFragment3 is added by hand over the main screen's content; commitNow makes its view
        // exist before the click below.
        MineFragment3 mine = new MineFragment3();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        mine.getView().findViewById(R.id.rl_invitation).performClick();
        // The share sheet is a child of MineFragment3, so it is looked up in the child manager.
        ShareAppFragment share = shown(mine.getChildFragmentManager(), ShareAppFragment.class);
        share.getView().findViewById(R.id.common_wechat).performClick();

        Answer.waitFor(() -> shareOf(login) != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The reported row holds the request body under body; its ch field must be 2 for this
        // share button.
        assertEquals(2, ((Number) ((Map<?, ?>) shareOf(login).get("body")).get("ch")).intValue());
        // The sheet must also close after sharing.
        Answer.waitFor(() -> find(mine.getChildFragmentManager(), ShareAppFragment.class) == null);
    }

    /**
     * Native graphics mode is asked for so image decoding and drawing work on real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rewardPageShowsTheQrCardWhichIsSharedAndSaved() throws IOException {
        MineScreens.signInNamed("13902140062", "分享达人");
        View mine = openMineTab(openMain()).getView();
        mine.findViewById(R.id.rl_reward).performClick();
        BaseWebActivity page = follow(next((Activity) mine.getContext()));
        // The reward row opens a BaseWebActivity whose URL extra ends with the reward page path.
        assertTrue(page.getIntent().getStringExtra("URL").endsWith("/share-with-reward/my.html"));

        // The page's script asks for the card through the bridge, with the QR code as a base64 picture.
        BufferedImage qr = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // A blank 40×40 RGB image encoded as PNG is enough to act as the QR code; NO_WRAP keeps
        // the base64 on one line inside the JSON string.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(qr, "png", png);
        WebView web = page.findViewById(R.id.common_web_view_id);
        // The page's bridge is the object registered on the web view under nativeBridge; calling
        // appHandler with JSON does what the page script would.
        JsInteractActivity bridge = (JsInteractActivity) shadowOf(web).getJavascriptInterface("nativeBridge");
        bridge.appHandler("{\"method\":\"showShareRewardQRFragment\",\"params\":{\"number\":\"3\",\"price\":\"12.5\","
                + "\"wxqrcode\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}}");

        ShareRewardWXQRCodeFragment card = shown(page.getSupportFragmentManager(), ShareRewardWXQRCodeFragment.class);
        assertEquals("3", text(card.getView(), R.id.tv_plan_num));
        // The price is shown after the ¥ sign; the title is waited for because the user name fills
        // in later.
        assertEquals("\u00a512.5", text(card.getView(), R.id.tv_number));
        Answer.waitFor(() -> "分享达人".equals(text(card.getView(), R.id.tv_title)));

        card.getView().findViewById(R.id.tv_wechat).performClick();
        Answer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Saving needs the storage permission, so it is granted before the download click.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.getView().findViewById(R.id.tv_download).performClick();
        assertEquals("已生成本地图片", ShadowToast.getTextOfLatestToast());
        // Exactly one share_*.jpeg must be in the download folder; listFiles returns null if the
        // folder is missing, hence the null check.
        File[] saved = new File(AppUtil.getDownloadDir()).listFiles((dir, name) -> name.startsWith("share_") && name.endsWith(".jpeg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
    }
}
