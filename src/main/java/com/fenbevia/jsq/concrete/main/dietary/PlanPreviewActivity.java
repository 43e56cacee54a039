/*
 * Shows a preview of a diet plan and submits it. The date range comes from the intent, and a
 * body-data request fills in the rest through onParsed. When that data arrives, a weight label is
 * picked by BMI band, a target weight is computed and shown on the chart, and a PrivatePlanDTO is
 * built and stored as a tag on the next button. Clicking next reads that tag back: it either opens
 * the VIP join guide or submits the plan, and the submit response leads to navigateToMain. State
 * is shared through the "system_plan_id" SharedPreferences file, which is cleared after
 * navigation.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.base.bean.PlanBodyData;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.AddPrivatePlanReq;
import com.fenbevia.jsq.concrete.base.request.PlanBodyDataReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.PlanPreviewBezierChart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

@InitTitle(getTitle = R.string.plan_hint4)
public class PlanPreviewActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Extra keys used by createIntent to store the chosen lists and by onParsed to read them back.
     */
    public static final String PROTEIN_SOURCE = "ProteinSource";
    public static final String CARBOHYDRATE_SOURCE = "CarbohydrateSource";

    private static final int MODE_NONE = 0;

    private static final int MODE_ONE = 1;

    /**
     * Carries the built PrivatePlanDTO as its R.id.common_data tag, and its selected state
     * reflects VIP ownership; it is assigned in initContent and dereferenced in onResume.
     */
    private TextView nextButton;
    /**
     * The lists are copied into ArrayLists so they can be stored as Serializable extras; passing
     * null for either list throws NullPointerException from the ArrayList copy constructor.
     */
    public static Intent createIntent(Context context, List<OptionItem> carbonChooseItems, List<OptionItem> proteinChooseItems, LocalDate startDate, LocalDate endDate) {
        Intent intent = new Intent(context, PlanPreviewActivity.class);
        intent.putExtra(CARBOHYDRATE_SOURCE, new ArrayList<>(carbonChooseItems));
        intent.putExtra(PROTEIN_SOURCE, new ArrayList<>(proteinChooseItems));
        intent.putExtra("start", startDate);
        intent.putExtra("end", endDate);
        return intent;
    }

    /**
     * Always returns three entries in the fixed order small, mediumLow, bigLow, which onParsed
     * indexes by BMI band; a missing key yields "", and the later BigDecimal parse of that throws
     * NumberFormatException.
     */
    protected ArrayList<String> getWeightLabels(){
        ArrayList<String> weightLabels = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
        String bSmallWeightLabel = sharedPreferences.getString("smallWeight", "");
        String bMediumLowWeightLabel = sharedPreferences.getString("mediumLowWeight", "");
        String bBigLowWeightLabel = sharedPreferences.getString("bigLowWeight", "");
        weightLabels.add(bSmallWeightLabel);
        weightLabels.add(bMediumLowWeightLabel);
        weightLabels.add(bBigLowWeightLabel);
        return weightLabels;
    }

    /**
     * Index 0 is the start and index 1 the end. A missing start falls back to today adjusted by
     * next(MONDAY). A missing end is derived from the start, not from today. Each call re-reads the
     * intent and the clock.
     */
    protected ArrayList<LocalDate> getDateRange() {
        ArrayList<LocalDate> localDateList = new ArrayList<>();
        LocalDate today = LocalDate.now();
        LocalDate startDate = (LocalDate) getIntent().getSerializableExtra("start");
        if (startDate == null) {
            // next(MONDAY) is strictly after today, so on a Monday this picks the Monday a week
            // later.
            startDate = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        }

        LocalDate endDate = (LocalDate) getIntent().getSerializableExtra("end");
        if (endDate == null) {
            // If start is a Wednesday, the end is the Sunday four days later; if start is a
            // Sunday, end equals start, giving a one-day range.
            endDate = startDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        }

        localDateList.add(startDate);
        localDateList.add(endDate);

        return localDateList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_next) {
            // Defaults to true, so VIP is required when the preference is absent.
            boolean isNeedVip = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getBoolean("isNeedVip", true);
            PrivatePlanDTO privatePlanDTO = (PrivatePlanDTO) v.getTag(R.id.common_data);
            // The tag is only set after body data parses successfully, so clicks before then do
            // nothing.
            if (privatePlanDTO == null) {
                return;
            }
            // The button is selected only when onResume found an owned VIP; a non-VIP user who
            // needs VIP gets the join guide page and the plan is not submitted.
            if (!v.isSelected() && isNeedVip) {
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s", Constant.From.PLAN, privatePlanDTO.getSystemPlanId()))));
            }else {
                submitPlan(privatePlanDTO);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is taken from the "title" preference, falling back to the same string resource
        // as @InitTitle.
        setTitleText(getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getString("title", getResources().getString(R.string.plan_hint4)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Two VipCfg instances each read getVip; the user counts as owning VIP when the level is
        // above 0 and not 4.
        boolean isHasOwnedVip = new VipCfg(this, getAppManager().getUid()).getVip() > 0 && new VipCfg(this, getAppManager().getUid()).getVip() != 4;
        nextButton.setSelected(isHasOwnedVip);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.plan_preview_layout);
        nextButton = findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);
        TextView dateRangeView = findViewById(R.id.tv_time);
        // The day count is inclusive via daysBetween. The buffer is reused for the second label
        // after being emptied with delete, and each getDateRange call re-reads the intent and
        // clock.
        StringBuffer sb = new StringBuffer();
        sb.append("你将在");
        sb.append(daysBetween(getDateRange().get(0), getDateRange().get(1)));
        sb.append("天之内");
        dateRangeView.setText(sb);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd");
        TextView dateRangeView2 = findViewById(R.id.common_range);
        sb.delete(0, sb.length());
        dateRangeView2.setText(sb.append(getDateRange().get(0).format(formatter)).append("至").append(getDateRange().get(1).format(formatter)));

        // The body-data response is handled in the 2078 branch of onParsed.
        new PlanBodyDataReq(this,this).executeTask();
    }


    @Override
    public void onParsed(Object data, int tag, MultiLoader<?> loader) {
        // Tag 2078 carries PlanBodyData and tag 2077 carries the PrivatePlan from
        // AddPrivatePlanReq; any other tag is ignored.
        switch (tag){
            case 2078:
                PlanBodyData planBodyData = (PlanBodyData) data;
                try{
                    TextView weightView = findViewById(R.id.common_number);

                    BigDecimal currentWeight = new BigDecimal(planBodyData.getCurrentWeight());

                    String weightStr;

                    // Below 22 uses index 0, 22 through 28 inclusive uses index 1, and above 28
                    // uses index 2; for example, BMI 28.0 gives index 1 and 28.1 gives index 2.
                    if (planBodyData.getBmi().doubleValue() < 22) {
                        weightStr = getWeightLabels().get(0);
                    } else if (planBodyData.getBmi().doubleValue() <= 28) {
                        weightStr = getWeightLabels().get(1);
                    } else {
                        weightStr = getWeightLabels().get(2);
                    }

                    weightView.setText(weightStr);

                    // The label is both displayed text and a number here: target = current − label
                    // × 0.5. For example, current 70 with label "4" gives 70 − 2.0 = 68.0, shown
                    // as "68.0kg".
                    BigDecimal targetWeight = currentWeight.subtract(new BigDecimal(weightStr).multiply(new BigDecimal("0.5")));
                    PlanPreviewBezierChart planPreviewBezierChart = findViewById(R.id.bezier_chart);
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd");
                    // Locale.CHINA keeps '.' as the decimal separator, and %.1f rounds to one
                    // decimal place.
                    String start = String.format(Locale.CHINA, "%.1f%s", currentWeight.floatValue(), "kg");
                    String end = String.format(Locale.CHINA, "%.1f%s", targetWeight.floatValue(), "kg");
                    planPreviewBezierChart.setLabels(getDateRange().get(0).format(formatter), getDateRange().get(1).format(formatter), start, end);
                    // Missing extras are replaced with empty lists, so the DTO never receives a
                    // null list.
                    List<OptionItem> carbonChooseItems = (List<OptionItem>) getIntent().getSerializableExtra(CARBOHYDRATE_SOURCE);
                    if (carbonChooseItems == null) {
                        carbonChooseItems = new ArrayList<>();
                    }
                    List<OptionItem> proteinChooseItems = (List<OptionItem>) getIntent().getSerializableExtra(PROTEIN_SOURCE);
                    if (proteinChooseItems == null) {
                        proteinChooseItems = new ArrayList<>();
                    }
                    String systemPlanId = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getString("system_plan_id", "");
                    PrivatePlanDTO privatePlanDTO = new PrivatePlanDTO(carbonChooseItems, proteinChooseItems, planBodyData.getBmi(), currentWeight, targetWeight, getDateRange().get(0), getDateRange().get(1),systemPlanId);
                    // Storing the DTO here is what enables the onClick submit path.
                    nextButton.setTag(R.id.common_data, privatePlanDTO);
                }catch (RuntimeException e){
                    showToast(e.getMessage());
                }

                break;
            case 2077:
                // The loader is cast back to recover the submitted DTO and its start date.
                AddPrivatePlanReq addPrivatePlanReq = (AddPrivatePlanReq) loader;
                PrivatePlan privatePlan  = (PrivatePlan) data;
                navigateToMain(privatePlan.getName(), privatePlan.getId(), addPrivatePlanReq.getPrivatePlanDto().getStartDate(), privatePlan.getWeekPlan(), privatePlan.getProgressMax());
                break;
        }
    }

    /**
     * 计算两个日期之间天数（包含首尾两天）
     * @param startDate 开始日期
     * @param endDate 截止日期
     * @return 天数
     */
    protected int daysBetween(LocalDate startDate, LocalDate endDate) {
        // From a Monday to the Sunday of the same week, diff is 6 and the result is 7; an end
        // before the start gives zero or a negative count.
        long diff = endDate.toEpochDay() - startDate.toEpochDay();
        return (int) (diff + 1);
    }

    protected void submitPlan(PrivatePlanDTO dto) {
        // The response returns through onParsed under tag 2077.
        new AddPrivatePlanReq(dto, this,this, this).executeTask();
    }

    protected void navigateToMain(final String name, final String id, final LocalDate startDate, final int weeklyPlan, final int progressMax) {
        // The tag is read before posting; it is present because submitPlan is only reached with a
        // non-null tag.
        final PrivatePlanDTO privatePlanDTO = (PrivatePlanDTO) nextButton.getTag(R.id.common_data);
        // Runs 500 ms later on the main thread, after VipMainActivity has been started. The
        // preferences are cleared only after ifTime is read, since clearing first would lose the
        // flag.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
                LocalBroadcastManager.getInstance(PlanPreviewActivity.this).sendBroadcast(new Intent("tag_to_plan"));
                int ifTime = sharedPreferences.getInt("ifTime", 0);
                if (ifTime == 1) {
                    LocalBroadcastManager.getInstance(PlanPreviewActivity.this).sendBroadcast(new Intent("tag_show_jejunitas_tip"));
                }
                sharedPreferences.edit().clear().apply();
            }
        }, 500);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing VipMainActivity in the
        // task, this one included.
        startActivity(VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("system_plan_id", privatePlanDTO.getSystemPlanId()));
    }
}
