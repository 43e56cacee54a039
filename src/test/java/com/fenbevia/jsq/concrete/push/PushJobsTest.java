/*
 * Tests what the app does when push notifications are tapped or arrive, using Robolectric and
 * TestServer. tap builds the intent for PushDispatchActivity from extras and starts it; arrive
 * takes the handler the app set on PushAgent by reading its private messageHandler field and hands
 * it a UMessage, so the app's own handling runs without a push service. listen registers local
 * broadcast receivers whose intents the tests read, and tearDown unregisters each one before
 * closing screens. weeklyCount reads the per-user weekly summary count that push arrivals and
 * reading news change.
 */
package com.fenbevia.jsq.concrete.push;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.concrete.mine.MineFragment4;
import com.fenbevia.jsq.concrete.mine.MineWeightActivity;
import com.fenbevia.jsq.preference.AmountCfg;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a push notification (PushDispatchActivity with its extras) and the push handler's
 * next_action cases in ConfigApp.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Receivers registered by listen in this test; JUnit makes a fresh instance per test, so the
     * list starts empty each time.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @After
    public void tearDown() {
        // Unregistering keeps receivers of one test from catching broadcasts in the next.
        for (BroadcastReceiver r : receivers) LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(r);
        closeAll();
    }

    /** The notification tapped: the push service opens PushDispatchActivity with the message's extras. */
    private static PushDispatchActivity tap(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDispatchActivity.class);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException when
        // the last key has no value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(PushDispatchActivity.class, intent);
    }

    /** A notification message arriving, handed by the push service to the handler the app set. */
    private static void arrive(String... extra) throws ReflectiveOperationException {
        // messageHandler is private, so reflection reads it from the PushAgent instance; the app
        // must have set it before this is called.
        Field field = PushAgent.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        UmengMessageHandler handler = (UmengMessageHandler) field.get(PushAgent.getInstance(RuntimeEnvironment.getApplication()));
        UMessage message = new UMessage();
        message.extra = new HashMap<>();
        for (int i = 0; i < extra.length; i += 2) message.extra.put(extra[i], extra[i + 1]);
        // Calls the handler's notification entry point directly with the extras as given.
        handler.dealWithNotificationMessage(RuntimeEnvironment.getApplication(), message);
    }

    /** Keeps the intents of a local broadcast. */
    private List<Intent> listen(String action) {
        final List<Intent> got = new ArrayList<>();
        // Adds each received intent to got, the list returned, so tests read broadcasts as they
        // arrive.
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        receivers.add(r);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(r, new IntentFilter(action));
        return got;
    }

    private static int weeklyCount() {
        // The count is kept per user id, taken from AppManager's current uid.
        return new AmountCfg(RuntimeEnvironment.getApplication(), AppManager.getInstance().getUid()).getWeeklySummaryCount();
    }

    @Test
    public void theXiaomiChannelIsRegisteredAtStartWithTheIdsAsWritten() throws ReflectiveOperationException {
        // The registration ids are compared exactly as written in the MiPushRegistar class;
        // field.get(null) works because both fields are static.
        String[] written = {"1000000000000000001", "5000000000001"};
        String[] fields = {"appId", "appKey"};
        for (int i = 0; i < 2; i++) {
            Field field = org.android.agoo.xiaomi.MiPushRegistar.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            assertEquals(written[i], field.get(null));
        }
    }

    @Test
    public void tappedPushOpensTheMainScreenAndThenItsTarget() {
        TestServer.signIn("13902140081");
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is opened first so the tab switch can be seen on it.
        VipMainActivity main = openMain();

        // A GP push naming a tab: the main screen comes first, then the tab is switched.
        PushDispatchActivity push = tap("type", "GP", "class", "tag_to_mine");
        // The dispatch activity only routes: it is already finishing right after start.
        assertTrue(push.isFinishing());
        Intent first = next(app);
        assertEquals(VipMainActivity.class.getName(), first.getComponent().getClassName());
        // The main screen is asked for with CLEAR_TOP, then the tag_to_mine class selects the Mine
        // tab.
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Answer.waitFor(() -> main.findViewById(R.id.mine_tab).isSelected());

        // A GP push with the weekly summary action opens the summary after the main screen.
        tap("type", "GP", "next_action", "weeklySummary");
        // Each routed push opens the main screen first, so two intents are read in order.
        assertEquals(VipMainActivity.class.getName(), next(app).getComponent().getClassName());
        assertEquals(SummaryRecordActivity.class.getName(), next(app).getComponent().getClassName());

        // The community module opens the news.
        tap("type", "GP", "subModule", "community");
        assertEquals(VipMainActivity.class.getName(), next(app).getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), next(app).getComponent().getClassName());

        // A GU push opens its page.
        tap("type", "GU", "url", "/h5/activity.html");
        Intent page = next(app);
        assertTrue(page.getStringExtra("URL").endsWith("/h5/activity.html"));
    }

    @Test
    public void pushWithoutTypeOpensItsClassOrNothing() {
        TestServer.signIn("13902140082");
        Application app = RuntimeEnvironment.getApplication();
        // No type: the class extra names the activity to open, again after the main screen.
        tap("class", MineWeightActivity.class.getName());
        assertEquals(VipMainActivity.class.getName(), next(app).getComponent().getClassName());
        Intent target = next(app);
        assertEquals(MineWeightActivity.class.getName(), target.getComponent().getClassName());

        // No extras at all: the activity finishes and starts nothing.
        PushDispatchActivity bare = tap();
        assertTrue(bare.isFinishing());
        Answer.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weeklySummaryPushCountsAndShowsTheRedDots() throws ReflectiveOperationException {
        TestServer.signIn("13902140083");
        VipMainActivity main = openMain();
        MineFragment4 mine = openMineTab(main);
        // The red dot on the Mine tab is hidden until a weekly summary arrives.
        View dot = mine.getView().findViewById(R.id.red_point);
        assertEquals(View.GONE, dot.getVisibility());

        arrive("next_action", "weeklySummary");
        Answer.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(1, weeklyCount());

        // Reading the news clears the count and the dot.
        mine.getView().findViewById(R.id.iv_information).performClick();
        // The intent the click asked for is started by hand so NewsActivity really runs.
        start(NewsActivity.class, next(main));
        Answer.waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(0, weeklyCount());
    }

    @Test
    public void paymentPushesTellTheScreensAndTheMembershipIsReadFromTheServer() throws ReflectiveOperationException {
        Login login = TestServer.signIn("13902140084");
        // Listeners are registered before any push arrives so no broadcast is missed.
        List<Intent> vipPaid = listen("final_vip_payed");
        List<Intent> dieticianPaid = listen("final_dietician_payed");
        List<Intent> buyVip = listen("buyVip");

        arrive("next_action", "buyVip", "orderNo", "JSQ0001");
        Answer.waitFor(() -> !vipPaid.isEmpty() && !buyVip.isEmpty());
        // The buyVip action broadcasts final_vip_payed with the order number as well as buyVip,
        // and shows the vip_hint4 toast.
        assertEquals("JSQ0001", vipPaid.get(0).getStringExtra("orderNo"));
        assertEquals(string(R.string.vip_hint4), ShadowToast.getTextOfLatestToast());
        // The push alone makes no one paid; once the server has the payment, the membership read again is paid.
        VipCfg vip = new VipCfg(RuntimeEnvironment.getApplication(), login.getUuid());
        assertEquals(0, vip.getVip());
        // Once the server records the payment, a second buyVip arrival makes the stored VIP level
        // positive.
        TestServer.setPaid(login.getUuid());
        arrive("next_action", "buyVip", "orderNo", "JSQ0001");
        Answer.waitFor(() -> vip.getVip() > 0);

        arrive("next_action", "buyDietician");
        Answer.waitFor(() -> !dieticianPaid.isEmpty());
        // Without an orderNo extra the dietician broadcast carries an empty order number.
        assertEquals("", dieticianPaid.get(0).getStringExtra("orderNo"));
        // After the two buyVip arrivals and the buyDietician one, the weekly count stands at 3.
        assertEquals(3, weeklyCount());

        // Neither an unknown next_action nor a message without one changes the count or sends
        // another vip-paid broadcast.
        arrive("next_action", "somethingElse");
        arrive("title", "no action");
        Answer.waitFor(() -> true);
        assertEquals(3, weeklyCount());
        assertEquals(2, vipPaid.size());
    }
}
