/*
 * Shows one day's diet record: a header of four progress circles comparing the day's calories,
 * carbohydrate, protein and fat with advised amounts, a meal list under it, a date bar for moving
 * between days, and a check-in button that becomes a share button. The DailyMealReq held by the
 * meal adapter carries the shown date, so changing days means changing that request and then
 * reloading. If the stored profile has no expected weight, a UserReq runs first and the adapter is
 * built only when its result arrives; until then, code that reads mealAdapter must wait. Requests
 * started here pass this fragment as observer, so their results come back to onParsed or onFail,
 * sorted by request code. Local broadcasts trigger reloads of the meals or the weight records, and
 * weight records are passed on to a chart listener that is set from outside.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.DailyMealAdapter2;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CheckIn;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.CheckInReqV2;
import com.fenbevia.jsq.concrete.base.request.CheckInStatusReq;
import com.fenbevia.jsq.concrete.base.request.DailyDataReq;
import com.fenbevia.jsq.concrete.base.request.DailyMealReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.request.WeightRecordReq;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealDetailActivityV3;
import com.fenbevia.jsq.concrete.main.dietary.share.RecordTabClock2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.progress.CirclePercentLayout2;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

/**
 * Implements the callback interfaces of the date picker, weight recorder, share dialog and request
 * loaders, so those children and requests call straight back into this fragment.
 */
