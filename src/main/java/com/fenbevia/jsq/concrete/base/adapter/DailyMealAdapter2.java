/*
 * Lists a day's meals as rows with an icon, the food list or a suggestion, a calorie label and a
 * progress bar colored by meal type. The empty view hosts a weight line chart with an update
 * button. The constructor registers the adapter with the RecordTabFragment, which later calls
 * onChartDataLoaded with weight records; setupLineChart plots these against the stored target
 * weight. Tapping update opens a RecordWeightFragment under the fragment's child manager, and its
 * listener points at the fragment, not at this adapter. Row and calorie-label clicks pass the
 * tagged DailyMeal to the inherited itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.concrete.base.request.DailyMealReq;
import com.fenbevia.jsq.concrete.main.vip.RecordTabFragment;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;
import com.fenbevia.jsq.preference.UserInfoAgent;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.widget.progress.BarPercentLayout;
import com.fenbevia.jsq.widget.progress.BarPercentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class DailyMealAdapter2 extends SwipeRefreshAdapter<DailyMeal, DailyMealReq, DailyMealAdapter2.Holder> implements View.OnClickListener, RecordTabFragment.lineChartDataListener
{

    /**
     * Supplies the activity for colors, the child fragment manager and the weight-entry listener.
     * It is set once, in the constructor.
     */
    private RecordTabFragment fragment;

    public DailyMealAdapter2(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, DailyMealReq vReq, View headerView, RecordTabFragment fragment)
    {
        super(refreshLayout, recyclerView, vReq, null, headerView);
        this.fragment = fragment;
        // The fragment is dereferenced here, so it must not be null. From this point the fragment
        // pushes chart data through onChartDataLoaded.
        this.fragment.setChartDataListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_number:
            case R.id.container_id:
                DailyMeal tag = (DailyMeal) v.getTag(R.id.common_data);
                if (tag != null)
                {
                    if (itemClickListener != null)
                    {
                        itemClickListener.onItemClick(tag);
                    }
                }
                break;
            // Opens weight entry for today. The bundle holds a marker string and today's
            // LocalDate, which is Serializable. The fragment is added with an empty tag and no
            // container id, so it is placed into no view group.
            case R.id.tv_weight_update:
                Bundle bundle = new Bundle();
                bundle.putString("dailyMealAdapter2", "dailyMealAdapter2");
                bundle.putSerializable("date", LocalDate.now());
                RecordWeightFragment weightFragment = new RecordWeightFragment();
                weightFragment.setArguments(bundle);
                weightFragment.setOnDailyMealListener(fragment);
                fragment.getChildFragmentManager().beginTransaction().add(weightFragment, "").commit();
                break;
        }
    }

    @Override
    public void onChartDataLoaded(List<WeightChatData> data)
    {
        // The target text and chart are looked up in the view from getFooterView on every call.
        View view = getFooterView();
        TextView targetWeightView = (TextView) view.findViewById(R.id.common_calories);
        LineChart lineChart = (LineChart) view.findViewById(R.id.line_chart_view);
        // The target is read fresh from a UserInfoCfg keyed by the app and the user token. When it
        // is empty, nothing is drawn and the chart stays as it was.
        String expectWeight = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken()).getExpectWeight();
        if (!TextUtils.isEmpty(expectWeight))
        {
            // Rounds the target to whole units and stacks it above the two characters for
            // kilogram; for example, "62.4" shows 62. The same text is parsed again for the chart.
            targetWeightView.setText(String.format(Locale.CHINA, "%.0f\n千\n克", Float.parseFloat(expectWeight)));
            setupLineChart(lineChart, Float.parseFloat(expectWeight), data);
        }
    }

    @Override
    protected void initEmptyView(FrameLayout vEmptyView)
    {
        // Inflated without a parent, so its size comes from the addView call below: full width and
        // content height.
        View view = LayoutInflater.from(vEmptyView.getContext()).inflate(R.layout.item_daily_meal_last_layout, null);
        LineChart lineChart = (LineChart) view.findViewById(R.id.line_chart_view);
        TextView update = (TextView) view.findViewById(R.id.tv_weight_update);
        update.setOnClickListener(this);
        // An empty no-data text keeps the chart blank until onChartDataLoaded supplies entries.
        lineChart.setNoDataText("");
        vEmptyView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isFooterVisible()
    {
        return false;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type)
    {
        Context ctx = parent.getContext();

        final Holder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.item_daily_meal_layout2, parent, false));
        holder.itemView.setOnClickListener(this);
        // Dims every row's bar to 40% opacity once, at creation, rather than on each bind.
        holder.progressLayout.setAlpha(0.4f);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, DailyMeal data, int position)
    {
        holder.itemView.setTag(R.id.common_data, data);

        boolean recorded = data.getTotalCalories() > 0;

        int icon = 0;
        switch (data.getMealType())
        {
            case BREAKFAST:
                icon = recorded ? R.drawable.ico_breakfast : R.drawable.ico_breakfast_nor;
                // Each meal type also sets its own bar color. A type outside the four cases leaves
                // icon 0 and keeps the color the recycled holder already had.
                holder.barView.setProgressColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.orange_ffd617));
                break;
            case LUNCH:
                icon = recorded ? R.drawable.ico_lunch : R.drawable.ico_lunch_nor;
                holder.barView.setProgressColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.orange_FFB317));
                break;
            case DINNER:
                icon = recorded ? R.drawable.ico_dinner : R.drawable.ico_dinner_nor;
                holder.barView.setProgressColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue_color_AEC5FF));
                break;
            case SNACK:
                icon = recorded ? R.drawable.ico_snack : R.drawable.ico_snack_nor;
                holder.barView.setProgressColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.pink_color_FFB5CE));
                break;
        }

        holder.typeText.setText(JSQUtil.getMealTypeName(data.getMealType()));
        holder.icon.setImageResource(icon);

        UserInfoAgent userInfoAgent = AppManager.getInstance().getUserInfoAgent();

        if (recorded)
        {
            holder.nameText.setText(data.getFoodList());
            holder.caloriesText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.caloriesText.setTag(R.id.common_data, data);
            holder.caloriesText.setOnClickListener(this);
            // The bar's tag holds the meal it last showed. setProgress runs only if there was
            // none, or if its max or whole-number current differs. Progress is capped at max: max
            // 1800 with current 2000.4 passes 1800. Current 1800.5 is not capped, because its
            // whole part is not above max.
            DailyMeal old = (DailyMeal) holder.progressLayout.getTag(R.id.common_data);
            if (old == null || old.getMax() != data.getMax() || (int) old.getCurrent() != ((int) data.getCurrent()))
            {
                holder.progressLayout.setProgress(data.getMax(), (int) data.getCurrent() > data.getMax() ? (float) data.getMax() : (float) data.getCurrent());
            }

            // With no target weight, current is shown to one decimal. Otherwise the label shows
            // remaining or over, with current truncated: max 1800 and current 1250.7 give 550
            // remaining, and current 1900.6 gives 100 over.
            if (TextUtils.isEmpty(userInfoAgent.getExpectWeight()))
            {
                holder.caloriesText.setText(String.format(Locale.CHINA, "%.1f%2$s", data.getCurrent(), data.getCaloriesUnit()));
            } else if (data.getMax() - data.getCurrent() >= 0)
            {
                holder.caloriesText.setText(String.format(Locale.CHINA, "剩余%d%2$s", data.getMax() - (int) data.getCurrent(), data.getCaloriesUnit()));
            } else
            {
                holder.caloriesText.setText(String.format(Locale.CHINA, "超出%d%2$s", (int) data.getCurrent() - data.getMax(), data.getCaloriesUnit()));
            }
        } else
        {
            // The suggestion shows only if one exists and calorie advice is above zero.
            holder.nameText.setText(data.getSuggest() != null && AppManager.getInstance().getUserInfoAgent().getCaloriesAdvice() > 0 ? data.getSuggest() : "");
            holder.caloriesText.setText("");
            // Unrecorded meals show an add icon at the right end instead of a number, and a max of
            // 1 with progress 0 leaves the bar empty.
            holder.caloriesText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_add, 0);
            holder.caloriesText.setTag(R.id.common_data, data);
            holder.caloriesText.setOnClickListener(this);
            holder.progressLayout.setProgress(1,0);

        }
        // Stored on every bind, recorded or not, so the next bind of this holder compares against
        // it.
        holder.progressLayout.setTag(R.id.common_data, data);
        // Only the row at getItemCount() − 2 gets 160 pixels of bottom padding. All other rows
        // reset to zero, because recycled holders keep the padding from earlier binds.
        if (position == getItemCount() - 2)
        {
            holder.itemView.setPadding(0, 0, 0, 160);
        } else
        {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    private void setupLineChart(LineChart chart, float weight, List<WeightChatData> data)
    {
        // Does nothing without a fragment or with an empty list.
        if (fragment != null && data.size() > 0)
        {
            List<Entry> entries = new ArrayList<>(data.size());
            // Tracks the heaviest weight in raw units. Plotted y is raw divided by 1000, so 65300
            // is drawn as 65.3.
            float max = data.get(0).getWeight();
            for (int i = 0; i < data.size(); i++)
            {
                // x is the list index, so points are evenly spaced whatever the gaps between their
                // dates.
                entries.add(new Entry(i, data.get(i).getWeight() / 1000f));
                if (data.get(i).getWeight() >= max)
                {
                    max = data.get(i).getWeight();
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, null);
            dataSet.setDrawFilled(true);
            dataSet.setColor(ContextCompat.getColor(fragment.getActivity(), R.color.blue_73C2DB));
            dataSet.setLineWidth(1);
            dataSet.setDrawCircles(true);
            dataSet.setCircleRadius(3);
            dataSet.setCircleColor(ContextCompat.getColor(fragment.getActivity(), R.color.blue_73C2DB));
            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(true);
            lineData.setValueTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.blue_73C2DB));
            lineData.setValueTextSize(10);
            lineData.setValueFormatter(new IValueFormatter()
            {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
                {
                    // Each point's label shows its y value to one decimal.
                    return String.format(Locale.CHINA, "%.1f", entry.getY());
                }
            });
            chart.setData(lineData);
            // Display only: touch, drag, scale and pinch zoom are all turned off.
            chart.setTouchEnabled(false);
            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setPinchZoom(false);
            Legend legend = chart.getLegend();
            legend.setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            // A granularity of 1 keeps labels on whole indexes, which the formatter below maps to
            // dates.
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gray_color));
            chart.setVisibleXRangeMaximum(data.size());
            xAxis.setValueFormatter(new IAxisValueFormatter()
            {
                @Override
                public String getFormattedValue(float value, AxisBase axis)
                {
                    // Indexes outside the list get an empty label. Inside it, the value is
                    // truncated to an index and its date is shown as zero-padded month/day.
                    if (value < data.size() && value >= 0)
                    {
                        LocalDate localDate = data.get((int) value).getLocalDate();
                        return String.format(Locale.CHINA, "%02d/%02d", localDate.getMonthValue(), localDate.getDayOfMonth());
                    } else
                    {
                        return "";
                    }
                }
            });

            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setDrawAxisLine(false);
            axisLeft.setDrawGridLines(false);
            axisLeft.setDrawLabels(false);

            // Cleared first so that repeated loads do not stack target lines. A target of 0 or
            // less draws none.
            axisLeft.removeAllLimitLines();
            if (weight > 0)
            {
                LimitLine line = new LimitLine(weight, "");
                // Dashes 6 long with gaps of 2, starting at phase 2.
                line.enableDashedLine(6, 2, 2);
                line.setLineColor(ContextCompat.getColor(fragment.getActivity(), R.color.blue_73C2DB));
                line.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.blue_73C2DB));
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                axisLeft.addLimitLine(line);

            }
            axisLeft.setAxisMinimum(30);
            // The axis runs from 30 up to the larger of 1.6 times the target and the heaviest
            // entry, unless the heaviest entry is at least twice the target. For a target of 60, a
            // heaviest entry of 70000 (70) gives 96, and 130000 (130) gives 1000.
            axisLeft.setAxisMaximum(max / 1000 >= 2 * weight ? 1000 : Math.max(weight * 1.6f, max / 1000));
            YAxis axisRight = chart.getAxisRight();
            axisRight.setEnabled(false);
            chart.setDescription(null);
            // Y values animate in over 1000 ms.
            chart.animateY(1000);
        }


    }


    /**
     * Also fetches the bar view inside the progress layout, turns off its gradient and gives it a
     * white background. The progress color is left for bindItemAt to set.
     */
    static class Holder extends BaseHolder
    {
        ImageView icon;
        TextView typeText;
        TextView nameText;
        TextView caloriesText;
        BarPercentLayout progressLayout;
        BarPercentView barView;

        public Holder(View itemView)
        {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.common_image_view);
            this.typeText = (TextView) itemView.findViewById(R.id.common_type);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.caloriesText = (TextView) itemView.findViewById(R.id.common_number);
            this.progressLayout = (BarPercentLayout) itemView.findViewById(R.id.common_progress);
            barView = (BarPercentView) progressLayout.findViewById(R.id.bar_percent_progress);
            barView.setGradient(false);
            barView.setBgColor(Color.WHITE);
        }
    }


}
