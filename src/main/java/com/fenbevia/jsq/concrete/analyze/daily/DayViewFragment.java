/*
 * Hosts two tabbed pages, calorie then nutrition, under a day selector that keeps its current day
 * as a tag on the date text view. Arrow taps and picker results both go through applyDate, which
 * stores and renders the day and then sends a local "date_change" broadcast. Pages can read the
 * day back through getSelectedDate. If the VIP level is zero or less, or equals 4, selecting the
 * second page opens a trial dialog, and cancelling that dialog scrolls back to the first page. The
 * fields set in inflateContentView must exist before clicks, page changes or onResume use them.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.main.vip.PickDateFragment;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.fragment.BaseTabFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

@Deprecated
public class DayViewFragment extends BaseTabFragment implements View.OnClickListener,
PickDateFragment.OnPickDateListener, OnFetchDateListener, TryVipFragment.OnCancelTryListener {
	private TextView dateView;
	private VipCfg vipCfg;
	@Override
	public List<FragmentPage> createPages() {
		// Page order matters: onPageSelected treats position 1, the second entry added here, as
		// the gated page.
		List<FragmentPage> pages = new ArrayList<>(2);
		pages.add(new FragmentPage(new CalorieSubFragment(), "热量"));
		pages.add(new FragmentPage(new NutriSubFragment(), "营养"));
		return pages;
	}

	@Override
	public View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.day_view_sub_layout, null);
		view.findViewById(R.id.common_left).setOnClickListener(this);
		view.findViewById(R.id.common_right).setOnClickListener(this);
		dateView = view.findViewById(R.id.common_date);
		dateView.setOnClickListener(this);
		// Seeds the tag with today so getSelectedDate and the arrows have a starting day before
		// any pick.
		dateView.setTag(R.id.common_data, LocalDate.now());
		vipCfg = new VipCfg(getAppManager(), getAppManager().getUserToken());
		return view;
	}

	@Override
	public void onClick(View v) {
		LocalDate localDate;
		switch (v.getId()) {
			case R.id.common_left: // fall through
			case R.id.common_right:
				localDate = getSelectedDate();
				// Left steps back a day, right forward a day, both from the stored date.
				applyDate(v.getId() == R.id.common_left ? localDate.minusDays(1) : localDate.plusDays(1));
				break;

			case R.id.common_date:
				// Registration time is read as epoch milliseconds and turned into a day in the
				// device time zone; it goes to the picker with the selected day and the day seven
				// days from now.
				localDate = Instant.ofEpochMilli(new UserInfoCfg(AppManager.getInstance(),
						AppManager.getInstance().getUserToken()).getRegTime()).atZone(ZoneId.systemDefault()).toLocalDate();
				PickDateFragment.newInstance(getSelectedDate(), localDate, LocalDate.now().plusDays(7)).show(getChildFragmentManager(), null);
				break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (position == 1 && (vipCfg.getVip() <= 0 || vipCfg.getVip() == 4)) {
			TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint21)).show(getChildFragmentManager(), null);
		}
	}


	@Override
	public void onDatePicked(LocalDate dt) {
		applyDate(dt);
	}

	@Override
	public LocalDate getSelectedDate() {
		LocalDate localDate = (LocalDate) dateView.getTag(R.id.common_data);
		return localDate == null ? LocalDate.now() : localDate;
	}

	@Override
	public void onResume() {
		super.onResume();
		showDate(getSelectedDate());
	}

	private void applyDate(LocalDate localDate) {
		showDate(localDate);
		// The intent carries no extras, so the new day is available only from the date view's tag,
		// which showDate has already updated.
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("date_change"));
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
	public void onTryCancelled() {
		getViewPager().setCurrentItem(0, true);
	}
}
