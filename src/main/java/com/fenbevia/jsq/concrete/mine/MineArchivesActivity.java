/*
 * Shows and edits the signed-in user's profile: nickname, gender, height, birthday, weights,
 * calorie budget, phone, WeChat binding, address and avatar. On each resume, refreshInfo fills the
 * rows from the locally stored UserInfoCfg, then UserReq fetches the server copy, and onParsed
 * writes it over the body-data rows. An avatar change runs as a chain of camera or gallery, then
 * crop, upload and icon update, with the pending file path carried between steps in the avatar
 * view's R.id.avatar tag. WeChat binding sends an auth request, and wxCodeReceiver, registered in
 * initContent and removed in onDestroy, passes the received code to BindWxReq.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.request.BindWxReq;
import com.fenbevia.jsq.concrete.base.request.UpdateIconReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.entrance.login.TasteSelectActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.CommonItemLayout;

import java.io.File;
import java.util.Locale;

/**
 * Description :个人档案页面
 */
@InitTitle(getTitle = R.string.mine_tab_hint26)
public class MineArchivesActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>, BaseUploadFragment.OnBtnClickListener {

    /**
     * Request codes route each onActivityResult call to its step; the camera and gallery codes are
     * also the requestCode values on the permission-annotated methods below.
     */
    private static final int REQUEST_CODE_CAPTURE = 100;        //相机"拍照"
    private static final int REQUEST_CODE_PICKER = 101;         //从相册选择图片

    /**
     * Public, unlike the other request codes; its result is read from the "name" extra in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_NAME = 300;            //修改名字

    /**
     * Both the gallery and camera branches launch the crop with this code, and its branch uploads
     * whatever path the avatar tag then holds.
     */
    private static final int REQUEST_CODE_CUT = 1010;           //切图

    private ImageView avatarView;
    private TextView nameText,wxText,phoneText,addressText,sexText,heightText,birthdayText;
    private TextView initWeightText,aimsWeightText,thermalBudgetText,checkAgainText;

    /**
     * Reassigned on each refreshInfo, which only onResume calls, so onClick and the bind branch of
     * onParsed see the copy loaded on the latest resume.
     */
    private UserInfoCfg userInfoCfg;

