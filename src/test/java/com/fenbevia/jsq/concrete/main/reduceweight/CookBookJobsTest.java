/*
 * Robolectric tests drive the recipe list, the recipe detail, and the saved-recipes screens
 * against the test server. The first test narrows the list by typing a search term, opens the
 * single match, and saves it. It then checks the server's "cookBookCollects" key and the saved
 * list, and saves again to take the recipe back. The second test opens a members-only recipe while
 * unpaid, then marks the user paid, refreshes the VIP status, and opens the recipe again. Lists
 * are counted through the adapter's data count.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recipes: the list and its search, a recipe's detail and saving it, the saved list; a members-only recipe. */
@RunWith(RobolectricTestRunner.class)
public class CookBookJobsTest {

    private static int count(RecyclerView list) {
        // Counts only data rows of the HeaderFooterAdapter, so header and footer views do not
        // change the result. A list with another adapter type would throw ClassCastException.
        return ((HeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount();
    }

    private static CookBookDetailActivity detail(String id) {
        // Builds the detail screen for a recipe id directly, without going through the list.
        return Robolectric.buildActivity(CookBookDetailActivity.class,
                CookBookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
    }

    @Test
    public void aRecipeIsFoundOpenedSavedAndListedAmongTheSaved() {
        Login login = TestServer.signIn("13917200001");
        CookBookActivity recipes = Robolectric.buildActivity(CookBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CookBookActivity.class)).setup().get();
        RecyclerView list = recipes.findViewById(R.id.recycle);
        // The unfiltered list holds five recipes.
        Answer.waitFor(() -> count(list) == 5);
        ((EditText) recipes.findViewById(R.id.common_edit_text_view)).setText("鸡胸");
        // Setting the text alone triggers the search, and one recipe matches "鸡胸".
        Answer.waitFor(() -> count(list) == 1);
        StrategyJobsTest.tap(list, 0);
        Intent open = shadowOf(recipes).getNextStartedActivity();
        assertEquals(CookBookDetailActivity.class.getName(), open.getComponent().getClassName());

        CookBookDetailActivity recipe = Robolectric.buildActivity(CookBookDetailActivity.class, open).setup().get();
        TextView collect = recipe.findViewById(R.id.tv_collect);
        // The label switches to "收藏" once the detail has loaded and the recipe is not saved.
        Answer.waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertTrue(((LinearLayout) recipe.findViewById(R.id.ll_foods)).getChildCount() > 0);
        assertTrue(((LinearLayout) recipe.findViewById(R.id.ll_steps)).getChildCount() > 0);
        assertTrue(((TextView) recipe.findViewById(R.id.tv_weight)).getText().toString().startsWith("每份重量："));
        // A free recipe is shown without the blur cover.
        assertEquals(View.GONE, recipe.findViewById(R.id.blurView).getVisibility());
        recipe.findViewById(R.id.ll_up_collect).performClick();
        Answer.waitFor(() -> "已收藏".equals(collect.getText().toString()));
        // The server keys a save as "<user uuid>/<recipe id>", so the recipe found here has id 4.
        assertTrue(TestServer.table("cookBookCollects").containsKey(login.getUuid() + "/4"));

        CookBookCollectActivity saved = Robolectric.buildActivity(CookBookCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CookBookCollectActivity.class)).setup().get();
        RecyclerView savedList = saved.findViewById(R.id.recycle);
        // The saved screen is built after saving, so its first load already shows the one saved
        // recipe.
        Answer.waitFor(() -> count(savedList) == 1);

        // taking it back empties the saved list
        recipe.findViewById(R.id.ll_up_collect).performClick();
        Answer.waitFor(() -> "收藏".equals(collect.getText().toString()));
        // The check accepts either an empty table or one without this user's key.
        assertTrue(TestServer.table("cookBookCollects").isEmpty() || !TestServer.table("cookBookCollects").containsKey(login.getUuid() + "/4"));
    }

    @Test
    public void aMembersOnlyRecipeIsCoveredUntilTheUserIsPaid() {
        Login login = TestServer.signIn("13917200002");
        CookBookDetailActivity recipe = detail("2");      // 清蒸鲈鱼, members only
        // For an unpaid user, the detail shows the blur cover and the lock panel.
        Answer.waitFor(() -> recipe.findViewById(R.id.blurView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.rl_lock).getVisibility());
        recipe.findViewById(R.id.tv_add).performClick();
        Intent guide = shadowOf(recipe).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), guide.getComponent().getClassName());
        // While locked, the add button leads to the join-guide web page instead of adding food.
        assertTrue(guide.getStringExtra("URL").contains("/vip/join-guide.html"));

        TestServer.setPaid(login.getUuid());
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip).executeTask();
        // The VIP status is refreshed and awaited before the recipe is reopened, so the new screen
        // reads the paid state.
        vip.await();
        CookBookDetailActivity again = detail("2");
        // The tag on tv_add is set once the detail has loaded. Waiting on the tag rather than the
        // blur's visibility avoids a pass on the screen's initial state.
        Answer.waitFor(() -> again.findViewById(R.id.tv_add).getTag(R.id.common_data) != null);
        assertEquals(View.GONE, again.findViewById(R.id.blurView).getVisibility());
        again.findViewById(R.id.tv_add).performClick();
        Intent add = shadowOf(again).getNextStartedActivity();
        // Once the user is paid, the add button opens QuantFoodDetailActivity2.
        assertEquals(QuantFoodDetailActivity2.class.getName(), add.getComponent().getClassName());
    }
}
