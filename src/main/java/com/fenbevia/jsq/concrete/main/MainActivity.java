/*
 * Hosts the app's five-tab main screen as an abstract activity: subclasses supply the home page
 * and the way a meal record is opened, while initContent builds a pager of five pages that cannot
 * be swiped, whose positions the TAB_ constants name. Tab switches come from bottom-bar clicks in
 * onClick, from the startup click posted in onCreate, from onBackPressed and from local
 * broadcasts. Each switch pairs selectTab, which updates the bar, the activity button and the
 * status bar, with pager.setCurrentItem. Network replies arrive in onParsed, keyed by result type.
 * The reply for type 456 and selectTab share the "startActivity" preference, which decides whether
 * the floating activity button shows. Every receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.fenbevia.jsq.concrete.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.umeng.socialize.media.UMImage;
import com.web.library.groups.webviewsdk.core.WebViewSdk;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.adapter.FragmentPagesAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.behaviour.BehaviourManager;
import com.fenbevia.jsq.concrete.analyze.AnalyzeHintFragment;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.BannersActivePopupReq;
import com.fenbevia.jsq.concrete.base.request.CheckUpdateReq;
import com.fenbevia.jsq.concrete.base.request.GetIsStartActivityReq;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.dietary.JejunitasTipFragment;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanTabFragment;
import com.fenbevia.jsq.concrete.main.vip.ActivePopupFragment;
import com.fenbevia.jsq.concrete.main.vip.DiscoveryFragment;
import com.fenbevia.jsq.concrete.main.vip.StartActivityFragment;
import com.fenbevia.jsq.concrete.main.vip.StartRecordWindow;
import com.fenbevia.jsq.concrete.main.vip.product.storetab.StoreTabFragmentV2;
import com.fenbevia.jsq.concrete.mine.MineFragment4;
import com.fenbevia.jsq.concrete.mine.UpdateInfoFragment;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.SystemParamsReq;
import com.fenbevia.jsq.task.CollectDeviceInfoTask;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.PushUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.BadgeView;
import com.fenbevia.jsq.widget.ScrollableViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public abstract class MainActivity extends ShareActivity implements View.OnClickListener, AnalyzeHintFragment.OnForwardFinishUserInfoListener, StartRecordWindow.OnClickStartListener, OnParseObserver2<Object>, WebViewSdk.OnAuthExpiredListener, ViewPager.OnPageChangeListener, ShareAddExpFragment.OnShareListener {

    /**
     * These indices are pager positions and must match the order in which initContent adds pages:
     * home, record, discovery, mine, plan.
     */
    private static final int TAB_HOME = 0;
    /**
     * Record is the tab the startup click and the back key aim for; its page is the
     * StoreTabFragmentV2 loader built in initContent.
     */
    private static final int TAB_RECORD = 1;

    private static final int TAB_DISCOVERY = 2;
    private static final int TAB_MINE = 3;
    private static final int TAB_PLAN = 4;

    /**
     * Each action string is matched by an IntentFilter registered in onCreate, so a sender must
     * use LocalBroadcastManager with the exact same string for the switch or dialog to happen;
     * onParsed sends toPlanAction itself.
     */
    public static final String showStartButtonAction = "show_start_button";
    public static final String discoveryTagAction = "tag_discovery";
    public static final String toDiscoveryAction = "tag_to_discovery";
    public static final String toRecordAction = "tag_to_record";
    public static final String toMineAction = "tag_to_mine";
    public static final String toHomeAction = "tag_to_home";
    public static final String toPlanAction = "tag_to_plan";
    public static final String showShareAddExpFragmentAction = "tag_show_share_add_exp_fragment";
    public static final String showJejunitasTipAction = "tag_show_jejunitas_tip";

    /**
     * Built in initContent from the user token; onClick and onBackPressed read isBasicInfoComplete
     * from it to gate the record tab.
     */
    private UserInfoCfg userInfoCfg;

    /**
     * The static receiver instances are kept in fields so that onDestroy can unregister the very
     * objects onCreate registered.
     */
    private ToDiscoveryReceiver toDiscoveryReceiver;

    private ShowShareAddExpFragmentReceiver showShareAddExpFragmentReceiver;
    private ToRecordReceiver toRecordReceiver;
    private ToMineReceiver toMineReceiver;
    private ToHomeReceiver toHomeReceiver;
    private ToPlanReceiver toPlanReceiver;
    private ShowJejunitasTipFragmentReceiver showJejunitasTipFragmentReceiver;

    /**
     * Assigned in initContent with paging disabled, so swiping never changes the page; the tab
     * code here moves it with setCurrentItem(position, false), which switches without animation.
     */
    protected ScrollableViewPager pager;

    /**
     * Created lazily on the UI thread by the first show-start-button broadcast and kept
     * afterwards; once it is non-null, later broadcasts return early.
     */
    private StartRecordWindow startRecordWindow;

    /**
     * Its height is added to the start window's vertical offset, so the window sits above this
     * view.
     */
    private View forwardView;

    /**
     * Dot attached to the mine tab; the weekly summary broadcast shows it, and onResume resets it
     * from the saved count.
     */
    private BadgeView badgeView;

    /**
     * Hidden on the discovery tab and shown on the others while the activity flag is stored; both
     * the 456 reply and selectTab set it.
     */
    private ImageView activityButton;

    /** 用于显示首页悬浮StartButton */
    private BroadcastReceiver startRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns as soon as a window has been created, so only the first broadcast reaches
            // showStartRecordWindow, even if that window was later dismissed.
            if (startRecordWindow != null) {
                return;
            }
            showStartRecordWindow();
        }
    };

    /** 用于跳转发现页面 */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) { return; }
            // Acts like a discovery tab click, then sends two more local broadcasts to whatever
            // receivers listen for those action strings.
            selectTab(R.id.common_tableware);
            pager.setCurrentItem(TAB_DISCOVERY, false);
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("discovery_myfocus"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_focus_fragment_update"));
        }
    };

    /** 周总结 */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) { return; }
            // The broadcast only shows the dot; the next onResume hides it again if the saved
            // weekly count is zero.
            badgeView.show();
        }
    };

    /**
     * The returned fragment becomes page 0; onPageSelected fades it only if it is a
     * TabLoadingFragment.
     */
    protected abstract Fragment createHomeFragment();

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. The window is anchored
     * bottom-centre on container_id and lifted by 5dp plus the forward view's height; for example,
     * if dpToPx turns 5dp into 10px and the forward view is 60px tall, the offset is 70px.
     */
    private void showStartRecordWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) { return; }
                if (startRecordWindow == null) {
                    startRecordWindow = new StartRecordWindow(MainActivity.this, MainActivity.this);
                }
                // A window that is already showing is left alone, so a repeated call does not show
                // it twice.
                if (!startRecordWindow.isShowing()) {
                    startRecordWindow.showAtLocation((View) findViewById(R.id.container_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(getAppManager(), 5.0F) + forwardView.getHeight());
                }
            }
        });
    }

    /**
     * Changes only the bar, the activity button and the status bar; callers move the pager
     * themselves. Every tab view's selected state is set, so exactly one of the five ends up
     * selected when viewId is one of them, and none when it is not.
     */
    private void selectTab(int viewId) {
        Application app = getAppManager();
        // The same file and key are written and cleared by the 456 response in onParsed. A
        // non-empty value means the activity is open.
        SharedPreferences prefs = app.getSharedPreferences("startActivity", MODE_PRIVATE);
        //检查活动状态，如果活动是开启状态则根据tab显示或隐藏activityButton
        boolean isActivityOpen = !TextUtils.isEmpty(prefs.getString("startActivity", ""));
        // With no stored value, the button's visibility is not touched here.
        if (isActivityOpen) {
            if (viewId == R.id.common_tableware) {
                activityButton.setVisibility(View.GONE);
            } else {
                activityButton.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.main_tab).setSelected(viewId == R.id.main_tab);
        findViewById(R.id.common_analyze).setSelected(viewId == R.id.common_analyze);
        findViewById(R.id.common_tableware).setSelected(viewId == R.id.common_tableware);
        findViewById(R.id.mine_tab).setSelected(viewId == R.id.mine_tab);
        findViewById(R.id.commom_tabplan).setSelected(viewId == R.id.commom_tabplan);
        //根据选中的tab切换颜色
        switch (viewId) {
            case R.id.main_tab:
            case R.id.commom_tabplan:
                setStatusBarColor(ContextCompat.getColor(this, R.color.back_ground_color));
                break;
            case R.id.mine_tab:
                setStatusBarColor(ContextCompat.getColor(this, R.color.gray_color13));
                break;
            case R.id.common_tableware:
                setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;
            case R.id.common_analyze:
                setStatusBarColor(ContextCompat.getColor(this, R.color.black_3A3D4E));
                break;
        }
    }

    /**
     * Shared by the capture button and the start window: today's date and breakfast are passed to
     * the subclass's openMealRecord.
     */
    protected void recordBreakfastToday() {
        openMealRecord(LocalDate.now(), MealType.BREAKFAST);
    }

    /**
     * Each subclass decides how the record screen for the given date and meal type is opened.
     */
    protected abstract void openMealRecord(LocalDate date, MealType mealType);

    @Override
    public void onStartClick() {
        recordBreakfastToday();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1010 go to the mine page's fragment, and all other codes to
        // the discovery page's fragment. Each fragment is found by the tag AppUtil.getSwitcherTag
        // builds from the pager id and page position, and it gets the result only while added.
        if (requestCode == 1010) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AppUtil.getSwitcherTag(pager.getId(), TAB_MINE));
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AppUtil.getSwitcherTag(pager.getId(), TAB_DISCOVERY));
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the record tab, or while basic info is incomplete, back sends the user to the
        // launcher instead of finishing. On any other tab it returns to the record tab by
        // simulating a tab click.
        if (pager.getCurrentItem() == TAB_RECORD || !userInfoCfg.isBasicInfoComplete()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            findViewById(R.id.common_analyze).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case calls selectTab before moving the pager, and some then broadcast a refresh
        // action for the page just shown.
        switch (v.getId()) {
            case R.id.pic_capture:
                recordBreakfastToday();
                break;
            case R.id.main_tab:
                selectTab(v.getId());
                pager.setCurrentItem(TAB_HOME, false);
                break;
            case R.id.common_analyze:
                // Without complete basic info, only the hint dialog appears and neither the bar
                // nor the pager changes; the dialog's confirm callback, onForwardConfirm, opens
                // BasicInfoActivity.
                if (!userInfoCfg.isBasicInfoComplete()) {
                    new AnalyzeHintFragment().show(getSupportFragmentManager(), null);
                    break;
                }
                selectTab(v.getId());
                pager.setCurrentItem(TAB_RECORD, false);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("refresh_welfare_item"));
                break;
            case R.id.common_tableware:
                selectTab(v.getId());
                pager.setCurrentItem(TAB_DISCOVERY, false);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("refresh_discovery_tab"));
                break;
            case R.id.mine_tab:
                // The mine tab is the only click that logs an op code before switching.
                logOpCode("goto_my");
                selectTab(v.getId());
                pager.setCurrentItem(TAB_MINE, false);
                break;
            case R.id.commom_tabplan:
                selectTab(v.getId());
                pager.setCurrentItem(TAB_PLAN, false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tag_refresh_plan_tab"));
                break;
            case R.id.iv_activity_btn:
                // Opens a web page from a relative path resolved by UrlUtil; the current tab stays
                // as it is.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/2nd-anniversary.html")));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //采集设备信息
        new Thread(new CollectDeviceInfoTask()).start();
        // Runs after the first layout pass, so the app opens on the record tab. This goes through
        // onClick, so if basic info is incomplete only the hint dialog appears and no tab is
        // selected. The pager must already be set by initContent at this point.
        pager.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.findViewById(R.id.common_analyze).performClick();
            }
        });

        // The three anonymous receivers are inner classes and read the activity's fields directly;
        // the nested static receivers below reach it through weak references.
        LocalBroadcastManager.getInstance(this).registerReceiver(startRecordReceiver, new IntentFilter(showStartButtonAction));
        LocalBroadcastManager.getInstance(this).registerReceiver(discoveryReceiver, new IntentFilter(discoveryTagAction));
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver, new IntentFilter("weeklySummary"));

        toDiscoveryReceiver = new ToDiscoveryReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toDiscoveryReceiver, new IntentFilter(toDiscoveryAction));

        showShareAddExpFragmentReceiver = new ShowShareAddExpFragmentReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(showShareAddExpFragmentReceiver, new IntentFilter(showShareAddExpFragmentAction));

        toRecordReceiver = new ToRecordReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toRecordReceiver, new IntentFilter(toRecordAction));

        toMineReceiver = new ToMineReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toMineReceiver, new IntentFilter(toMineAction));

        toHomeReceiver = new ToHomeReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toHomeReceiver, new IntentFilter(toHomeAction));

        toPlanReceiver = new ToPlanReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toPlanReceiver, new IntentFilter(toPlanAction));

        showJejunitasTipFragmentReceiver = new ShowJejunitasTipFragmentReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(showJejunitasTipFragmentReceiver, new IntentFilter(showJejunitasTipAction));

        // getClass() gives the concrete subclass, so the restart intent targets the same activity
        // type that is being restored.
        if (savedInstanceState != null) { //状态恢复时重新启动自身
            Intent intent = new Intent(this, getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startRecordReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(discoveryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toDiscoveryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showShareAddExpFragmentReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toRecordReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toMineReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toHomeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toPlanReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showJejunitasTipFragmentReceiver);
        // Clears the listener that initContent set, so the SDK no longer calls back into this
        // instance.
        WebViewSdk.getInstance().setOnAuthExpiredListener(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page is found by the same switcher tag as in onActivityResult. Pages 1 to 4 are
        // TabLoadingFragment wrappers from initContent and get fadeOutLoading; the home page gets
        // it only if createHomeFragment returns one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AppUtil.getSwitcherTag(pager.getId(), position));
        if (fragment != null && fragment instanceof TabLoadingFragment) {
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The argument is 50 * 1000L, which is 50000 as a long.
        BehaviourManager.getInstance().uploadLogs(50 * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: VipReq on its own thread, then badge sync, the popup banner
        // request and push alias registration for the current token.
        new Thread(new VipReq()).start();
        // 周总结
        AmountCfg amountCfg = new AmountCfg(MainActivity.this, getAppManager().getUserToken());
        // The badge follows the weekly summary count saved for the current user token: any count
        // above zero shows it, and zero or less hides it.
        if(amountCfg.getWeeklySummaryCount() > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        new BannersActivePopupReq(this).executeTask();
        PushUtil.registerPushWithAlias(MainActivity.this, getAppManager().getUserToken());
    }

    @Override
    public void onForwardConfirm() {
        startActivity(new Intent(this, BasicInfoActivity.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.main_layout);
        findViewById(R.id.pic_capture).setOnClickListener(this);
        findViewById(R.id.main_tab).setOnClickListener(this);
        findViewById(R.id.common_analyze).setOnClickListener(this);
        findViewById(R.id.common_tableware).setOnClickListener(this);
        findViewById(R.id.mine_tab).setOnClickListener(this);
        findViewById(R.id.commom_tabplan).setOnClickListener(this);
        forwardView = findViewById(R.id.common_forward);
        userInfoCfg = new UserInfoCfg(this, getAppManager().getUserToken());

        badgeView = new BadgeView(this, findViewById(R.id.mine_tab));
        badgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_button2, 0);
        badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
        badgeView.setBadgePosition(2);
        // Both margins are minus 3dp, converted to pixels through dpToPx.
        badgeView.setBadgeMargin(-getAppManager().dpToPx(3), -getAppManager().dpToPx(3));

        // The order of these adds defines the TAB_ indices; reordering pages means updating those
        // constants, which the tag lookups in onActivityResult and onPageSelected also rely on.
        List<FragmentPage> pages = new ArrayList<>(5);
        pages.add(new FragmentPage(createHomeFragment(), ""));
        pages.add(new FragmentPage(TabLoadingFragment.create(StoreTabFragmentV2.class), ""));
        pages.add(new FragmentPage(TabLoadingFragment.create(DiscoveryFragment.class, true), ""));
        pages.add(new FragmentPage(TabLoadingFragment.create(MineFragment4.class), ""));
        pages.add(new FragmentPage(TabLoadingFragment.create(PlanTabFragment.class), ""));
        FragmentPagesAdapter adapter = new FragmentPagesAdapter(getSupportFragmentManager(), pages);
        pager = (ScrollableViewPager) findViewById(R.id.view_pager);
        pager.setPagingEnabled(false);
        // The offscreen limit equals the page count of 5, so once created every page stays
        // attached, and the tag lookups can find fragments on tabs that are not shown.
        pager.setOffscreenPageLimit(pages.size());
        pager.addOnPageChangeListener(this);
        pager.setAdapter(adapter);
        new SystemParamsReq().executeTask();//系统参数
        new CheckUpdateReq(this).executeTask();
        AppLog.setUserUniqueID(AppManager.getInstance().getUserToken());
        WebViewSdk.getInstance().setOnAuthExpiredListener(this);
        findViewById(R.id.main_tab).setVisibility(View.INVISIBLE);//首先把让主页tab不可见
        findViewById(R.id.pic_capture).setVisibility(View.VISIBLE);
        forwardView.setVisibility(View.VISIBLE);
        //活动弹窗
        activityButton = (ImageView) findViewById(R.id.iv_activity_btn);
        activityButton.setOnClickListener(this);
        new GetIsStartActivityReq(this).executeTask();
    }

    @Override
    public void onParsed(Object response, int resultType, MultiLoader<?> loader) {
        if (isFinishing()) {
            return;
        }

        switch (resultType) {
            case 23: // 检查更新
                // A false response enqueues the update dialog; a true one shows nothing.
                if (!(Boolean) response) {
                    enqueueDialog(new UpdateInfoFragment());
                }
                break;

            case 1020: // 活动弹窗banner
                List<Banner> banners = (List<Banner>) response;
                // A null list is skipped. Each banner whose isShow is true adds its own
                // ActivePopupFragment, so two showable banners give two popups.
                if (banners != null) {
                    for (Banner bean : banners) {
                        if (bean.isShow()) {
                            getSupportFragmentManager().beginTransaction().add(ActivePopupFragment.newInstance(bean.getId(), bean.getImgLarge(), bean), "").commit();
                        }
                    }
                }
                break;

            case 456: {
                // Flag 1 shows the button unless the discovery tab is current. Flag 0 hides it and
                // clears the whole preference file, so the next flag 1 shows the popup again. Any
                // other flag value changes nothing.
                int flag = (Integer) response;
                Application app = getAppManager();
                SharedPreferences prefs = app.getSharedPreferences("startActivity", MODE_PRIVATE);
                if (flag == 1) { //开启
                    if (TAB_DISCOVERY == pager.getCurrentItem()) {
                        activityButton.setVisibility(View.GONE);
                    } else {
                        activityButton.setVisibility(View.VISIBLE);
                    }
                    // The popup is added only while no value is stored; the value is written
                    // first, so later flag 1 replies skip the popup until a flag 0 clears it.
                    if (TextUtils.isEmpty(prefs.getString("startActivity", ""))) {
                        //打开活动弹窗
                        prefs.edit().putString("startActivity", "startActivity").apply();
                        getSupportFragmentManager().beginTransaction().add(new StartActivityFragment(), "").commit();
                    }
                } else if (flag == 0) { //活动关闭
                    activityButton.setVisibility(View.GONE);
                    prefs.edit().clear().apply();
                }
                break;
            }

            case 1070: // 有计划时跳转到计划tab
                MainPagePlan mainPagePlan = (MainPagePlan)response;
                // A plan with a non-empty id sends toPlanAction, which this activity's own
                // ToPlanReceiver turns into a switch to the plan tab.
                if (!TextUtils.isEmpty(mainPagePlan.getId())) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(toPlanAction));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAuthExpired() {
    }

    @Override
    public void onShare(int channel, String locale, String content, String id, Bitmap bitmap) {
        String keyLog ;
        if (channel == 16) {
            keyLog = "wechat_friends_share";
        }else{
            keyLog = "wechat_moments_share";
        }
        logOpCode(keyLog);
        String shareUrl = String.format(Locale.CHINA, UrlUtil.resolveUrl("/h5-activity-page/community/share.html?id=%s"), id);

        // 分享操作
        share(channel, locale, content, shareUrl, new UMImage(this, bitmap), shareListener);
    }

    /***  跳转至首页 */
    private static class ToHomeReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registration held by LocalBroadcastManager does not by itself
         * keep the activity reachable; each onReceive reads it afresh.
         */
        private WeakReference<MainActivity> activityRef;
        ToHomeReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Moves to page 0 like the main_tab click; the home tab view that initContent made
            // invisible stays that way.
            MainActivity activity = activityRef.get();
            activity.selectTab(R.id.main_tab);
            activity.pager.setCurrentItem(TAB_HOME, false);
        }

    }

    private static class ShowJejunitasTipFragmentReceiver extends BroadcastReceiver {
        private WeakReference<MainActivity> activityRef;
        ShowJejunitasTipFragmentReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            // The plan id comes from the intent that started the activity, not from the broadcast;
            // with no id or an empty one, nothing is shown.
            String planId = activity.getIntent().getStringExtra("system_plan_id");
            if (!TextUtils.isEmpty(planId)) {
                JejunitasTipFragment.newInstance(planId).show(activity.getSupportFragmentManager(), "");
            }
        }

    }

    /***  跳转至计划 */
    private static class ToPlanReceiver extends BroadcastReceiver {
        private WeakReference<MainActivity> activityRef;
        ToPlanReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            // Repeats the plan tab click, including the plan refresh broadcast, so onParsed's type
            // 1070 case and outside senders end up on the same path.
            activity.selectTab(R.id.commom_tabplan);
            activity.pager.setCurrentItem(TAB_PLAN, false);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("tag_refresh_plan_tab"));
        }

    }

    /***  跳转至记录 */
    private static class ToRecordReceiver extends BroadcastReceiver {
        private WeakReference<MainActivity> activityRef;
        ToRecordReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            // Unlike a click on common_analyze, this switches without checking basic info and
            // sends no welfare refresh broadcast.
            activity.selectTab(R.id.common_analyze);
            activity.pager.setCurrentItem(TAB_RECORD, false);
        }

    }

    /***  跳转至我的 */
    private static class ToMineReceiver extends BroadcastReceiver {
        private WeakReference<MainActivity> activityRef;
        ToMineReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            // Unlike the tab click, no goto_my op code is logged.
            activity.selectTab(R.id.mine_tab);
            activity.pager.setCurrentItem(TAB_MINE, false);
        }

    }

    /***  跳转至发现 */
    private static class ToDiscoveryReceiver extends BroadcastReceiver {
        private WeakReference<MainActivity> activityRef;
        ToDiscoveryReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            // Selects the tab and moves the pager only: unlike discoveryReceiver it sends no
            // follow-up broadcasts, and unlike the tab click it sends no discovery refresh.
            activity.selectTab(R.id.common_tableware);
            activity.pager.setCurrentItem(TAB_DISCOVERY, false);
        }

    }

    /**
     * Builds the share dialog from six string extras of the broadcast intent; an extra the sender
     * left out reaches newInstance as null.
     */
    private static class ShowShareAddExpFragmentReceiver extends BroadcastReceiver {

        private WeakReference<MainActivity> activityRef;
        ShowShareAddExpFragmentReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            ShareAddExpFragment shareAddExpFragment = ShareAddExpFragment.newInstance(
                    intent.getStringExtra("title"),
                    intent.getStringExtra("content"),
                    intent.getStringExtra("experienceId"),
                    intent.getStringExtra("image_list"),
                    intent.getStringExtra("sizes"),
                    intent.getStringExtra("video_id")
            );
            // The activity is set as the listener, so a share chosen in the dialog comes back to
            // onShare.
            shareAddExpFragment.setShareListener(activity);
            shareAddExpFragment.show(activity.getSupportFragmentManager(), "");
        }

    }

}
