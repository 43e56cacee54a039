/*
 * Robolectric tests that log one fixed lunch for a new user, open the meal screens and check what
 * they show and where taps lead. Every test starts from logLunch, which signs in, logs two foods
 * and one package for the given date and returns the user's uuid; tests use that uuid to look rows
 * up in TestServer tables. Screens load asynchronously, so tests wait with Answer.waitFor on a
 * visible value before asserting. MealSteps.next reads the intent a tap started without running
 * that screen. The photo test answers the picker and the crop step itself through the activity's
 * shadow.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import static com.fenbevia.jsq.concrete.MealSteps.open;
import static com.fenbevia.jsq.concrete.MealSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MealPackFoodActivity;
import com.fenbevia.jsq.concrete.main.vip.ShareMealActivity;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Viewing one meal (MealDetailActivityV3 from the record tab, MealDetailActivity from the daily
 * meals, MealDetailActivity2), adding its photo, and its share card.
 */
@RunWith(RobolectricTestRunner.class)
public class MealDetailJobsTest {

    /** Lunch of a date: a boiled egg 100 g (151 kcal), tomato and egg 200 g (172 kcal), soy milk 250 g (125 kcal). */
    private static String logLunch(String mobile, LocalDate date) {
        // The returned Login supplies the uuid the package is created under, and logLunch returns
        // that uuid to its caller.
        Login login = MealSteps.signIn(mobile, 1800);
        // Both foods are logged by catalogue id and name for the same date and meal, so they share
        // one meal screen with the package below.
        MealSteps.logMeal("food-008", "煮鸡蛋", date, MealType.LUNCH, 100);
        MealSteps.logMeal("food-019", "番茄炒蛋", date, MealType.LUNCH, 200);
        // addPackage creates the user's own package and returns its id, which logPackage then logs
        // at 250 g for the same lunch.
        String pack = MealSteps.addPackage(login.getUuid(), "豆奶", 250, "209.2");
        MealSteps.logPackage(pack, date, MealType.LUNCH, 250);
        return login.getUuid();
    }

