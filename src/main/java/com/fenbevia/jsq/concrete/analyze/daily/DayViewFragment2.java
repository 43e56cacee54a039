/*
 * Shows the calorie and nutrition pages together, each in its own frame, under a day selector that
 * stores its day as a tag on the date text view. The arrows move that day by one and the date text
 * opens a picker. Both routes end in applyDate, which renders the day and sends a local
 * "date_change" broadcast with no extras. Child pages can read the day through getSelectedDate,
 * which falls back to today when no tag is set.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.main.vip.PickDateFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public class DayViewFragment2 extends LoadingFragment implements View.OnClickListener,
		PickDateFragment.OnPickDateListener, OnFetchDateListener {

	private TextView dateView;

	private void applyDate(LocalDate localDate) {
		showDate(localDate);
		// Sent after showDate, so the tag already holds the new day when receivers react.
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("date_change"));
	}

	private void addSubFragments(View content) {
		FrameLayout fl_calorieSubFragment = content.findViewById(R.id.fl_calorieSubFragment);
		FrameLayout fl_NutriSubFragment = content.findViewById(R.id.fl_NutriSubFragment);

		// Looking each frame up first keeps a restored child fragment from being added twice when
		// the view is rebuilt; commit runs asynchronously, so the pages attach after this method
		// returns.
		if (getChildFragmentManager().findFragmentById(fl_calorieSubFragment.getId()) == null) {
			getChildFragmentManager().beginTransaction().add(fl_calorieSubFragment.getId(), new CalorieSubFragment()).commit();
		}
		if (getChildFragmentManager().findFragmentById(fl_NutriSubFragment.getId()) == null) {
			getChildFragmentManager().beginTransaction().add(fl_NutriSubFragment.getId(), new NutriSubFragment()).commit();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.day_view_sub_layout, null);
		content.findViewById(R.id.common_left).setOnClickListener(this);
		content.findViewById(R.id.common_right).setOnClickListener(this);
		addSubFragments(content);
		dateView = content.findViewById(R.id.common_date);
		dateView.setOnClickListener(this);
		// Starts the selector on today; showDate in onResume then writes the label.
		dateView.setTag(R.id.common_data, LocalDate.now());
		return content;
	}

	@Override
	public LocalDate getSelectedDate() {
		LocalDate localDate = (LocalDate) dateView.getTag(R.id.common_data);
		return localDate == null ? LocalDate.now() : localDate;
	}

	@Override
	public void onClick(View v) {
		LocalDate localDate;
		switch (v.getId()) {
			case R.id.common_left: // fall through
			case R.id.common_right:
				localDate = getSelectedDate();
				applyDate(v.getId() == R.id.common_left ? localDate.minusDays(1) : localDate.plusDays(1));
				break;

			case R.id.common_date:
				localDate = Instant.ofEpochMilli(new UserInfoCfg(AppManager.getInstance(),
						AppManager.getInstance().getUserToken()).getRegTime()).atZone(ZoneId.systemDefault()).toLocalDate();
				PickDateFragment.newInstance(getSelectedDate(), localDate, LocalDate.now().plusDays(7)).show(getChildFragmentManager(), null);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-rendering on resume checks the label against the current clock. A stored day that has
		// since become today shows the today label, and a stored today that has passed shows its
		// month and day.
		showDate(getSelectedDate());
	}

	private void showDate(LocalDate localDate) {
		dateView.setTag(R.id.common_data, localDate);
		String dateText;
		if (LocalDate.now().isEqual(localDate)) {
			dateText = "今天";
		} else {
			dateText = String.format(Locale.CHINA, "%02d月%02d", localDate.getMonthValue(), localDate.getDayOfMonth());
		}

		dateView.setText(dateText);
	}

	@Override
	public void onDatePicked(LocalDate dt) {
		applyDate(dt);
	}
}
