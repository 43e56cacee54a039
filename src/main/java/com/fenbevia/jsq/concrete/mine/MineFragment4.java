/*
 * Drives the user's profile tab: it inflates a screen of counters and entry rows, fills them from
 * four network requests and local preference stores, and routes each tap to another activity, a
 * web page or a mini program page. Every request result returns through onParsed, which picks a
 * branch by callId, touches views only while the fragment is added, and then stops the
 * pull-to-refresh spinner unless a branch returned early. Local broadcasts registered in onAttach
 * and removed in onDetach let other screens re-run those requests or show and hide the message red
 * point; onPause and pull-to-refresh send the same refresh broadcast. Changing the avatar runs as
 * a chain: a chooser, the camera or gallery, a crop, an upload and an icon update, with the
 * pending file path kept as a tag on the avatar view between steps.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.GetAppNum;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanReq;
import com.fenbevia.jsq.concrete.base.request.UpdateIconReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.base.set.VipType;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.dietary.HistoryPlanActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanChoiceActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanDetailActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookCollectActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.StrategyActivity;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFansActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.ProbationVipFragment;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * The page code "mine" comes from the annotation. Through the implemented interfaces this one
 * object is the click handler for every row, the observer for every request, the listener for the
 * avatar chooser buttons, the probation listener and the refresh listener.
 */
