/*
 * Drives the logged-food detail and change screens under Robolectric, logging rows through
 * MealSteps and checking TestServer's meal rows after each save or delete. A test opens a detail
 * screen by meal id, then opens the change screen from the intent that the detail's popup menu
 * starts. It edits the amount in the panel tagged "interact" or through the percent picker, and
 * saves. The detail screen that is still open is then checked to have picked up the change.
 * Helpers reach the panel, open popup menus and search fragments one level deep.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import static com.fenbevia.jsq.concrete.MealSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detail.ModDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.PercentFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.ModQuantFoodActivity;
import com.weigan.loopview.LoopView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Viewing and deleting a logged food (MealFoodDetailActivity for counted foods,
 * MealDishFoodDetailActivity for the others, as the meal screens open them) and changing it
 * (ModQuantFoodActivity, ModNotDishFoodActivity, ModDishFoodActivity, ModDishFoodDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedFoodJobsTest {

    /** Logs a food and returns the id of its meal row. */
    private static String log(Login login, String uuid, String name, int weight, int unitId, int count, int percent) {
        // Logs to breakfast when no meal type is given.
        return log(login, uuid, name, MealType.BREAKFAST, weight, unitId, count, percent);
    }

    /**
     * Logs through MealSteps.logMeal, then scans the user's meal rows and returns the last id
     * whose foodUuid matches. It returns null if none matches.
     */
    private static String log(Login login, String uuid, String name, MealType type, int weight, int unitId, int count, int percent) {
        MealSteps.logMeal(uuid, name, LocalDate.now(), type, weight, unitId, count, percent);
        String last = null;
        for (String id : MealSteps.rows("meals", login.getUuid())) {
            if (uuid.equals(MealSteps.row("meals", id).get("foodUuid"))) last = id;
        }
        return last;
    }

    @Test
    public void aCountedFoodIsShownRecountedAndDeleted() throws Exception {
        Login login = MealSteps.signIn("13915800401", 1800);
        // Two boiled eggs of 50 g.
        String id = log(login, "food-008", "煮鸡蛋", 100, 109, 2, 100);
        // The DetectItem passed to the detail carries the meal row id from log, not the catalogue
        // food id.
        MealFoodDetailActivity detail = open(MealFoodDetailActivity.class,
                MealFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("煮鸡蛋", id, "")));
        TextView weight = interact(detail).findViewById(R.id.common_weight);
        Answer.waitFor(() -> "100克".equals(weight.getText().toString()));
        // 151 kcal for 100 g, which is why 150 g later shows 151 × 1.5 = 226.5.
        assertEquals("151千卡", ((TextView) interact(detail).findViewById(R.id.common_calories)).getText().toString());
        assertEquals("早餐", ((TextView) detail.findViewById(R.id.common_header_title)).getText().toString());

        // For a counted food, the modify entry under the header's end icon opens
        // ModQuantFoodActivity.
        menu(detail, R.id.common_header_right_icon_end, R.id.common_modify);
        Intent modStart = MealSteps.next(detail);
        assertEquals(ModQuantFoodActivity.class.getName(), modStart.getComponent().getClassName());
        ModQuantFoodActivity mod = open(ModQuantFoodActivity.class, modStart);
        EditText count = interact(mod).findViewById(R.id.food_count);
        Answer.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("个", ((TextView) interact(mod).findViewById(R.id.food_dish_unit)).getText().toString());
        assertEquals("早餐", ((TextView) mod.findViewById(R.id.common_header_title)).getText().toString());
        // Three eggs at 50 g each give the 150 g the panel recomputes.
        count.setText("3");
        Answer.waitFor(() -> "150克".equals(((TextView) interact(mod).findViewById(R.id.common_weight)).getText().toString()));
        mod.onMealTypeSelected(MealType.SNACK);
        // Cleared before saving, so the detail's reread of the meal is not answered from its
        // earlier read.
        TestServer.forgetCachedAnswers();
        interact(mod).findViewById(R.id.common_save).performClick();
        Answer.waitFor(() -> ShadowToast.showedToast("保存成功"));
        Map<String, Object> row = MealSteps.row("meals", id);
        assertEquals(150, ((Number) row.get("ateWeight")).intValue());
        assertEquals(3, ((Number) row.get("quantity")).intValue());
        // Changing the count keeps the unit id the food was logged with.
        assertEquals(109, ((Number) row.get("msUnitId")).intValue());
        assertEquals("SNACK", row.get("type"));
        // The open detail hears of the change and shows it.
        Answer.waitFor(() -> "150克".equals(weight.getText().toString()));
        assertEquals("226.5千卡", ((TextView) interact(detail).findViewById(R.id.common_calories)).getText().toString());
        assertEquals("加餐", ((TextView) detail.findViewById(R.id.common_header_title)).getText().toString());

        // "No" keeps the record, "yes" deletes it and closes the detail.
        detail.onDelete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle lets the negative button's handling run before the screen is checked to still
        // be open.
        MealSteps.idle();
        assertFalse(detail.isFinishing());
        detail.onDelete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answer.waitFor(detail::isFinishing);
        assertTrue(MealSteps.rows("meals", login.getUuid()).isEmpty());
    }

    @Test
    public void aCountOverThreeKilosOrOfNothingIsNotSaved() throws Exception {
        Login login = MealSteps.signIn("13915800402", 1800);
        String id = log(login, "food-008", "煮鸡蛋", 100, 109, 2, 100);
        // The change screen is built directly from the meal id, with no detail screen in between.
        ModQuantFoodActivity mod = open(ModQuantFoodActivity.class,
                ModQuantFoodActivity.buildIntent(RuntimeEnvironment.getApplication(),
                        new DetectParam(new DetectItem("煮鸡蛋", id, ""))));
        EditText count = interact(mod).findViewById(R.id.food_count);
        Answer.waitFor(() -> "2".equals(count.getText().toString()));
        // 61 × 50 g = 3050 g, which is over the 3000 g limit, so saving is refused with a toast.
        count.setText("61");
        Answer.waitFor(() -> "3050克".equals(((TextView) interact(mod).findViewById(R.id.common_weight)).getText().toString()));
        interact(mod).findViewById(R.id.common_save).performClick();
        assertEquals("食物总重量最高3000克", ShadowToast.getTextOfLatestToast());
        // An empty count gives 0 g, which is refused in the same way.
        count.setText("");
        Answer.waitFor(() -> "0克".equals(((TextView) interact(mod).findViewById(R.id.common_weight)).getText().toString()));
        interact(mod).findViewById(R.id.common_save).performClick();
        assertEquals("食物总重量不能为0", ShadowToast.getTextOfLatestToast());
        // The row still holds the logged 100 g, so neither refused click saved anything.
        assertEquals(100, ((Number) MealSteps.row("meals", id).get("ateWeight")).intValue());
    }

    @Test
    public void aDishIsShownChangedToAnotherShareOfItsPlateAndDeleted() throws Exception {
        Login login = MealSteps.signIn("13915800403", 1800);
        // 80 % of a 250 g plate of tomato and egg.
        String id = log(login, "food-019", "番茄炒蛋", 200, 120, 80, 80);
        MealDishFoodDetailActivity detail = open(MealDishFoodDetailActivity.class,
                MealDishFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("番茄炒蛋", id, "")));
        TextView summary = detail.findViewById(R.id.calorie_img_tv);
        // 172 kcal for 200 g is 86 kcal per 100 g, so 125 g later gives 107.5 kcal.
        Answer.waitFor(() -> summary.getText().toString().contains("172千卡  |  200克"));
        assertEquals("早餐", ((TextView) detail.findViewById(R.id.common_header_title)).getText().toString());

        // The dish detail's menu hangs off common_more, and its modify entry opens
        // ModDishFoodDetailActivity.
        menu(detail, R.id.common_more, R.id.common_modify);
        Intent modStart = MealSteps.next(detail);
        assertEquals(ModDishFoodDetailActivity.class.getName(), modStart.getComponent().getClassName());
        ModDishFoodDetailActivity mod = open(ModDishFoodDetailActivity.class, modStart);
        TextView percent = interact(mod).findViewById(R.id.food_weight_percentage);
        Answer.waitFor(() -> "80%".equals(percent.getText().toString()));
        // Tapping the percentage shows the PercentFragment once the looper has idled.
        percent.performClick();
        MealSteps.idle();
        PercentFragment picker = (PercentFragment) find(mod, PercentFragment.class);
        // Ten steps of 10 %: the fifth is 50 %.
        ((LoopView) picker.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(4);
        picker.getView().findViewById(R.id.common_done).performClick();
        // 50 % of the 250 g plate is 125 g, at 86 kcal per 100 g.
        Answer.waitFor(() -> ((TextView) mod.findViewById(R.id.calorie_img_tv)).getText().toString().contains("107.5千卡  |  125克"));
        TestServer.forgetCachedAnswers();
        // On this screen the save action is common_add, not the panel's common_save.
        mod.findViewById(R.id.common_add).performClick();
        Answer.waitFor(() -> ShadowToast.showedToast("保存成功"));
        Map<String, Object> row = MealSteps.row("meals", id);
        assertEquals(125, ((Number) row.get("ateWeight")).intValue());
        assertEquals(50, ((Number) row.get("percentage")).intValue());
        // The detail opened earlier updates its summary without being reopened.
        Answer.waitFor(() -> summary.getText().toString().contains("107.5千卡  |  125克"));

        detail.onDelete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answer.waitFor(detail::isFinishing);
        assertTrue(MealSteps.rows("meals", login.getUuid()).isEmpty());
    }

    @Test
    public void aWeighedFoodIsChangedByItsGramsAndADishByItsShare() throws Exception {
        Login login = MealSteps.signIn("13915800404", 1800);
        // Rice is changed by grams, so the menu leads to ModNotDishFoodActivity.
        String rice = log(login, "food-001", "米饭", 150, 1, 150, 100);
        // The dish is logged to dinner, whole plate (100 %) at 250 g, to show the type is kept
        // through a change that doesn't touch it.
        String dish = log(login, "food-019", "番茄炒蛋", MealType.DINNER, 250, 120, 100, 100);

        MealFoodDetailActivity riceDetail = open(MealFoodDetailActivity.class,
                MealFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("米饭", rice, "")));
        Answer.waitFor(() -> "150克".equals(((TextView) interact(riceDetail).findViewById(R.id.common_weight)).getText().toString()));
        menu(riceDetail, R.id.common_header_right_icon_end, R.id.common_modify);
        Intent riceStart = MealSteps.next(riceDetail);
        assertEquals(ModNotDishFoodActivity.class.getName(), riceStart.getComponent().getClassName());
        ModNotDishFoodActivity riceMod = open(ModNotDishFoodActivity.class, riceStart);
        EditText grams = interact(riceMod).findViewById(R.id.food_weight_modify);
        // Only the leading digits are checked for the prefilled grams.
        Answer.waitFor(() -> grams.getText().toString().startsWith("150"));
        grams.setText("300");
        // 348 kcal for 300 g is 116 kcal per 100 g.
        Answer.waitFor(() -> "348千卡".equals(((TextView) interact(riceMod).findViewById(R.id.common_calories)).getText().toString()));
        interact(riceMod).findViewById(R.id.common_save).performClick();
        Answer.waitFor(riceMod::isFinishing);
        assertEquals(300, ((Number) MealSteps.row("meals", rice).get("ateWeight")).intValue());

        // Opened through MealFoodDetailActivity, the dish leads to ModDishFoodActivity rather than
        // the dish detail's change screen.
        MealFoodDetailActivity dishDetail = open(MealFoodDetailActivity.class,
                MealFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("番茄炒蛋", dish, "")));
        Answer.waitFor(() -> "250克".equals(((TextView) interact(dishDetail).findViewById(R.id.common_weight)).getText().toString()));
        menu(dishDetail, R.id.common_header_right_icon_end, R.id.common_modify);
        Intent dishStart = MealSteps.next(dishDetail);
        assertEquals(ModDishFoodActivity.class.getName(), dishStart.getComponent().getClassName());
        ModDishFoodActivity dishMod = open(ModDishFoodActivity.class, dishStart);
        TextView percent = interact(dishMod).findViewById(R.id.food_weight_percentage);
        Answer.waitFor(() -> percent.getText().toString().startsWith("100"));
        percent.performClick();
        MealSteps.idle();
        PercentFragment picker = (PercentFragment) find(dishMod, PercentFragment.class);
        ((LoopView) picker.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        picker.getView().findViewById(R.id.common_done).performClick();
        Answer.waitFor(() -> "50克".equals(((TextView) interact(dishMod).findViewById(R.id.common_weight)).getText().toString()));
        interact(dishMod).findViewById(R.id.common_save).performClick();
        Answer.waitFor(dishMod::isFinishing);
        Map<String, Object> row = MealSteps.row("meals", dish);
        assertEquals(50, ((Number) row.get("ateWeight")).intValue());
        assertEquals(20, ((Number) row.get("percentage")).intValue());
        // No meal type was chosen on the change screen, so the row stays DINNER.
        assertEquals("DINNER", row.get("type"));
    }

    /** The food detail's panel of amount, calories and save (its fragment tagged "interact"). */
    private static View interact(FragmentActivity screen) {
        // The panel is found by its "interact" fragment tag; the calling test works on that
        // fragment's view.
        return screen.getSupportFragmentManager().findFragmentByTag("interact").getView();
    }

    /** Opens a screen's fold menu from its anchor and picks an entry. */
    private static void menu(Activity screen, int anchor, int entry) {
        // Clicking the anchor shows a popup window, read back from the application shadow as the
        // latest one.
        screen.findViewById(anchor).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(entry).performClick();
    }

    /**
     * Returns the first fragment of the given type, looking at each top-level fragment and then at
     * that fragment's own children only. It fails with an AssertionError naming the type if
     * nothing matches.
     */
    private static Fragment find(FragmentActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (type.isInstance(child)) return child;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
