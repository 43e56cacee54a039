/*
 * Two Robolectric tests drive the Mine tab's food-plan entry. For a free user, the test checks
 * that a TryVipFragment dialog appears among the tab's child fragments. Pressing its trial button
 * then leaves the stored VIP level at 0 and adds no ProbationVipFragment. Its buy button opens a
 * web screen on the VIP centre. For a user the test server marks paid, the test first refreshes
 * VIP state with VipReq; then no dialog appears and a MyMealPlanActivity start is found.
 * trialDialog drains the main looper itself, so it is called right after the click that should
 * show the dialog.
 */
package com.fenbevia.jsq.concrete.main.vip.probation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.mine.MineFragment4;
import com.fenbevia.jsq.concrete.base.config.VipCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP trial and upsell: TryVipFragment over a VIP-only entry; the trial stays refused. */
@RunWith(RobolectricTestRunner.class)
public class VipTrialJobsTest {

    /**
     * Drains pending main-looper tasks first so a dialog shown by the preceding click is attached.
     * Returns the first TryVipFragment in the tab's child fragment manager, or null when there is
     * none.
     */
    private static TryVipFragment trialDialog(MineFragment4 mine) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : mine.getChildFragmentManager().getFragments()) {
            if (f instanceof TryVipFragment) return (TryVipFragment) f;
        }
        return null;
    }

    @Test
    public void theTrialIsRefusedAndTheDialogOffersTheVipCentre() {
        Diets.signInWithBody("13916600001");
        VipMainActivity home = Diets.home();
        MineFragment4 mine = Diets.tab(home, R.id.mine_tab, MineFragment4.class);
        mine.getView().findViewById(R.id.ll_food_plan).performClick();
        TryVipFragment trial = trialDialog(mine);
        assertNotNull(trial);

        trial.getView().findViewById(R.id.common_try).performClick();
        // Advances the main looper clock by two seconds so delayed posts from the trial response
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Answer.waitFor(() -> true);
        assertTrue(trial.isAdded());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof ProbationVipFragment));
        }
        // VipCfg built for the current uid reads back the stored VIP level; 0 shows the refused
        // trial granted nothing.
        assertEquals(0, new VipCfg(AppManager.getInstance(), AppManager.getInstance().getUid()).getVip());

        trial.getView().findViewById(R.id.common_buy).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("vip-center-3"));
    }

    @Test
    public void aPaidMemberGoesStraightToTheMealPlans() {
        Login login = Diets.signInWithBody("13916600002");
        // The paid flag is set on the server and then VipReq is awaited, so the app has fetched
        // the paid state before the home screen opens.
        TestServer.setPaid(login.getUuid());
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip).executeTask();
        vip.await();
        VipMainActivity home = Diets.home();
        MineFragment4 mine = Diets.tab(home, R.id.mine_tab, MineFragment4.class);
        mine.getView().findViewById(R.id.ll_food_plan).performClick();
        assertNull(trialDialog(mine));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Skips started intents that name other activities until MyMealPlanActivity's turns up, or
        // the queue runs out and next is null.
        while (next != null && next.getComponent() != null && !next.getComponent().getClassName().equals(MyMealPlanActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
