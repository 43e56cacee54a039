/*
 * One Robolectric test logs a lunch, opens the store tab of the home screen and waits on each
 * section as its data arrives. The sections are the day's calories and start weight, and the
 * new-user challenge the tab registers on first showing. After them come the first tip's article,
 * the goods list and at least five recipes with a link to the recipe book. Clicks are checked
 * through next(), which reads started intents in order, so each click's intent must be taken
 * before the next click.
 */
package com.fenbevia.jsq.concrete.main.vip.product.storetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/** The store tab (StoreTabFragmentV2): the day's calories, the welfare challenge, tips, goods, banners and recipes. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabJobsTest {

    /**
     * Returns the next started intent that names a component, dropping implicit ones, or null once
     * the queue is empty.
     */
    private static Intent next(VipMainActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(home).getNextStartedActivity();
        return next;
    }

    @Test
    public void theTabShowsTheDayTheChallengeTipsGoodsAndRecipes() {
        Diets.signInWithBody("13917300001");
        Diets.logFood(LocalDate.now(), MealType.LUNCH, "food-001", "米饭", 150, null);
        VipMainActivity home = Diets.home();
        StoreTabFragmentV2 store = Diets.tab(home, R.id.common_analyze, StoreTabFragmentV2.class);
        View root = store.getView();

        // The day's calories include the rice lunch logged above.
        Answer.waitFor(() -> "174".equals(((TextView) root.findViewById(R.id.tv_calories)).getText().toString()));
        Answer.waitFor(() -> "65.0".equals(((TextView) root.findViewById(R.id.tv_start_weight)).getText().toString()));

        // the first challenge is given on first showing and starts tomorrow: its button opens its intro
        Answer.waitFor(() -> root.findViewById(R.id.tv_welfare_bottom_3_).getTag(R.id.common_data) != null);
        assertEquals("立即参加", ((TextView) root.findViewById(R.id.tv_welfare_bottom_3_)).getText().toString());
        String uid = com.fenbevia.jsq.app.AppManager.getInstance().getUid();
        // Showing the tab registers the user in the sevenDayNewUserGroup challenge on the server.
        assertTrue(TestServer.table("welfare").values().stream().anyMatch(r -> uid.equals(((Map<?, ?>) r).get("uid"))
                && "sevenDayNewUserGroup".equals(((Map<?, ?>) r).get("code"))));
        // Discards one earlier start left in the queue so the following read belongs to the
        // challenge button.
        next(home);
        root.findViewById(R.id.tv_welfare_bottom_3_).performClick();
        assertTrue(next(home).getStringExtra("URL").endsWith("/challenge/7-days.html"));

        // two tips; the first opens its article
        Answer.waitFor(() -> root.findViewById(R.id.strategy_item).getTag(R.id.common_data) != null);
        // The tip item's tag marks its data as bound; only then does the click carry an article
        // URL.
        root.findViewById(R.id.strategy_item).performClick();
        Intent article = next(home);
        assertEquals(BaseWebActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("URL").contains("/article/weight-loss/index.html?id="));

        // goods by classify, and five recipes with a link to all of them
        LinearLayout goods = root.findViewById(R.id.ll_list);
        Answer.waitFor(() -> goods.getChildCount() > 0);
        RecyclerView recipes = root.findViewById(R.id.rv_cookbook);
        // Waits for at least five recipes before following the link to the full recipe book.
        Answer.waitFor(() -> recipes.getAdapter().getItemCount() >= 5);
        root.findViewById(R.id.tv_more_cookbook).performClick();
        assertEquals(CookBookActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
