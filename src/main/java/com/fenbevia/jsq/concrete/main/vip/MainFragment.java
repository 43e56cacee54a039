/*
 * Shows a deprecated VIP home tab made of a day-by-day ViewPager running from the user's
 * registration date to seven days after today, opened on today's page. onResume starts a
 * NotificationFetcher whose result returns through onParsed and fills a dismissible notification
 * bar. The header's back button opens the summary records and shows only while weekly summaries
 * are counted. Page selection fades out the page's loading view and broadcasts refresh and
 * auto-scroll events carrying the position. The 7 trailing future days are assumed both when
 * building pages and when computing today's index later.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.FragmentPagesAdapter;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.Notification;
import com.fenbevia.jsq.concrete.base.request.NotificationFetcher;
import com.fenbevia.jsq.concrete.base.task.ScrollEventListener;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;

@PageCodeProvider(getPageCode = "record_vip")
@Deprecated
public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        ScrollEventListener.OnScrollPositionChangeListener,OnParseObserver2<Object> {
    private ViewPager viewPager;
    private ImageView backButton, todayButton;
    private FragmentPagesAdapter pagesAdapter;
    private View notificationBar;
    private TextView notificationText;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_main_tab_layout, null);
        view.findViewById(R.id.common_line_id).setVisibility(View.GONE);

        notificationBar = view.findViewById(R.id.common_notification_bar);
        notificationText = (TextView) notificationBar.findViewById(R.id.common_notification);
        notificationText.setOnClickListener(this);
        notificationBar.findViewById(R.id.common_close).setOnClickListener(this);
        notificationBar.setVisibility(View.GONE);

        todayButton = (ImageView) view.findViewById(R.id.common_header_right_icon);
        todayButton.setOnClickListener(this);
        todayButton.setVisibility(View.VISIBLE);
        todayButton.setImageResource(R.drawable.ico_back_to_today);

        ((TextView) view.findViewById(R.id.common_header_title)).setText(R.string.app_name);

        backButton = (ImageView) view.findViewById(R.id.common_back);
        // The back button is shown only while weekly summaries are waiting unread;
        // SummaryRecordActivity resets the count.
        backButton.setVisibility(new AmountCfg(getAppManager(), getAppManager().getUid()).getWeeklySummaryCount() > 0 ? View.VISIBLE : View.GONE);
        backButton.setImageResource(R.drawable.ico_data_home);
        backButton.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.common_view_pager_id);
        // Keeps up to four pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
        // ScrollEventListener reports drag direction back through onPositionChanged.
        viewPager.addOnPageChangeListener(new ScrollEventListener(this));
        PagerTabStrip pagerTabStrip = (PagerTabStrip) viewPager.findViewById(R.id.common_tab_layout);
        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getAppManager(), R.color.black_3A3D4E));

        AppManager appManager = AppManager.getInstance();
        UserInfoCfg userInfoCfg = new UserInfoCfg(appManager, appManager.getUserToken());
        LocalDate startDate = Instant.ofEpochMilli(userInfoCfg.getRegTime())
                .atZone(ZoneId.systemDefault()).toLocalDate();
        // one page per day from the start date up to a week after today
        int days = Math.abs((int) ChronoUnit.DAYS.between(startDate, LocalDate.now().plusDays(7)) + 1);
        // Worked example: registered three days ago, DAYS.between(start, today + 7) is 10, so days
        // = 11 and todayPos = 11 − 7 − 1 = 3; pages 0–2 are past days, page 3 is today and pages
        // 4–10 are the coming week.
        days = days < 1 ? 1 : days;
        LocalDate date = startDate;
        // Today is always the eighth page from the end, because the last seven pages are the
        // future days added above.
        final int todayPos = days - 7 - 1;
        List<FragmentPage> fragmentPages = new ArrayList<>(days);

        for (int i = 0; i < days; i++) {
            // Each page gets its own date and index; the date advances by one day per loop pass.
            Bundle arguments = DailyMealFragment.createArguments(date, i);
            boolean isToday = (i == todayPos);

            // Only today's page is created with isToday set to true.
            TabLoadingFragment tabLoadingFragment = TabLoadingFragment.create(DailyMealFragment.class,
                    arguments, isToday);
            fragmentPages.add(new FragmentPage(tabLoadingFragment, getDateLabel(i, todayPos, date)));
            date = date.plusDays(1);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        pagesAdapter = new FragmentPagesAdapter(fragmentManager, fragmentPages);
        viewPager.setAdapter(pagesAdapter);
        // false jumps straight to today on first display, without the scroll animation.
        viewPager.setCurrentItem(todayPos, false);
        return view;
    }

    public void scrollToToday() {
        logOpCode("return_today");
        if (viewPager != null && getActivity() != null) {
            // Recomputes today's index from the adapter count with the same formula as todayPos,
            // since the count equals days.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 7 - 1, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_right_icon:
                scrollToToday();
                break;
            case R.id.common_back:
                logOpCode("goto_calculate_record");
                startActivity(SummaryRecordActivity.newIntent(v.getContext(), SummaryRecordActivity.POSITION_LINE));
                break;
            case R.id.common_notification:
            case R.id.common_close:
                // Both clicks are ignored until onParsed has stored a Notification in the
                // tag.
                Notification notification = (notificationText.getTag(R.id.common_data) instanceof Notification) ?
                        (Notification) notificationText.getTag(R.id.common_data) : null;
                // Both clicks are ignored until onParsed has stored a Notification in the tag.
                if (notification == null) {
                    return;
                }
                if (v.getId() == R.id.common_close) {
                    notificationBar.setVisibility(View.GONE);
                    // Stores this notification's time; onParsed later shows the bar only for a
                    // notification whose time is strictly newer.
                    new AmountCfg(getAppManager(), getAppManager().getUserToken()).setCloseNotificationTimestamp(notification.getTime());
                    logEvent("home","close_notice");
                } else if (v.getId() == R.id.common_notification) {
                    logEvent("home","click_notice");
                    // PAGE opens the URL in the web activity, while NATIVE asks AppUtil to build
                    // an intent from the URL and extra and shows a toast when none matches.
                    switch (notification.getType()) {
                        case PAGE:
                            startActivity(BaseWebActivity.createIntent(v.getContext(),
                                    UrlUtil.resolveUrl(notification.getUrl())));
                            break;
                        case NATIVE:
                            Intent intent = AppUtil.createIntent(v.getContext(), notification.getUrl(), notification.getExtra());
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                showToast("没有该跳转的页面");
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Finds the child fragment under the tag that AppUtil.getSwitcherTag builds from the pager
        // id and position, and fades out its loading view only if it is a TabLoadingFragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(AppUtil.getSwitcherTag(viewPager.getId(), position));
        if (fragment instanceof TabLoadingFragment) {
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }

        // Both broadcasts go out on every selection; the auto-scroll one carries the selected
        // position under "number".
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_daily_meal"));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("auto_scroll_daily_meal")
                .putExtra("number",position));
        // The today button shows only when there are at least two pages and the selected page is
        // not today's (count − 8).
        todayButton.setVisibility(pagesAdapter.getCount() >= 2 &&
                position != pagesAdapter.getCount() - 7 - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh fetch runs on every resume; its result comes back through onParsed.
        new NotificationFetcher(this).executeTask();
        // Re-sends the current position so listeners can scroll again after the fragment resumes.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("auto_scroll_daily_meal")
                .putExtra("number",viewPager.getCurrentItem()));
        // With fewer than two pages there is no other day to return from, so a visible today
        // button is hidden.
        if (pagesAdapter.getCount() < 2 && todayButton.getVisibility() == View.VISIBLE) {
            todayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionChanged(int x, boolean isDrawToLeft) {
        logOpCode(isDrawToLeft ? "draw_to_left" : "draw_to_right");
    }

    @Override
    public void onParsed(Object o, int rCode, MultiLoader<?> multiLoader) {
        // The fetch can finish after the fragment is detached, so the result is then dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (rCode == NotificationFetcher.requestCode) {
            Notification notification = (Notification) o;
            // Null content is shown as an empty string, and the Notification is stored as a tag so
            // the click handler can use it.
            notificationText.setText(notification.getContent() == null ? "" : notification.getContent());
            notificationText.setTag(R.id.common_data, notification);

            long closeTimestamp = new AmountCfg(getAppManager(), getAppManager().getUserToken()).getCloseNotificationTimestamp();
            // Example: a notification time of 500 against a stored close time of 400 shows the
            // bar, while an equal or older time keeps it hidden.
            notificationBar.setVisibility(notification.getTime() > closeTimestamp ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * todayIndex is today's position. The page before it is yesterday, and all others show month and
     * day numbers.
     */
    private String getDateLabel(int index, int todayIndex, LocalDate date) {
        if (index == todayIndex) {
            return getAppManager().getString(R.string.common_today);
        }
        if (index == todayIndex - 1) {
            return getAppManager().getString(R.string.common_yesterday);
        }
        // Formatted as month and day digits, so 5 March becomes "3月5日".
        return String.format(Locale.CHINA, "%d月%d日", date.getMonthValue(), date.getDayOfMonth());
    }
}