@PageCodeProvider(getPageCode = "mine")
public class MineFragment4 extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>, BaseUploadFragment.OnBtnClickListener, ProbationVipFragment.OnFinishFetchProbationVipListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Put on the clipboard by copyWechatAccount and repeated in the confirmation dialog text, so
     * both always show the same value.
     */
    public static final String WECHAT_ACCOUNT = "example_wechat_id";
    /**
     * Sent by onPause and onRefresh and received by refreshMessageReceiver in this same fragment,
     * so each pause or pull re-runs the four profile requests while the fragment is still added.
     */
    public static final String UPDATE_MESSAGE_ACTION = "updata_message";
    /**
     * Any local broadcast with this action hides the red point through hideRedPointReceiver while
     * the fragment is attached.
     */
    public static final String HIDE_RED_ACTION = "my_hide_red";
    private TextView otherNumView, fansNumView, expNumView;
    private ImageView superVipIconView, userIconView;
    private View redPointView;

    private TextView nameView;
    private TextView vipMessageView, endTimeView;
    /**
     * Both are derived from the stored VIP value in updateVipState; isSuperVip chooses the crown
     * icon and whether the end date is shown.
     */
    private boolean isVip, isSuperVip;
    /**
     * Stays false until a MainPagePlan with a non-empty id reaches onParsed; onClick reads it to
     * choose between plan detail and plan choice.
     */
    private boolean hasMealPlan = false;

    /**
     * Fired by the "weeklySummary" action. Like every receiver here, it first checks getActivity
     * and isAdded, so nothing runs for a fragment that has left its activity.
     */
    private BroadcastReceiver showRedPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                redPointView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Fired by the "buyVip" action; only the VIP status is requested again, and its result comes
     * back through onParsed.
     */
    private BroadcastReceiver refreshVipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                new VipReq(MineFragment4.this).executeTask();
            }
        }
    };
    private BroadcastReceiver hideRedPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                redPointView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Re-runs the same four requests createView starts, so one refresh broadcast rebuilds the
     * whole tab, counters, name, VIP state and meal plan.
     */
    private BroadcastReceiver refreshMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                new GetOtherMessageReq(AppManager.getInstance().getUserToken(), MineFragment4.this).executeTask();
                new VipReq(MineFragment4.this).executeTask();
                new UserReq(MineFragment4.this).executeTask();
                new MainPagePlanReq(MineFragment4.this).executeTask();
            }
        }
    };

    //餐单刷新监听
    private BroadcastReceiver refreshPlanReceiver = new BroadcastReceiver() {
        // Only the meal plan card is refreshed, on the "tag_refresh_plan_tab" action, leaving the
        // other counters untouched.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                new MainPagePlanReq(MineFragment4.this).executeTask();
            }
        }
    };

    /**
     * Binds the counter and icon views kept as fields and routes every tappable row to onClick.
     * The requests are started last, after every field their results fill has been assigned.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_layout4, container, false);
        superVipIconView = view.findViewById(R.id.super_vip_icon);
        userIconView = view.findViewById(R.id.user_icon);
        nameView = view.findViewById(R.id.name);
        vipMessageView = view.findViewById(R.id.tv_check_vip_message);
        redPointView = view.findViewById(R.id.red_point);
        endTimeView = view.findViewById(R.id.tv_end_time);
        expNumView = view.findViewById(R.id.tv_exp_num);
        fansNumView = view.findViewById(R.id.tv_fans_num);
        otherNumView = view.findViewById(R.id.tv_other_num);
        view.findViewById(R.id.ll_exp).setOnClickListener(this);
        view.findViewById(R.id.ll_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_other).setOnClickListener(this);
        userIconView.setOnClickListener(this);
        view.findViewById(R.id.iv_information).setOnClickListener(this);
        view.findViewById(R.id.common_edit).setOnClickListener(this);

        view.findViewById(R.id.rl_vip_entrance).setOnClickListener(this);

        view.findViewById(R.id.ll_camera_kal).setOnClickListener(this);
        view.findViewById(R.id.ll_food_plan).setOnClickListener(this);
        view.findViewById(R.id.ll_face_to_face).setOnClickListener(this);
        view.findViewById(R.id.ll_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_praise).setOnClickListener(this);
        view.findViewById(R.id.rl_invitation).setOnClickListener(this);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_evaluate).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_my_index).setOnClickListener(this);
        view.findViewById(R.id.rl_health).setOnClickListener(this);
        view.findViewById(R.id.ll_meal_plan).setOnClickListener(this);
        view.findViewById(R.id.rl_cook_book).setOnClickListener(this);
        // The losing group is hidden in code whatever the layout says, and it gets no click
        // listener.
        View loseWeightView = view.findViewById(R.id.ll_losing_group);
        loseWeightView.setVisibility(View.GONE);
        view.findViewById(R.id.rl_weight).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        view.findViewById(R.id.iv_invitation_banner).setOnClickListener(this);
        view.findViewById(R.id.ll_strategy).setOnClickListener(this);
        view.findViewById(R.id.banner_image_id).setOnClickListener(this);
        view.findViewById(R.id.rl_cook_book2).setOnClickListener(this);
        view.findViewById(R.id.rl_health2).setOnClickListener(this);
        view.findViewById(R.id.ll_coupon).setOnClickListener(this);
        view.findViewById(R.id.ll_voucher).setOnClickListener(this);
        view.findViewById(R.id.rl_history_plan).setOnClickListener(this);
        view.findViewById(R.id.rl_invitation_).setOnClickListener(this);
        view.findViewById(R.id.rl_reward).setOnClickListener(this);
        view.findViewById(R.id.ll_profit).setOnClickListener(this);

        // The refresh listener only sends a broadcast; the spinner is switched off at the end of
        // onParsed.
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The four initial loads run on every view creation. Their results land in onParsed
        // under separate callIds.
        new VipReq(this).executeTask();
        new GetOtherMessageReq(AppManager.getInstance().getUserToken(), this).executeTask();
        new UserReq(MineFragment4.this).executeTask();
        new MainPagePlanReq(this).executeTask();
        return view;
    }

    /**
     * Each row id opens its own screen; several ids share one branch, and some branches first
     * check VIP state or stored profile data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_meal_plan:
                // The MainPagePlan comes from the view tag set in onParsed case 1070. With no
                // plan, or before that response arrives, the plan choice screen opens instead.
                if (hasMealPlan) {
                    MainPagePlan item = (MainPagePlan) v.getTag(R.id.common_data);
                    if (item == null) {
                        return;
                    }
                    startActivity(PlanDetailActivity.getStartIntent(v.getContext(), item.getName(), item.getId(),
                            item.getSystemPlanId(), item.getStartLocalDate(),
                            item.getWeekPlan(), item.getProgress(), item.getProgressMax(),
                            "", item.getIfTime()));
                } else {
                    startActivity(new Intent(v.getContext(), PlanChoiceActivity.class));
                }
                break;
            case R.id.rl_cook_book:
            case R.id.rl_cook_book2:
                startActivity(new Intent(v.getContext(), CookBookCollectActivity.class));
                break;
            case R.id.ll_food_plan:
                // Stored VIP value 0 and value 4 both fall to the trial dialog; for example value
                // 2 opens today's meal plan. VipCfg is built twice from the same token.
                if (new VipCfg(getAppManager(), getAppManager().getUserToken()).getVip() > 0 && new VipCfg(getAppManager(), getAppManager().getUserToken()).getVip() != 4) {
                    startActivity(MyMealPlanActivity.createIntent(v.getContext(), LocalDate.now()));
                } else {
                    // The trial dialog is shown as a child fragment, so its lifecycle follows this
                    // fragment.
                    TryVipFragment tryVipFragment = TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint19));
                    tryVipFragment.show(getChildFragmentManager(), null);
                }

                break;
            case R.id.rl_health2:
            case R.id.rl_health: {
                UserInfoCfg cfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
                // Without a stored current weight the tap does nothing. Otherwise the stored
                // birthday, weight, height, gender, plan type and expected weight are rebuilt into
                // a BasicInfoBean and sent under the "bundle" extra.
                if (cfg.getCurrentWeight() != null) {
                    Intent intent = new Intent(getActivity(), ModTargetDetailActivity.class);
                    BigDecimal currentWeight = new BigDecimal(cfg.getCurrentWeight());
                    // intValue truncates toward zero, so a stored height of 170.6 becomes 170.
                    int height = new BigDecimal(cfg.getHeight()).intValue();
                    BasicBean basicBean = new BasicBean(cfg.getBirthday(), currentWeight, height, cfg.getGender());
                    InfoBean infoBean = new InfoBean(cfg.getPlanType(), basicBean);
                    BigDecimal targetWeight = new BigDecimal(cfg.getExpectWeight());
                    BasicInfoBean basicInfoBean = new BasicInfoBean(targetWeight, infoBean);
                    intent.putExtra("bundle", basicInfoBean);
                    intent.putExtra("edit", "edit");
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_history_plan:
                startActivity(new Intent(v.getContext(), HistoryPlanActivity.class));
                break;
            case R.id.rl_weight:
                startActivity(new Intent(v.getContext(), MineWeightActivity.class));
                break;
            case R.id.ll_other:
                // Web pages open in BaseWebActivity with a path that UrlUtil.resolveUrl turns into
                // a full address.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/my-score/my-score.html")));
                break;
            // Four rows share one destination.
            case R.id.tv_my_index:
            case R.id.ll_exp:
            case R.id.ll_collection:
            case R.id.ll_praise:
                startActivity(new Intent(v.getContext(), MineIndexActivity.class));
                break;
            case R.id.ll_camera_kal: {
                // Here any positive VIP value, 4 included, opens the camera flow, while 0 opens
                // the activation code screen. The capture screen is wrapped by
                // CheckCamPermissionActivity and gets today's date plus a meal type taken from the
                // current hour.
                if (new VipCfg(getAppManager(), getAppManager().getUserToken()).getVip() > 0) {
                    Intent intent = CheckCamPermissionActivity.createCameraIntent(getContext(), JSQPicCaptureActivity.createIntent(getContext(), LocalDate.now(), JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour())));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), ActivationCodeActivity.class));
                }
            }

            break;
            case R.id.iv_setting:
            case R.id.rl_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.banner_image_id:
                // Opens the default mini program at a fixed page path instead of an in-app screen.
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(v.getContext(),
                        "/package-independent/pages/link/index?url=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2FT_4cvSKeTy5h8g-duvwCTA");
                break;
            case R.id.rl_vip_entrance:
                // The click is logged before navigating, so the event is recorded even if the page
                // fails to load.
                logEvent("my_page", "click_vipcenter");
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                break;

            case R.id.iv_invitation_banner:
            case R.id.rl_invitation:
            case R.id.rl_invitation_:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/invitation/invite.html")));


                break;
            case R.id.ll_coupon: {
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(v.getContext(), "/pages/ticket/valid-coupon/index");
            }
            break;
            case R.id.ll_voucher: {
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(v.getContext(), "/pages/ticket/valid-gift-certificate/index");
            }
            break;
            case R.id.ll_profit:
            case R.id.rl_reward:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/share-with-reward/my.html")));
                break;

            case R.id.rl_evaluate:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/app-store-review.html")));
                break;
            case R.id.ll_fans: {
                Intent intent = new Intent(getContext(), PersonFansActivity.class);
                // The fans screen gets the user token as "id", type 0 and the "me" title string as
                // extras.
                intent.putExtra("id", AppManager.getInstance().getUserToken());
                intent.putExtra("type", 0);
                intent.putExtra("name", getResources().getString(R.string.title_me));
                startActivity(intent);
            }
            break;
            case R.id.common_edit:
                startActivity(new Intent(getContext(), MineArchivesActivity.class));
                break;
            case R.id.iv_information:
                // INVISIBLE keeps the icon's space, unlike the GONE used elsewhere; the next
                // onResume sets it again from the weekly summary count.
                redPointView.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getContext(), NewsActivity.class));
                break;
            case R.id.user_icon:
                // The chooser is a child fragment; onBtnClick handles its camera and gallery
                // button ids.
                UploadAvatarFragment fragment = new UploadAvatarFragment();
                fragment.show(getChildFragmentManager(), null);

                break;
            case R.id.ll_face_to_face:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/one-on-one.html")));

                break;
            case R.id.ll_strategy:
                startActivity(new Intent(v.getContext(), StrategyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm; a null list counts as not
     * installed.
     */
    private static boolean hasWeChatInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the VIP value and end date from VipCfg for the current token, sets both flags through
     * VipType.contains and redraws the crown icon and status text. Called from onParsed, so it
     * runs after each VIP response.
     */
    public void updateVipState() {
        VipCfg cfg = new VipCfg(getContext(), getAppManager().getUserToken());
        int vipType = cfg.getVip();
        String vipEndDate = cfg.getVipEndDate();
        isVip = VipType.contains(vipType, 4);
        isSuperVip = VipType.contains(vipType, 2);
        superVipIconView.setImageResource(isSuperVip ? R.drawable.ico_supervip_mine : R.drawable.ico_supervip_no_mine);
        vipMessageView.setText(this.getResources().getString(R.string.mine_tab_hint92));
        // The end date shows only for a super VIP with a non-empty stored date; otherwise the
        // tips53 string fills the same view, and in both branches the view is made visible.
        if (isSuperVip && vipEndDate != null && !vipEndDate.isEmpty()) {
            endTimeView.setVisibility(View.VISIBLE);
            endTimeView.setText("到期时间 " + vipEndDate);
        } else {
            endTimeView.setVisibility(View.VISIBLE);
            endTimeView.setText(getResources().getString(R.string.tips53));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }


    private void updateUserInfo() {
        UserInfoCfg cfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
        nameView.setText(cfg.getName());

        // Gender "F" picks the female placeholder; any other value falls back to the male one.
        ImageUtil.getInstance().loadImage(cfg.getAvatar(), cfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIconView);
        AmountCfg amountCfg = new AmountCfg(getContext(), getAppManager().getUserToken());
        int count = amountCfg.getWeeklySummaryCount();
        // Any positive weekly summary count shows the point; zero hides it and frees its space.
        if (count > 0) {
            redPointView.setVisibility(View.VISIBLE);

        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(showRedPointReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshVipReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hideRedPointReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshPlanReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshMessageReceiver);
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(UPDATE_MESSAGE_ACTION));
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LocalBroadcastManager.getInstance(context).registerReceiver(showRedPointReceiver, new IntentFilter("weeklySummary"));
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshVipReceiver, new IntentFilter("buyVip"));
        LocalBroadcastManager.getInstance(context).registerReceiver(hideRedPointReceiver, new IntentFilter(MineFragment4.HIDE_RED_ACTION));
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshPlanReceiver, new IntentFilter("tag_refresh_plan_tab"));
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshMessageReceiver, new IntentFilter(UPDATE_MESSAGE_ACTION));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1010: {
                String uri2Modify = "";
                // The tag holds the crop target set by case 100 or 101; without a tag an empty
                // path is sent.
                if (userIconView.getTag(R.id.avatar) != null) {
                    uri2Modify = userIconView.getTag(R.id.avatar).toString();
                }
                new UploadImgReq(uri2Modify, getFailSessionObserver2(), this, getLoadObserver2()).executeTask();
                break;
            }
            case 100: {
                // take photo success
                Object obj = userIconView.getTag(R.id.avatar);
                // The tag was set by takePhotoWithCamera before the camera opened, since the
                // camera writes to that path rather than returning one.
                if (obj == null) {
                    break;
                }
                File file = new File(obj.toString());
                // A missing or zero-length file means nothing was written, so the chain stops
                // here.
                if (!file.exists() || file.length() < 1L) {
                    break;
                }
                // A fresh name built from nanoTime for each crop; replacing the tag is what makes
                // request 1010 upload the cropped copy rather than the original photo.
                String target = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                userIconView.setTag(R.id.avatar, target);
                AppUtil.cropImage(getActivity(), file, new File(target), 1010);
                break;
            }
            case 101: {
                //select pic success
                Intent intent = data;
                if (intent != null) {
                    Uri uri2Modify1 = intent.getData();
                    if (uri2Modify1 == null) {
                        break;
                    }
                    // Gallery results come as a content Uri and are turned into a file path first;
                    // the rest matches case 100.
                    String path = AppUtil.getPathFromUri(getContext(), uri2Modify1);
                    File file = new File(path);
                    if (!file.exists() || file.length() < 1L) {
                        break;
                    }
                    String target = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                    userIconView.setTag(R.id.avatar, target);
                    AppUtil.cropImage(getActivity(), file, new File(target), 1010);

                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onParsed(Object data, int callId, MultiLoader<?> loader) {
        // Responses that arrive after the fragment has left its activity are dropped before any
        // view is touched.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        switch (callId) {
            case 14: {
                User user = (User) data;
                // A null User returns at once, which also skips the spinner reset below.
                if (user == null) {
                    return;
                }
                otherNumView.setText(String.valueOf(user.getScore()));
            }
            break;
            case 7: {
                FileTask task = (FileTask) data;
                if (task == null) {
                    return;
                }
                // The uploaded URL is shown straight away with a gender-based placeholder, then
                // UpdateIconReq is sent with this fragment as its observer.
                ImageUtil.getInstance().loadImage(task.getUrl(), (new UserInfoCfg(getAppManager(), getAppManager().getUserToken()).getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon), userIconView);
                UpdateIconReq req = new UpdateIconReq(task.getUrl(), getFailSessionObserver2(), getLoadObserver2(), this);
                req.executeTask();
            }
            break;
            case 16:
                showToast("头像更新成功");
                break;
            case 1066: {
                // The response data is ignored; the VIP state is read again from the stored
                // configuration.
                updateVipState();
            }
            break;
            case 65: {
                OtherMessageBean otherMessageBean = (OtherMessageBean) data;
                fansNumView.setText(String.valueOf(otherMessageBean.getFansNum()));

                // The secondary counters are looked up through getView only when the view exists;
                // the others use fields bound in createView.
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.tv_collection_num)).setText(String.valueOf(otherMessageBean.getAllExperienceCollectNum()));
                    ((TextView) getView().findViewById(R.id.tv_praise_num)).setText(String.valueOf(otherMessageBean.getExperiencePraiseUserNum()));
                    ((TextView) getView().findViewById(R.id.tv_coupon_num)).setText(String.valueOf(otherMessageBean.getCouponsNum()));
                    ((TextView) getView().findViewById(R.id.tv_voucher_num)).setText(String.valueOf(otherMessageBean.getGiftRollNum()));
                    ((TextView) getView().findViewById(R.id.tv_profit_num)).setText(String.valueOf(otherMessageBean.getRewardNum()/100));
                }
                expNumView.setText(String.valueOf(otherMessageBean.getExperienceNum()));
                // When the response has no app number, GetAppNum is started without an observer,
                // so its result is not handled here.
                if (TextUtils.isEmpty(otherMessageBean.getAppNum())) {
                    GetAppNum req = new GetAppNum();
                    req.executeTask();
                }

            }
            break;
            case 1070: {
                MainPagePlan item = (MainPagePlan) data;
                // Returning early leaves hasMealPlan unchanged and the spinner running.
                if (item == null || getView() == null) {
                    return;
                }
                View v = getView().findViewById(R.id.ll_meal_plan);
                // The whole item is stored on the card for onClick; an empty id keeps the tag but
                // marks no plan, so the tap opens plan choice.
                v.setTag(R.id.common_data, item);
                hasMealPlan = !TextUtils.isEmpty(item.getId());
            }
            break;
            default:
                break;
        }

        // Runs for every callId that gets this far, unknown ones included, so the first such
        // response stops the pull-to-refresh spinner.
        View view = getView();
        if (view != null) {
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBtnClick(int btnId) {
        try {
            switch (btnId) {
                case R.id.btn_id_0:
                    takePhotoWithCamera();
                    break;
                case R.id.btn_id_2:
                    pickImageFromGallery();
                    break;
                default:
                    break;
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The annotation's requestCode, the code passed to ensurePermissions and the activity request
     * code are all 100, which case 100 of onActivityResult answers.
     */
    @PermissionAnnotation(requestCode = 100)
    public void takePhotoWithCamera() throws PermissionMissingException {
        ensurePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        // The target path is chosen and put on the avatar tag before the camera opens, because
        // onActivityResult case 100 reads it back from there.
        String target = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));

        userIconView.setTag(R.id.avatar, target);

        File file = new File(target);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write straight to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, file));
        startActivityForResult(intent, 100);
    }

    /**
     * Code 101 serves both the permission request and the pick result handled by case 101.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        ensurePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onProbationDismissed() {
        startActivity(MyMealPlanActivity.createIntent(getContext(), LocalDate.now()));
    }

    /**
     * Copies the fixed account to the clipboard, then asks whether to open the chat app, with both
     * buttons sharing one DialogListener. Returns early without an activity, since the clipboard
     * service is taken from it.
     */
    public void copyWechatAccount() {
        if (getActivity() == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", WECHAT_ACCOUNT));
        DialogListener dialogListener = new DialogListener(this);
        // The message combines the copied account, a fixed success text and a localized hint
        // string.
        String confirmTip = "微信号" + WECHAT_ACCOUNT + "复制成功！\n" + this.getResources().getString(R.string.main_copy_goto_wechat);
        new AlertDialog.Builder(getContext())
                .setMessage(confirmTip)
                .setPositiveButton("打开微信", dialogListener)
                .setNegativeButton("取消", dialogListener)
                .show();
    }

    @Override
    public void onRefresh() {
        if (getContext() != null) {
            // Pull-to-refresh reuses the same broadcast as onPause. The spinner is cleared by
            // whichever of the four responses reaches onParsed first.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(UPDATE_MESSAGE_ACTION));
        }
    }


    /**
     * Static and holding only a weak reference, so the shown dialog does not keep the fragment
     * alive; when the fragment is gone or has no activity, a click does nothing.
     */
    private static class DialogListener implements DialogInterface.OnClickListener {
        private WeakReference fragmentRef;

        DialogListener(MineFragment4 fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MineFragment4 fragment = (MineFragment4) fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE: {
                    // When the package is installed, its launcher activity starts in a new task;
                    // otherwise a toast says it is missing. The dialog is dismissed in both cases.
                    if (hasWeChatInstalled(fragment.getActivity())) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        fragment.startActivity(intent);
                    } else {
                        Toast.makeText(fragment.getActivity(),
                                fragment.getResources().getString(R.string.main_without_wechat), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    break;
                }
            }
        }
    }
}
