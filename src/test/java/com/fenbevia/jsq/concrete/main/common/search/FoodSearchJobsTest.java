/*
 * Robolectric tests that type into the food search dialogs, read the result list and check the
 * intent a picked row starts. One test follows a pick from the main search through
 * QuantFoodDetailActivity2 to the saved meal row on TestServer. Another opens the search from
 * MealTabActivity and checks that the tab's date and meal reach the detail intent. The last covers
 * an empty result, the prompt to define the food, and the clear button. The dialogs are shown
 * either on a bare FragmentActivity or as a child of the tab screen's list fragment.
 */
package com.fenbevia.jsq.concrete.main.common.search;

import static com.fenbevia.jsq.concrete.MealSteps.open;
import static com.fenbevia.jsq.concrete.MealSteps.row;
import static com.fenbevia.jsq.concrete.MealSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.detect.JSQSearchFoodFragment;
import com.fenbevia.jsq.concrete.jsq.detect.MealTabActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.fragment.SingleChoiceFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * The global food search of the main tab (SearchFoodFragment2) and the search dialog the meal
 * screens open (SearchFoodFragment, here as the pre-pick list's JSQSearchFoodFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class FoodSearchJobsTest {

    @Test
    public void aFoodFoundByTheMainSearchIsLoggedForTodaysBreakfast() throws Exception {
        // The Login is kept for its uuid, which onlyMeal uses to find the saved row.
        Login login = MealSteps.signIn("13915800101", 1800);
        // setup takes a bare FragmentActivity to resumed, which is enough to show the dialog on.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFoodFragment2 search = new SearchFoodFragment2();
        search.show(host.getSupportFragmentManager(), null);
        MealSteps.idle();
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText("鸡");
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        assertEquals("煮鸡蛋", ((TextView) row(found, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("151千卡/100克", ((TextView) row(found, 0).findViewById(R.id.common_number)).getText().toString());
        assertEquals(3, ((HeaderFooterAdapter<?, ?>) found.getAdapter()).getDataCount());

        // From the main search, with no meal chosen, the detail screen is started for today's
        // breakfast.
        tapRow(found, 0);
        Intent next = MealSteps.next(host);
        assertEquals(QuantFoodDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(MealType.BREAKFAST, next.getSerializableExtra("type"));
        assertEquals(LocalDate.now(), next.getSerializableExtra("date"));

        QuantFoodDetailActivity2 detail = open(QuantFoodDetailActivity2.class, next);
        Answer.waitFor(() -> "煮鸡蛋".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        // Saving reaches the server before the next screen starts, so the start is awaited. The
        // next screen is the pre-pick list.
        detail.findViewById(R.id.common_save).performClick();
        Intent after = waitForStart(detail);
        assertEquals(PrePickListActivity.class.getName(), after.getComponent().getClassName());
        // The saved row holds food-008, BREAKFAST, today's ISO date and 100 g eaten.
        Map<?, ?> meal = onlyMeal(login.getUuid());
        assertEquals("food-008", meal.get("foodUuid"));
        assertEquals("BREAKFAST", meal.get("type"));
        assertEquals(LocalDate.now().toString(), meal.get("date"));
        assertEquals(100, ((Number) meal.get("ateWeight")).intValue());
    }

    @Test
    public void theMealScreensSearchHandsThePickToTheListWithItsMealAndDate() throws Exception {
        MealSteps.signIn("13915800102", 1800);
        // The date is two days back, so the intent's date is checked against a day that is not
        // today.
        LocalDate date = LocalDate.now().minusDays(2);
        MealTabActivity tabs = open(MealTabActivity.class,
                MealTabActivity.createIntent(RuntimeEnvironment.getApplication(), date, MealType.DINNER));
        // The tab screen's first fragment is the food list. Its search button opens the dialog as
        // a child fragment of the list, here a JSQSearchFoodFragment.
        Fragment list = tabs.getSupportFragmentManager().getFragments().get(0);
        list.getView().findViewById(R.id.common_search).performClick();
        MealSteps.idle();
        SearchFoodFragment search = (SearchFoodFragment) list.getChildFragmentManager().getFragments().get(0);
        assertTrue(search instanceof JSQSearchFoodFragment);
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText("牛");
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        assertEquals("纯牛奶", ((TextView) row(found, 0).findViewById(R.id.name)).getText().toString());
        tapRow(found, 1);

        // The tab screen's DINNER and date pass through the search into the detail intent, with
        // the picked item inside its DetectParam.
        Intent next = MealSteps.next(tabs);
        assertEquals(QuantFoodDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(MealType.DINNER, next.getSerializableExtra("type"));
        assertEquals(date, next.getSerializableExtra("date"));
        assertEquals("food-025", ((DetectParam) next.getSerializableExtra("detail")).getItem().getUuid());
    }

    @Test
    public void aNameWithNoFoodListsNothingAndOffersToDefineItAndClearingHidesTheClearButton() {
        MealSteps.signIn("13915800103", 1800);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFoodFragment search = new SearchFoodFragment();
        search.show(host.getSupportFragmentManager(), null);
        MealSteps.idle();
        View view = search.getView();
        EditText edit = view.findViewById(R.id.common_edit_text_view);
        // Before anything is typed, the clear button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.common_delete).getVisibility());
        // "Not what I want" with nothing typed asks nothing.
        view.findViewById(R.id.common_more).performClick();
        MealSteps.idle();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());

        // The name is typed with spaces, and the prompt below shows it as "火龙果" with the spaces
        // removed.
        edit.setText("火 龙 果");
        assertEquals(View.VISIBLE, view.findViewById(R.id.common_delete).getVisibility());
        RecyclerView found = view.findViewById(R.id.recycle_view);
        PageAdapter<?, ?, ?> adapter = (PageAdapter<?, ?, ?>) found.getAdapter();
        // The page adapter loads in the background, so the empty count is read only after loading
        // stops.
        Answer.waitFor(() -> !adapter.isLoading());
        assertEquals(0, adapter.getDataCount());
        view.findViewById(R.id.common_more).performClick();
        MealSteps.idle();
        // The last SingleChoiceFragment found is the define prompt. It stays null, and the next
        // line fails, if none was shown.
        SingleChoiceFragment define = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof SingleChoiceFragment) define = (SingleChoiceFragment) f;
        }
        assertTrue(MealSteps.allText(define.getView()).contains("没有找到“火龙果”"));
        // The prompt says that "火龙果" (dragon fruit) was not found.
        assertEquals("没有找到“火龙果”这个食物", ((TextView) define.getView().findViewById(R.id.common_content_id)).getText().toString());

        // Clearing empties the field and hides the clear button again.
        view.findViewById(R.id.common_delete).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.common_delete).getVisibility());
    }

    /** The next screen an activity starts, once the save it made has answered. */
    private static Intent waitForStart(Activity activity) {
        // next is read again on each check until the save's answer has started a screen. The array
        // carries the value out of the lambda.
        Intent[] next = new Intent[1];
        Answer.waitFor(() -> (next[0] = MealSteps.next(activity)) != null);
        return next[0];
    }

    /** The one meal a user logged. */
    private static Map<?, ?> onlyMeal(String uid) {
        // Fails at once if the user has a second meal row, and returns null when there is none.
        Map<?, ?> found = null;
        for (Object row : TestServer.table("meals").values()) {
            if (uid.equals(((Map<?, ?>) row).get("uid"))) {
                assertEquals(null, found);
                found = (Map<?, ?>) row;
            }
        }
        return found;
    }
}
