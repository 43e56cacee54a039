/*
 * Shows a profile summary tab with name, avatar, VIP status, food-record day and entry counts,
 * score and an unread-message badge, plus links to other pages. On resume, refreshUserInfo and the
 * VIP block read locally stored config, and UserReq fetches the server User, whose counts and
 * score onParsed fills in. Avatar changes follow the same chain of camera or gallery, crop, upload
 * and icon update as the profile activity, keeping the pending path in the avatar view's
 * R.id.avatar tag. weeklySummaryReceiver lives from onAttach to onDetach and only shows the badge;
 * opening the message page hides it.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.UpdateIconReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.mine.vip.MessageActivity;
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
import com.fenbevia.jsq.widget.BadgeView;

import java.io.File;
import java.util.Locale;

@PageCodeProvider(getPageCode = "mine")
@Deprecated
public class MineFragment extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>, BaseUploadFragment.OnBtnClickListener {

    /**
     * Inflated in createView, and every other view field is looked up inside it, so all view
     * fields stay null until createView has run.
     */
    private View rootView;
    private ImageView avatarView,vipIconView;
    private TextView nameText, recordCountText, recordDayText, integralText,vipTitleText,vipContentText;
    private BadgeView badgeView;

    /**
     * Reads only local config: name, avatar with a gender-based placeholder, and the badge, which
     * shows when the stored weekly summary count is above zero, e.g. 1, and hides at 0.
     */
    private void refreshUserInfo() {
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        nameText.setText(userInfoCfg.getName());
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ?
                R.drawable.head_female_icon : R.drawable.head_male_icon, avatarView);

        //如果有未读消息，小红点显示
        boolean isShowMsg = new AmountCfg(getContext(), getAppManager().getUid()).getWeeklySummaryCount() > 0;
        if (isShowMsg) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public void onBtnClick(int id) {
        // Same dispatch as the profile activity: btn_id_0 starts the camera and btn_id_2 the
        // gallery, and a missing permission turns into a toast with the exception's message.
        switch (id) {
            case R.id.btn_id_0:
                try {
                    takePhoto();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickImage();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A non-OK result of any request is dropped, so cancelling any step stops the chain before
        // an upload.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_PICKER: {                          //图片选择结果回调
                if (intent == null) return;
                Uri data = intent.getData();
                if (data == null) return;
                // The picked image must exist and be non-empty; the crop target gets a new name,
                // the cache dir plus "avatar" plus nanoTime, which replaces the tag.
                String imagePath = AppUtil.getPathFromUri(getContext(), data);
                File file = new File(imagePath);
                if (!file.exists() || file.length() < 1) return;    //不存在或者大小为0都不允许图片裁剪
                imagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, imagePath);
                AppUtil.cropImage(getActivity(), file, new File(imagePath), REQUEST_CODE_CUT);
                break;
            }
            case REQUEST_CODE_CAPTURE: {                        //照相机
                // Reads the path takePhoto stored in the tag; the camera's result intent is not
                // used.
                Object obj = avatarView.getTag(R.id.avatar);
                if (obj == null) return;
                File file = new File(obj.toString());
                if (!file.exists() || file.length() < 1) return;    //不存在或者大小为0都不允许图片裁剪

                String imagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, imagePath);          //设置path
                AppUtil.cropImage(getActivity(), file, new File(imagePath), REQUEST_CODE_CUT);
                break;
            }
            case REQUEST_CODE_CUT: {                            //裁剪结果
                // The upload reports through the fragment's shared failure and loading observers,
                // while parsed results come to this fragment's onParsed.
                String imagePath = avatarView.getTag(R.id.avatar) == null ? "" : avatarView.getTag(R.id.avatar).toString();
                //这里直接上传文件
                UploadImgReq fileTasoRequest = new UploadImgReq(imagePath, getFailSessionObserver2(), this, getLoadObserver2());
                fileTasoRequest.executeTask();
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach rather than in createView, so the badge can be set whenever the
        // fragment is attached; onDetach removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(weeklySummaryReceiver, new IntentFilter("weeklySummary"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon: {                              //头像
                new UploadAvatarFragment().show(getChildFragmentManager(), null);
                break;
            }
            case R.id.activation: {                             //激活按钮
                logEvent("my_page", "click_vipcenter");
                //跳转到激活页面
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                break;
            }
            case R.id.message: {                                //消息
                startActivity(new Intent(getContext(), MessageActivity.class));
                // Hides the badge as soon as the message page opens; on the next resume,
                // refreshUserInfo shows it again if the stored count is still above zero.
                badgeView.hide();
                break;
            }
            case R.id.mine_weight: {                            //体重
                startActivity(new Intent(getContext(), MineWeightActivity.class));
                break;
            }
            case R.id.mine_archives: {                          //档案信息
                startActivity(new Intent(getContext(), MineArchivesActivity.class));
                break;
            }
            case R.id.common_feedback: {                        //意见反馈
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            }
            case R.id.common_setting: {                         //设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            }
            case R.id.about_us: {                               //关于我们
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/about/about.html")));
                break;
            }
            case R.id.record_details: {
                logOpCode("goto_shoot_food_record");
                startActivity(new Intent(getContext(), MineMealActivity.class));
                break;
            }
            case R.id.common_layout_id0: {
                // The score comes from the tag set in onParsed; before the first User result the
                // tag is absent and 0 is used. For example, score 250 gives
                // "/my-score/my-score.html?score=250".
                int integral = integralText.getTag(R.id.common_data) instanceof Integer ?
                        (int) integralText.getTag(R.id.common_data) : 0;
                //跳转页面
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/my-score/my-score.html?score=%d", integral))));
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(weeklySummaryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached name and avatar show first; the counts and score are filled only when
        // UserReq's result reaches onParsed.
        refreshUserInfo();
        new UserReq(this).executeTask();


        //激活状态
        VipCfg vipCfg= new VipCfg(getContext(), getAppManager().getUid());
        final int isVip= vipCfg.getVip();

        { //激活图标状态
            // A VIP value above 0 other than 4 selects the VIP icon, title and end-date text, e.g.
            // 1 shows the stored end date with a suffix; 0, negative values and 4 select the
            // non-VIP icon and texts.
            vipIconView.setImageResource((isVip > 0&&isVip!=4) ? R.drawable.ico_vip : R.drawable.ico_vip_no);
        }
        { //激活标题
            vipTitleText.setText( (isVip > 0&&isVip!=4) ? R.string.vip_hint:R.string.vip_hint2);
        }

        { //激活内容
            vipContentText.setText( (isVip > 0&&isVip!=4) ? vipCfg.getVipEndDate()+"到期":getString(R.string.vip_hint3));
        }
    }

    //监听消息提醒广播
    private BroadcastReceiver weeklySummaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the badge when the fragment has no activity or is not added, so no view is
            // touched then.
            if (getActivity() == null || !isAdded()) return;
            badgeView.show();
        }
    };

    //照相机申请权限
    @PermissionAnnotation(requestCode = REQUEST_CODE_CAPTURE)
    public void takePhoto() throws PermissionMissingException {
        // If this throws PermissionMissingException, the method ends before any path or intent is
        // made.
        ensurePermissions(REQUEST_CODE_CAPTURE, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        //首先获取图片路径
        String imgCache = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));
        // The path, e.g. the cache dir plus "123456789.jpg" for nanoTime 123456789, is kept on the
        // avatar view so the capture branch of onActivityResult can find the photo.
        avatarView.setTag(R.id.avatar, imgCache);               //设置path
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照
        it.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(it, new File(imgCache)));
        startActivityForResult(it, REQUEST_CODE_CAPTURE);
    }

    //图片申请权限
    @PermissionAnnotation(requestCode = REQUEST_CODE_PICKER)
    public void pickImage() throws PermissionMissingException {
        // Only the storage permission is required to open the picker.
        ensurePermissions(REQUEST_CODE_PICKER, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        //打开相册
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it, REQUEST_CODE_PICKER);
    }

    /**
     * Declared after their first use, which Java allows for static constants; the camera and
     * gallery codes also serve as the request codes of the permission-annotated methods.
     */
    private static final int REQUEST_CODE_CAPTURE = 100;        //相机"拍照"
    private static final int REQUEST_CODE_PICKER = 101;         //从相册选择图片
    private static final int REQUEST_CODE_CUT = 1010;           //切图

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_tab_layout, container, false);

        //激活模块
        vipIconView= (ImageView)rootView.findViewById(R.id.vip_icon);
        vipTitleText = (TextView)rootView.findViewById(R.id.vip_title);
        vipContentText= (TextView)rootView.findViewById(R.id.vip_content);

        avatarView = (ImageView) rootView.findViewById(R.id.user_icon);

        //名字
        nameText = (TextView) rootView.findViewById(R.id.name);
        //记录次数与天数
        recordCountText = (TextView) rootView.findViewById(R.id.record_count);
        recordDayText = (TextView) rootView.findViewById(R.id.record_day);
        //积分
        integralText = (TextView) rootView.findViewById(R.id.record_integral);
        // The badge is attached to the common_relative_id view and drawn as a red drawable on a
        // transparent background.
        badgeView = new BadgeView(getContext(), rootView.findViewById(R.id.common_relative_id));
        badgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_button2, 0);
        badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
        badgeView.setBadgePosition(2);

        avatarView.setOnClickListener(this);
        rootView.findViewById(R.id.activation).setOnClickListener(this);
        rootView.findViewById(R.id.mine_archives).setOnClickListener(this);
        rootView.findViewById(R.id.common_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.common_setting).setOnClickListener(this);
        rootView.findViewById(R.id.record_details).setOnClickListener(this);
        rootView.findViewById(R.id.common_layout_id0).setOnClickListener(this);
        rootView.findViewById(R.id.message).setOnClickListener(this);
        rootView.findViewById(R.id.about_us).setOnClickListener(this);

        rootView.findViewById(R.id.mine_weight).setOnClickListener(this);
        // The weight row is visible only when the app config's count is above zero.
        rootView.findViewById(R.id.mine_weight).setVisibility(getAppManager().getConfig().getCount() > 0 ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        // Parsed results can arrive after the fragment has left its activity; this guard drops
        // them, so no view or toast is touched then.
        if (getActivity() == null || !isAdded()) return;
        switch (tag) {
            case 7: {                  //图片上传
                // Shows the uploaded URL at once and passes it to UpdateIconReq; the tag 16 branch
                // later only shows a toast.
                FileTask fileTask = (FileTask) result;
                if (fileTask == null) return;
                ImageUtil.getInstance().loadImage(fileTask.getUrl(),
                        new UserInfoCfg(getAppManager(), getAppManager().getUid()).getGender().equals("F") ?
                                R.drawable.head_female_icon : R.drawable.head_male_icon, avatarView);
                UpdateIconReq updateIconReq = new UpdateIconReq(fileTask.getUrl(), getFailSessionObserver2(),
                        getLoadObserver2(), this);
                updateIconReq.executeTask();
                break;
            }
            case 16:
                showToast("头像更新成功");
                break;
            case 14:
                User user = (User) result;
                if (user == null) return;
                recordDayText.setText(String.valueOf(user.getCalRecordDays()));
                recordCountText.setText(String.valueOf(user.getCalRecordCount()));
                //设置积分
                integralText.setText(String.valueOf(user.getScore()));
                // Keeps the raw score as a tag, so the score link reads it as an Integer instead
                // of parsing the displayed text.
                integralText.setTag(R.id.common_data, user.getScore());
                break;
        }
    }

}
