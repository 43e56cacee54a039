/*
 * Robolectric tests cover photo recognition for users without VIP, the detection history, and the
 * smart-plate activation, all against the test server. Users are created by unpaidUser, which
 * signs in and grants camera and storage permissions. Photos are generated as solid-colour
 * pictures and run through pickAndCrop, which yields the detecting screen's intent. The detection
 * is then read back from the server with detection(uuid), and its "id" and "results" are compared
 * with what the screens pass along in a DetectParam extra. Activities started by a screen are
 * taken from its intents and built by hand, one after another.
 */
package com.fenbevia.jsq.concrete.main.nonvip;

import static com.fenbevia.jsq.concrete.FoodScreens.detection;
import static com.fenbevia.jsq.concrete.FoodScreens.idle;
import static com.fenbevia.jsq.concrete.FoodScreens.interact;
import static com.fenbevia.jsq.concrete.FoodScreens.pickAndCrop;
import static com.fenbevia.jsq.concrete.FoodScreens.picture;
import static com.fenbevia.jsq.concrete.FoodScreens.started;
import static com.fenbevia.jsq.concrete.FoodScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.FoodUser;
import com.fenbevia.jsq.concrete.base.activity.ScanBarcodeActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.common.camera.nonvip.NoVipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detect.nonvip.NonVIpPicDetectingActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.DetectFoodDetailActivity;
import com.fenbevia.jsq.concrete.mine.nonvip.ActivateDoneActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo recognition for users without VIP (NoVipPicCaptureActivity, NonVIpPicDetectingActivity,
 * NonVipFoodDetailActivity2), the detection history with delete (MainFragment, NonVipFoodDetailActivity,
 * DetectFoodDetailActivity) and the smart-plate introduction with its activation (DishIntroduceActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NonVipDetectJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPhotoWithoutVipShowsTheFoundFoodsAndTheChosenOnesCaloriesPer100Grams() throws IOException {
        // Each test signs in with its own number, so the server's latest detection for that user
        // comes only from this test.
        Login login = unpaidUser("13915000701");
        NoVipPicCaptureActivity capture = Robolectric.buildActivity(NoVipPicCaptureActivity.class,
                new Intent(app, NoVipPicCaptureActivity.class)).setup().get();
        // Before any activation, the capture screen's activate label shows activate_hint1.
        assertEquals(capture.getString(R.string.activate_hint1), text(capture, R.id.common_activate));
        Intent detectingIntent = pickAndCrop(capture, picture("lunch.png", Color.rgb(90, 160, 220)));
        assertEquals(NonVIpPicDetectingActivity.class.getName(), detectingIntent.getComponent().getClassName());

        NonVIpPicDetectingActivity detecting = Robolectric.buildActivity(NonVIpPicDetectingActivity.class, detectingIntent).setup().get();
        View results = detecting.findViewById(R.id.common_result);
        // The result panel appears only once detection has answered.
        Answer.waitFor(() -> results.getVisibility() == View.VISIBLE);
        Map<String, Object> detection = detection(login.getUuid());
        List<?> found = (List<?>) detection.get("results");
        ViewGroup names = results.findViewById(R.id.common_flex_box);
        // The flex box holds one name view per entry in the server's "results" list.
        assertEquals(found.size(), names.getChildCount());
        TextView first = names.getChildAt(0).findViewById(R.id.common_text_view);
        first.performClick();

        Intent detailIntent = started(detecting);
        assertEquals(NonVipFoodDetailActivity2.class.getName(), detailIntent.getComponent().getClassName());
        DetectParam param = (DetectParam) detailIntent.getSerializableExtra("detail");
        // The DetectParam carries the server detection id and the uuid of the first result. This
        // shows that the first name view maps to the first entry of "results".
        assertEquals(detection.get("id"), param.getDetectId());
        assertEquals(found.get(0), param.getItem().getUuid());
        NonVipFoodDetailActivity2 detail = Robolectric.buildActivity(NonVipFoodDetailActivity2.class, detailIntent).setup().get();
        // The calorie line ends with the per-100-gram unit only after the food detail has loaded.
        Answer.waitFor(() -> text(interact(detail), R.id.common_calories_per_unit).endsWith("千卡/100克"));
        assertEquals(first.getText().toString(), text(detail, R.id.name));
    }

    @Test
    public void theDetectionHistoryOpensARecordThatCanBeDeleted() throws IOException {
        Login login = unpaidUser("13915000702");
        detect("history.png", Color.rgb(250, 200, 10));
        String id = (String) detection(login.getUuid()).get("id");

        NonVipMainActivity main = Robolectric.buildActivity(NonVipMainActivity.class, new Intent(app, NonVipMainActivity.class)).setup().get();
        idle(1);
        main.findViewById(R.id.main_tab).performClick();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives the fragment at
        // page 0, which is how the home list fragment is found.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        RecyclerView records = home.getView().findViewById(R.id.recycle_view);
        // The history loads asynchronously; record returns null until a row with a calories view
        // is laid out.
        Answer.waitFor(() -> record(records) != null);
        record(records).performClick();

        Intent detailIntent = started(main);
        assertEquals(NonVipFoodDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(id, ((DetectParam) detailIntent.getSerializableExtra("detail")).getDetectId());
        NonVipFoodDetailActivity detail = Robolectric.buildActivity(NonVipFoodDetailActivity.class, detailIntent).setup().get();
        Answer.waitFor(() -> text(interact(detail), R.id.common_calories_per_unit).endsWith("千卡/100克"));

        // "否" keeps the record, "是" deletes it and the history reloads without it.
        detail.findViewById(R.id.common_header_right_icon_end).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除此记录", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog; after idling, the server row must still exist.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertNotNull(TestServer.table("detects").get(id));
        detail.findViewById(R.id.common_header_right_icon_end).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes the record, and the detail screen finishes once the server
        // has removed it.
        Answer.waitFor(detail::isFinishing);
        assertNull(TestServer.table("detects").get(id));
        // The same RecyclerView from the main screen is watched, so this checks that the history
        // reloads without the deleted record.
        Answer.waitFor(() -> record(records) == null);
    }

    @Test
    public void aVipRecordOfTheHistoryOpensWithoutTheUpgradeOffer() throws IOException {
        Login login = unpaidUser("13915000703");
        detect("vip-history.png", Color.rgb(10, 120, 60));
        Map<String, Object> d = detection(login.getUuid());
        // The first result's uuid is what a history row would hand to the detail screen.
        String uuid = (String) ((List<?>) d.get("results")).get(0);
        // As the records screen of the mine tab opens a record.
        DetectFoodDetailActivity detail = Robolectric.buildActivity(DetectFoodDetailActivity.class, DetectFoodDetailActivity.createIntent(app,
                new DetectParam((String) d.get("id"), (String) d.get("img"), (String) d.get("originImg"), new DetectItem("", uuid, "")))).setup().get();
        Answer.waitFor(() -> text(interact(detail), R.id.common_calories_per_unit).endsWith("千卡/100克"));
        View panel = interact(detail);
        // On this VIP detail screen, the camera and manage views stay hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.common_camera_id).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.common_manage).getVisibility());
    }

    @Test
    public void theSmartPlateIntroductionsActivationIsRefused() {
        Login login = unpaidUser("13915000704");
        DishIntroduceActivity intro = Robolectric.buildActivity(DishIntroduceActivity.class, DishIntroduceActivity.newIntent(app)).setup().get();
        intro.findViewById(R.id.common_buy).performClick();
        // The buy button starts an activity whose extras contain "plate-intro".
        assertTrue(shadowOf(intro).getNextStartedActivity().getExtras().toString().contains("plate-intro"));
        intro.findViewById(R.id.common_activate).performClick();
        // Activation first goes through CheckCamPermissionActivity, which carries the scan
        // screen's intent in its "target" extra.
        Intent check = started(intro);
        assertEquals(CheckCamPermissionActivity.class.getName(), check.getComponent().getClassName());
        Intent scanIntent = check.getParcelableExtra("target");
        assertEquals(ScanBarcodeActivity.class.getName(), scanIntent.getComponent().getClassName());

        ScanBarcodeActivity scan = Robolectric.buildActivity(ScanBarcodeActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.common_manual).performClick();
        ((EditText) scan.findViewById(R.id.common_edit_text_view)).setText("JSQ20211234");
        scan.findViewById(R.id.common_activate).performClick();
        // The server refuses this code, and the scan screen reports it with a toast.
        Answer.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        Intent next = shadowOf(scan).getNextStartedActivity();
        // Passes if nothing was started or if what was started is not ActivateDoneActivity.
        assertTrue(next == null || !ActivateDoneActivity.class.getName().equals(next.getComponent().getClassName()));
        // The VIP level stored locally for this user stays 0 after the refused code.
        assertEquals(0, new VipCfg(app, login.getUuid()).getVip());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theActivationLabelShowsTheActivatedLevelAsTheSignInReadsIt() {
        Login login = unpaidUser("13915000705");
        TestServer.setPaid(login.getUuid());
        for (int vip : new int[]{2, 4}) {
            ((Map<String, Object>) TestServer.table("users").get(login.getUuid())).put("vip", vip);
            Answer<Vip> status = new Answer<>();
            // One Answer fills all three callback roles. Awaiting it makes the refreshed status
            // land before the capture screen below reads it.
            new VipReq(status, status, status).executeTask();
            status.await();
            NoVipPicCaptureActivity capture = Robolectric.buildActivity(NoVipPicCaptureActivity.class,
                    new Intent(app, NoVipPicCaptureActivity.class)).setup().get();
            // Level 4 shows activate_hint2; level 2 still shows activate_hint1.
            assertEquals(capture.getString(vip == 4 ? R.string.activate_hint2 : R.string.activate_hint1),
                    text(capture, R.id.common_activate));
        }
    }

    private static Login unpaidUser(String mobile) {
        Login login = FoodUser.signIn(mobile);
        // The capture screen and picture picking run with these permissions already granted, so no
        // permission prompt interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return login;
    }

    /** A photo taken through the non-VIP capture and detected there. */
    private void detect(String name, int color) throws IOException {
        // Runs the capture and detecting screens and waits until the result panel shows, which
        // means the server now holds the detection. It makes no assertions of its own.
        NoVipPicCaptureActivity capture = Robolectric.buildActivity(NoVipPicCaptureActivity.class,
                new Intent(app, NoVipPicCaptureActivity.class)).setup().get();
        NonVIpPicDetectingActivity detecting = Robolectric.buildActivity(NonVIpPicDetectingActivity.class,
                pickAndCrop(capture, picture(name, color))).setup().get();
        Answer.waitFor(() -> detecting.findViewById(R.id.common_result).getVisibility() == View.VISIBLE);
    }

    private static View record(RecyclerView records) {
        for (int i = 0; i < records.getChildCount(); i++) {
            // Only laid-out children are scanned, and rows without a calories view are skipped.
            // The first match is returned, or null when none is shown.
            if (records.getChildAt(i).findViewById(R.id.calories) != null) return records.getChildAt(i);
        }
        return null;
    }
}
