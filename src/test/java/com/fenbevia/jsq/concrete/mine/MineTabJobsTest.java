/*
 * Drives the Mine tab of the main screen, three older Mine fragments and the avatar change against
 * TestServer under Robolectric. Each test first makes an account with TestServer.signIn or
 * signInNamed, then opens the main screen and the tab through MineScreens. It asserts on view
 * texts, on the screens that taps start, and on the server's users row. The gallery, camera,
 * permission and crop screens are played by feeding results back to the main activity through its
 * shadow. The tests then wait for the server row, the toast and the stored UserInfoCfg to agree.
 */
package com.fenbevia.jsq.concrete.mine;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.picture;
import static com.fenbevia.jsq.concrete.mine.MineScreens.signInNamed;
import static com.fenbevia.jsq.concrete.mine.MineScreens.startedBy;
import static com.fenbevia.jsq.concrete.mine.MineScreens.string;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.main.dietary.PlanChoiceActivity;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab of the main screen (MineFragment4) and the older Mine fragments, and changing the avatar from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobsTest {

    /**
     * closeAll only destroys screens built through MineScreens.start, so activities built directly
     * with Robolectric.buildActivity, as in the meal plan test, are not destroyed here.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Plays the crop screen: writes the cropped picture to the file behind the crop intent's output (the
     * avatar view's tag names it; Robolectric can't close a stream it opens through the FileProvider) and
     * answers OK.
     */
    static void crop(Activity activity, Intent cropIntent, View avatarView) throws IOException {
        // The file is written before receiveResult because the OK answer carries no data: the
        // picture has to be at the crop output path when the activity handles the result. picture
        // also creates the parent folders.
        picture(new File(String.valueOf(avatarView.getTag(R.id.avatar))));
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, null);
    }

    /**
     * A named, unpaid account: a fresh account shows "0" fans and the tips53 end-time text, and
     * each shortcut is checked by the screen its tap starts.
     */
    @Test
    public void mineTabShowsTheProfileAndItsShortcutsOpenTheirScreens() {
        Login login = signInNamed("13902140001", "小明");
        VipMainActivity main = openMain();
        View view = openMineTab(main).getView();
        // All three texts are waited on together, since asserting as soon as the view exists could
        // read empty text views.
        Answer.waitFor(() -> text(view, R.id.tv_fans_num).length() > 0 && text(view, R.id.tv_other_num).length() > 0
                && text(view, R.id.tv_end_time).length() > 0);

        assertEquals(login.getName(), text(view, R.id.name));
        assertEquals("0", text(view, R.id.tv_fans_num));
        assertEquals(string(R.string.tips53), text(view, R.id.tv_end_time));
        // startedBy takes started intents off the main activity's queue up to the first one with a
        // component. Each assertion therefore sees only the screen started by its own tap.
        assertEquals(MineArchivesActivity.class.getName(), startedBy(main, view.findViewById(R.id.common_edit)));
        assertEquals(MineWeightActivity.class.getName(), startedBy(main, view.findViewById(R.id.rl_weight)));
        assertEquals(SettingActivity.class.getName(), startedBy(main, view.findViewById(R.id.rl_setting)));
        assertEquals(MineIndexActivity.class.getName(), startedBy(main, view.findViewById(R.id.tv_my_index)));
        assertEquals(PlanChoiceActivity.class.getName(), startedBy(main, view.findViewById(R.id.ll_meal_plan)));
        assertEquals(NewsActivity.class.getName(), startedBy(main, view.findViewById(R.id.iv_information)));
        // The check is against INVISIBLE exactly, so a red point that is GONE would also fail it.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.red_point).getVisibility());
    }

    @Test
    public void theMealPlanListStopsLoadingWhenTheServerRefusesIt() {
        // The server runs but nobody signs in, so there is no session. The test only requires that
        // waitFor sees the spinner stop.
        TestServer.start();
        // The activity is built directly rather than with MineScreens.start, so the app folders
        // are not created for it and tearDown does not destroy it.
        PlanChoiceActivity plans = Robolectric.buildActivity(PlanChoiceActivity.class).setup().get();
        SwipeRefreshLayout spinner = plans.findViewById(R.id.swipe_refresh_layout);
        // Signed out, so the list is refused.
        Answer.waitFor(() -> !spinner.isRefreshing());
    }

    /**
     * An unpaid account's shortcuts lead to the activation screen and a TryVipFragment. After the
     * server marks the user paid and "buyVip" is broadcast, the same camera shortcut starts
     * CheckCamPermissionActivity.
     */
    @Test
    public void cameraAndMealPlanShortcutsStayBehindTheVipGateUntilTheUserIsPaid() {
        Login login = TestServer.signIn("13902140002");
        VipMainActivity main = openMain();
        MineFragment4 mine = openMineTab(main);
        View view = mine.getView();

        assertEquals(ActivationCodeActivity.class.getName(), startedBy(main, view.findViewById(R.id.ll_camera_kal)));
        view.findViewById(R.id.ll_food_plan).performClick();
        // The test waits rather than checking at once, so a child fragment committed after the
        // click still counts.
        Answer.waitFor(() -> !mine.getChildFragmentManager().getFragments().isEmpty());
        assertTrue(mine.getChildFragmentManager().getFragments().get(0) instanceof TryVipFragment);

        // Paid on the server; the tab re-reads the membership on the "buyVip" broadcast, as after a purchase.
        TestServer.setPaid(login.getUuid());
        // VipCfg is read for the uid AppManager holds. Waiting for getVip() > 0 is how the test
        // knows the broadcast was handled before the second tap.
        VipCfg vip = new VipCfg(main, AppManager.getInstance().getUid());
        // The broadcast is local: only receivers of screens still alive get it, which is why
        // earlier tests' screens must have been destroyed.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("buyVip"));
        Answer.waitFor(() -> vip.getVip() > 0);
        assertEquals(CheckCamPermissionActivity.class.getName(), startedBy(main, view.findViewById(R.id.ll_camera_kal)));
    }

    /**
     * The three older fragments are added into the main screen's content view in a single
     * commitNow, so their views exist when it returns.
     */
    @Test
    public void olderMineFragmentsShowTheStoredProfileAndGateTheMealPlan() {
        Login login = signInNamed("13902140003", "小红");
        VipMainActivity main = openMain();
        MineFragment2 mine2 = new MineFragment2();
        MineFragment3 mine3 = new MineFragment3();
        MineFragment mine1 = new MineFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine2)
                .add(android.R.id.content, mine3).add(android.R.id.content, mine1).commitNow();
        // Only mine2's record count is waited on, as the sign the profile has arrived. After that
        // the names of all three fragments are compared with the signed-in name.
        Answer.waitFor(() -> text(mine2.getView(), R.id.record_count).length() > 0);

        for (Fragment f : new Fragment[]{mine1, mine2, mine3}) {
            assertEquals(login.getName(), text(f.getView(), R.id.name));
        }
        assertEquals("0", text(mine2.getView(), R.id.record_count));
        // A user who has not paid sees the vip_hint2 text as mine1's VIP title.
        assertEquals(string(R.string.vip_hint2), text(mine1.getView(), R.id.vip_title));
        mine2.getView().findViewById(R.id.btn_id_1).performClick();
        mine3.getView().findViewById(R.id.rl_food_plan).performClick();
        // Both counts must be exactly 1, so a second child fragment added by either tap would also
        // fail the wait.
        Answer.waitFor(() -> mine2.getChildFragmentManager().getFragments().size() == 1
                && mine3.getChildFragmentManager().getFragments().size() == 1);
        assertTrue(mine2.getChildFragmentManager().getFragments().get(0) instanceof TryVipFragment);
        assertTrue(mine3.getChildFragmentManager().getFragments().get(0) instanceof TryVipFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void avatarPickedFromTheGalleryIsCroppedUploadedAndSaved() throws IOException {
        Login login = TestServer.signIn("13902140004");
        VipMainActivity main = openMain();
        // Storage is granted up front so the gallery choice leads straight to the pick intent. The
        // camera test instead starts without permissions and goes through the request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineFragment4 mine = openMineTab(main);

        chooseFromAvatarMenu(mine, R.id.btn_id_2);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File chosen = picture(new File(main.getCacheDir(), "gallery/photo.jpg"));
        // The picked picture is returned as a file Uri in the result data. The activity must
        // answer it with a crop intent for request code 1010.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1010, crop.requestCode);
        crop(main, crop.intent, mine.getView().findViewById(R.id.user_icon));

        // The row map is fetched once and polled by the waits below, so they pass only if the
        // server updates that same map in place.
        Map<String, Object> user = (Map<String, Object>) TestServer.table("users").get(login.getUuid());
        Answer.waitFor(() -> String.valueOf(user.get("icon")).contains("/files/"));
        Answer.waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar stored locally for this user must equal the icon path the server saved, which
        // contains "/files/".
        assertEquals(user.get("icon"), new UserInfoCfg(main, login.getUuid()).getAvatar());
    }

    @Test
    public void avatarMenuAsksForPermissionFirstAndStopsWhenTheCameraLeavesNoPicture() {
        TestServer.signIn("13902140005");
        VipMainActivity main = openMain();
        MineFragment4 mine = openMineTab(main);

        // Without the permissions the system asks first; the camera opens once the person allows.
        chooseFromAvatarMenu(mine, R.id.btn_id_0);
        // The request is read from the shadow because without the permissions the system prompt
        // comes first, before any camera intent.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera answers OK without writing its picture: no crop starts.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // null means no further intent was started for a result, so no crop follows a camera
        // answer that left no picture.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Taps the avatar and then a button of the menu that opens. */
    private static void chooseFromAvatarMenu(MineFragment4 mine, int button) {
        mine.getView().findViewById(R.id.user_icon).performClick();
        // The menu is taken as the first child fragment once one exists; the cast fails if
        // anything else was added first.
        Answer.waitFor(() -> !mine.getChildFragmentManager().getFragments().isEmpty());
        UploadAvatarFragment menu = (UploadAvatarFragment) mine.getChildFragmentManager().getFragments().get(0);
        menu.getView().findViewById(button).performClick();
    }
}
