/*
 * Shows the signed-in user's profile tab, with name, avatar, score, VIP badges and a red unread
 * dot, and sends taps on its rows to other screens. onAttach registers two local broadcast
 * receivers that show or hide the red dot, and onDetach unregisters them. onResume repaints from
 * cached user info and then fires a UserReq, whose reply comes back through onParsed with code 14.
 * Changing the avatar is a chain of steps. The avatar dialog calls onBtnClick, which starts the
 * camera (request 100) or the gallery (101). onActivityResult then crops into a new cache file
 * (1010) and uploads it, and onParsed codes 7 and 16 finish the server update, with the working
 * file path carried between steps in the avatar view's R.id.avatar tag.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.UpdateIconReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.set.VipType;
import com.fenbevia.jsq.concrete.entrance.ready.TargetDetailActivity2;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.ProbationVipFragment;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.mine.vip.MineMealActivity;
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
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "mine")
public class MineFragment3 extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>,
        BaseUploadFragment.OnBtnClickListener,ProbationVipFragment.OnFinishFetchProbationVipListener {

    /**
     * Action string that, when broadcast through LocalBroadcastManager, reaches hideRedReceiver
     * and hides the red dot.
     */
    public static final String hideRedAction = "my_hide_red";

    private ImageView superVipIcon;
    private ImageView userIconView;
    private TextView nameView;
    private TextView integralView, balanceView;
    private TextView vipMessageView;
    private View redPointView;

    private RelativeLayout tablewareLayout;

    /**
     * Listens for "weeklySummary" broadcasts. The attach check drops broadcasts that arrive while
     * the fragment is not added, since redPointView belongs to the fragment's view.
     */
    private BroadcastReceiver showRedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            redPointView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Registered for hideRedAction in onAttach; it uses the same attach guard as showRedReceiver.
     */
    private BroadcastReceiver hideRedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            redPointView.setVisibility(View.GONE);
        }
    };

    /**
     * Reads the name, avatar and gender saved for the current uid. The placeholder avatar is the
     * female head when gender equals "F" and the male head otherwise. The red dot follows the
     * weekly summary count: a count of 3 shows it and 0 hides it.
     */
    private void refreshUserInfo() {
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        nameView.setText(userInfoCfg.getName());
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIconView);
        int summaryCount = new AmountCfg(getContext(), getAppManager().getUid()).getWeeklySummaryCount();
        if (summaryCount > 0)
            redPointView.setVisibility(View.VISIBLE);
        else
            redPointView.setVisibility(View.GONE);
    }

    /**
     * Called by the probation VIP fragment once it is dismissed; opens the meal plan for today's
     * date.
     */
    @Override
    public void onProbationDismissed() {
        startActivity(MyMealPlanActivity.createIntent(getContext(), LocalDate.now()));
    }

    /**
     * Any result other than RESULT_OK is ignored. Request 100 is the camera, 101 is the gallery
     * and 1010 is the crop started from either of them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 100:// 拍照
                // takeAvatarPhoto stored the capture path in this tag before launching the camera,
                // because the capture intent returns no path. Without a tag there is nothing to
                // crop.
                Object target = userIconView.getTag(R.id.avatar);
                if (target == null)
                    return;
                File source = new File(target.toString());
                // A missing or zero-length file is skipped, so no crop starts and the avatar stays
                // as it was.
                if (source.exists() && source.length() >= 1) {
                    // Each crop writes to a fresh nanoTime-based name in the image cache dir. The
                    // tag is replaced so that step 1010 uploads the cropped file rather than the
                    // source.
                    String targetFile = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                    userIconView.setTag(R.id.avatar, targetFile);
                    AppUtil.cropImage(getActivity(), source, new File(targetFile), 1010);
                }
                break;
            case 101:// gallery
                if (data == null)
                    return;
                Uri uri = data.getData();
                if (uri == null)
                    return;
                // Turns the picked content Uri into a file path so the gallery branch can reuse
                // the camera branch's existence check and crop call.
                String sourcePath = AppUtil.getPathFromUri(getContext(), uri);
                source = new File(sourcePath);
                if (source.exists() && source.length() >= 1) {
                    String targetFile = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                    userIconView.setTag(R.id.avatar, targetFile);
                    AppUtil.cropImage(getActivity(), source, new File(targetFile), 1010);
                }
                break;
            case 1010:// crop
                // The path set by the 100 or 101 branch is read back here, and a missing tag
                // becomes an empty path. The upload reports to this fragment through onParsed with
                // code 7.
                String pathName = userIconView.getTag(R.id.avatar) == null ? "" : userIconView.getTag(R.id.avatar).toString();
                new UploadImgReq(pathName, getFailSessionObserver2(), MineFragment3.this, getLoadObserver2()).executeTask();// 第一个参数是裁剪之后的路径
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Receivers are registered against the attaching context and removed in onDetach, so they
        // only fire while the fragment is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(showRedReceiver, new IntentFilter("weeklySummary"));
        LocalBroadcastManager.getInstance(context).registerReceiver(hideRedReceiver, new IntentFilter(hideRedAction));
    }

    /**
     * Handles every view registered in initViews. Some rows open web pages built by
     * UrlUtil.resolveUrl, and the rest open activities or dialog fragments.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activation_now://激活
                startActivity(new Intent(getContext(), ActivationCodeActivity.class));
                break;
            case R.id.common_edit://个人资料
                startActivity(new Intent(getContext(), MineArchivesActivity.class));
                break;
            // Both the coin row and the score-task row open the same score page.
            case R.id.common_layout_id0://减肥币
            case R.id.rl_ntegral_task:
                startActivity(BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/my-score/my-score.html")));
                break;
            case R.id.common_layout_id1://积分兑换
                startActivity(BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/my-score/point-conversion.html")));
                break;
            case R.id.iv_information://消息
                // Uses INVISIBLE, so the dot keeps its layout space, whereas the receivers and
                // refreshUserInfo use GONE.
                redPointView.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getContext(), NewsActivity.class));
                break;
            case R.id.user_icon://头像
                // The avatar dialog reports its button taps back through onBtnClick.
                new UploadAvatarFragment().show(getChildFragmentManager(), null);
                break;
            case R.id.rl_vip_entrance://会员中心
                logEvent("my_page", "click_vipcenter");
                startActivity(BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                break;
            case R.id.rl_plan://计划设置
                startActivity(new Intent(view.getContext(), TargetDetailActivity2.class));
                break;
            case R.id.rl_evaluate://评价
                AppUtil.openAppMarket(getContext(), getAppManager().getPackageName());
                break;
            case R.id.rl_mine_index://个人主页
                startActivity(new Intent(view.getContext(), MineIndexActivity.class));
                break;
            case R.id.rl_weight://体重
                startActivity(new Intent(view.getContext(), MineWeightActivity.class));
                break;
            case R.id.rl_food_report://饮食数据
                logOpCode("goto_shoot_food_record");
                startActivity(new Intent(getContext(), MineMealActivity.class));
                break;
            case R.id.rl_food_plan://已制定的食谱
                // A VIP value of 0 or less, or exactly 4, shows the try-VIP dialog instead of the
                // plan. For example, 4 gives the dialog and 2 opens today's plan. This is an
                // equality test, while onParsed tests bits with VipType.contains.
                int vip = new VipCfg(getAppManager(), getAppManager().getUid()).getVip();
                if (vip <= 0 || new VipCfg(getAppManager(), getAppManager().getUid()).getVip() == 4) {
                    TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint19))
                            .show(getChildFragmentManager(), null);
                } else {
                    startActivity(MyMealPlanActivity.createIntent(view.getContext(), LocalDate.now()));
                }
                break;
            case R.id.rl_invitation://邀请
                new ShareAppFragment().show(getChildFragmentManager(), null);
                break;
            case R.id.rl_feedback://反馈
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.rl_setting://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the two registrations in onAttach, so that no receiver keeps pointing at a
        // detached fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(showRedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hideRedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paints cached values right away. The server reply from UserReq then updates the score
        // and VIP views through onParsed code 14.
        refreshUserInfo();
        new UserReq(this).executeTask();
    }

    /**
     * ensurePermissions throws when storage permission is missing, so the picker only starts once
     * permission is granted. The result arrives as request 101.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickAvatarFromGallery() throws PermissionMissingException {
        ensurePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    /**
     * Needs camera and storage permission. A missing permission throws before anything is
     * launched, and onBtnClick shows it as a toast. Locale.CHINA only fixes how %d is formatted.
     */
    @PermissionAnnotation(requestCode = 100)
    public void takeAvatarPhoto() throws PermissionMissingException {
        ensurePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        String targetFile = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));
        // The path must be in the tag before the camera starts, because onActivityResult case 100
        // reads it back from there.
        userIconView.setTag(R.id.avatar, targetFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = AppUtil.getFileUri(intent, new File(targetFile));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 100);
    }

    /**
     * 创建页面视图
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_layout3, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Caches the views that other methods update and routes all 17 clickable rows to onClick. A
     * new row needs both a registration here and a case in onClick.
     */
    private void initViews(View view) {
        userIconView = (ImageView) view.findViewById(R.id.user_icon);
        nameView = (TextView) view.findViewById(R.id.name);
        integralView = (TextView) view.findViewById(R.id.record_integral);
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        vipMessageView = (TextView) view.findViewById(R.id.tv_check_vip_message);
        superVipIcon = (ImageView) view.findViewById(R.id.super_vip_icon);
        redPointView = view.findViewById(R.id.red_point);
        tablewareLayout = (RelativeLayout) view.findViewById(R.id.rl_activate_tableware);

        userIconView.setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.iv_information).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.common_edit).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.common_layout_id0).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.common_layout_id1).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_vip_entrance).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.btn_activation_now).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_ntegral_task).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_plan).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_weight).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_food_plan).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_food_report).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_invitation).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_feedback).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_evaluate).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_setting).setOnClickListener(MineFragment3.this);
        view.findViewById(R.id.rl_mine_index).setOnClickListener(MineFragment3.this);
    }

    /**
     * Buttons from UploadAvatarFragment: btn_id_0 takes a photo and btn_id_2 picks from the
     * gallery, and any other id is ignored. A missing permission becomes a toast with the
     * exception's message.
     */
    @Override
    public void onBtnClick(int id) {
        switch (id) {
            case R.id.btn_id_0:
                try {
                    takeAvatarPhoto();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickAvatarFromGallery();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 普通Json数据解析回调
     */
    @Override
    public void onParsed(Object data, int code, MultiLoader<?> multiLoader) {
        // Replies can arrive after the fragment has left its activity, and they are dropped then
        // because the views may be gone.
        if (getActivity() == null || !isAdded())
            return;
        switch (code) {
            // Upload finished. The new URL is shown at once, and then UpdateIconReq saves it as
            // the user's icon; its success comes back as code 16.
            case 7: {// 上传图片返回
                FileTask task = (FileTask) data;
                if (task == null)
                    return;
                ImageUtil.getInstance().loadImage(task.getUrl(), new UserInfoCfg(getAppManager(), getAppManager().getUid()).getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIconView);
                new UpdateIconReq(task.getUrl(), getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
                break;
            }
            case 16:
                showToast("头像更新成功");
                break;
            // Reply to the UserReq sent from onResume.
            case 14: {
                User user = (User) data;
                if (user == null)
                    return;
                integralView.setText(String.valueOf(user.getScore()));
                // The balance is the score divided by 100; with an integer score of 250 it shows
                // 2.
                balanceView.setText(String.valueOf(user.getScore() / 100));
                integralView.setTag(R.id.common_data, user.getScore());
                final VipCfg vipCfg = new VipCfg(getContext(), getAppManager().getUid());
                // VipCfg is read on a worker thread, and the results are posted back through
                // superVipIcon.post, because views may only be changed on the UI thread.
                new Thread(new Runnable() {//耗时操作新开线程
                    @Override
                    public void run() {
                        int accedeState = vipCfg.getVip();
                        // Tests the VIP value for types 4 and 2. Type 4 hides the tableware
                        // activation row, and type 2 picks the super-VIP icon and message.
                        final boolean hasVip = VipType.contains(accedeState, 4);
                        final boolean has_super_vip = VipType.contains(accedeState, 2);
                        superVipIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                // The post may run after the fragment has lost its activity, and
                                // getResources would then fail.
                                if (getActivity() == null){
                                    return;
                                }

                                tablewareLayout.setVisibility(hasVip ? View.GONE : View.VISIBLE);
                                superVipIcon.setImageResource(has_super_vip ? R.drawable.ico_supervip_mine : R.drawable.ico_supervip_no_mine);
                                vipMessageView.setText(has_super_vip ? getResources().getString(R.string.mine_tab_hint91) : getResources().getString(R.string.mine_tab_hint92));
                            }
                        });
                    }
                }).start();
                break;
            }
        }
    }
}
