/*
 * Checks membership activation from a code that is typed or scanned, and the screens shown once
 * activation is done. Each test signs in its own mobile number on TestServer and opens the screens
 * through the MineScreens helpers. It drives the real taps and waits for the asynchronous replies
 * as toasts or started intents. Membership is then checked through vipNow, which runs the app's
 * own request and so reads the level the app would see. tearDown runs closeAll after every test.
 */
package com.fenbevia.jsq.concrete.active;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.string;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static com.fenbevia.jsq.concrete.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.ActivateDoneActivity2;
import com.fenbevia.jsq.concrete.mine.SendActivateCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Activating membership with a code, typed or scanned. The licence stand-in refuses every code and
 * the screens say so; the done screens grant nothing of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    @After
    public void tearDown() {
        // Runs whether the test passed or failed, so the next test starts from a fresh main
        // screen.
        closeAll();
    }

    /**
     * The same Answer serves as all three callbacks of VipReq. await returns only once the request
     * has finished, so VipCfg is read after the reply has been stored; 0 means unpaid.
     */
    private static int vipNow() {
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip, vip, vip).executeTask();
        vip.await();
        return new VipCfg(AppManager.getInstance(), AppManager.getInstance().getUid()).getVip();
    }

    @Test
    public void typedCodeIsRefusedAndTheUserStaysUnpaid() {
        TestServer.signIn("13902140071");
        View mine = openMineTab(openMain()).getView();
        mine.findViewById(R.id.ll_camera_kal).performClick();
        // The mine tab's context is the main activity, so next reads what that activity started,
        // and follow opens it as an ActivationCodeActivity.
        ActivationCodeActivity code = follow(next((Activity) mine.getContext()));

        // The spaces around the code check that padding does not get a code accepted.
        type(code, R.id.common_edit_text_view, " JSQ-2024-ABCD ");
        code.findViewById(R.id.common_confirm_id).performClick();
        // The reply comes from a request, so the toast is polled for rather than read at once.
        Answer.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(code).getNextStartedActivity());
        assertFalse(code.isFinishing());
        // Even on refusal the screen has already set a result intent with IGNORE_ACTION for its
        // caller.
        assertEquals(ActivationCodeActivity.IGNORE_ACTION, shadowOf(code).getResultIntent().getAction());
        assertEquals(0, vipNow());
    }

    @Test
    public void emptyCodeIsNotSent() {
        TestServer.signIn("13902140072");
        SendActivateCodeActivity code = start(SendActivateCodeActivity.class);
        type(code, R.id.common_edit_text_view, "   ");
        code.findViewById(R.id.common_confirm_id).performClick();
        // A code of spaces only is rejected with the hint before any request, so the toast is
        // already there right after the tap.
        assertEquals(string(R.string.active_hint2), ShadowToast.getTextOfLatestToast());
        // After giving pending work a turn, the latest toast is still the hint, so no request
        // reply replaced it.
        Answer.waitFor(() -> true);
        assertEquals(string(R.string.active_hint2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeIsFilledInAndRefused() {
        TestServer.signIn("13902140073");
        SendActivateCodeActivity code = start(SendActivateCodeActivity.class);
        code.findViewById(R.id.common_scan).performClick();
        // The scan button starts the scanner for a result under SCAN_REQUEST_CODE, and the same
        // intent also shows up as a plain started activity.
        ShadowActivity.IntentForResult asked = shadowOf(code).getNextStartedActivityForResult();
        assertEquals(ActivationCodeActivity.SCAN_REQUEST_CODE, asked.requestCode);
        assertEquals(asked.intent, shadowOf(code).getNextStartedActivity());

        // With the camera permission granted first, the permission screen goes on to the scanner
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckCamPermissionActivity camera = follow(asked.intent);
        ScanBarcodeActivity scan = follow(next(camera));
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.common_manual).getVisibility());
        // The decoder reads a code in the camera picture.
        scan.onScanSuccess(new Result("JSQ-SCAN-0001", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        // The scanner's result code and intent are handed back to the code screen by hand; only
        // then is the scanned text put into the input.
        shadowOf(code).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("JSQ-SCAN-0001", text(code, R.id.common_edit_text_view));

        code.findViewById(R.id.common_confirm_id).performClick();
        Answer.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(code).getNextStartedActivity());
        assertFalse(code.isFinishing());
    }

    @Test
    public void scanThatReadNothingSaysSo() {
        TestServer.signIn("13902140074");
        ActivationCodeActivity code = start(ActivationCodeActivity.class);
        code.findViewById(R.id.common_scan).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(code).getNextStartedActivityForResult();
        // An OK result whose "result" extra is empty is treated as a failed scan and leaves the
        // input empty.
        shadowOf(code).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("没有扫描出结果", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(code, R.id.common_edit_text_view));
    }

    @Test
    public void doneScreensLeadOnWithoutAServerMembership() {
        Login login = TestServer.signIn("13902140075");
        // A one-element array lets the anonymous receiver record the broadcast, since a captured
        // local must be effectively final.
        final boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        told[0] = true;
                    }
                }, new android.content.IntentFilter("buyVip"));
        ActivateDoneActivity done = start(ActivateDoneActivity.class);
        // ActivateDoneActivity sends the local "buyVip" broadcast and sets RESULT_OK on its own,
        // with no server activation behind it.
        Answer.waitFor(() -> told[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        done.findViewById(R.id.common_next).performClick();
        assertTrue(done.isFinishing());
        assertEquals(0, vipNow());

        // the screen after an accepted code records the activation on the device, as it is written
        AppManager.getInstance().resetUserInfoAgent();   // as the scan screen does before opening it
        com.fenbevia.jsq.concrete.mine.nonvip.ActivateDoneActivity done2 = start(com.fenbevia.jsq.concrete.mine.nonvip.ActivateDoneActivity.class);
        // This done screen marks the local user-info agent as VIP on start, yet VipCfg for the
        // user stays 0.
        assertTrue(AppManager.getInstance().getUserInfoAgent().isVip());
        done2.findViewById(R.id.common_start).performClick();
        Intent main = next(done2);
        assertEquals(VipMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(VipMainActivity.POST_START_RECORD_EXTRA, false));
        assertEquals(0, new VipCfg(done2, login.getUuid()).getVip());

        // Behind the gate: a paid user's done screen leads to the food camera.
        TestServer.setPaid(login.getUuid());
        ActivateDoneActivity2 done3 = start(ActivateDoneActivity2.class);
        // ActivateDoneActivity2 refreshes membership after start, so the wait ends once the
        // server's paid state has reached VipCfg.
        Answer.waitFor(() -> new VipCfg(done3, login.getUuid()).getVip() > 0);
        assertEquals(string(R.string.active_hint25), text(done3, R.id.common_next));
        done3.findViewById(R.id.common_next).performClick();
        assertEquals(CheckCamPermissionActivity.class.getName(), next(done3).getComponent().getClassName());
    }
}
