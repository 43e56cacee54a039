/*
 * Drives the app's local broadcasts end to end under Robolectric. One test builds the main screen
 * first and then a push dispatch screen, and watches the running main screen's pager move to the
 * tab the push extras name. The other opens two screens, sends finish actions through
 * LocalBroadcastManager, and checks which screens end up finishing.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.AboutUsActivity;
import com.fenbevia.jsq.concrete.push.PushDispatchActivity;
import com.fenbevia.jsq.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's local broadcasts: a tab chosen by a notification is shown on the running main screen, and the
 * finish broadcasts close the screens they name.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    @Test
    public void aNotificationNamingATabShowsItOnTheMainScreen() {
        TestServer.signIn("13918070601");
        // The main screen is built before the push screen so that a running instance exists to
        // receive the tab choice. The pager is captured here so every later wait reads this same
        // instance.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        PushDispatchActivity push = Robolectric.buildActivity(PushDispatchActivity.class, new Intent()
                .putExtra("type", "GP").putExtra("class", "tag_to_discovery")).setup().get();
        // The push screen hands off by starting the main screen. The tab change itself is then
        // awaited on the existing pager, which lands on item 2 for tag_to_discovery.
        assertEquals(VipMainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        Answer.waitFor(() -> pager.getCurrentItem() == 2);
        assertTrue(main.findViewById(R.id.common_tableware).isSelected());

        // A plan notification goes to the plan tab.
        Robolectric.buildActivity(PushDispatchActivity.class, new Intent().putExtra("type", "GP")
                .putExtra("class", "com.fenbevia.jsq.concrete.main.dietary.PlanDetailActivity")).setup();
        Answer.waitFor(() -> pager.getCurrentItem() == 4);
    }

    @Test
    public void theFinishBroadcastsCloseTheScreensTheyName() {
        TestServer.signIn("13918070602");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.createIntent(
                RuntimeEnvironment.getApplication(), UrlUtil.resolveUrl("/h5/a.html"))).setup().get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());

        // An action named after a screen's class closes that screen alone.
        broadcasts.sendBroadcast(new Intent(AboutUsActivity.class.getName()));
        // The condition already holds, so this returns at once. The assertions after it rely on
        // the broadcast having been handled by then.
        Answer.waitFor(() -> true);
        assertTrue(about.isFinishing());
        assertFalse(page.isFinishing());

        // A screen opened after the first broadcast must also be closed by
        // finish_all_activity_mmb. So that action is not limited to the screens that were present
        // earlier.
        AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        broadcasts.sendBroadcast(new Intent("finish_all_activity_mmb"));
        Answer.waitFor(() -> true);
        assertTrue(again.isFinishing());
        assertTrue(page.isFinishing());
    }
}
