/*
 * Checks that the cookbook web page opens each of three recipe programmes through the JavaScript
 * bridge, and that each one opens its own activity. openFromThePage builds the web page activity,
 * feeds appHandler the JSON the page script would send, reads the intent that was started and then
 * builds that activity for real. followADayThenBuy checks that the day tabs and the pager stay in
 * step in both directions, and that the buy button opens a web page on the programme's shop path.
 * The single test runs the three programmes in turn under one signed-in user.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recipe programmes (RecipeDetailsGIActivity, RecipeDetailsGBHGActivity, RecipeDetailsYSTActivity), opened from
 * the cookbook web page's script through the bridge, as the page asks for programme 1, 2 or 3.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeProgrammeJobsTest {

    /**
     * Returns whatever activity the page launched, not the one expected, so the caller's class
     * assertion is what proves which id maps to which screen.
     */
    private static Activity openFromThePage(int programme) {
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.createIntent(
                RuntimeEnvironment.getApplication(), UrlUtil.resolveUrl("/cookbook/index.html"))).setup().get();
        // The message names the bridge method and an id parameter; for programme 2 it reads method
        // openCookbookPlanDetailPage with params {"id":2}.
        page.appHandler("{\"method\":\"openCookbookPlanDetailPage\",\"params\":{\"id\":" + programme + "}}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(opened.getComponent().getClassName());
            return Robolectric.buildActivity(type, opened).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a day's tab, checks the pager follows, then opens the programme's shop page. */
    private static void followADayThenBuy(Activity programme, int days, int dayIndex, String buyPath) {
        TabLayout tabs = programme.findViewById(R.id.tab_layout);
        ViewPager pager = programme.findViewById(R.id.view_pager);
        assertEquals(days, tabs.getTabCount());
        assertEquals(days, pager.getAdapter().getCount());
        tabs.getTabAt(dayIndex).select();
        // Selecting a tab reaches the pager through work posted to the main thread, so the looper
        // is drained before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dayIndex, pager.getCurrentItem());
        // Tab labels are custom TextViews that count from one, so index 3 shows 第4天.
        assertEquals("第" + (dayIndex + 1) + "天", ((TextView) tabs.getTabAt(dayIndex).getCustomView()).getText().toString());
        // swiping back to the first day moves the tab too
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        programme.findViewById(R.id.tv_buy_all_food).performClick();
        Intent shop = shadowOf(programme).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), shop.getComponent().getClassName());
        // The URL extra doubles as the failure message so a wrong address shows in the report;
        // only its ending is compared, so the base address does not matter.
        assertTrue(shop.getStringExtra("URL"), shop.getStringExtra("URL").endsWith(buyPath));
    }

    @Test
    public void theThreeProgrammesOpenFromTheCookbookPageAndFollowTheirDays() {
        TestServer.signIn("13916700001");
        Activity gi = openFromThePage(1);
        assertEquals(RecipeDetailsGIActivity.class, gi.getClass());
        // Programme 1 has 7 days and a middle day, index 3, is picked.
        followADayThenBuy(gi, 7, 3, "/cookbook/1/detail.html");

        Activity gbhg = openFromThePage(2);
        assertEquals(RecipeDetailsGBHGActivity.class, gbhg.getClass());
        // Programme 2 has 13 days, and index 9 lies well into the tab row.
        followADayThenBuy(gbhg, 13, 9, "/cookbook/2/detail.html");

        Activity yst = openFromThePage(3);
        assertEquals(RecipeDetailsYSTActivity.class, yst.getClass());
        // Index 6 is the last of programme 3's seven days, so the end tab is covered.
        followADayThenBuy(yst, 7, 6, "/cookbook/3/detail.html");
    }
}
