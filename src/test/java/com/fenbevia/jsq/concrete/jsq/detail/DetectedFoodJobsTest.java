/*
 * Robolectric tests that drive the screens for a detected food from start to finish, then check
 * the meal record saved for the test's user. A photo that yields nothing leads to a search by
 * hand, and the search leads to the detail screen. Each test starts from foundByHand or a detail
 * intent and acts through clicks and wheel positions. It polls with Answer.waitFor because the
 * screens load and recompute their figures off the main thread. The static helpers find rows in a
 * popup list, and wheels or buttons in a dialog, by walking the view tree;
 * FoodDetailExtrasJobsTest also calls foundByHand.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import static com.fenbevia.jsq.concrete.FoodScreens.find;
import static com.fenbevia.jsq.concrete.FoodScreens.idle;
import static com.fenbevia.jsq.concrete.FoodScreens.interact;
import static com.fenbevia.jsq.concrete.FoodScreens.meal;
import static com.fenbevia.jsq.concrete.FoodScreens.paidUser;
import static com.fenbevia.jsq.concrete.FoodScreens.row;
import static com.fenbevia.jsq.concrete.FoodScreens.started;
import static com.fenbevia.jsq.concrete.FoodScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicDetectActivity;
import com.fenbevia.jsq.concrete.jsq.detect.MealTypeFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.PercentFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.DefaultResultActivity;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.concrete.main.common.share.DishShareOptionFragment;
import com.weigan.loopview.LoopView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

/**
 * Correcting a misdetected food (AlternateItemsWindow, search by hand) and choosing a detected
 * food's portion, unit, meal and date (the interact fragments, MealTypeFragment, FoodUnitFragment,
 * SendFoodOptionPicker, PercentFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class DetectedFoodJobsTest {

    /**
     * Robolectric's application, used to build intents, to fetch the latest popup window from its
     * shadow and to resolve the dialog's OK label.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMisdetectedFoodIsCorrectedFromTheAlternatives() throws IOException {
        // Each test uses its own number, so the meals looked up by this login's uuid come only
        // from this test's saves.
        Login login = paidUser("13915000501");
        // Nothing is found on the photo; the food searched for by hand comes with the other hits as alternatives.
        Intent detailIntent = foundByHand(LocalDate.now(), MealType.LUNCH, "鸡", "煮鸡蛋");
        // Searching by hand for a plain food such as 煮鸡蛋 leads to QuantFoodDetailActivity; a dish,
        // as in the last test, leads to PostDishFoodDetailActivity instead.
        assertEquals(QuantFoodDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        QuantFoodDetailActivity detail = Robolectric.buildActivity(QuantFoodDetailActivity.class, detailIntent).setup().get();
        // The food loads asynchronously, so the name is polled rather than read right after setup.
        Answer.waitFor(() -> "煮鸡蛋".equals(text(detail, R.id.name)));

        detail.findViewById(R.id.common_change).performClick();
        // The alternatives are shown in a PopupWindow, not a fragment, so the window is taken from
        // the shadow application's latest popup.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView alternatives = window.getContentView().findViewById(R.id.recycle_view);
        // Besides the other search hits, the list offers a 自己搜索 entry for searching by hand, which
        // the next test exercises.
        assertNotNull(alternative(alternatives, "自己搜索"));
        alternative(alternatives, "水煮鸡胸肉").performClick();
        Answer.waitFor(() -> "水煮鸡胸肉".equals(text(detail, R.id.name)));
        // 133千卡 is the replacement's own figure, which shows the panel recomputed for the new food
        // instead of keeping the egg's values.
        Answer.waitFor(() -> text(interact(detail), R.id.common_calories).equals("133千卡"));

        interact(detail).findViewById(R.id.common_save).performClick();
        // Saving stores the replacement, food-024, and nothing under the original food-008. The
        // meal type stays the LUNCH that the detection was started with.
        Answer.waitFor(() -> meal(login.getUuid(), "food-024") != null);
        assertNull(meal(login.getUuid(), "food-008"));
        assertEquals("LUNCH", meal(login.getUuid(), "food-024").get("type"));
    }

    @Test
    public void theManualSearchOfTheAlternativesReplacesTheFood() throws IOException {
        paidUser("13915000502");
        QuantFoodDetailActivity detail = Robolectric.buildActivity(QuantFoodDetailActivity.class,
                foundByHand(LocalDate.now(), MealType.LUNCH, "鸡", "煮鸡蛋")).setup().get();
        Answer.waitFor(() -> "煮鸡蛋".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.common_change).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        alternative((RecyclerView) window.getContentView().findViewById(R.id.recycle_view), "自己搜索").performClick();
        // Lets the work queued by the click run before the search fragment is looked up.
        idle(0);
        SearchFoodFragment search = find(detail.getSupportFragmentManager(), SearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText("牛奶");
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> row(found, "纯牛奶") != null);
        row(found, "纯牛奶").performClick();
        Answer.waitFor(() -> "纯牛奶".equals(text(detail, R.id.name)));
        // Picking a hit closes the popup and removes the search fragment, so neither is left over
        // the replaced food.
        assertTrue(!window.isShowing());
        assertNull(find(detail.getSupportFragmentManager(), SearchFoodFragment.class));
    }

    @Test
    public void unitCountMealAndDateAreChosenBeforeSaving() {
        Login login = paidUser("13915000503");
        // Opened without a meal or a date: both are asked for when saving.
        QuantFoodDetailActivity2 detail = Robolectric.buildActivity(QuantFoodDetailActivity2.class,
                QuantFoodDetailActivity2.buildIntent(app, new JsqDetectParam(new DetectItem("煮鸡蛋", "food-008", "")))).setup().get();
        // The interact panel holds the weight, count, unit and calories, and its save button
        // starts the save.
        View interact = interact(detail);
        Answer.waitFor(() -> text(interact, R.id.common_calories).equals("151千卡"));

        // Tapping the header title opens the meal wheel; position 3 is 加餐, as the next assertion
        // shows.
        detail.findViewById(R.id.common_header_title).performClick();
        idle(0);
        MealTypeFragment types = find(detail.getSupportFragmentManager(), MealTypeFragment.class);
        ((LoopView) types.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(3);
        types.getView().findViewById(R.id.common_done).performClick();
        assertEquals("加餐", text(detail, R.id.common_header_title));

        interact.findViewById(R.id.food_dish_unit).performClick();
        idle(0);
        FoodUnitFragment units = find(detail.getSupportFragmentManager(), FoodUnitFragment.class);
        ((LoopView) units.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        units.getView().findViewById(R.id.common_done).performClick();
        // The panel works the numbers out off the main thread: each change is awaited before the next.
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("50克"));
        ((EditText) interact.findViewById(R.id.food_count)).setText("3");
        // A count of 3 at the 50 g unit gives 150 g; the calories asserted next, 226.5, equal 151
        // × 150 / 100.
        Answer.waitFor(() -> text(interact, R.id.common_weight).equals("150克"));
        assertEquals("226.5千卡", text(interact, R.id.common_calories));

        // The detail was opened with no date, so saving first opens a dialog with two number
        // wheels.
        interact.findViewById(R.id.common_save).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker[] wheels = wheels(picker.findViewById(android.R.id.content));
        // The assertions below expect these two values to give yesterday's date and LUNCH, so the
        // saved type comes from this dialog and not from the 加餐 picked on the header.
        wheels[0].setValue(5);
        wheels[1].setValue(1);
        button(picker.findViewById(android.R.id.content), app.getString(android.R.string.ok)).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-008") != null);
        Map<String, Object> meal = meal(login.getUuid(), "food-008");
        assertEquals(LocalDate.now().minusDays(1).toString(), meal.get("date"));
        assertEquals("LUNCH", meal.get("type"));
        // The record carries the total weight, the id of the unit at wheel position 1 and the
        // typed count.
        assertEquals(150, ((Number) meal.get("ateWeight")).intValue());
        assertEquals(109, ((Number) meal.get("msUnitId")).intValue());
        assertEquals(3, ((Number) meal.get("quantity")).intValue());
    }

    @Test
    public void aDishIsSavedWithTheShareOfItsUnitThatWasEaten() throws IOException {
        Login login = paidUser("13915000504");
        Intent detailIntent = foundByHand(LocalDate.now(), MealType.DINNER, "番茄炒蛋", "番茄炒蛋");
        // A dish found by hand opens PostDishFoodDetailActivity, whose header shows the meal
        // passed to the detection (DINNER as 晚餐).
        assertEquals(PostDishFoodDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        PostDishFoodDetailActivity dish = Robolectric.buildActivity(PostDishFoodDetailActivity.class, detailIntent).setup().get();
        assertEquals("晚餐", text(dish, R.id.common_header_title));
        // The panel fragment is found by its tag "interact"; its taps change the totals shown in
        // calorie_img_tv on the activity.
        View panel = dish.getSupportFragmentManager().findFragmentByTag("interact").getView();
        Answer.waitFor(() -> text(dish, R.id.calorie_img_tv).contains("千卡"));

        // A plate is 250 g; half of it is eaten.
        panel.findViewById(R.id.food_dish_unit).performClick();
        idle(0);
        FoodUnitFragment units = find(dish.getSupportFragmentManager(), FoodUnitFragment.class);
        ((LoopView) units.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        units.getView().findViewById(R.id.common_done).performClick();
        // Unit position 1 is the 250 g plate, at 215 kcal.
        Answer.waitFor(() -> text(dish, R.id.calorie_img_tv).contains("215千卡  |  250克"));
        panel.findViewById(R.id.food_weight_percentage).performClick();
        idle(0);
        PercentFragment percent = find(dish.getSupportFragmentManager(), PercentFragment.class);
        ((LoopView) percent.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(4);
        percent.getView().findViewById(R.id.common_done).performClick();
        Answer.waitFor(() -> text(dish, R.id.calorie_img_tv).contains("107.5千卡  |  125克"));

        // Adding saves the halved weight with percentage 50, and then the share options fragment
        // is shown.
        dish.findViewById(R.id.common_add).performClick();
        Answer.waitFor(() -> meal(login.getUuid(), "food-019") != null);
        Map<String, Object> meal = meal(login.getUuid(), "food-019");
        assertEquals(125, ((Number) meal.get("ateWeight")).intValue());
        assertEquals(50, ((Number) meal.get("percentage")).intValue());
        assertEquals("DINNER", meal.get("type"));
        Answer.waitFor(() -> find(dish.getSupportFragmentManager(), DishShareOptionFragment.class) != null);
    }

    /**
     * Detects a file that is no picture (nothing found), then searches the default result screen for the word and
     * picks the named food; returns the detail screen that opens.
     */
    static Intent foundByHand(LocalDate date, MealType type, String word, String food) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A text file makes detection find nothing, so the default result screen opens. The same
        // path is given as both picture arguments.
        File notPicture = new File(app.getFilesDir(), "empty.txt");
        try (OutputStream out = new FileOutputStream(notPicture)) {
            out.write("nothing".getBytes("UTF-8"));
        }
        JSQPicDetectActivity detect = Robolectric.buildActivity(JSQPicDetectActivity.class,
                JSQPicDetectActivity.createIntent(app, notPicture.getPath(), notPicture.getPath(), date, type)).setup().get();
        // Robolectric records the intents an activity starts but does not start them, so
        // started(detect) is built by hand to continue the chain.
        DefaultResultActivity empty = Robolectric.buildActivity(DefaultResultActivity.class, started(detect)).setup().get();
        empty.findViewById(R.id.common_search).performClick();
        idle(0);
        SearchFoodFragment search = find(empty.getSupportFragmentManager(), SearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText(word);
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        // Search results arrive asynchronously, so the row is awaited before it is clicked.
        Answer.waitFor(() -> row(found, food) != null);
        row(found, food).performClick();
        // The caller receives the intent the result screen started, so it can check which detail
        // activity it targets before building it.
        return started(empty);
    }

    /**
     * Returns the row whose tag R.id.common_data holds a DetectItem with the given name, or null.
     * The RecyclerView creates child views only when laid out, so without the measure and layout
     * below the loop would find none.
     */
    private static View alternative(RecyclerView list, String name) {
        // The popup's content is laid out as the window would lay it out.
        View content = list.getRootView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag(R.id.common_data);
            if (item instanceof DetectItem && name.equals(((DetectItem) item).getName())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Every NumberPicker under root in depth-first order; the dialog's wheels are told apart only
     * by this order (wheels[0], wheels[1]).
     */
    private static NumberPicker[] wheels(View root) {
        java.util.List<NumberPicker> found = new java.util.ArrayList<>();
        collect(root, NumberPicker.class, found);
        return found.toArray(new NumberPicker[0]);
    }

    /**
     * Returns the first Button under root whose shown text matches label, or null.
     */
    private static View button(View root, String label) {
        java.util.List<Button> found = new java.util.ArrayList<>();
        collect(root, Button.class, found);
        for (Button b : found) if (label.contentEquals(b.getText())) return b;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> void collect(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) found.add((T) view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