    @Test
    public void theRecordTabsMealShowsItsFoodsTotalsAndOpensEachKindOfFood() throws Exception {
        // A fixed date keeps the header check exact: lunch on 2024-03-07 must read "3月7日 午餐"
        // (March 7, lunch).
        LocalDate date = LocalDate.of(2024, 3, 7);
        logLunch("13915800301", date);
        MealDetailActivityV3 meal = open(MealDetailActivityV3.class,
                MealDetailActivityV3.createIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        assertEquals("3月7日 午餐", ((TextView) meal.findViewById(R.id.common_header_title)).getText().toString());
        LinearLayout foods = meal.findViewById(R.id.ll_foods);
        // The rows appear only after the meal loads, so the test waits for exactly three children.
        // The rows keep the logged order, with the egg first and soy milk last.
        Answer.waitFor(() -> foods.getChildCount() == 3);
        assertEquals("煮鸡蛋", text(foods.getChildAt(0), R.id.tv_name));
        // This screen shows weights and calories with one decimal and a unit, so 100 g of egg
        // reads "100.0g" and "151.0千卡".
        assertEquals("100.0g", text(foods.getChildAt(0), R.id.tv_weight));
        assertEquals("151.0千卡", text(foods.getChildAt(0), R.id.tv_calories));
        assertEquals("豆奶", text(foods.getChildAt(2), R.id.tv_name));
        assertEquals("125.0千卡", text(foods.getChildAt(2), R.id.tv_calories));
        // The day's three macronutrient rings and the meal's total.
        assertEquals("448", text(meal.findViewById(R.id.common_material), R.id.common_calories));
        // allText gathers the texts of the other-nutrients block, and the message argument prints
        // them if the fibre and sodium check fails.
        String others = MealSteps.allText(meal.findViewById(R.id.ll_other));
        assertTrue(others, others.contains("膳食纤维") && others.contains("钠"));

        // Each kind of food opens its own screen: the plain food opens MealFoodDetailActivity
        // tagged FROM "lunch_detail", the dish opens MealDishFoodDetailActivity and the package
        // opens MealPackFoodActivity.
        foods.getChildAt(0).performClick();
        Intent quantitative = MealSteps.next(meal);
        assertEquals(MealFoodDetailActivity.class.getName(), quantitative.getComponent().getClassName());
        assertEquals("lunch_detail", quantitative.getStringExtra("FROM"));
        foods.getChildAt(1).performClick();
        assertEquals(MealDishFoodDetailActivity.class.getName(), MealSteps.next(meal).getComponent().getClassName());
        foods.getChildAt(2).performClick();
        assertEquals(MealPackFoodActivity.class.getName(), MealSteps.next(meal).getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenFromTheAlbumIsCroppedUploadedAndKeptForTheMeal() throws Exception {
        // Today's date is used here, and the same date later builds the server key the photo is
        // found under.
        LocalDate date = LocalDate.now();
        String uid = logLunch("13915800302", date);
        // Storage and camera are granted on the application's shadow before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        MealDetailActivityV3 meal = open(MealDetailActivityV3.class,
                MealDetailActivityV3.createIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        // The header's right icon shows UploadAvatarFragment. After idle the test looks it up
        // among the activity's fragments, and get() fails the test if it is absent.
        meal.findViewById(R.id.common_header_right_icon).performClick();
        MealSteps.idle();
        UploadAvatarFragment menu = (UploadAvatarFragment) meal.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UploadAvatarFragment).findFirst().get();
        // btn_id_2 starts the picker for a result, which the test answers with a file Uri of a
        // test picture.
        menu.getView().findViewById(R.id.btn_id_2).performClick();
        MealSteps.idle();
        ShadowActivity.IntentForResult pick = shadowOf(meal).getNextStartedActivityForResult();
        shadowOf(meal).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(MealSteps.picture("lunch.jpg"))));
        // Receiving the picked image makes the screen start the crop step next, with request code
        // 1010.
        ShadowActivity.IntentForResult crop = shadowOf(meal).getNextStartedActivityForResult();
        assertEquals(1010, crop.requestCode);
        // The crop screen writes its output where the app asked it to.
        File cropped = new File(meal.findViewById(R.id.iv_pic).getTag(R.id.avatar).toString());
        assertEquals(cropped.getName(), ((Uri) crop.intent.getParcelableExtra("output")).getLastPathSegment());
        // The test creates the folder and writes the cropped picture at that path itself. It then
        // reports RESULT_OK with no data intent, since the result is the file.
        cropped.getParentFile().mkdirs();
        Files.copy(MealSteps.picture("lunch-cropped.jpg").toPath(), cropped.toPath());
        shadowOf(meal).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // A one-element array lets the waiting lambda keep the row it found. The key joins the
        // uid, the ISO date and LUNCH, giving uid + "/2024-03-07/LUNCH" for a March 7 run.
        Map<?, ?>[] photo = new Map<?, ?>[1];
        Answer.waitFor(() -> (photo[0] = (Map<?, ?>) TestServer.table("mealPhotos").get(uid + "/" + date + "/LUNCH")) != null);
        String url = photo[0].get("img").toString();
        // The stored url points into the server's /files/ area, and after the upload iv_pic
        // carries the same url under the common_data tag.
        assertTrue(url.contains("/files/"));
        assertEquals(url, meal.findViewById(R.id.iv_pic).getTag(R.id.common_data));
        // Opened again, the meal shows its photo.
        MealDetailActivityV3 again = open(MealDetailActivityV3.class,
                MealDetailActivityV3.createIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        // A new screen has to load the url from the server record, so the tag is awaited rather
        // than read at once.
        Answer.waitFor(() -> url.equals(again.findViewById(R.id.iv_pic).getTag(R.id.common_data)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMealsShareCardGoesToWeChatOrIsSavedToThePhone() throws Exception {
        // Lunch on 2024-05-01 makes the card's title "5月1日 午餐".
        LocalDate date = LocalDate.of(2024, 5, 1);
        logLunch("13915800303", date);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MealDetailActivityV3 meal = open(MealDetailActivityV3.class,
                MealDetailActivityV3.createIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        LinearLayout foods = meal.findViewById(R.id.ll_foods);
        // The meal's three rows must be present before the header's share text is tapped.
        Answer.waitFor(() -> foods.getChildCount() == 3);
        meal.findViewById(R.id.common_header_right_text).performClick();
        MealSteps.idle();
        // The loop keeps the last ShareMealDetailFragment among the activity's fragments. If none
        // was shown, card stays null and the next line fails.
        ShareMealDetailFragment card = null;
        for (Fragment f : meal.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareMealDetailFragment) card = (ShareMealDetailFragment) f;
        }
        assertEquals("5月1日 午餐", text(card.getView(), R.id.tv_title));
        // The dialog's window lays the card out as a phone's screen would.
        View window = card.getDialog().getWindow().getDecorView();
        // The width is fixed at 1080 px and the height may grow up to 1920 px. layout then uses
        // the measured height, so the card's views get real sizes before sharing.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());

        // The WeChat button must end in the "分享成功" (share succeeded) toast once idle has run.
        card.getView().findViewById(R.id.tv_wechat).performClick();
        MealSteps.idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The download folder's files are counted before saving, and a folder that does not exist
        // yet counts as zero. After the save it must hold exactly one more file.
        File downloads = new File(AppUtil.getDownloadDir());
        int before = downloads.exists() ? downloads.list().length : 0;
        card.getView().findViewById(R.id.tv_download).performClick();
        // The "已生成本地图片" (local picture made) toast is checked straight after the click, with no
        // idle.
        assertEquals("已生成本地图片", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, downloads.list().length);
    }

    @Test
    public void theDailyMealsDetailListsTheMealAndDeletesAFoodAfterAsking() throws Exception {
        LocalDate date = LocalDate.of(2024, 6, 2);
        String uid = logLunch("13915800304", date);
        // createIntentWithSuggest passes a suggestion text, and the header shows it unchanged.
        MealDetailActivity meal = open(MealDetailActivity.class,
                MealDetailActivity.createIntentWithSuggest(RuntimeEnvironment.getApplication(), date, MealType.LUNCH, "建议午餐摄入630千卡"));
        assertEquals("6月2日 午餐", ((TextView) meal.findViewById(R.id.common_header_title)).getText().toString());
        RecyclerView list = meal.findViewById(R.id.recycle_view);
        // Row 0 is the header with the meal total, and rows 1 to 3 are the foods in logged order,
        // so row 2 is tomato and egg.
        View header = row(list, 0);
        // This screen shows the total with one decimal and a unit, "448.0千卡", unlike the record
        // tab's "448".
        Answer.waitFor(() -> "448.0千卡".equals(text(header, R.id.common_calories)));
        assertEquals("建议午餐摄入630千卡", text(header, R.id.common_suggest));
        assertEquals("番茄炒蛋", text(row(list, 2), R.id.tv_foodName));
        // Weights here read in 克 without decimals, so the dish reads "200克".
        assertEquals("200克", text(row(list, 2), R.id.tv_weight));
        // The row's content must have been given a non-zero width.
        assertTrue(row(list, 2).findViewById(R.id.rl_item).getLayoutParams().width != 0);

        // The test server's cached answers are cleared before the delete and the reload after it.
        TestServer.forgetCachedAnswers();
        // The row's delete button opens an AlertDialog, and the test confirms with its positive
        // button.
        row(list, 2).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the 172 kcal dish leaves 448 − 172 = 276, which the header shows once the list
        // reloads.
        Answer.waitFor(() -> "276.0千卡".equals(text(header, R.id.common_calories)));
        // The package log is a meals row like the two foods, so three rows less one leaves two.
        assertEquals(2, MealSteps.rows("meals", uid).size());
        // Soy milk moves up into row 2, where the deleted dish was.
        assertEquals("豆奶", text(row(list, 2), R.id.tv_foodName));
    }

    @Test
    public void theMealScreenWithAPhotoHandsItsTotalsAndFoodsToTheShareScreenAndBothMealScreensNeedADateAndMeal() throws Exception {
        LocalDate date = LocalDate.of(2024, 6, 3);
        logLunch("13915800305", date);
        MealDetailActivity2 meal = open(MealDetailActivity2.class,
                MealDetailActivity2.newIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        TextView calories = meal.findViewById(R.id.common_calories);
        // This screen's total reads "448.0" with no unit.
        Answer.waitFor(() -> "448.0".equals(calories.getText().toString()));
        // The header icon starts ShareMealActivity with extras for the total, the foods as name
        // plus grams joined by 、, and the meal type.
        meal.findViewById(R.id.common_header_right_icon).performClick();
        Intent share = MealSteps.next(meal);
        assertEquals(ShareMealActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("448.0", share.getStringExtra("caloric"));
        assertEquals("煮鸡蛋100克、番茄炒蛋200克、豆奶250克", share.getStringExtra("all"));
        assertEquals(MealType.LUNCH, share.getSerializableExtra("type"));

        // Without a date and meal the screen closes as it is created (Android then skips its start).
        assertTrue(Robolectric.buildActivity(MealDetailActivity2.class).create().get().isFinishing());
        // A date alone, with no meal type, also makes the screen finish.
        assertTrue(Robolectric.buildActivity(MealDetailActivity.class,
                new Intent().putExtra("date", date)).create().get().isFinishing());
    }

    private static String text(View parent, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
