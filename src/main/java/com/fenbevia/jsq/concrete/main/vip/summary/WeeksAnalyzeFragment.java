/*
 * Builds one tab per ISO week, each starting on a Monday, from the user's registration week
 * through the current week, and opens on the last tab. The current week is titled "本周", the week
 * seven days earlier "上周", and the rest by week-of-year number. Users with positive calorie advice
 * get WeeklyAnalyzeFragment pages dated to the week's Monday; others get EmptyWeekAnalyzeFragment
 * pages.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.main.vip.summary.detail.EmptyWeekAnalyzeFragment;
import com.fenbevia.jsq.fragment.BaseTabFragment;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

@Deprecated
public class WeeksAnalyzeFragment extends BaseTabFragment {
	@Override
	public View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.weekly_analyze_layout, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Keeps up to five pages on each side of the current one alive, so nearby weeks don't
		// reload when swiped back to.
		getViewPager().setOffscreenPageLimit(5);
		// Selects the newest week without animation.
		getViewPager().setCurrentItem(getViewPager().getAdapter().getCount() - 1, false);
	}

	@Override
	public List<FragmentPage> createPages() {
		LocalDate now = LocalDate.now();
		LocalDate regDate = Instant.ofEpochMilli(new UserInfoCfg(getAppManager(), getAppManager().getUid()).getRegTime())
				.atZone(ZoneId.systemDefault())
				.toLocalDate();
		WeekFields weekFields = WeekFields.ISO;
		List<FragmentPage> pages = new ArrayList<>();
		LocalDate firstWeekDay = regDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		LocalDate singleDay = now.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		boolean isVip = getAppManager().getUserInfoAgent().getCaloriesAdvice() > 0;
		// A registration time falling in a later week than today yields no pages.
		if (singleDay.isBefore(firstWeekDay)) return pages;

		// Inclusive loop: registering on a Wednesday two weeks ago gives three pages, for the two
		// earlier weeks and this week.
		while (firstWeekDay.isBefore(singleDay) || firstWeekDay.isEqual(singleDay)) {
			// Week-of-year is counted under ISO rules, with weeks starting Monday.
			int weekOfYear = firstWeekDay.get(weekFields.weekOfYear());
			String title = firstWeekDay.isEqual(singleDay) ? "本周" :
					(Math.abs((int) ChronoUnit.DAYS.between(firstWeekDay, singleDay)) == 7 ? "上周" :
					String.format(Locale.CHINA, "%d周", weekOfYear));
			pages.add(new FragmentPage(isVip ? TabLoadingFragment.create(WeeklyAnalyzeFragment.class, WeeklyAnalyzeFragment.createArguments(firstWeekDay), singleDay.isEqual(firstWeekDay)) :
					TabLoadingFragment.create(EmptyWeekAnalyzeFragment.class, singleDay.isEqual(firstWeekDay)), title));
			// Advances exactly one week, since the current value is always a Monday.
			firstWeekDay = firstWeekDay.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
		}
		return pages;
	}

}
