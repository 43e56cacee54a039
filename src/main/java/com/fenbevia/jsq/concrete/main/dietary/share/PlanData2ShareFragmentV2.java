/*
 * Shows a compact share card for a plan's results. createView caches the icon, weight and name
 * views, sets 0.75 on the common_ratio RatioRelativeLayout and, when arguments are present, sends
 * a GetPlanDataReq for the stored id. onParsed fills the card from the returned PlanData. When
 * both before and after photos exist, they take the place of the start-weight and total-weight
 * rows; otherwise those rows show the plan's two weights as plain numbers.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.concrete.base.request.GetPlanDataReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.widget.RatioRelativeLayout;

import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PlanData2ShareFragmentV2 extends LoadingFragment implements OnParseObserver2<Object> {
    private ImageView iconView;

    private TextView weightView;

    private TextView nameView;

    public static PlanData2ShareFragmentV2 newInstance(String id) {
        PlanData2ShareFragmentV2 fragment = new PlanData2ShareFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final DateTimeFormatter FORMATTER_DEF = DateTimeFormatter
            .ofPattern("yyyy-MM-dd");// 默认格式化

    private LocalDate parseDate(String date) {
        return LocalDate.parse(date, FORMATTER_DEF);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plan_data_2_share_fragment_layout_v2, null);

        iconView = rootView.findViewById(R.id.iv_icon);
        weightView = rootView.findViewById(R.id.tv_weight);
        nameView = rootView.findViewById(R.id.tv_name);
        ((RatioRelativeLayout)rootView.findViewById(R.id.common_ratio)).setRatio(0.75f);

        if (getArguments() != null) {
            new GetPlanDataReq(getArguments().getString("id"), this).executeTask();
        }
        return rootView;
    }

    @Override
    public void onParsed(Object object, int opCode, MultiLoader<?> loader) {
        // Only results tagged 873 are handled.
        if (opCode == 873) {
            final PlanData planData = (PlanData) object;
            ImageUtil.getInstance().loadImage(planData.getIcon(), R.drawable.ico_male, iconView);
            // The weight loss is shown with one decimal, so 4.96 shows as "5.0".
            weightView.setText(String.format(Locale.CHINA, "%.1f", planData.getLoseWeight().floatValue()));
            nameView.setText(planData.getName());

            if (getView() != null) {
                // The range line is the plan name, a completion phrase, getCurrentWeight, "kg-",
                // getWeight and "kg". Both weights are appended in their own string form, not
                // rounded to one decimal like weightView.
                StringBuilder rangeBuilder = new StringBuilder();
                rangeBuilder.append(planData.getPlanName()).append("完成，")
                        .append(planData.getCurrentWeight()).append("kg-").append(planData.getWeight()).append("kg，");
                TextView rangeView = getView().findViewById(R.id.tv_weight_range);
                rangeView.setText(rangeBuilder);

                // With both photo URLs present, the comparison row is shown and the two weight
                // rows are hidden; if either URL is missing, the weight rows are shown instead,
                // and the comparison row keeps its layout visibility.
                if(!TextUtils.isEmpty(planData.getStartImg()) && !TextUtils.isEmpty(planData.getEndImg())){
                    getView().findViewById(R.id.ll_image).setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(planData.getStartImg(),
                            (ImageView)getView().findViewById(R.id.image_before));
                    ImageUtil.getInstance().loadImage(planData.getEndImg(),
                            (ImageView)getView().findViewById(R.id.image_after));
                    getView().findViewById(R.id.ll_start_weight).setVisibility(View.GONE);
                    getView().findViewById(R.id.ll_total_weight).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.ll_start_weight).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ll_total_weight).setVisibility(View.VISIBLE);
                    TextView startWeightView = getView().findViewById(R.id.tv_start_weight);
                    // String.valueOf on a double gives no fixed decimals, so 60 prints as "60.0"
                    // and 58.35 as "58.35".
                    startWeightView.setText(String.valueOf(planData.getCurrentWeight().doubleValue()));

                    TextView totalWeightView = getView().findViewById(R.id.tv_total_weight);
                    totalWeightView.setText(String.valueOf(planData.getWeight().doubleValue()));
                }
            }
        }
    }

    /**
     * Counts both ends of the range: equal dates give 1, and an end one day after the start gives
     * 2.
     */
    protected int daysBetween(LocalDate startDate, LocalDate endDate) {
        long end = endDate.toEpochDay();
        long begin = startDate.toEpochDay();
        return (int) (end - begin) + 1;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 10 dp at density 1.5 gives
     * 15.5, which becomes 15.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