    //监听微信code广播
    private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key is the same string as the action the receiver is registered for in
            // initContent.
            String code = intent.getStringExtra("custom_wx_code");
            // A null, empty or whitespace-only code such as "  " is rejected with a toast, and no
            // bind request is sent.
            if (code == null || TextUtils.isEmpty(code.trim())) {
                showToast("非法的微信授权code");
                return;
            }
            //获取code后，与服务器通信，完成绑定操作
            new BindWxReq(code,MineArchivesActivity.this,MineArchivesActivity.this,MineArchivesActivity.this).executeTask();
        }
    };

    /**
     * Fills the rows from the locally stored profile without waiting for the network; the UserReq
     * started afterwards in onResume may replace several of them. A missing name, height,
     * birthday, weight or phone becomes an empty string, and height and weights get the unit
     * string appended, e.g. height "170" becomes "170" followed by the cm unit.
     */
    private void refreshInfo() {
        userInfoCfg = new UserInfoCfg(getAppManager(),getAppManager().getUid());
        //昵称
        nameText.setText(userInfoCfg.getName()==null?"":userInfoCfg.getName());
        //性别
        sexText.setText(getAppManager().getString(userInfoCfg.getGender().equals("F") ? R.string.common_female : R.string.common_male));
        //身高
        heightText.setText(userInfoCfg.getHeight() == null ? "" : userInfoCfg.getHeight().concat(getAppManager().getString(R.string.common_unit_cm)));
        //生日
        birthdayText.setText(userInfoCfg.getBirthday() == null ? "" : userInfoCfg.getBirthday());
        //初始体重
        initWeightText.setText(userInfoCfg.getCurrentWeight() == null ? "" : userInfoCfg.getCurrentWeight().concat(getAppManager().getString(R.string.common_unit_kg)));
        //期望体重
        aimsWeightText.setText(userInfoCfg.getExpectWeight() == null ? "" : userInfoCfg.getExpectWeight().concat(getAppManager().getString(R.string.common_unit_kg)));
        //热量预算
        thermalBudgetText.setText(String.valueOf(userInfoCfg.getCaloriesAdvice()).concat(userInfoCfg.getUnit()));

        // The address row always shows the add prompt string, not a stored address.
        phoneText.setText(userInfoCfg.getPhone()==null?"":userInfoCfg.getPhone());
        addressText.setText(getResources().getString(R.string.go_add));
        wxText.setText(userInfoCfg.getWxNickName()!=null?userInfoCfg.getWxNickName():"");
        // Gender also picks the placeholder drawable while the avatar URL loads: "F" gives the
        // female head icon, and any other value gives the male one.
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ?
                R.drawable.head_female_icon : R.drawable.head_male_icon, avatarView);
        // Registration status overrides one contact row after it was filled above: status 1
        // replaces the WeChat text and status 2 the phone text with the same hint string; status 3
        // or any other value leaves both rows as filled.
        switch (userInfoCfg.getRegisterStatus()){
            case 1://手机注册
                wxText.setText(R.string.mine_tab_hint36);
                break;
            case 2://微信注册
                phoneText.setText(R.string.mine_tab_hint36);
                break;
        }
    }

    //照相机申请权限
    @PermissionAnnotation(requestCode = REQUEST_CODE_CAPTURE)
    public void takePhoto() throws PermissionMissingException {
        // When this throws PermissionMissingException, nothing below runs and onBtnClick shows the
        // exception's message as a toast.
        requirePermissions(REQUEST_CODE_CAPTURE, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        //首先获取图片路径
        String imgCache = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));
        // Keeps the output path on the avatar view so the capture branch of onActivityResult can
        // find the photo; the camera's result intent is never read. For example, nanoTime
        // 123456789 gives the cache dir plus "123456789.jpg".
        avatarView.setTag(R.id.avatar, imgCache);               //设置path
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照
        // EXTRA_OUTPUT asks the camera app to write the full image to that file, using a URI built
        // by AppUtil.getFileUri from the intent and the file.
        it.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(it, new File(imgCache)));
        startActivityForResult(it, REQUEST_CODE_CAPTURE);
    }

    //图片申请权限
    @PermissionAnnotation(requestCode = REQUEST_CODE_PICKER)
    public void pickImageFromGallery() throws PermissionMissingException {
        // Only the storage permission is required here; if it is missing, the exception stops the
        // method before the picker opens.
        requirePermissions(REQUEST_CODE_PICKER, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        //打开相册
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it, REQUEST_CODE_PICKER);
    }

    @Override
    public void onBtnClick(int id) {
        // Only btn_id_0 (camera) and btn_id_2 (gallery) start a flow; any other id is ignored.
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
                    pickImageFromGallery();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result of any request is dropped here, so a cancelled crop leaves
        // the old avatar and starts no upload.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_PICKER: {                          //图片选择结果回调
                // For the gallery, a null intent or a null data URI ends the flow.
                if (intent == null) return;
                Uri data = intent.getData();
                if (data == null) return;
                // The picked image is read as a file path. The crop then gets a fresh target, e.g.
                // nanoTime 987654321 gives the cache dir plus "avatar987654321", and that path
                // replaces the tag, so the crop branch uploads the cropped file and not the
                // original.
                String imagePath = AppUtil.getPathFromUri(this, data);
                File file = new File(imagePath);
                if (!file.exists() || file.length() < 1) return;    //不存在或者大小为0都不允许图片裁剪
                imagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, imagePath);
                AppUtil.cropImage(this, file, new File(imagePath), REQUEST_CODE_CUT);
                break;
            }
            case REQUEST_CODE_CAPTURE: {                        //照相机
                // The tag was set in takePhoto before the camera started. A null tag here ends
                // the flow.
                Object obj = avatarView.getTag(R.id.avatar);
                if (obj == null) return;
                // For the camera, the file the camera was told to write is checked; a missing or
                // empty file means no photo, so no crop starts.
                File file = new File(obj.toString());
                if (!file.exists() || file.length() < 1) return;    //不存在或者大小为0都不允许图片裁剪
                // As in the gallery branch, a new crop target path replaces the tag, while the
                // camera's own file stays the crop input.
                String imagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, imagePath);          //设置path
                AppUtil.cropImage(this, file, new File(imagePath), REQUEST_CODE_CUT);
                break;
            }
            case REQUEST_CODE_CUT: {                            //裁剪结果
                // Uploads the path last put in the tag, or an empty string if the tag is null; the
                // activity is passed as all three observers of UploadImgReq.
                String imagePath = avatarView.getTag(R.id.avatar) == null ? "" : avatarView.getTag(R.id.avatar).toString();
                //这里直接上传文件
                UploadImgReq fileTasoRequest = new UploadImgReq(imagePath, this, this, this);
                fileTasoRequest.executeTask();
                break;
            }
            case REQUEST_CODE_NAME: {                           //姓名修改返回
                // An empty or absent name leaves the row unchanged and skips the success log.
                String name = intent.getStringExtra("name");
                if (TextUtils.isEmpty(name)) return;
                nameText.setText(name);
                logOpCode("change_name_success");
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon: {                              //头像
                //关于设置头像布局
                new UploadAvatarFragment().show(getSupportFragmentManager(),null);
                break;
            }
            case R.id.check_again:
                //重新录入数据
                logOpCode("goto_change_basic_Information");
                // Started without a request code, so the changed data shows only when onResume
                // refreshes this page on return.
                startActivity(new Intent(MineArchivesActivity.this, BasicInfoActivity.class));
                break;
            case R.id.name: {                                //昵称修改
                startActivityForResult(new Intent(this, EditNameActivity.class), REQUEST_CODE_NAME);
                break;
            }
            case R.id.wx: {                                      //绑定微信号
                // A click does nothing for status 2 or 3; any other status, such as 1, starts
                // WeChat authorization.
                if(userInfoCfg.getRegisterStatus()==2||userInfoCfg.getRegisterStatus()==3){
                    return;
                }
                //注册状态，1.手机 2.微信 3.全注册
                UMWXHandler wxHandler = (UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN);
                wxHandler.getWXApi().sendReq(new SendAuthReq());
                break;
            }
            case R.id.phone: {                                  //手机号修改
                // Mirrors the WeChat rule: status 1 or 3 makes the phone row inert, and other
                // statuses open BindPhoneActivity.
                if(userInfoCfg.getRegisterStatus()==1||userInfoCfg.getRegisterStatus()==3){
                    return;
                }
                Intent itt=new Intent(this,BindPhoneActivity.class);
                startActivity(itt);
                break;
            }
            case R.id.address: {                                //更改地址
                // Opens a web page in BaseWebActivity, from a relative path resolved by UrlUtil.
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/my-address/my-address.html")));
                break;
            }
            case R.id.mine_taste:
                startActivity(TasteSelectActivity.newIntent(this,"mine_taste"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initContent; without it, LocalBroadcastManager
        // would keep holding the receiver, and through it this activity, after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCodeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so edits made in the name, basic-info or phone screens
        // appear again; the cached values show first and the server reply then overwrites them.
        refreshInfo();
        new UserReq(this).executeTask();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.mine_archives_layout);
        // These seven rows share onClick, which switches on the view id.
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.check_again).setOnClickListener(this);
        findViewById(R.id.name).setOnClickListener(this);
        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.mine_taste).setOnClickListener(this);

        // Most text fields are the right-hand TextView of a CommonItemLayout row, so setText on
        // them writes that row's value column.
        avatarView = (ImageView) findViewById(R.id.user_icon);
        checkAgainText=(TextView) findViewById(R.id.check_again);
        nameText = ((CommonItemLayout) findViewById(R.id.name)).getTextRight();
        wxText = ((CommonItemLayout) findViewById(R.id.wx)).getTextRight();
        phoneText = ((CommonItemLayout) findViewById(R.id.phone)).getTextRight();
        addressText = ((CommonItemLayout) findViewById(R.id.address)).getTextRight();

        sexText = ((CommonItemLayout) findViewById(R.id.sex)).getTextRight();
        heightText = ((CommonItemLayout) findViewById(R.id.height)).getTextRight();
        birthdayText = ((CommonItemLayout) findViewById(R.id.birthday)).getTextRight();
        initWeightText = ((CommonItemLayout) findViewById(R.id.init_weight)).getTextRight();
        aimsWeightText = ((CommonItemLayout) findViewById(R.id.aims_weight)).getTextRight();
        thermalBudgetText = ((CommonItemLayout) findViewById(R.id.thermal_budget)).getTextRight();

        // The block under common_linear_layout_id is shown only while the app config's isEnabled()
        // returns true.
        findViewById(R.id.common_linear_layout_id).setVisibility(getAppManager().getConfig().isEnabled() ? View.VISIBLE : View.GONE);
        // Registered here and removed in onDestroy, so codes are received for the whole life of
        // the activity, paused or not.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxCodeReceiver, new IntentFilter("custom_wx_code"));
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 7: {               //图片上传
                FileTask fileTask = (FileTask) result;
                if (fileTask == null) return;
                // Shows the uploaded image at once from its URL, then passes the same URL to
                // UpdateIconReq; the tag 16 branch only shows a toast.
                ImageUtil.getInstance().loadImage(fileTask.getUrl(),
                         !new UserInfoCfg(getAppManager(), getAppManager().getUid()).getGender().equals("F") ?
                                R.drawable.head_male_icon : R.drawable.head_female_icon, avatarView);
                UpdateIconReq updateIconReq = new UpdateIconReq(fileTask.getUrl(), this,
                        this, this);
                updateIconReq.executeTask();
                break;
            }
            case 16:
                showToast("头像更新成功");
                break;
            case 14:

                User user = (User) result;
                if (user == null) return;
                // An expected weight that is null, empty or the literal text "null" counts as an
                // incomplete profile: all six body-data rows show the same prompt string, and the
                // check-again row switches to the setting label.
                if(user.getExpectWeight()==null||TextUtils.isEmpty(user.getExpectWeight())||"null".equals(user.getExpectWeight())){
                    //资料不全，性别，身高，体重，热量预算不存在
                    //1.该界面显示: 完善档案。
                    //去录入信息界面，点击直接跳转
                    sexText.setText(getResources().getString(R.string.mine_tab_hint35));
                    birthdayText.setText(getResources().getString(R.string.mine_tab_hint35));
                    heightText.setText(getResources().getString(R.string.mine_tab_hint35));
                    //体重
                    initWeightText.setText(getResources().getString(R.string.mine_tab_hint35));
                    aimsWeightText.setText(getResources().getString(R.string.mine_tab_hint35));              //期望体重
                    //热量预算
                    thermalBudgetText.setText(getResources().getString(R.string.mine_tab_hint35));

                    checkAgainText.setText(getResources().getString(R.string.common_setting));

                }else{

                    //性别
                    sexText.setText(getAppManager().getString(user.getGender().equals("F") ? R.string.common_female : R.string.common_male));
                    heightText.setText(user.getHeight() == null ? "" : user.getHeight().concat(getAppManager().getString(R.string.common_unit_cm)));
                    birthdayText.setText(user.getBirthday() == null ? "" : user.getBirthday());
                    //体重
                    initWeightText.setText(user.getCurrentWeight() == null ? "" : user.getCurrentWeight().concat(getAppManager().getString(R.string.common_unit_kg)));
                    aimsWeightText.setText(user.getExpectWeight() == null ? "" : user.getExpectWeight().concat(getAppManager().getString(R.string.common_unit_kg)));              //期望体重
                    //热量预算
                    thermalBudgetText.setText(String.valueOf(user.getCaloriesAdvice()).concat(getAppManager().getString(R.string.common_unit_calories)));

                    checkAgainText.setText(getResources().getString(R.string.mine_tab_hint14));
                    // The placeholder choice matches refreshInfo: any gender other than "F" gets
                    // the male icon.
                    ImageUtil.getInstance().loadImage(user.getIcon(), !user.getGender().equals("F") ?
                            R.drawable.head_male_icon : R.drawable.head_female_icon, avatarView);

                }

                break;
            case 20:
                logOpCode("bind_wechat_success");
                showToast("绑定成功");
                // Sets status 3 on the cached config so a later click on the WeChat row returns
                // early; the nickname shown is whatever UserInfoCfg already holds, or empty.
                userInfoCfg.setRegisterStatus(3);
                wxText.setText(userInfoCfg.getWxNickName()!=null?userInfoCfg.getWxNickName():"");
                break;
        }
    }

}
