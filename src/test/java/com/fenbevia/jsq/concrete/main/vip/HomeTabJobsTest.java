/*
 * Checks the home tab of VipMainActivity against TestServer. Static helpers log a meal and a
 * weight through the app's own requests and wait for the answers, so the server holds data before
 * the screen opens. openHome starts the main screen and returns the first pager fragment. The
 * tests then read texts, the progress bar, the trend chart's drawn labels and the banners, and
 * follow the add-meal, record-weight and photo-calories buttons to the activity each starts or the
 * server row each writes. drawn and find are shared with HomeWeightJobsTest and
 * MainScreenJobsTest.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static com.fenbevia.jsq.concrete.main.vip.MainScreenJobsTest.find;
import static com.fenbevia.jsq.concrete.main.vip.MainScreenJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.FoodUser;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.base.request.UpdateWeightByDayReq;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookActivity;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;
import com.fenbevia.jsq.widget.autoscrollviewpager.AutoScrollViewPager;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * The home tab (MainTabFragment): today's calories, the weight trend, the banners, the add-meal
 * dialog and the record-weight dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {

    /**
     * Application context used to build the intents for the main screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeTabShowsTodaysCaloriesTheWeightTrendAndBannersThatOpenTheirPage() {
        // FoodUser.signIn returns a user whose advice and weight card the assertions below depend
        // on.
        FoodUser.signIn("13915000201");
        eat("food-001", "米饭", 200, 232);
        // A weight from yesterday gives the trend chart a point with a date label to check.
        weigh(LocalDate.now().minusDays(1), "60.2");

        MainTabFragment home = openHome(VipMainActivity.newIntent(app, LocalDate.now()));
        View view = home.getView();
        Answer.waitFor(() -> "232".equals(text(view, R.id.tv_cal2)));
        // The remaining advice is the bar's maximum less the day's intake: 1800 − 232 = 1568.
        assertTrue(text(view, R.id.tv_adv).contains("1568"));
        ProgressBar bar = view.findViewById(R.id.bar_percent_layout);
        assertEquals(1800, bar.getMax());
        assertEquals(232, bar.getProgress());

        // Waiting for the weight card's 55kg text shows the card's data has arrived before the
        // chart is drawn.
        Answer.waitFor(() -> "55kg".equals(text(view, R.id.common_calories)));
        // Lets main-looper tasks due within two seconds run, so the chart has its data when it is
        // drawn.
        idle(2);
        String trend = drawn(view.findViewById(R.id.line_chart_view));
        assertTrue(trend, trend.contains("60.2"));
        // Date labels are two-digit month and day joined by a slash, for example 03/07 for the
        // seventh of March.
        assertTrue(trend, trend.contains(String.format("%02d/%02d", LocalDate.now().minusDays(1).getMonthValue(), LocalDate.now().minusDays(1).getDayOfMonth())));

        Answer.waitFor(() -> view.findViewById(R.id.banner_layout_id).getVisibility() == View.VISIBLE);
        AutoScrollViewPager banners = view.findViewById(R.id.common_view_pager_id);
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.circle_indicator).getVisibility());
        View first = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            // Each banner page keeps its Banner object as a view tag under R.id.common_data; pages
            // without a tag are skipped.
            Object banner = banners.getChildAt(i).getTag(R.id.common_data);
            if (banner != null && "1".equals(((com.fenbevia.jsq.concrete.base.bean.Banner) banner).getId())) first = banners.getChildAt(i);
        }
        // If no page holds the banner with id 1, first stays null and the click throws.
        first.performClick();
        // bannerClicks counts clicks per banner id; one click must leave exactly 1.
        Answer.waitFor(() -> Integer.valueOf(1).equals(TestServer.table("bannerClicks").get("1")));
        assertEquals(CookBookActivity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addMealDialogOpensTheChosenMealOfTheScreensDate() {
        FoodUser.signIn("13915000202");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The screen opens on yesterday, so the meal the dialog starts must be dated yesterday and
        // not today.
        MainTabFragment home = openHome(VipMainActivity.newIntent(app, yesterday));
        home.showAddMealDialog();
        // Idles without advancing the clock so the dialog's fragment transaction commits.
        idle(0);
        StartAddMealFragment dialog = find(home.getChildFragmentManager(), StartAddMealFragment.class);
        dialog.getView().findViewById(R.id.tv_lunch).performClick();
        idle(0);
        Intent pick = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(PrePickListActivity.class.getName(), pick.getComponent().getClassName());
        // The lunch button passes its meal type and the screen's date to the pick list as
        // serializable extras.
        assertEquals(MealType.LUNCH, pick.getSerializableExtra("meal_type"));
        assertEquals(yesterday, pick.getSerializableExtra("meal_date"));
        // Choosing a meal also dismisses the dialog.
        assertNull(find(home.getChildFragmentManager(), StartAddMealFragment.class));
    }

    @Test
    public void recordWeightDialogStoresTodaysWeightAndRedrawsTheTrend() {
        Login login = FoodUser.signIn("13915000203");
        weigh(LocalDate.now().minusDays(2), "61");
        MainTabFragment home = openHome(VipMainActivity.newIntent(app, LocalDate.now()));
        View chart = home.getView().findViewById(R.id.line_chart_view);
        // The stored 61 is drawn as 61.0, which shows the chart has loaded the older weight before
        // the dialog is used.
        Answer.waitFor(() -> drawn(chart).contains("61.0"));

        home.getView().findViewById(R.id.tv_weight_update).performClick();
        idle(0);
        RecordWeightFragment dialog = find(home.getChildFragmentManager(), RecordWeightFragment.class);
        EditText weight = dialog.getView().findViewById(R.id.common_edit_text_view);
        View save = dialog.getView().findViewById(R.id.common_save);

        // An empty entry and a weight under 30 kg are refused and nothing is stored.
        save.performClick();
        // The empty check comes first, so an empty field shows this toast and not the range toast.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        weight.setText("29.9");
        save.performClick();
        assertEquals("输入的体重不正常", ShadowToast.getTextOfLatestToast());
        // Gives any request a second to land, so the missing row proves nothing was sent, not just
        // that it was slow.
        idle(1);
        // Weight rows are keyed by the user's uuid, an @ and the ISO date.
        assertNull(TestServer.table("weights").get(login.getUuid() + "@" + LocalDate.now()));

        weight.setText("58.5");
        save.performClick();
        Answer.waitFor(() -> drawn(chart).contains("58.5"));
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) TestServer.table("weights").get(login.getUuid() + "@" + LocalDate.now());
        // The server keeps the weight times 1000, so 58.5 kg is stored as 58500.
        assertEquals(58500, ((Number) row.get("weight")).intValue());
        // The new point is added to the chart; the older 61.0 point is still drawn.
        assertTrue(drawn(chart).contains("61.0"));
        // A successful save dismisses the dialog.
        assertNull(find(home.getChildFragmentManager(), RecordWeightFragment.class));
    }

    @Test
    public void aDayOverTheAdviceShowsTheExcessInRed() {
        FoodUser.signIn("13915000204");
        // One meal of 1880 kcal goes past the 1800 advice by 80.
        eat("food-021", "红烧肉", 400, 1880);
        MainTabFragment home = openHome(VipMainActivity.newIntent(app, LocalDate.now()));
        View view = home.getView();
        Answer.waitFor(() -> "1880".equals(text(view, R.id.tv_cal2)));
        // Over the advice, tv_adv shows the fixed hint string instead of a remaining amount.
        assertEquals(home.getString(R.string.mine_tab_hint116), text(view, R.id.tv_adv));
        // Over the advice, the bar shows the excess: 1880 − 1800 = 80.
        assertEquals(80, ((ProgressBar) view.findViewById(R.id.bar_percent_layout)).getProgress());
        assertEquals(home.getResources().getColor(R.color.red), ((TextView) view.findViewById(R.id.tv_cal2)).getCurrentTextColor());
    }

    @Test
    public void photoCaloriesNeedVip() {
        Login login = FoodUser.signIn("13915000205");
        MainTabFragment home = openHome(VipMainActivity.newIntent(app, LocalDate.now()));
        home.getView().findViewById(R.id.tv_heat).performClick();
        assertEquals(ActivationCodeActivity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Marking the user as paid on the server is not enough by itself; the VipReq below fetches
        // the status into the app before the second click.
        TestServer.setPaid(login.getUuid());
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip, vip, vip).executeTask();
        // The vip value in the answer must be positive after the user is marked as paid.
        assertTrue(vip.await().getVip() > 0);
        home.getView().findViewById(R.id.tv_heat).performClick();
        Intent check = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(CheckCamPermissionActivity.class.getName(), check.getComponent().getClassName());
        // The camera check gets the capture activity to open next as its target extra.
        assertEquals(JSQPicCaptureActivity.class.getName(), ((Intent) check.getParcelableExtra("target")).getComponent().getClassName());
    }

    /** Logs a catalogue food for today's breakfast through the app's own request. */
    static void eat(String uuid, String name, int grams, int calories) {
        // The detected item is built from the catalogue name and uuid, so the meal refers to a
        // catalogue food.
        MealPostParam meal = new MealPostParam(new JsqDetectParam(new DetectItem(name, uuid, "")), grams, 100, 0, 1);
        // Setting the total calories directly makes the day's total equal the calories argument
        // exactly.
        meal.setTotalCalories(new BigDecimal(calories));
        Answer<Void> saved = new Answer<>();
        new SaveMealRequest(LocalDate.now(), MealType.BREAKFAST, meal, saved, saved, saved).executeTask();
        // Blocks until the request has answered, so the meal is on the server before the screen
        // loads.
        saved.await();
    }

    private static void weigh(LocalDate date, String kg) {
        Answer<Void> saved = new Answer<>();
        // Stores the weight for the given day; await blocks until the server has answered.
        new UpdateWeightByDayReq(new BigDecimal(kg), date, saved).executeTask();
        saved.await();
    }

    private static MainTabFragment openHome(Intent intent) {
        // setup runs create, start and resume on the activity.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class, intent).setup().get();
        // Lets the start-up requests and main-looper tasks due within a second run before the tab
        // is tapped.
        idle(1);
        // Tapping the home tab must leave the pager on page 0, as the next assertion checks.
        main.findViewById(R.id.main_tab).performClick();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The tag is the form FragmentPagerAdapter gives its pages, android:switcher:, then the
        // pager id, then the position, so this finds page 0's fragment.
        MainTabFragment home = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        assertNotNull(home);
        assertFalse(home.isDetached());
        return home;
    }

    /** The texts the view draws (labels and values of a chart). */
    static String drawn(View view) {
        // A view never laid out has width 0, and Bitmap.createBitmap refuses a zero size, so it is
        // given a 480 by 320 layout first.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 320);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The Robolectric legacy canvas shadow records each drawText call, and that record is read
        // back here.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        // Joins every drawn text with a trailing bar, for example 60.2|03/07|, so callers can
        // check with contains.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.append(shadow.getDrawnTextEvent(i).text).append('|');
        return texts.toString();
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
