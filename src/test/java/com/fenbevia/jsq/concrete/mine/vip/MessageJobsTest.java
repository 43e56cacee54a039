/*
 * Tests the message screens with Robolectric: the unread counts on NewsActivity, the system and
 * weekly-report lists in MessageActivity, and the VIP gate in front of a weekly report's detail
 * page. weeklyReport writes a WEEKLY_SUM row into TestServer's messages table before any screen
 * opens, so the screens find it when they load. openList, firstItem and messagesShown read the
 * RecyclerView, counting only rows that carry a common_forward view, and tryVipOf finds the
 * TryVipFragment that the gate shows to unpaid users.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.string;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.mine.FeedbackActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading messages (NewsActivity, MessageActivity) and the weekly report behind its VIP gate.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** A weekly report for the user, as the server's weekly job leaves it in the messages. */
    private static void weeklyReport(Login login, int calDay) {
        // The msg text embeds calDay, so calDay 5 gives 上周你记录了5天, and the year and week fields are
        // what the report URL later carries.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", login.getUuid());
        m.put("type", "WEEKLY_SUM");
        m.put("type_name", "每周小结");
        m.put("msg", "上周你记录了" + calDay + "天");
        m.put("createTime", System.currentTimeMillis());
        m.put("calDay", calDay);
        m.put("year", 2024);
        m.put("week", 10);
        // The key holds the user's uuid, so each user gets one report row here.
        TestServer.table("messages").put("t14b-weekly-" + login.getUuid(), m);
    }

    /** The message list opened from the row of the news screen, with its first item shown. */
    private static MessageActivity openList(NewsActivity news, int row) {
        news.findViewById(row).performClick();
        MessageActivity list = follow(next(news));
        // Returns only after at least one message row is laid out.
        Answer.waitFor(() -> messagesShown(list) > 0);
        return list;
    }

    private static View firstItem(MessageActivity list) {
        // Child 0 of the recycler, the first message row on screen.
        return ((RecyclerView) list.findViewById(R.id.recycle_view)).getChildAt(0);
    }

    /** The message rows shown (the list ends with a row of its own). */
    private static int messagesShown(MessageActivity list) {
        RecyclerView items = list.findViewById(R.id.recycle_view);
        int n = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            // Rows without common_forward, such as the closing row, are not counted.
            if (items.getChildAt(i).findViewById(R.id.common_forward) != null) n++;
        }
        return n;
    }

    private static Fragment tryVipOf(MessageActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // First TryVipFragment attached, or null.
            if (f instanceof TryVipFragment) return f;
        }
        return null;
    }

    @Test
    public void newsShowsTheUnreadCountsAndTheSystemListHoldsTheWelcome() {
        Login login = TestServer.signIn("13902140041");
        weeklyReport(login, 5);
        View mine = openMineTab(openMain()).getView();
        mine.findViewById(R.id.iv_information).performClick();
        NewsActivity news = follow(next((Activity) mine.getContext()));

        // Both counts start at 1: the system list holds one message and the assistant list the
        // weekly report.
        Answer.waitFor(() -> "1".equals(text(news, R.id.tv_sys_num)) && "1".equals(text(news, R.id.tv_assistant_num)));
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_sys_num).getVisibility());
        assertEquals("上周你记录了5天", text(news, R.id.tv_assistant_title));
        // With nothing in that list the focus badge stays hidden.
        assertEquals(View.GONE, news.findViewById(R.id.tv_focus_num).getVisibility());

        MessageActivity system = openList(news, R.id.ll_sys_message);
        // The sys row passes type SYSTEM to the list.
        assertEquals("SYSTEM", system.getIntent().getStringExtra("type"));
        assertEquals(1, messagesShown(system));
        assertEquals(text(news, R.id.tv_sys_title), text(firstItem(system), R.id.common_text_view));
        // Opening the system list clears its badge on the news screen.
        assertEquals(View.GONE, news.findViewById(R.id.tv_sys_num).getVisibility());
    }

    @Test
    public void weeklyReportStaysBehindTheVipGateUntilTheUserIsPaid() {
        Login login = TestServer.signIn("13902140042");
        weeklyReport(login, 5);
        NewsActivity news = start(NewsActivity.class);
        // The assistant row lists the weekly report; for a report with recorded days its forward
        // text is the mine_tab_hint57 string.
        MessageActivity weekly = openList(news, R.id.ll_assistant_message);
        Answer.waitFor(() -> "上周你记录了5天".equals(text(firstItem(weekly), R.id.common_text_view)));
        assertEquals(1, messagesShown(weekly));
        View forward = firstItem(weekly).findViewById(R.id.common_forward);
        assertEquals(string(R.string.mine_tab_hint57), text(firstItem(weekly), R.id.common_forward));

        forward.performClick();
        // While unpaid, the forward click only shows TryVipFragment and starts no activity.
        Answer.waitFor(() -> tryVipOf(weekly) != null);
        assertNull(shadowOf(weekly).getNextStartedActivity());

        // Paid on the server, and the membership read again as the main screen does on resume.
        TestServer.setPaid(login.getUuid());
        // The membership is read again and awaited so the app knows of the payment before the
        // second click.
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip, vip, vip).executeTask();
        vip.await();
        forward.performClick();
        Intent report = next(weekly);
        // The report opens a BaseWebActivity subclass whose URL carries the row's year and week as
        // y and w.
        assertTrue(report.getStringExtra("URL").endsWith("/healthy-push-detail/healthy-push-detail.html?y=2024&w=10"));
        assertTrue(BaseWebActivity.class.isAssignableFrom(classOf(report)));
    }

    @Test
    public void weeklyReportWithoutRecordedDaysOpensTheFeedback() {
        Login login = TestServer.signIn("13902140043");
        // calDay 0 means no recorded days; such a report's forward button leads to feedback
        // instead.
        weeklyReport(login, 0);
        // Opened directly with type WEEKLY_SUM, skipping the news screen.
        MessageActivity weekly = start(MessageActivity.class, new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("type", "WEEKLY_SUM"));
        Answer.waitFor(() -> messagesShown(weekly) > 0);
        assertEquals("去反馈", text(firstItem(weekly), R.id.common_forward));
        firstItem(weekly).findViewById(R.id.common_forward).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(weekly).getComponent().getClassName());
    }

    private static Class<?> classOf(Intent intent) {
        // A class name that does not load fails the test as an AssertionError instead of a checked
        // exception.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
