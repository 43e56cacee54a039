/*
 * Robolectric tests drive plan sharing against the in-process test server. The first test signs
 * in, starts an own plan running for a week, and opens the share sheet from the plan detail's menu
 * popup. It checks the share link in the fragment's arguments, then checks that a WeChat share
 * shows the success toast and stores one row in the server's "shares" table. The second test
 * finishes a one-day plan at 63.0, opens the result screen, and follows its WeChat button into the
 * preview screen, which closes itself after sharing.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanDetailFragment;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanTabFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/** Sharing a plan: the link from the plan's menu, and the result card (SharePlanActivity, SharePlanPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class SharePlanJobsTest {

    /**
     * Counts rows of the server's "shares" table whose "userId" entry equals uid. Each row is cast
     * to Map, and a row without "userId" does not match. Because equals is called on uid, a null
     * uid throws instead of counting zero.
     */
    private static long shares(String uid) {
        return TestServer.table("shares").values().stream().filter(r -> uid.equals(((Map<?, ?>) r).get("userId"))).count();
    }

    @Test
    public void thePlansLinkIsSharedFromItsMenu() {
        Diets.signInWithBody("13917000001");
        LocalDate today = LocalDate.now();
        Diets.startOwnPlan(today, today.plusDays(6));
        VipMainActivity home = Diets.home();
        PlanTabFragment tab = Diets.tab(home, R.id.commom_tabplan, PlanTabFragment.class);
        // The plan tab adds its child fragment asynchronously, so this polls until the first child
        // is a PlanDetailFragment. Casting earlier could hit an empty list or a different
        // fragment.
        Answer.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty()
                && tab.getChildFragmentManager().getFragments().get(0) instanceof PlanDetailFragment);
        PlanDetailFragment detail = (PlanDetailFragment) tab.getChildFragmentManager().getFragments().get(0);
        detail.getView().findViewById(R.id.tv_exit).performClick();
        // tv_exit opens a popup window, and the share item is reached through the latest popup the
        // shadow application recorded. This relies on the menu being the most recent popup shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.common_share).performClick();
        // Idling the main looper runs the pending transaction that adds SharePlanFragment under
        // the detail fragment.
        shadowOf(Looper.getMainLooper()).idle();
        SharePlanFragment share = null;
        // If several children are share fragments, the loop keeps the last one listed.
        for (Fragment f : detail.getChildFragmentManager().getFragments()) if (f instanceof SharePlanFragment) share = (SharePlanFragment) f;
        assertNotNull(share);
        assertTrue(share.getArguments().getString("URL").endsWith("/diet-plan/h5-share.html?systemPlanId=private-plan"));
        // The uid is read while signed in, before sharing, so the server count below is taken for
        // this user only.
        String uid = com.fenbevia.jsq.app.AppManager.getInstance().getUid();
        share.getView().findViewById(R.id.common_wechat).performClick();
        Answer.waitFor(() -> ShadowToast.showedToast("分享成功"));
        // Exactly one row is expected, so a second stored share for the same click would keep the
        // wait from succeeding.
        Answer.waitFor(() -> shares(uid) == 1);
    }

    @Test
    public void aFinishedPlansResultIsSharedAsAPicture() {
        Diets.signInWithBody("13917000002");
        LocalDate today = LocalDate.now();
        PrivatePlan plan = Diets.startOwnPlan(today, today);
        Answer<Object> finished = new Answer<>();
        new com.fenbevia.jsq.concrete.base.request.FinishPlanReq(plan.getId(), 63.0, finished).executeTask();
        // The Answer is passed as the request's callback, and await blocks until the server has
        // marked the plan finished. Only then does the result screen built below read a finished
        // plan.
        finished.await();

        SharePlanActivity result = Robolectric.buildActivity(SharePlanActivity.class, SharePlanActivity.createIntent(
                RuntimeEnvironment.getApplication(), plan.getName(), plan.getId(), "private-plan")).setup().get();
        TextView lost = result.findViewById(R.id.common_number);
        Answer.waitFor(() -> "4".equals(lost.getText().toString()));     // 65 kg to 63 kg: 4 jin
        result.findViewById(R.id.tv_wechat).performClick();
        // The WeChat button does not share directly; it starts the preview screen. Robolectric
        // does not launch started activities, so the intent is taken and built by hand.
        Intent previewIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(SharePlanPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        SharePlanPreviewActivity preview = Robolectric.buildActivity(SharePlanPreviewActivity.class, previewIntent).setup().get();
        // Advancing the main looper clock by 200 ms lets delayed posts in the preview run, after
        // which the preview finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Answer.waitFor(preview::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
