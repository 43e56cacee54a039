/*
 * Shows one week's analysis in a RecyclerView whose adapter is given a header view (average,
 * advised calories, chart) and a footer view (summary texts), with progress items between them.
 * The week comes from a serialized LocalDate argument, falling back to today. onViewCreated
 * requests that week and onParsed fills the header, chart, items and footer. Anchor tags inside
 * summary texts are replaced by their link text, which becomes clickable and opens the resolved
 * href in a web activity.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.adapter.WeekProgressAdapter;
import com.fenbevia.jsq.concrete.base.bean.WeekChartData;
import com.fenbevia.jsq.concrete.base.bean.WeekSummary;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.concrete.base.request.WeekAnalyzeReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.TextClickableSpan;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.LocalDate;

/**
 * 类描述：记录分析界面. <br/>
 */
@Deprecated
public class WeeklyAnalyzeFragment extends LoadingFragment implements OnParseObserver2<Object> {
	/**
	 * Also used by the weeks pager to pass each week's Monday.
	 */
	public static Bundle createArguments(LocalDate localDate) {
		Bundle arguments = new Bundle(1);
		arguments.putSerializable("date", localDate);
		return arguments;
	}

	public static WeeklyAnalyzeFragment newInstance(LocalDate localDate) {
		WeeklyAnalyzeFragment fragment = new WeeklyAnalyzeFragment();
		fragment.setArguments(createArguments(localDate));
		return fragment;
	}


	private View footerView;
	private TextView averageView;
	private TextView caloriesView;
	private LineChart chart;
	private LinearLayout summaryContainer;
	private WeekProgressAdapter progressAdapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View headerView = inflater.inflate(R.layout.week_analyze_header_layout, null);

		averageView = (TextView) headerView.findViewById(R.id.common_average);
		caloriesView = (TextView) headerView.findViewById(R.id.common_calories);
		chart = (LineChart) headerView.findViewById(R.id.line_chart_view);

		View view = inflater.inflate(R.layout.week_analyze_sub_layout, null);

