/*
 * Checks the weight-loss tips screen against TestServer. The test signs in, starts
 * StrategyActivity and waits for four tab pages, with five tips on the first page. It then taps a
 * tab and checks that the new page holds fewer tips. Last, it opens the first tip as a web page,
 * sends that page the share message its script would send, taps share and reads the share count
 * back from the server table. The helpers lay out and tap list rows, and they run pending
 * main-looper work before looking up fragments.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weight-loss tips (StrategyActivity): tabs by classify, the tips of each, an article and its share count. */
@RunWith(RobolectricTestRunner.class)
public class StrategyJobsTest {

    /**
     * Measures and lays the view out at a fixed 1080 by 6000 pixels, so a RecyclerView binds view
     * holders for the rows it can show.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** Taps the row at an adapter position, scrolled into view as a person would. */
    static void tap(RecyclerView list, int position) {
        // Scrolling first and laying out again makes the holder for the position exist; without it
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the list of the StrategyFragment whose user-visible hint is set, that is the page
     * the pager shows now.
     */
    private static RecyclerView shownTips(StrategyActivity tips) {
        // Runs queued main-looper tasks first, so pending fragment transactions and page switches
        // have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tips.getSupportFragmentManager().getFragments()) {
            if (f instanceof StrategyFragment && f.getUserVisibleHint()) return f.getView().findViewById(R.id.recycle);
        }
        throw new AssertionError("no tips page");
    }

    @Test
    public void tipsAreListedByTabOpenedAndTheirSharesCounted() {
        TestServer.signIn("13917100001");
        // the home screen's tv_strategy opens it so
        StrategyActivity tips = Robolectric.buildActivity(StrategyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class)).setup().get();
        RecyclerView tabs = tips.findViewById(R.id.tab_recycler_view);
        ViewPager pager = tips.findViewById(R.id.view_pager);
        Answer.waitFor(() -> pager.getAdapter().getCount() == 4);       // 全部, 饮食, 运动, 常识

        RecyclerView all = shownTips(tips);
        // The first page lists every classify, and the test data gives it five tips.
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) all.getAdapter()).getDataCount() == 5);

        // a tab tap turns the pager; its page lists that classify only
        tap(tabs, 2);
        // Tapping tab row 2 must move the pager to page 2, the third tab.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView sport = shownTips(tips);
        Answer.waitFor(() -> ((HeaderFooterAdapter<?, ?>) sport.getAdapter()).getDataCount() > 0);
        // More than zero but fewer than five proves the page shows only one classify's tips and
        // not the whole list.
        assertTrue(((HeaderFooterAdapter<?, ?>) sport.getAdapter()).getDataCount() < 5);

        // an article opens as a web page; its script offers the share, which is counted
        tap(all, 0);
        // The tap starts an activity rather than showing anything in place, so the started intent
        // is read from the shadow.
        Intent open = shadowOf(tips).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), open.getComponent().getClassName());
        // The tip with id 1 opens at the article path with its id as a query parameter.
        assertTrue(open.getStringExtra("URL").contains("/article/weight-loss/index.html?id=1"));
        BaseWebActivity article = Robolectric.buildActivity(BaseWebActivity.class, open).setup().get();
        // Feeds the JSON message straight to the page's handler, as the page script would.
        // showShareButton carries the button text, an activity key and the tip id.
        article.appHandler("{\"method\":\"showShareButton\",\"params\":{\"text\":\"分享\",\"activitykey\":\"weight-loss-tips\",\"id\":\"1\"}}");
        Answer.waitFor(() -> article.findViewById(R.id.common_header_right_text).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.common_header_right_text).performClick();
        // Lets the share dialog's fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SharePlanFragment share = null;
        // Keeps the last SharePlanFragment found; it stays null if the share tap showed none.
        for (Fragment f : article.getSupportFragmentManager().getFragments()) if (f instanceof SharePlanFragment) share = (SharePlanFragment) f;
        assertNotNull(share);
        share.getView().findViewById(R.id.common_timeline).performClick();
        // tipShares is keyed by tip id, so the key appears once the share has been reported.
        Answer.waitFor(() -> TestServer.table("tipShares").containsKey("1"));
        // One share on the timeline target gives a count of exactly 1 for tip 1.
        assertEquals(1, ((Number) ((Map<?, ?>) TestServer.table("tipShares").get("1")).get("count")).intValue());
    }
}
