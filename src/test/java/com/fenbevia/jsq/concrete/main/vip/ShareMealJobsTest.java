/*
 * Tests the meal sharing screen against the test server. open signs in, logs a 150 g lunch and
 * launches ShareMealActivity with the calorie and food text, built the way the meal detail screen
 * builds it. photograph plays the parts of the camera and crop apps: it grants permissions, writes
 * a small JPEG at the path the activity tags on rl_image and feeds results back to the activity.
 * The tests check that the uploaded photo lands in mealPhotos and that sharing opens the preview,
 * that the default picture posts an experience and finishes the page, and that missing calorie
 * text closes the screen straight away.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.common.share.SharePreViewActivity2;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** Sharing a meal (ShareMealActivity, ShareMealFragment): photo, crop, upload, then share or post. */
@RunWith(RobolectricTestRunner.class)
public class ShareMealJobsTest {

    private static ShareMealActivity open(String mobile) {
        Diets.signInWithBody(mobile);
        Diets.logFood(LocalDate.now(), MealType.LUNCH, "food-001", "米饭", 150, null);
        // as MealDetailActivity2's share builds it: calories, the foods, no photo yet
        return Robolectric.buildActivity(ShareMealActivity.class, ShareMealActivity.createIntent(RuntimeEnvironment.getApplication(),
                LocalDate.now(), MealType.LUNCH, "174千卡", "米饭", null)).setup().get();
    }

    /**
     * Drains the main looper first, so a start posted by a click has happened before the next
     * started intent is read; it returns null when nothing was started.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A 60 by 60 single-colour bitmap compressed to JPEG gives a small file that decodes; it
     * overwrites whatever is already at the path.
     */
    private static void writePicture(String path) throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff88aa44);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Returns the first fragment of the given type in the activity's manager after idling, and
     * fails the test if that dialog was never shown.
     */
    private static <T extends Fragment> T dialog(ShareMealActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Takes a photo with the camera and crops it, as the camera and crop apps answer. */
    private static void photograph(ShareMealActivity activity) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_load_image).performClick();
        // btn_id_0 in the picker dialog leads to the camera, as the capture action checked next
        // confirms.
        dialog(activity, UploadAvatarFragment.class).getView().findViewById(R.id.btn_id_0).performClick();
        Intent camera = next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The activity keeps its target file path as a tag on rl_image under the avatar key; the
        // picture is written there before the camera result arrives, so the activity finds a file
        // to crop.
        writePicture((String) activity.findViewById(R.id.rl_image).getTag(R.id.avatar));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(activity);
        assertNotNull(crop);
        // The crop result uses the same tagged path, which is rewritten so a file exists after
        // cropping; the crop answer carries an empty intent rather than null.
        writePicture((String) activity.findViewById(R.id.rl_image).getTag(R.id.avatar));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPhotoTakenAndCroppedIsUploadedAsTheMealsPhotoThenShared() throws Exception {
        ShareMealActivity activity = open("13916400001");
        TextView load = activity.findViewById(R.id.tv_load_image);
        assertEquals(activity.getString(R.string.upload_meal), load.getText().toString());
        photograph(activity);
        // The button text changing from upload to share marks the upload as done.
        Answer.waitFor(() -> activity.getString(R.string.share).equals(load.getText().toString()));
        String uid = com.fenbevia.jsq.app.AppManager.getInstance().getUid();
        // The server keys meal photos by user id, today's ISO date and the meal type, joined with
        // slashes.
        String key = uid + "/" + java.time.LocalDate.now() + "/LUNCH";
        Answer.waitFor(() -> TestServer.table("mealPhotos").containsKey(key));
        assertTrue(((Map<?, ?>) TestServer.table("mealPhotos").get(key)).get("img").toString().length() > 0);

        load.performClick();
        ShareMealFragment share = dialog(activity, ShareMealFragment.class);
        // The dialog shows the calorie text from the intent unchanged.
        assertEquals("174千卡", ((TextView) share.getView().findViewById(R.id.tv_kcal)).getText().toString());
        share.getView().findViewById(R.id.tv_wechat).performClick();
        // Choosing a share target opens the preview screen rather than sharing directly.
        Intent preview = next(activity);
        assertEquals(SharePreViewActivity2.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void theDefaultPictureCardIsPostedAsAnExperienceAndClosesThePage() {
        ShareMealActivity activity = open("13916400002");
        String uid = com.fenbevia.jsq.app.AppManager.getInstance().getUid();
        // Picking the default picture skips the camera, so nothing is uploaded before the post.
        activity.findViewById(R.id.tv_default_image).performClick();
        ShareMealFragment share = dialog(activity, ShareMealFragment.class);
        share.getView().findViewById(R.id.tv_exp).performClick();
        // The page finishing is the signal that the post went through.
        Answer.waitFor(activity::isFinishing);
        Map<?, ?> post = null;
        for (Object row : TestServer.table("posts").values()) {
            if (uid.equals(((Map<?, ?>) row).get("uid"))) post = (Map<?, ?>) row;
        }
        assertNotNull(post);
        // The post must carry the lunch title and exactly one image.
        assertEquals("午餐打卡", post.get("title"));
        assertEquals(1, ((java.util.List<?>) post.get("imgs")).size());
    }

    @Test
    public void aMealWithoutItsCaloriesIsNotShared() {
        Diets.signInWithBody("13916400003");
        // Calories are passed as null while foods are given, and the activity finishes itself
        // during setup instead of showing the screen.
        Intent intent = ShareMealActivity.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now(), MealType.LUNCH, null, "米饭", null);
        ShareMealActivity activity = Robolectric.buildActivity(ShareMealActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
