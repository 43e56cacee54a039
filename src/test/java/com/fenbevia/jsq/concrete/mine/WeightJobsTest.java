/*
 * Tests the weight screen with Robolectric: the list of daily weights with BMI, the line chart,
 * and the dialog that records or corrects a day's weight. userWithWeights signs a user in, gives
 * them body data through ProfileJobsTest.enterBodyData and stores two past weights by running
 * UpdateWeightByDayReq and waiting for it in weigh, so the screen has records before it opens.
 * Results are checked in TestServer's weights rows, which weightOn finds under the key uuid@date.
 */
package com.fenbevia.jsq.concrete.mine;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.row;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.UpdateWeightByDayReq;
import com.github.mikephil.charting.charts.LineChart;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Tracking weight, the list with the BMI, the chart and entering a weight.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightJobsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** A user 165 cm tall aiming at 55 kg who weighed 60 kg two days ago and 59.2 kg yesterday. */
    private static Login userWithWeights(String mobile) {
        Login login = TestServer.signIn(mobile);
        ProfileJobsTest.enterBodyData(login);
        // Weights go in oldest first, two days ago then yesterday; the screen test expects
        // yesterday at the top of the list.
        weigh("60", LocalDate.now().minusDays(2));
        weigh("59.2", LocalDate.now().minusDays(1));
        return login;
    }

    private static void weigh(String kg, LocalDate day) {
        Answer<Void> a = new Answer<>();
        new UpdateWeightByDayReq(new BigDecimal(kg), day, a).executeTask();
        // await blocks until the request answers, so the records exist before any screen is
        // opened.
        a.await();
    }

    private static Map<String, Object> weightOn(Login login, LocalDate day) {
        // The day is appended in LocalDate's ISO yyyy-MM-dd form after the @.
        return row("weights", login.getUuid() + "@" + day);
    }

    private static RecordWeightFragment weightDialog(MineWeightActivity screen) {
        // Polls until a RecordWeightFragment with a view is attached, then returns the first one
        // of that type.
        Answer.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecordWeightFragment && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordWeightFragment) return (RecordWeightFragment) f;
        }
        return null;
    }

    /**
     * Types the weight into the dialog's field and presses save; an empty string exercises the
     * missing-input check.
     */
    private static void enter(RecordWeightFragment dialog, String kg) {
        ((EditText) dialog.getView().findViewById(R.id.common_edit_text_view)).setText(kg);
        dialog.getView().findViewById(R.id.common_save).performClick();
    }

    private static String mmdd(LocalDate day) {
        // Zero-padded month/day with a slash, e.g. month 3 day 7 gives 03/07, matching how the
        // chart's x-axis labels days.
        return String.format(Locale.CHINA, "%02d/%02d", day.getMonthValue(), day.getDayOfMonth());
    }

    @Test
    public void weightScreenListsTheRecordsWithTheBmiChartsThemAndRecordsTodaysWeight() {
        Login login = userWithWeights("13902140031");
        View mine = openMineTab(openMain()).getView();
        mine.findViewById(R.id.rl_weight).performClick();
        MineWeightActivity screen = follow(next((Activity) mine.getContext()));

        RecyclerView list = screen.findViewById(R.id.recycle);
        // Waits for at least the two stored records to be laid out.
        Answer.waitFor(() -> list.getChildCount() >= 2);
        // The first row is the newest record, yesterday's.
        View latest = list.getChildAt(0);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(latest, R.id.tv_time));
        assertEquals("59.2", text(latest, R.id.tv_weight));
        // BMI from the 165 cm height named in userWithWeights' comment: 59.2 / (1.65 × 1.65) ≈
        // 21.75, shown with one decimal as 21.7.
        assertEquals("21.7", text(latest, R.id.tv_bmi));
        assertEquals("正常", text(latest, R.id.tv_type));

        LineChart chart = screen.findViewById(R.id.line_chart_view);
        // The wait ends when the left axis has exactly one limit line; the target text 55kg is
        // read after it.
        Answer.waitFor(() -> chart.getAxisLeft().getLimitLines().size() == 1);
        assertEquals("55kg", text(screen, R.id.common_weight));
        // The chart runs oldest first: label 0 is two days ago, label 1 yesterday.
        assertEquals(mmdd(LocalDate.now().minusDays(2)), chart.getXAxis().getFormattedLabel(0));
        assertEquals(mmdd(LocalDate.now().minusDays(1)), chart.getXAxis().getFormattedLabel(1));
        assertEquals(88f, chart.getAxisLeft().getAxisMaximum(), 0.01f);

        screen.findViewById(R.id.common_header_right_icon).performClick();
        // The header icon opens the dialog for today; saving 58.5 reopens the screen with
        // CLEAR_TOP and stores 58500 for today, the kilograms times 1000.
        enter(weightDialog(screen), "58.5");
        Intent reopened = next(screen);
        assertEquals(MineWeightActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(58500, ((Number) weightOn(login, LocalDate.now()).get("weight")).intValue());
    }

    @Test
    public void weightMustBeGivenAndPlausibleAndATappedDayIsCorrected() {
        Login login = userWithWeights("13902140032");
        // Started directly; the same two records are waited for.
        MineWeightActivity screen = start(MineWeightActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycle);
        Answer.waitFor(() -> list.getChildCount() >= 2);

        // Child 1 is the older record, two days ago, so the dialog opens for that day and shows it
        // as yyyy年MM月dd日.
        list.getChildAt(1).performClick();
        RecordWeightFragment dialog = weightDialog(screen);
        assertEquals(LocalDate.now().minusDays(2).format(org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                text(dialog.getView(), R.id.tv_time));
        // Empty input and 29.9 are both refused with a toast, and the row for that day keeps its
        // 60000.
        enter(dialog, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        enter(dialog, "29.9");
        assertEquals("输入的体重不正常", ShadowToast.getTextOfLatestToast());
        assertEquals(60000, ((Number) weightOn(login, LocalDate.now().minusDays(2)).get("weight")).intValue());

        // A plausible 61 replaces that day's weight with 61000 and creates no row for today.
        enter(dialog, "61");
        Answer.waitFor(() -> ((Number) weightOn(login, LocalDate.now().minusDays(2)).get("weight")).intValue() == 61000);
        assertNull(weightOn(login, LocalDate.now()));
    }
}
