/*
 * Covers the fragment and tab hosts. SummaryRecordActivity is checked for its non-member gate, and
 * for swapping chart fragments by detaching them rather than recreating them. Two small subclasses
 * supply the layouts the base tab screens look up by resource id, along with their page lists.
 * TwoTabs gives custom tab views whose text colours follow the selection. Orders shows counts in
 * its tab titles, capped and coloured only on the selected tab, which the marks helper measures by
 * counting foreground colour spans.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.main.vip.summary.MonthlyAnalyzeFragment;
import com.fenbevia.jsq.concrete.main.vip.summary.WeeksAnalyzeFragment;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.util.AppUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tab and fragment hosts: a screen that keeps one fragment per tag, and the tab screens over a pager.
 */
@RunWith(RobolectricTestRunner.class)
public class TabHostJobsTest {

    /** Two tabs whose titles are custom views, as a screen of BaseCusTabActivity sets them. */
    public static class TwoTabs extends BaseCusTabActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The layout with R.id.tab_layout and R.id.view_pager is set before super.onCreate.
            // The loop afterwards reads the tabs that call created and copies each title into a
            // custom view.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            TabLayout tabs = new TabLayout(this);
            tabs.setId(R.id.tab_layout);
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.view_pager);
            root.addView(tabs);
            // The pager gets a fixed height of 600 pixels, giving it a non-zero size inside the
            // vertical layout.
            root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
            setContentView(root);
            super.onCreate(savedInstanceState);
            for (int i = 0; i < getTabLayout().getTabCount(); i++) {
                TabLayout.Tab tab = getTabLayout().getTabAt(i);
                tab.setCustomView(LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, null));
                ((TextView) tab.getCustomView().findViewById(android.R.id.text1)).setText(tab.getText());
            }
        }

        @Override
        public List<FragmentPage> createPages() {
            // Both pages wrap a plain Fragment in TabLoadingFragment. The test expects the second
            // page's content to be added as a child once its tab is shown.
            return Arrays.asList(new FragmentPage(TabLoadingFragment.create(Fragment.class, true), "记录"),
                    new FragmentPage(TabLoadingFragment.create(Fragment.class), "发现"));
        }
    }

    /** Tabs with counts, as a screen of BaseCusTabActivity2 shows them. */
    public static class Orders extends BaseCusTabActivity2 {
        @Override
        public void initContent(Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            TabLayout tabs = new TabLayout(this);
            tabs.setId(R.id.common_tab_layout);
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.common_view_pager_id);
            root.addView(tabs);
            root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
            setContentView(root);
            // Here the views are set inside initContent, before the base's initContent runs and
            // looks them up by R.id.common_tab_layout and R.id.common_view_pager_id.
            super.initContent(savedInstanceState);
        }

        @Override
        protected List<FragmentPage> createPages() {
            return Arrays.asList(new FragmentPage(new Fragment(), "全部"), new FragmentPage(new Fragment(), "待付款"));
        }

        @Override
        protected void showProgress() {
        }
    }

    @Test
    public void theSummaryScreenIsForMembersAndKeepsOneViewPerTab() {
        Login login = TestServer.signIn("13918070701");
        SummaryRecordActivity refused = Robolectric.buildActivity(SummaryRecordActivity.class,
                SummaryRecordActivity.newIntent(RuntimeEnvironment.getApplication(), SummaryRecordActivity.POSITION_LINE)).setup().get();
        Answer.waitFor(() -> true);
        // Without membership, the screen holds the fragment tagged VIP_TAG in place of the charts.
        assertNotNull(refused.getSupportFragmentManager().findFragmentByTag(SummaryRecordActivity.VIP_TAG));

        TestServer.setPaid(login.getUuid());
        Answer<Vip> vip = new Answer<>();
        // The same Answer serves as all three callbacks of VipReq. await blocks until the
        // refreshed member state has come back, so the next screen sees the paid account.
        new VipReq(vip, vip, vip).executeTask();
        vip.await();
        SummaryRecordActivity summary = Robolectric.buildActivity(SummaryRecordActivity.class,
                SummaryRecordActivity.newIntent(RuntimeEnvironment.getApplication(), SummaryRecordActivity.POSITION_LINE)).setup().get();
        Answer.waitFor(() -> summary.getCurrentFragment() != null);
        assertNull(summary.getSupportFragmentManager().findFragmentByTag(SummaryRecordActivity.VIP_TAG));
        assertTrue(summary.getCurrentFragment() instanceof WeeksAnalyzeFragment);
        Fragment weeks = summary.getCurrentFragment();
        summary.findViewById(R.id.btn_pic).performClick();
        Answer.waitFor(() -> true);
        assertTrue(summary.getCurrentFragment() instanceof MonthlyAnalyzeFragment);
        // Switching to the monthly chart detaches the weekly one rather than removing it.
        // Switching back reattaches that very same instance.
        assertTrue(weeks.isDetached());
        summary.findViewById(R.id.btn_line).performClick();
        Answer.waitFor(() -> true);
        assertSame(weeks, summary.getCurrentFragment());
        assertTrue(weeks.isAdded() && !weeks.isDetached());
    }

    @Test
    public void aTabShownFadesInItsPageAndIsMarkedSelected() {
        TwoTabs screen = Robolectric.buildActivity(TwoTabs.class).setup().get();
        TextView first = (TextView) screen.getTabLayout().getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        TextView second = (TextView) screen.getTabLayout().getTabAt(1).getCustomView().findViewById(android.R.id.text1);
        screen.getTabLayout().getTabAt(1).select();
        Answer.waitFor(() -> true);
        assertEquals(1, screen.getViewPager().getCurrentItem());
        assertEquals(ContextCompat.getColor(screen, R.color.main_color), second.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(screen, R.color.gray_color), first.getCurrentTextColor());
        // Pager pages are found by the tag that AppUtil.getSwitcherTag builds from the pager id
        // and position. The loading wrapper of the shown page ends up holding exactly one child
        // fragment.
        TabLoadingFragment page = (TabLoadingFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AppUtil.getSwitcherTag(R.id.view_pager, 1));
        Answer.waitFor(() -> page.getChildFragmentManager().getFragments().size() == 1);
    }

    @Test
    public void tabCountsAreCappedAndTheShownTabsCountIsMarked() {
        Orders orders = Robolectric.buildActivity(Orders.class,
                new android.content.Intent().putExtra("position", 1)).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.common_view_pager_id);
        Answer.waitFor(() -> pager.getCurrentItem() == 1);
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.common_tab_layout);
        TextView all = (TextView) tabs.getTabAt(0).getCustomView().findViewById(android.R.id.text1);
        TextView unpaid = (TextView) tabs.getTabAt(1).getCustomView().findViewById(android.R.id.text1);
        orders.setTabBadge(0, 3);
        // Counts over 99 are shown as 99+, so 150 becomes 待付款(99+), while 3 is shown as is.
        orders.setTabBadge(1, 150);
        assertEquals("全部(3)", all.getText().toString());
        assertEquals("待付款(99+)", unpaid.getText().toString());
        assertEquals(0, marks(all));
        // Only the tab on screen has its count marked with a colour span.
        assertEquals(1, marks(unpaid));

        pager.setCurrentItem(0);
        Answer.waitFor(() -> true);
        // After switching to the first tab, the mark moves with it and the unpaid tab's text
        // returns to gray_color.
        assertEquals(1, marks(all));
        assertEquals(0, marks(unpaid));
        assertEquals(ContextCompat.getColor(orders, R.color.gray_color), unpaid.getCurrentTextColor());
    }

    private static int marks(TextView view) {
        CharSequence text = view.getText();
        // Counts foreground colour spans over the whole text. A plain, non-Spanned text has none
        // and yields 0.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length : 0;
    }
}
