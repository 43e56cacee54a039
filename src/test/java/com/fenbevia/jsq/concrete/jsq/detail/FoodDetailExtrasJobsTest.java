/*
 * Robolectric tests for the extra jobs on a food's detail screen. They cover swapping the food's
 * photo through the camera or album plus a crop, the buy button, the weight-estimation help and a
 * unit change on the common food screen. Native graphics mode is on so the crop step can decode,
 * cut and compress real bitmaps. The tests take each activity started for a result from the
 * ShadowActivity and answer it themselves, in the order the app asks: camera or album first, then
 * crop. Saved meals are read back per user to confirm what was stored.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import static com.fenbevia.jsq.concrete.FoodScreens.find;
import static com.fenbevia.jsq.concrete.FoodScreens.idle;
import static com.fenbevia.jsq.concrete.FoodScreens.interact;
import static com.fenbevia.jsq.concrete.FoodScreens.meal;
import static com.fenbevia.jsq.concrete.FoodScreens.paidUser;
import static com.fenbevia.jsq.concrete.FoodScreens.picture;
import static com.fenbevia.jsq.concrete.FoodScreens.row;
import static com.fenbevia.jsq.concrete.FoodScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.buy.ReckonHelpActivity;
import com.fenbevia.jsq.concrete.jsq.detect.CommonFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.weigan.loopview.LoopView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Replacing a food's photo (camera or album, crop, upload), buying the goods behind a food, the
 * weight-estimation help (ReckonHelpActivity) and CommonFoodDetailActivity's unit change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodDetailExtrasJobsTest {

    /**
     * Robolectric's application, used to build the detail intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFoodsPhotoIsReplacedByCameraOrAlbumAndSavedWithTheMeal() throws IOException {
        // Reuses DetectedFoodJobsTest.foundByHand with SNACK to reach a QuantFoodDetailActivity
        // for 苹果.
        Login login = paidUser("13915000601");
        QuantFoodDetailActivity detail = Robolectric.buildActivity(QuantFoodDetailActivity.class,
                DetectedFoodJobsTest.foundByHand(LocalDate.now(), MealType.SNACK, "苹果", "苹果")).setup().get();
        Answer.waitFor(() -> text(interact(detail), R.id.common_calories).contains("千卡"));
        // The shadow hands out the activities the screen started for a result and delivers their
        // results back to it.
        ShadowActivity shadow = shadowOf(detail);

        // The camera: it writes the photo where it was asked to, then the crop tool cuts it.
        uploadMenu(detail).findViewById(R.id.btn_id_0).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the URI the app put in EXTRA_OUTPUT, so the test writes a red
        // picture there and then returns RESULT_OK with no data.
        write(picture("apple-camera.png", Color.rgb(220, 30, 30)), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // First crop: the previous path is empty, so any uploaded path under the files directory
        // is accepted.
        String first = crop(detail, shadow, "");

        // The album.
        uploadMenu(detail).findViewById(R.id.btn_id_2).performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album answers with the chosen picture's URI as the result data, here a green
        // picture.
        shadow.receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("apple-album.png", Color.rgb(30, 200, 30)))));
        String second = crop(detail, shadow, first);
        // Each upload yields its own path, so the second photo really replaced the first.
        assertNotEquals(first, second);

        interact(detail).findViewById(R.id.common_save).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-011") != null);
        // The meal saved afterwards carries the last uploaded picture, not the first.
        assertEquals(second, meal(login.getUuid(), "food-011").get("img"));
    }

    @Test
    public void theGoodsOfAFoodAreBoughtInTheMiniProgram() {
        paidUser("13915000602");
        QuantFoodDetailActivity2 plain = Robolectric.buildActivity(QuantFoodDetailActivity2.class, QuantFoodDetailActivity2.buildIntent(app,
                new JsqDetectParam(new DetectItem("苹果", "food-011", "")), MealType.SNACK, LocalDate.now())).setup().get();
        Answer.waitFor(() -> "苹果".equals(text(plain, R.id.name)) && text(interact(plain), R.id.common_calories).contains("千卡"));
        // 苹果 (food-011) has no goods, so the buy button stays GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_go_to_buy).getVisibility());

        QuantFoodDetailActivity2 sold = Robolectric.buildActivity(QuantFoodDetailActivity2.class, QuantFoodDetailActivity2.buildIntent(app,
                new JsqDetectParam(new DetectItem("原味酸奶", "food-030", "")), MealType.SNACK, LocalDate.now())).setup().get();
        // 原味酸奶 (food-030) has goods, and the button appears once its detail has loaded.
        Answer.waitFor(() -> sold.findViewById(R.id.tv_go_to_buy).getVisibility() == View.VISIBLE);
        sold.findViewById(R.id.tv_go_to_buy).performClick();
        // WeChat is not installed here: the mini-program launch says so.
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeightHelpShowsThePortionsOfEachKindOfFood() {
        paidUser("13915000603");
        QuantFoodDetailActivity2 detail = Robolectric.buildActivity(QuantFoodDetailActivity2.class, QuantFoodDetailActivity2.buildIntent(app,
                new JsqDetectParam(new DetectItem("米饭", "food-001", "")), MealType.LUNCH, LocalDate.now())).setup().get();
        interact(detail).findViewById(R.id.weight_reckon).performClick();
        // The tap only records the intent for ReckonHelpActivity, which is then built from that
        // intent.
        Intent help = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReckonHelpActivity.class.getName(), help.getComponent().getClassName());

        ReckonHelpActivity reckon = Robolectric.buildActivity(ReckonHelpActivity.class, help).setup().get();
        RecyclerView kinds = reckon.findViewById(R.id.common_left);
        RecyclerView portions = reckon.findViewById(R.id.common_right);
        // At first the right list shows the portions of another kind, where a plate of a meat dish
        // is about 100 g.
        Answer.waitFor(() -> row(portions, "一碟荤菜≈100克") != null);
        // Choosing 米饭，粥 on the left replaces the right list: the rice-bowl portion appears and the
        // earlier row is gone.
        row(kinds, "米饭，粥").performClick();
        Answer.waitFor(() -> row(portions, "一碗米饭≈200克") != null);
        assertEquals(null, row(portions, "一碟荤菜≈100克"));
    }

    @Test
    public void changingTheUnitOfACommonFoodRecomputesItsCalories() {
        Login login = paidUser("13915000604");
        CommonFoodDetailActivity detail = Robolectric.buildActivity(CommonFoodDetailActivity.class, CommonFoodDetailActivity.createIntent(app,
                LocalDate.now(), MealType.DINNER, new DetectParam(new DetectItem("米饭", "food-001", "")))).setup().get();
        Answer.waitFor(() -> "米饭".equals(text(detail, R.id.food_name)));
        // Rice starts at its default 100 g.
        assertEquals("千卡 | 100克", text(detail, R.id.weight_content));

        ((EditText) detail.findViewById(R.id.weight_num)).setText("2");
        assertEquals("2", text(detail, R.id.common_calories));
        detail.findViewById(R.id.common_unit).performClick();
        idle(0);
        FoodUnitFragment units = find(detail.getSupportFragmentManager(), FoodUnitFragment.class);
        ((LoopView) units.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        units.getView().findViewById(R.id.common_done).performClick();
        assertEquals("碗", text(detail, R.id.common_unit));
        // A bowl gives 2 × 174 kcal = 348 and 300 g for two. That 174 is 116 kcal per 100 g scaled
        // to a 150 g bowl, matching the figures in FoodCatalogueServerTest.
        assertEquals("348", text(detail, R.id.common_calories));
        assertEquals("千卡 | 300克", text(detail, R.id.weight_content));

        // An emptied count is nothing, not a failure.
        ((EditText) detail.findViewById(R.id.weight_num)).setText("");
        assertEquals("0", text(detail, R.id.common_calories));
        ((EditText) detail.findViewById(R.id.weight_num)).setText("2");
        // Next saves 300 g with the bowl's unit id and DINNER, then finishes the activity.
        detail.findViewById(R.id.common_next).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-001") != null);
        Map<String, Object> meal = meal(login.getUuid(), "food-001");
        assertEquals(300, ((Number) meal.get("ateWeight")).intValue());
        assertEquals(101, ((Number) meal.get("msUnitId")).intValue());
        assertEquals("DINNER", meal.get("type"));
        Answer.waitFor(detail::isFinishing);
    }

    /** Taps the photo's change button and returns the menu it opens. */
    private static View uploadMenu(QuantFoodDetailActivity detail) {
        // The change button must be shown for this food before it is tapped. The menu fragment is
        // looked up only after idle(0) lets the click's work run.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.change_img).getVisibility());
        detail.findViewById(R.id.change_img).performClick();
        idle(0);
        return find(detail.getSupportFragmentManager(), UploadAvatarFragment.class).getView();
    }

    /**
     * Answers the crop as the crop tool would and waits for the upload (the path then leaves the one before);
     * returns the uploaded picture's address.
     */
    private static String crop(QuantFoodDetailActivity detail, ShadowActivity shadow, String before) throws IOException {
        // The crop request is the next activity started for a result after the camera or album
        // answer.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Reads the picture that the app handed the crop tool through the intent's data URI.
        Bitmap source = BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(crop.intent.getData()));
        // Cuts a 240 by 240 square starting at x = 40. createBitmap throws if the source is
        // narrower than 280 or shorter than 240.
        Bitmap square = Bitmap.createBitmap(source, 40, 0, 240, 240);
        // Writes the square as JPEG, quality 90, to the URI in the "output" extra, where the app
        // reads the crop back.
        try (OutputStream out = detail.getContentResolver().openOutputStream(crop.intent.getParcelableExtra("output"))) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload is asynchronous. The path must move under the app's files directory and
        // differ from the previous one, so the second crop is not taken for the first.
        Answer.waitFor(() -> detail.getDetectParam().getCropPath().contains("/files/")
                && !detail.getDetectParam().getCropPath().equals(before));
        return detail.getDetectParam().getCropPath();
    }

    /**
     * Copies the picture's bytes to the given content URI, as a camera writing its photo would.
     */
    private static void write(File picture, Uri to) throws IOException {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(to)) {
            out.write(java.nio.file.Files.readAllBytes(picture.toPath()));
        }
    }
}