		footerView = inflater.inflate(R.layout.week_analyze_footer_layout, null);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayout.VERTICAL, false));

		progressAdapter = new WeekProgressAdapter(headerView, new ArrayList<>(0), footerView);
		recyclerView.setAdapter(progressAdapter);

		// The footer stays hidden until a result with at least one summary arrives.
		footerView.setVisibility(View.GONE);

		summaryContainer = (LinearLayout) footerView.findViewById(R.id.common_linear_layout_id);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new WeekAnalyzeReq(getSelectedDate(), getFailSessionObserver2(), this).executeTask();
	}

	public LocalDate getSelectedDate() {
		// Both missing arguments and a missing date fall back to today.
		LocalDate localDate = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date");
		return localDate == null ? LocalDate.now() : localDate;
	}

	@Override
	public void onParsed(Object o, int actionCode, MultiLoader<?> loader) {
		// Results that arrive after the fragment is detached, or before its views exist, are
		// dropped.
		if (getActivity() == null || !isAdded()) return;
		if (averageView == null || chart == null || caloriesView == null || footerView == null || progressAdapter == null || summaryContainer == null)
			return;

		if (actionCode == WeekAnalyzeReq.REQUEST_CODE) {
			WeeklyAnalyze analyzeBean = (WeeklyAnalyze) o;
			// The regex drops a trailing run of zeros and a dot before it; for example, "1520.0"
			// becomes "1520".
			averageView.setText(String.format(Locale.CHINA, "已记录天数平均值 %s", String.valueOf(analyzeBean.getAverageCalorie()).replaceAll("^(.+?)\\.?0+$", "$1").concat("千卡")));
			// The average is hidden when nothing was eaten in the week.
			averageView.setVisibility(analyzeBean.getWeeklyEatenCalorie() <= 0 ? View.GONE : View.VISIBLE);

			caloriesView.setText(String.valueOf(analyzeBean.getAdviceCalorie()).replaceAll("^(.+?)\\.?0+$", "$1").concat("\n千卡"));

			// A null list is replaced by an empty one, which draws a chart with no entries.
			List<WeekChartData> weeklyList = analyzeBean.getWeekChartDataList() == null ? new ArrayList<WeekChartData>(0) :
					analyzeBean.getWeekChartDataList();
			setupChart(chart, (int) analyzeBean.getAdviceCalorie(), weeklyList);

			progressAdapter.setItems(analyzeBean.getProgressList() == null ? new ArrayList<>(0) :
					analyzeBean.getProgressList());

			List<WeekSummary> summaryList = analyzeBean.getSummaryList();
			// Both a null and an empty summary list count as 0.
			int count = summaryList == null || summaryList.isEmpty() ? 0 : analyzeBean.getSummaryList().size();
			footerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			// When there are no summaries, the method returns before touching the old summary
			// views, which stay inside the hidden footer.
			if (footerView.getVisibility() != View.VISIBLE) return;

			// The container is cleared first so that repeated results don't duplicate summary
			// rows.
			summaryContainer.removeAllViews();
			for (int i = 0; i < count; ++i) {
				summaryContainer.addView(createSummaryView(summaryList.get(i)), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * Entries use the list index as x and the calorie value as y, in list order.
	 */
	private void setupChart(LineChart chart, int adviceCalorie, final List<WeekChartData> weekChartDataList) {
		ArrayList<Entry> entries = new ArrayList<>(7);
		float maxValue = weekChartDataList.isEmpty() ? 0f : (float) weekChartDataList.get(0).getCal();
		for (int i = 0; i < weekChartDataList.size(); ++i) {
			entries.add(new Entry(i, (float) weekChartDataList.get(i).getCal()));
			if (weekChartDataList.get(i).getCal() >= maxValue) {
				maxValue = (float) weekChartDataList.get(i).getCal();
			}
		}

		LineDataSet set = new LineDataSet(entries, null);
		set.setDrawFilled(true);
		set.setFillColor(ContextCompat.getColor(getAppManager(), R.color.orange_ffd617));
		set.setFillAlpha(50);
		set.setHighlightEnabled(false);

		set.setColor(ContextCompat.getColor(getAppManager(), R.color.black_3A3D4E));
		set.setLineWidth(3f);
		set.setDrawCircles(true);
		set.setCircleRadius(3f);
		set.setCircleColor(ContextCompat.getColor(getAppManager(), R.color.orange_ffd617));

		LineData data = new LineData(set);
		data.setDrawValues(false);

		chart.setData(data);

		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);

		chart.getLegend().setEnabled(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
		chart.setVisibleXRangeMaximum(7);

		// Labels show each record's date as month/day, so a record dated the 5th of March reads
		// "03/05". Out-of-range values get an empty label.
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				if (value < weekChartDataList.size() && value >= 0) {
					LocalDate localDate = weekChartDataList.get((int) value).getLocalDate();
					return String.format(Locale.CHINA, "%02d/%02d", localDate.getMonthValue(), localDate.getDayOfMonth());
				}
				return "";
			}
		});

		AxisBase visibleAxis = chart.getAxisLeft();
		visibleAxis.setDrawAxisLine(false);
		visibleAxis.setDrawGridLines(false);
		visibleAxis.setDrawLabels(false);
		visibleAxis.setAxisMaximum(maxValue + 100);

		// The limit line marks the advised value without a label, and only when advice is
		// positive.
		if (adviceCalorie > 0) {
			LimitLine limitLine = new LimitLine(adviceCalorie, "");
			limitLine.enableDashedLine(6, 2, 2);
			limitLine.setLineColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
			limitLine.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
			limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
			visibleAxis.addLimitLine(limitLine);
		}

		visibleAxis.setAxisMinimum(0);
		// The axis top is twice the advice, or 1000 without advice. Advice 1800 gives 3600, which
		// puts the limit line at mid height.
		visibleAxis.setAxisMaximum(adviceCalorie > 0 ? adviceCalorie * 2 : 1000);
		chart.getAxisRight().setEnabled(false);
		chart.setDescription(null);
		chart.animateY(2000);
	}

	/**
	 * Inflates one summary row. The content's anchor tags become blue clickable spans over their
	 * link text.
	 */
	private View createSummaryView(WeekSummary summary) {
		View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.week_summary_item_layout, null);
		TextView textView = (TextView) itemView.findViewById(R.id.common_content_id);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// Group 1 is the href value and group 2 the link text; tag and attribute names match
		// case-insensitively.
		Pattern p = Pattern.compile("<(?i:a)\\s+(?i:href)\\s*=\\s*[\"']*([^>\"']+)[\"']*>(.*?)</(?i:a)>");
		String rawContent = summary.getContent();
		// Same pattern as above; each whole anchor is replaced by its link text to form the
		// visible string.
		String plainText = rawContent.replaceAll("<(?i:a)\\s+(?i:href)\\s*=\\s*[\"']*([^>\"']+)[\"']*>(.*?)</(?i:a)>", "$2");
		SpannableString spannable = new SpannableString(plainText);
		Matcher matcher = p.matcher(rawContent);
		// Running total of characters removed by earlier anchors, used to map raw offsets to
		// plain-text offsets. In "see <a href='u'>tips</a>", the match at raw offset 4 (length 20)
		// spans plain 4 to 8, and removed becomes 16. A later match at raw offset 30 would then
		// start at plain 14.
		int removed = 0;
		while (matcher.find()) {
			int startPos = matcher.start(0) - removed;
			final String href = matcher.group(1);
			String linkTitle = matcher.group(2);
			if (linkTitle == null) linkTitle = "";
			removed += matcher.group(0).length() - linkTitle.length();

			TextClickableSpan clickableSpan = new TextClickableSpan();
			clickableSpan.setColor(ContextCompat.getColor(getAppManager(), R.color.common_blue_color));
			clickableSpan.setOnClickSpanListener(new TextClickableSpan.OnClickSpanListener() {
				@Override
				public void onSpanClick(View widget) {
					// href is captured as final so the listener can resolve it when clicked.
					startActivity(BaseWebActivity.createIntent(WeeklyAnalyzeFragment.this.getContext(), UrlUtil.resolveUrl(href)));
				}
			});
			// Colour and click spans cover the same range of the link text.
			spannable.setSpan(new ForegroundColorSpan(Color.BLUE), startPos, startPos + linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(clickableSpan, startPos, startPos + linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);

		return itemView;
	}
}