@PageCodeProvider(getPageCode = "record_vip")
public class RecordTabFragment extends LoadingFragment implements View.OnClickListener, OnSwipeRefreshListener,
                                        BaseRecycleAdapter.OnRecycleItemClickListener<DailyMeal>,
                                        OnParseObserver2<Object>,
                                        PickDateFragment.OnPickDateListener,
                                        RecordWeightFragment.OnDailyMealListener,
                                        ShareFragment2ImagePlanClockFragment.RecordTabShareFragment2ImageDisMissListener,
                                        OnFailSessionObserver2 {

    /**
     * A local broadcast with this action makes weightReceiver request the weight records again.
     */
    public static final String UPDATE_WEIGHT_ACTION = "updata_weight";

    private TextView dateText;
    private TextView actionText;
    private RecyclerView recyclerView;
    /**
     * Filled from the DailyDataReq result; the calories circle is sized larger than the other
     * three in createView.
     */
    private CirclePercentLayout2 caloriesProgress, carbohydrateProgress, proteinProgress, fatProgress;
    /**
     * Null until the profile check in createView passes or the UserReq result arrives; its
     * request's date is the only record of which day is shown.
     */
    private DailyMealAdapter2 mealAdapter;
    /**
     * Set only when the host context implements the interface; when it is null, empty meals open
     * PrePickListActivity instead.
     */
    private OnClickEmptyMealListener emptyMealListener;
    /**
     * Receives the weight records in reversed order; assigned only through setChartDataListener.
     */
    private lineChartDataListener chartDataListener;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    private ReceiverUpdataWeight weightReceiver;
    /**
     * Listens for "refresh_daily_meal"; registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver dailyMealReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (getActivity() == null || !isAdded() || mealAdapter == null) {
                return;
            }

            // reloadDailyData touches the adapter and the header views, so it is moved onto the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocalDate date = (LocalDate) intent.getSerializableExtra("date");
                    // A broadcast for the shown day reloads it; a broadcast for another day, or
                    // one with no date extra (equals(null) is false), reloads only while the list
                    // is still empty.
                    if (mealAdapter.getRequest().getDate().equals(date)) {
                        reloadDailyData();
                    } else {
                        if (mealAdapter.getDataCount() <= 0) {
                            reloadDailyData();
                        }
                    }
                }
            });
        }
    };

    /**
     * The date stored under "date" is read back in createView and on the UserReq result, with
     * today as the fallback when it is missing. No "id" is stored, so getInt("id") there returns
     * 0.
     */
    public static RecordTabFragment newInstance(LocalDate date) {
        RecordTabFragment fragment = new RecordTabFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns early for the same day, so picking the day already shown sends no requests. The date
     * is set on the shared request before reloading, so the adapter load and DailyDataReq both use
     * the new day.
     */
    private void changeDate(LocalDate date) {
        if (mealAdapter.getRequest().getDate().equals(date)) {
            return;
        }

        mealAdapter.getRequest().setDate(date);

        updateDateText(date);
        reloadDailyData();
        loadCheckInStatus(date);
    }

    private void updateDateText(LocalDate date) {
        // Today shows the fixed label; any other day is formatted as two-digit month and day, e.g.
        // month 3, day 5 gives "03月05".
        CharSequence text = LocalDate.now().isEqual(date) ? "今天" : String.format(Locale.CHINA, "%02d月%02d", date.getMonthValue(), date.getDayOfMonth());
        dateText.setText(text);
    }

    @Override
    public void onRefresh() {
        reloadDailyData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the host activity, not from a parent fragment.
        if (context instanceof OnClickEmptyMealListener) {
            emptyMealListener = (OnClickEmptyMealListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_right:
            case R.id.common_left:
                // Before the user request has built the adapter there is no day to move from or
                // pick from.
                if (mealAdapter == null) break;
                LocalDate date = mealAdapter.getRequest().getDate();
                // Left steps one day back and right one day forward, with no bound here, unlike
                // the date picker.
                changeDate(v.getId() == R.id.common_left ? date.minusDays(1) : date.plusDays(1));
                break;
            case R.id.common_share:
            case R.id.common_clock:
                // Both buttons send the same check-in request; success is handled under
                // CheckInReqV2.REQUEST_CODE in onParsed and failure in onFail.
                new CheckInReqV2(this, this).executeTask();
                break;
            case R.id.common_date:
                if (mealAdapter == null) break;
                UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
                // The registration time in epoch millis becomes a day in the device's time zone
                // and is the earliest day the picker allows; the latest is a week after today.
                LocalDate regDate = Instant.ofEpochMilli(cfg.getRegTime()).atZone(ZoneId.systemDefault()).toLocalDate();
                PickDateFragment.newInstance(mealAdapter.getRequest().getDate(), regDate, LocalDate.now().plusDays(7)).show(getChildFragmentManager(), null);
                break;
            case R.id.common_back:
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(v.getContext());
                // Exits by local broadcast, leaving the closing to whichever receiver listens for
                // "tag_exit_activity".
                manager.sendBroadcast(new Intent("tag_exit_activity"));

                break;
            case R.id.tv_bj_home:
            case R.id.iv_bj_home:
                UserInfoCfg infoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
                // Opens the target editor only when a current weight is stored. Height is cut to a
                // whole number, so "170.6" gives 170, and the "edit" extra marks it as editing an
                // existing target.
                if (infoCfg.getCurrentWeight() != null) {
                    Intent intent = new Intent(getActivity(), ModTargetDetailActivity.class);
                    BigDecimal weight = new BigDecimal(infoCfg.getCurrentWeight());
                    int height = new BigDecimal(infoCfg.getHeight()).intValue();

                    BasicBean basicBean = new BasicBean(infoCfg.getBirthday(), weight, height, infoCfg.getGender());
                    InfoBean infoBean = new InfoBean(infoCfg.getPlanType(), basicBean);
                    BasicInfoBean basicInfoBean = new BasicInfoBean(new BigDecimal(infoCfg.getExpectWeight()), infoBean);
                    intent.putExtra("bundle", basicInfoBean);
                    intent.putExtra("edit","edit");
                    startActivity(intent);
                }
                break;
            case R.id.vip_trial_banner:
                // Opens a web page whose relative path UrlUtil turns into a full URL.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/wechat-vip-group.html")));
                break;
            case R.id.iv_nutrition_analysis:
                // The selected flag is set in onParsed when the check-in status result is true.
                // While selected, a toast asks for at least one diet record; otherwise the
                // analysis screen opens.
                if (v.isSelected()){
                    showToast("请至少添加一条饮食记录");
                } else {
                    startActivity(new Intent(getContext(), AnalyzeAcitivity.class));
                }
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView keeps both receivers tied to the
        // view's lifetime.
        weightReceiver = new ReceiverUpdataWeight(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dailyMealReceiver, new IntentFilter("refresh_daily_meal"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(weightReceiver, new IntentFilter(UPDATE_WEIGHT_ACTION));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dailyMealReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(weightReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only with an expected weight stored: each resume refreshes the date label and check-in
        // status, and reloads the day only while the list is empty.
        UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        if (!TextUtils.isEmpty(cfg.getExpectWeight())) {
            updateDateText(mealAdapter.getRequest().getDate());
            loadCheckInStatus(mealAdapter.getRequest().getDate());

            if (mealAdapter.getDataCount() <= 0) {
                reloadDailyData();
            }
        }
    }

    public void showAddMealDialog(){
        // Opens the add-meal dialog for the day currently shown, so the adapter must already
        // exist.
        StartAddMealFragment.newInstance(mealAdapter.getRequest().getDate()).show(getChildFragmentManager(),null);
    }

    /**
     * Reloads the meal list and the header totals for the same day. Does nothing when detached or
     * before the adapter is built.
     */
    public void reloadDailyData() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (mealAdapter != null) {
            mealAdapter.load();
            new DailyDataReq(mealAdapter.getRequest().getDate(), this).executeTask();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_main_tab_layout, null);
        view.findViewById(R.id.common_left).setOnClickListener(this);
        view.findViewById(R.id.common_right).setOnClickListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(this);
        view.findViewById(R.id.common_share).setOnClickListener(this);
        dateText = view.findViewById(R.id.common_date);
        dateText.setOnClickListener(this);

        actionText = view.findViewById(R.id.common_clock);
        actionText.setOnClickListener(this);

        view.findViewById(R.id.iv_nutrition_analysis).setOnClickListener(this);

        headerView = inflater.inflate(R.layout.daily_meal_header_layout2, null);
        LinearLayout analyzeLayout = headerView.findViewById(R.id.ll_analyze);
        ImageView changeTagret = headerView.findViewById(R.id.iv_bj_home);
        headerView.findViewById(R.id.tv_bj_home).setOnClickListener(this);
        analyzeLayout.setOnClickListener(this);
        analyzeLayout.setVisibility(View.GONE);
        changeTagret.setOnClickListener(this);//重设目标
        // Splits the screen width, less 100 dp, into four. For example, 1080 px with 100 dp = 300
        // px gives (1080 - 300) / 4 = 195, and the calories circle gets 195 * 300 / 130 = 450 in
        // integer math.
        int width = (AppUtil.getScreen(getActivity()).getWidth() - getAppManager().dpToPx(100)) / 4;
        int caloriesWidth = width * 300 / 130;
        View view1 = headerView.findViewById(R.id.progress1);
        TextView hitText = view1.findViewById(R.id.name);
        hitText.setText(R.string.main_tab_hint20);
        caloriesProgress = view1.findViewById(R.id.common_progress);
        styleProgressCircle(caloriesProgress, R.color.bar_color2, caloriesWidth);

        View view2 = headerView.findViewById(R.id.progress2);
        hitText = view2.findViewById(R.id.name);
        hitText.setText(R.string.mine_tab_hint64);
        carbohydrateProgress = view2.findViewById(R.id.common_progress);
        styleProgressCircle(carbohydrateProgress, R.color.bar_color3, width);

        View view3 = headerView.findViewById(R.id.progress3);
        hitText = view3.findViewById(R.id.name);
        hitText.setText(R.string.mine_tab_hint62);
        proteinProgress = view3.findViewById(R.id.common_progress);
        styleProgressCircle(proteinProgress, R.color.bar_color4, width);

        View view4 = headerView.findViewById(R.id.progress4);
        hitText = view4.findViewById(R.id.name);
        hitText.setText(R.string.mine_tab_hint63);
        fatProgress = view4.findViewById(R.id.common_progress);
        styleProgressCircle(fatProgress, R.color.bar_color5, width);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // This profile check decides whether the adapter is built now or after the UserReq result
        // in onParsed.
        UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        if (TextUtils.isEmpty(cfg.getExpectWeight())) {
            new UserReq(this).executeTask();
        } else {
            LocalDate localDate = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date");
            if (localDate == null) {
                localDate = LocalDate.now();
            }
            DailyMealReq request = new DailyMealReq(localDate);
            mealAdapter = new DailyMealAdapter2(refreshLayout, recyclerView, request, headerView, this);
            mealAdapter.setOnItemClickListener(this);
            mealAdapter.setRefreshListener(this);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(mealAdapter);

            // Asks for weight records with the "id" argument, or 0 when there are no arguments.
            new WeightRecordReq(getArguments() == null ? 0 : getArguments().getInt("id"), this).executeTask();
        }

        return view;
    }

    @Override
    public void onRecorded() {
        new WeightRecordReq(getArguments() == null ? 0 : getArguments().getInt("id"), this).executeTask();
    }

    private void loadCheckInStatus(LocalDate date) {
        // A null date falls back to today.
        date = date == null ? LocalDate.now() : date;
        new CheckInStatusReq(date, this).executeTask();
    }

    private void updateShareButton(boolean alreadyCheckin) {
        // An existing check-in shows the share label; otherwise the tips74 string is shown.
        actionText.setText(getAppManager().getString(alreadyCheckin ? R.string.share : R.string.tips74));
    }

    @Override
    public void onParsed(Object obj, int requestCode, MultiLoader<?> loader) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        switch (requestCode) {
            case CheckInReqV2.REQUEST_CODE:        //打卡成功

                final CheckIn checkIn = (CheckIn)obj;
                // A first check-in is detected from the button still showing "打卡";
                // updateShareButton then changes the label, so the tips dialog is queued only
                // while the old label is showing.
                if ("打卡".equals(actionText.getText().toString())) {                //首次打卡
                    ((BaseFragmentActivity)getActivity()).enqueueDialog(CheckInTipsFragment.newInstance(""));
                }
                updateShareButton(true);
                // The share dialog opens 1500 ms after the check-in result and after any tips
                // dialog queued above, on the main looper, with the same checkIn values captured
                // here. It opens even once state is saved, and not once this tab is gone.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        ShareFragment2ImagePlanClockFragment shareFragment = ShareFragment2ImagePlanClockFragment.newInstance(checkIn.getSystemPlanId());
                        shareFragment.setLoadingFragment(RecordTabClock2ShareFragment.newInstance(checkIn.getId()));
                        shareFragment.setRecordTabDismissListener(RecordTabFragment.this);
                        getChildFragmentManager().beginTransaction().add(shareFragment, null).commitAllowingStateLoss();
                    }
                }, 1500);
                break;

            case CheckInStatusReq.REQUEST_CODE:
                // Unboxed straight to boolean for the checks below.
                Boolean res = (Boolean) obj;
                if (res) {
                    if (getView() != null){
                        getView().findViewById(R.id.iv_nutrition_analysis).setSelected(true);
                    }
                }
                updateShareButton(res);
                break;
            case UserReq.requestCode:
                // Builds the adapter just as createView does when a profile exists, then does what
                // onResume does for a built adapter: it sets the date label, loads the check-in
                // status and reloads while the list is empty.
                LocalDate localDate = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date");
                if (localDate == null) {
                    localDate = LocalDate.now();
                }
                DailyMealReq dailyMealReq = new DailyMealReq(localDate);
                mealAdapter = new DailyMealAdapter2(refreshLayout, recyclerView, dailyMealReq, headerView, this);
                mealAdapter.setOnItemClickListener(this);
                mealAdapter.setRefreshListener(this);
                recyclerView.setItemAnimator(null);
                recyclerView.setAdapter(mealAdapter);

                new WeightRecordReq(getArguments() == null ? 0 : getArguments().getInt("id"), this).executeTask();

                updateDateText(mealAdapter.getRequest().getDate());
                loadCheckInStatus(mealAdapter.getRequest().getDate());

                if (mealAdapter.getDataCount() <= 0) {
                    reloadDailyData();
                }

                break;
            case DailyDataReq.requestCode:	//查询每日数数据
                DailyData data = (DailyData) obj;
                // Centre text is advice minus eaten, and the lower text is eaten over advice. For
                // example, advice 1500 and eaten 1200 give "300" and "1200/1500"; eating 1600
                // gives "-100".
                caloriesProgress.setValues(data.getCaloriesAdvice(), data.getCal(),
                        String.valueOf(data.getCaloriesAdvice() - data.getCal()), data.getCal() + "/" + data.getCaloriesAdvice());

                // Only the calories circle gets the larger top text size, to match its larger
                // size.
                caloriesProgress.setAboveTextSize(32);

                // Same layout as calories, but the remaining amount carries a "g" suffix, e.g.
                // advice 200 and eaten 150 give "50g" and "150/200".
                carbohydrateProgress.setValues(data.getCarbohydrateAdvice(), data.getCarbohydrate(),
                        data.getCarbohydrateAdvice() - data.getCarbohydrate() + "g", data.getCarbohydrate() + "/" + data.getCarbohydrateAdvice());

                proteinProgress.setValues(data.getProteinAdvice(), data.getProtein(),
                        data.getProteinAdvice() - data.getProtein() + "g", data.getProtein() + "/" + data.getProteinAdvice());

                fatProgress.setValues(data.getFatAdvice(), data.getFat(),
                        data.getFatAdvice() - data.getFat() + "g", data.getFat() + "/" + data.getFatAdvice());

                // The meals of the day come with the same result as the totals.
                mealAdapter.setItems(data.getData());
                break;

            case WeightRecordReq.REQUEST_CODE:
                // A null result leaves the chart as it is.
                if (obj == null) {
                    return;
                }
                List<WeightChatData> rawList = (List<WeightChatData>) obj;
                List<WeightChatData> targetList = new ArrayList<>(rawList.size());
                // index walks back from the end while i counts the copies, so [a, b, c] becomes
                // [c, b, a].
                for (int index = rawList.size() - 1, i = 0; i < rawList.size(); --index, ++i) {
                    targetList.add(rawList.get(index));
                }

                chartDataListener.onChartDataLoaded(targetList);

                break;

            case AddExpReq.REQUEST_CODE:
                // Shown once a post from the share dialog has been published.
                showToast("发布成功");
                break;
        }
    }

    @Override
    public void onDatePicked(LocalDate date) {
        changeDate(date);
    }

    @Override
    public void onItemClick(DailyMeal meal) {
        Context context = getContext();
        // A meal with a food list and non-zero calories logs an op code for its type and opens its
        // detail; any other meal takes the empty-meal path.
        if ((!TextUtils.isEmpty(meal.getFoodList())) && meal.getTotalCalories() != 0) {
            switch (meal.getMealType()) {
                case BREAKFAST:
                    logOpCode("goto_breakfast_detail");
                    break;
                case LUNCH:
                    logOpCode("goto_lunch_detail");
                    break;
                case DINNER:
                    logOpCode("goto_dinner_detail");
                    break;
                case SNACK:
                    logOpCode("goto_add_meal_detail");
                    break;
            }
            startActivity(MealDetailActivityV3.createIntent(context, mealAdapter.getRequest().getDate(), meal.getMealType()));
        } else {
            if (emptyMealListener != null) {
                emptyMealListener.onEmptyMealClick(meal, mealAdapter.getRequest().getDate());
            } else {
                // With no host listener, the food picker opens for that day and meal type, with
                // "isNeed" set to false.
                startActivity(PrePickListActivity.createIntent(context, mealAdapter.getRequest().getDate(), meal.getMealType()).putExtra("isNeed", false));
            }
        }

    }

    @Override
    public void onRecordTabDismiss(boolean isPublish, String actionTitle, String actionContent, ArrayList<String> imagePaths) {
        if (isPublish) {
            AddExpParams addExpParams = new AddExpParams(actionContent, actionTitle, "", "", "");
            List<ImageBean> imageBeans = new ArrayList<>();
            for (String path : imagePaths) {
                imageBeans.add(new ImageBean("1:1", path));
            }
            new AddExpReq(addExpParams, imageBeans, "", null, null, this).executeTask();
        }
    }

    @Override
    public void onFail(String errorMsg, int errCode, int errId, MultiLoader<?> loader) {
        // Only check-in failures show their message; other failed requests are silent here.
        switch (errId) {
            case CheckInReqV2.REQUEST_CODE:
                showToast(errorMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the bar colour and text colour, sets the width-to-radius ratio to 7, and sizes the
     * circle as a square of the given width.
     */
    private void styleProgressCircle(CirclePercentLayout2 view, int barColor, int width) {

        view.setColorProgress(ContextCompat.getColor(getContext(), barColor));
        view.setColorAboveTv(ContextCompat.getColor(getContext(), R.color.common_text_color));
        view.setWidthRadiusRatio(7);

        setViewSize(view, width, width);
    }

    /**
     * Does nothing when the view has no layout params yet.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }

        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Implemented by whoever draws the weight chart; it gets the records already reversed.
     */
    public interface lineChartDataListener {
        public void onChartDataLoaded(List<WeightChatData> bean);
    }

    public void setChartDataListener(lineChartDataListener l) {
        chartDataListener = l;
    }

    /**
     * Holds the fragment through a WeakReference, so a registered receiver alone does not keep the
     * fragment in memory.
     */
    private static class ReceiverUpdataWeight extends BroadcastReceiver {
        WeakReference fragmentRef;

        ReceiverUpdataWeight(RecordTabFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecordTabFragment fragment = (RecordTabFragment) fragmentRef.get();
            // Sends a fresh weight record request with the fragment as observer, so the result
            // lands in its onParsed.
            new WeightRecordReq(fragment.getArguments() == null ? 0 : fragment.getArguments().getInt("id"), fragment).executeTask();

        }
    }
}
