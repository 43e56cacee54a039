/*
 * Drives the packaged food screens under Robolectric against TestServer, with each test signing in
 * its own mobile number so that its server rows can be picked out by the user's uuid. Each screen
 * is opened from the intent the screen before it started, read off that activity's shadow. Results
 * are handed back by hand with receiveResult, so each test follows the app's own chain of screens.
 * Assertions read the server tables directly through userRow and onlyRow. Helpers find the
 * packaged food list inside the food picking screen, grant the picture permissions, and walk the
 * album menu to fill a picture slot.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import static com.fenbevia.jsq.concrete.MealSteps.fill;
import static com.fenbevia.jsq.concrete.MealSteps.open;
import static com.fenbevia.jsq.concrete.MealSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Packaged foods: creating one (AddPackFoodActivity, MoreNutrientActivity, PackPreviewActivity,
 * the picture uploads and the add), listing and deleting them (PackFoodListFragment), logging one to a
 * meal (PackDetailActivity), and viewing, changing and deleting a logged one (MealPackFoodActivity,
 * ModPackFoodActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PackFoodJobsTest {

    @Test
    public void aPackagedFoodEnteredWithBothPicturesAndAMoreNutrientIsPreviewedAndSaved() throws Exception {
        Login login = MealSteps.signIn("13915800201", 1800);
        // Permissions are granted before the form opens, so the taps in pickPicture run with
        // storage and camera already allowed.
        allowPictures();
        AddPackFoodActivity add = open(AddPackFoodActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPackFoodActivity.class));
        // The second test shows the roles of the two slots: above_img holds the nutrition table
        // picture and below_img holds the food's front picture.
        pickPicture(add, R.id.above_img, MealSteps.picture("table.jpg"));
        pickPicture(add, R.id.below_img, MealSteps.picture("front.jpg"));
        fill(add.findViewById(R.id.brand_name), "嘉顿");
        fill(add.findViewById(R.id.food_name), "苏打饼干");
        fill(add.findViewById(R.id.common_weight), "200");
        fill(add.findViewById(R.id.common_calories), "1046");
        fill(add.findViewById(R.id.protein), "10");
        fill(add.findViewById(R.id.fat), "5");
        fill(add.findViewById(R.id.carb), "30");
        fill(add.findViewById(R.id.sodium), "200");

        add.findViewById(R.id.ll_more).performClick();
        // The more-nutrient screen is started for a result, so its reply has to come back to the
        // form through receiveResult.
        ShadowActivity.IntentForResult moreStart = shadowOf(add).getNextStartedActivityForResult();
        MoreNutrientActivity more = open(MoreNutrientActivity.class, moreStart.intent);
        LinearLayout rows = more.findViewById(R.id.ll_list);
        // Row 9 is checked to be vitamin C before it is filled, so a change in the row order fails
        // here instead of storing some other nutrient.
        assertEquals("维生素C", ((TextView) rows.getChildAt(9).findViewById(R.id.common_left)).getText().toString());
        fill(rows.getChildAt(9), "12");
        more.findViewById(R.id.common_header_right_text).performClick();
        assertTrue(more.isFinishing());
        // The finished MoreNutrientActivity's code and intent are passed to the form by hand,
        // because the two activities were built separately and Robolectric does not link them.
        shadowOf(add).receiveResult(moreStart.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

        // With every entry valid, the form's header action starts the preview for a result rather
        // than saving anything itself.
        add.findViewById(R.id.common_header_right_text).performClick();
        ShadowActivity.IntentForResult previewStart = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PackPreviewActivity.class.getName(), previewStart.intent.getComponent().getClassName());
        PackPreviewActivity preview = open(PackPreviewActivity.class, previewStart.intent);
        assertEquals("包装食品预览", ((TextView) preview.findViewById(R.id.common_header_title)).getText().toString());
        TextView calories = preview.findViewById(R.id.common_calories);
        // 1046 kJ per 100 g is 250 kcal, 500 kcal in a 200 g package.
        Answer.waitFor(() -> "500千卡/200克".equals(calories.getText().toString()));
        preview.findViewById(R.id.common_header_right_text).performClick();
        // Saving finishes only after the server calls, so the test waits for the preview to close
        // instead of asserting at once.
        Answer.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // onlyRow fails when the user has no package row or has more than one.
        Map<?, ?> pack = onlyRow("packages", login.getUuid());
        assertEquals("苏打饼干", pack.get("name"));
        assertEquals("嘉顿", pack.get("brand"));
        assertEquals("Y", pack.get("level"));
        // The row keeps calories per 100 g (250), not the package total of 500 that the preview
        // shows.
        assertEquals(250.0, ((Number) pack.get("sCalories")).doubleValue(), 0.01);
        assertTrue(pack.get("img").toString().contains("/files/"));
        assertTrue(pack.get("nutritionImg").toString().contains("/files/"));
        // Both pictures must have been uploaded, and as two separate files, so a mix-up between
        // the slots fails here.
        assertFalse(pack.get("img").equals(pack.get("nutritionImg")));
        // Vitamin C appears in per100 only if the result delivered above reached the saved
        // package.
        assertTrue(pack.get("per100").toString().contains("维生素C"));

        // The preview's OK reply is what closes the form.
        shadowOf(add).receiveResult(previewStart.intent, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
    }

    @Test
    public void theFormNamesTheFirstMissingOrImpossibleEntryAndLeavingAsksFirst() throws Exception {
        MealSteps.signIn("13915800202", 1800);
        allowPictures();
        AddPackFoodActivity add = open(AddPackFoodActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPackFoodActivity.class));
        View next = add.findViewById(R.id.common_header_right_text);
        // Nothing is filled in yet, so the first check to fail is the one for the nutrition table
        // picture.
        next.performClick();
        assertEquals("请选择营养成分表图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add, R.id.above_img, MealSteps.picture("table2.jpg"));
        next.performClick();
        assertEquals("请选择食品正面图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add, R.id.below_img, MealSteps.picture("front2.jpg"));
        fill(add.findViewById(R.id.brand_name), "嘉顿");
        fill(add.findViewById(R.id.food_name), "威化");
        fill(add.findViewById(R.id.common_weight), "100");
        // Protein is left empty at this point, so it is named even though the calories and weight
        // are filled.
        fill(add.findViewById(R.id.common_calories), "2000");
        next.performClick();
        assertEquals("请输入蛋白质含量数值", ShadowToast.getTextOfLatestToast());
        fill(add.findViewById(R.id.protein), "120");
        fill(add.findViewById(R.id.fat), "20");
        fill(add.findViewById(R.id.carb), "60");
        fill(add.findViewById(R.id.sodium), "100");
        // Clearing the recorded starts makes the null check below cover only this one click.
        shadowOf(add).clearNextStartedActivities();
        next.performClick();
        // The protein value is checked against a limit of 100 g, and 120 is over it, so the
        // preview is never started.
        assertEquals("蛋白质含量不能超过100克", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // Leaving asks for confirmation first: the negative button keeps the form open and the
        // positive one closes it.
        add.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click handling is run with an idle before the finishing state is checked.
        MealSteps.idle();
        assertFalse(add.isFinishing());
        add.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MealSteps.idle();
        assertTrue(add.isFinishing());
    }

    @Test
    public void aListedPackageIsLoggedToTheChosenMealWithTheTypedWeight() throws Exception {
        Login login = MealSteps.signIn("13915800203", 1800);
        // From the other numbers in this test, 418.4 kJ per 100 g is 100 kcal, so the 200 g
        // package lists as 200 kcal and 50 g as 50 kcal.
        String id = MealSteps.addPackage(login.getUuid(), "酸奶杯", 200, "418.4");
        // Yesterday is used so that the stored date proves the screen's date was passed through,
        // not today's date.
        LocalDate date = LocalDate.now().minusDays(1);
        PrePickListActivity host = open(PrePickListActivity.class, PrePickListActivity.createIntent(RuntimeEnvironment.getApplication(), date, MealType.LUNCH));
        RecyclerView list = list(host);
        assertEquals("酸奶杯", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("200千卡", ((TextView) row(list, 0).findViewById(R.id.common_content_id)).getText().toString());
        // Tapping the row starts the detail screen; MealSteps.next returns that started intent.
        row(list, 0).findViewById(R.id.ll_item).performClick();
        Intent detailStart = MealSteps.next(host);
        assertEquals(PackDetailActivity.class.getName(), detailStart.getComponent().getClassName());

        PackDetailActivity detail = open(PackDetailActivity.class, detailStart);
        EditText weight = detail.findViewById(R.id.weight_num);
        // The weight field starts at the package weight once the detail has loaded.
        Answer.waitFor(() -> "200".equals(weight.getText().toString()));
        assertEquals("午餐", ((TextView) detail.findViewById(R.id.common_header_title)).getText().toString());
        // Only whole grams count: a decimal leaves the shown calories as they were.
        weight.setText("12.5");
        assertEquals("200", ((TextView) detail.findViewById(R.id.common_calories)).getText().toString());
        weight.setText("50");
        assertEquals("50", ((TextView) detail.findViewById(R.id.common_calories)).getText().toString());
        // Changing the meal to SNACK here is why the stored type differs from the LUNCH the list
        // was opened with.
        detail.onMealTypeSelected(MealType.SNACK);
        detail.findViewById(R.id.common_next).performClick();
        Answer.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        Map<?, ?> meal = onlyRow("meals", login.getUuid());
        assertEquals("PACKAGE", meal.get("from"));
        assertEquals(id, meal.get("foodUuid"));
        assertEquals("SNACK", meal.get("type"));
        assertEquals(date.toString(), meal.get("date"));
        assertEquals(50, ((Number) meal.get("ateWeight")).intValue());
    }

    @Test
    public void aPackageDeletedFromTheListLeavesTheListAndTheServer() throws Exception {
        Login login = MealSteps.signIn("13915800204", 1800);
        MealSteps.addPackage(login.getUuid(), "果冻", 100, "300");
        PrePickListActivity host = open(PrePickListActivity.class, PrePickListActivity.createIntent(RuntimeEnvironment.getApplication(), LocalDate.now(), MealType.SNACK));
        RecyclerView list = list(host);
        // The empty hint is a sibling of the list, so it is looked up from the list's parent.
        View hint = ((View) list.getParent()).findViewById(R.id.common_hint);
        // No confirmation is answered here: the test goes straight on to wait for the list to
        // empty.
        row(list, 0).findViewById(R.id.common_delete).performClick();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) adapter).getDataCount() == 0);
        Answer.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // A null from userRow means the package row is gone from the server, not just from the
        // list.
        assertNull(userRow("packages", login.getUuid()));
        // A package's detail without an id can't be shown.
        PackDetailActivity none = open(PackDetailActivity.class, PackDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), null, null, null));
        // With a null id the screen shows this toast and finishes.
        assertEquals("食物ID为空，无法获取食物数据", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void aLoggedPackageIsShownChangedAndDeleted() throws Exception {
        Login login = MealSteps.signIn("13915800205", 1800);
        // 209.2 kJ per 100 g is 50 kcal, so 250 g shows 125 and 100 g shows 50.
        String id = MealSteps.addPackage(login.getUuid(), "豆奶", 250, "209.2");
        PackDetailActivity add = open(PackDetailActivity.class,
                PackDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), id, LocalDate.now(), MealType.BREAKFAST));
        Answer.waitFor(() -> "250".equals(((EditText) add.findViewById(R.id.weight_num)).getText().toString()));
        // The prefilled 250 g is logged to today's breakfast without being changed.
        add.findViewById(R.id.common_next).performClick();
        Answer.waitFor(add::isFinishing);
        String mealId = userRow("meals", login.getUuid()).get("id").toString();

        MealPackFoodActivity shown = open(MealPackFoodActivity.class, MealPackFoodActivity.createIntent(RuntimeEnvironment.getApplication(), mealId));
        TextView weight = shown.findViewById(R.id.weight_content);
        Answer.waitFor(() -> "千卡 | 250克".equals(weight.getText().toString()));
        assertEquals("豆奶", ((TextView) shown.findViewById(R.id.food_name)).getText().toString());
        assertEquals("125", ((TextView) shown.findViewById(R.id.common_calories)).getText().toString());
        assertEquals("早餐", ((TextView) shown.findViewById(R.id.common_header_title)).getText().toString());

        // The second right icon opens a popup menu whose modify entry starts ModPackFoodActivity
        // with REQUEST_CODE_MODIFY.
        shown.findViewById(R.id.common_header_right_icon2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.common_modify).performClick();
        ShadowActivity.IntentForResult modStart = shadowOf(shown).getNextStartedActivityForResult();
        assertEquals(MealPackFoodActivity.REQUEST_CODE_MODIFY, modStart.requestCode);
        ModPackFoodActivity mod = open(ModPackFoodActivity.class, modStart.intent);
        EditText modWeight = mod.findViewById(R.id.weight_num);
        Answer.waitFor(() -> "250".equals(modWeight.getText().toString()));
        assertEquals("早餐", ((TextView) mod.findViewById(R.id.common_header_title)).getText().toString());
        modWeight.setText("100");
        mod.onMealTypeSelected(MealType.DINNER);
        // Cleared before the save, so the later reads of this meal are not answered from earlier
        // ones.
        TestServer.forgetCachedAnswers();
        mod.findViewById(R.id.common_next).performClick();
        Answer.waitFor(() -> ShadowToast.showedToast("保存成功"));
        Map<?, ?> meal = userRow("meals", login.getUuid());
        assertEquals(100, ((Number) meal.get("ateWeight")).intValue());
        assertEquals("DINNER", meal.get("type"));
        // The change is broadcast: the logged food's screen shows it.
        Answer.waitFor(() -> "千卡 | 100克".equals(weight.getText().toString()));
        assertEquals("50", ((TextView) shown.findViewById(R.id.common_calories)).getText().toString());
        assertEquals("晚餐", ((TextView) shown.findViewById(R.id.common_header_title)).getText().toString());

        // onDelete asks first; the positive answer removes the meal row and closes the screen.
        shown.onDelete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answer.waitFor(shown::isFinishing);
        assertNull(userRow("meals", login.getUuid()));
    }

    /** The packaged food tab of the meal's food picking screen. */
    private static RecyclerView list(PrePickListActivity host) {
        // Searches the picking screen's fragments for the packaged food tab and returns its
        // recycler; if the tab is absent, it fails with an AssertionError.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof PackFoodListFragment) return f.getView().findViewById(R.id.recycle_view);
        }
        throw new AssertionError("no packaged food list");
    }

    private static void allowPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Taps a picture slot, chooses the album in the menu, and answers the picker with the picture. */
    private static void pickPicture(AddPackFoodActivity add, int slot, File picture) {
        // The menu fragment appears only after the main looper has run the slot's click.
        add.findViewById(slot).performClick();
        MealSteps.idle();
        UploadAvatarFragment menu = null;
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last matching fragment in the manager's list.
            if (f instanceof UploadAvatarFragment) menu = (UploadAvatarFragment) f;
        }
        // btn_id_2 is the album entry, which the ACTION_PICK assertion below confirms.
        menu.getView().findViewById(R.id.btn_id_2).performClick();
        MealSteps.idle();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker is answered with a file Uri of the test picture.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The slot records the chosen picture's path as its R.id.common_data tag.
        assertEquals(picture.getPath(), add.findViewById(slot).getTag(R.id.common_data));
    }

    /** The one row of a user in a server table (asserting there is at most one), or null. */
    private static Map<?, ?> userRow(String table, String uid) {
        // Every row in the table is scanned; a second match for the uid trips assertNull. The
        // result is null for no match, the row for one match, and an assertion failure for two or
        // more.
        Map<?, ?> found = null;
        for (Map.Entry<String, Object> e : TestServer.table(table).entrySet()) {
            Map<?, ?> row = (Map<?, ?>) e.getValue();
            if (uid.equals(row.get("uid"))) {
                assertNull(found);
                found = row;
            }
        }
        return found;
    }

    /**
     * Wraps userRow, turning the absent case into a failure that names the table.
     */
    private static Map<?, ?> onlyRow(String table, String uid) {
        Map<?, ?> found = userRow(table, uid);
        if (found == null) throw new AssertionError("no row in " + table);
        return found;
    }
}
