/*
 * Plays one recommended experience video in a full-window player and drives the likes,
 * collections, follows, comments, pinning, sharing and deletion around it. initContent takes the
 * experience and video ids, sends the experience request and the play-auth request, then
 * configures the player view and its listeners. Every network response returns through onParsed,
 * switched on the request id. The auth response fills the static PlayParameter fields that
 * setPlaySource reads, and the experience response fills the overlay plus the praised, collected,
 * topped and author fields that later clicks consult. Most player and dialog callbacks reach the
 * activity through nested listener classes holding a weak reference.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.utils.VcPlayerLog;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.listener.OnChangeQualityListener;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.view.gesturedialog.BrightnessDialog;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.UrlSchemeActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.concrete.base.bean.DiscussMessageBean;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.FlagDiscussClickBean;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.bean.VideoPlayAuthBean;
import com.fenbevia.jsq.concrete.base.request.AddDiscussReq;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.AddPraiseReq;
import com.fenbevia.jsq.concrete.base.request.CollectReq;
import com.fenbevia.jsq.concrete.base.request.DeleteExpDiscussReq;
import com.fenbevia.jsq.concrete.base.request.DeleteExpReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeletePraiseReq;
import com.fenbevia.jsq.concrete.base.request.DiscussOtherReq;
import com.fenbevia.jsq.concrete.base.request.ExpTopReq;
import com.fenbevia.jsq.concrete.base.request.GetVideoAuthReq;
import com.fenbevia.jsq.concrete.base.request.ShareExpReq;
import com.fenbevia.jsq.concrete.main.vip.ShareExpFragment;
import com.fenbevia.jsq.concrete.main.vip.product.ProductFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 推荐视频播放布局
 *
 */
public class RecomVideoItemActivity extends UrlSchemeActivity implements OnParseObserver2<Object>, UMShareListener, ShareExpFragment.onWechatClickListener,
        CollectFragment.OnCommitListener, DiscussFragment.ExitListener, DiscussFragment.OnCommitListener, SendReportFragment.OnCommitListener, DiscussFirstAdapter.DiscussClickListener, DeleteOrReplyFragment.OnReplyOrDeleteListener, DeleteExpDiscussFragment.OnDeleteExpDiscussListener {
    private static final int DEFAULT_FLAG = 1;
	private static final String EMPTY_STRING = "";
    private AliyunVodPlayerView playerView = null;// 播放element;
    /**
     * Supplies the time prefix of every logList entry; in the shown code lines are only appended
     * to logList, never read back or cleared.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SS");
    private List<String> logList = new ArrayList<>();// 日志信息
    private boolean paused = false; // Activity是否处于暂停
    private String collectId = "";// 收藏夹id
    private boolean praised = false;// 是否点赞
    private boolean collected = false;// 是否收藏
    private String videoId;
    /**
     * Starts at 0, so the first player-view click is always far more than 1000 ms later and is
     * handled; only MyPlayViewClickListener reads and writes it.
     */
    private long lastClickTime;// 上次点击的时间
    /**
     * Holds at most the play-auth result applied to the player, and is emptied when that auth
     * expires. While it is empty, a new auth response is applied and a network reconnect asks for
     * another.
     */
    private ArrayList<VideoPlayAuthBean> videoPlayAuths;
    private final static String ERROR_KEY = "error_key";
    private String experienceId;
    private DiscussFragment discussFragment;
    /**
     * Empty means the next submitted comment is top-level. onDiscussClick sets it,
     * showDiscussDialog and a successful AddDiscussReq clear it, and onDeleteConfirmed also uses
     * it as the id of the comment to delete.
     */
    private String replyDiscussId;
    /**
     * Together with firstLevelId, sent only in the reply form of AddDiscussReq, which onCommit
     * chooses when replyDiscussId is non-empty.
     */
    private String replyAuthorId;
    private String firstLevelId;
    private String authorId;
    /**
     * Filled from the experience response. shareTitle is also the VidAuth title, so if the auth
     * response arrives before the experience response, the source is set with the empty title.
     */
    private String shareTitle = EMPTY_STRING;
	private String shareContent = EMPTY_STRING;
    /**
     * Written by the download thread started in onParsed. While it is still null, onShareClick
     * shares an image built from the share page URL instead.
     */
    private Bitmap shareBitmap;
    /**
     * Last experience response. Each refetch after a praise, collect, pin or comment replaces it.
     */
    private DiscussMessageBean discussMessage;
    /**
     * Set after the first experience response whether or not an image existed or the download
     * worked, so refetches never start a second download.
     */
    private boolean imageLoaded = false;
    /**
     * Null until the first experience response arrives; read for the overlay's product label and
     * by tvProductOnClick.
     */
    private ArrayList<Product> products;
    /**
     * Both flags come from the experience response and are passed to ShareExpFragment; userTopped
     * also picks pin or unpin in onShareClick.
     */
    private boolean isUserTop = false;
    private boolean userTopped = false;
    private String topId;
    private String topName;

    /**
     * Applies a brightness gesture to both the window and the player view. The activity is looked
     * up on each call, so nothing happens once it has been collected.
     */
    private static class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {

        private WeakReference<RecomVideoItemActivity> activityRef;

        public MyOnScreenBrightnessListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onScreenBrightness(int brightness) {
            RecomVideoItemActivity activity = this.activityRef.get();
            if (null != activity) {
                activity.setWindowBrightness(brightness);
                AliyunVodPlayerView alyplayerView = activity.playerView;
                if (alyplayerView != null) {
                    alyplayerView.setScreenBrightness(brightness);
                }
            }
        }
    }

    private static class MyOnSeiDataListener implements IPlayer.OnSeiDataListener {
        private WeakReference<RecomVideoItemActivity> activityRef;
        public MyOnSeiDataListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSeiData(int sdkId, byte[] data) {
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For the delete key while a player exists, this returns false without calling super, so
        // that key is never dispatched to the window or its focused view. Every other key follows
        // the normal path.
        if (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && playerView != null) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 判断是不是奇葩机型
     *
     * @return 是否是奇葩机型
     */
    protected boolean isStrangePhone() {
        // Compares Build.DEVICE ignoring case against a fixed set of names, and two of the entries
        // also require a matching manufacturer. initContent uses the result to decide whether
        // NoActionTheme is set, and updatePlayerViewMode uses it to decide whether landscape goes
        // fullscreen. Each call recomputes and logs.
        boolean strange = (("mx5".equalsIgnoreCase(Build.DEVICE))
                || ("Redmi Note2".equalsIgnoreCase(Build.DEVICE))
                || ("Z00A_1".equalsIgnoreCase(Build.DEVICE))
                || ("hwH60-L02".equalsIgnoreCase(Build.DEVICE))
                || ("hermes".equalsIgnoreCase(Build.DEVICE))
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER)))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strange);
        return strange;
    }

    /**
     * 切换播放清晰度失败
     * @param code   错误码
     * @param msg    错误描述
     */
     void onChangeQualityFail(int code, String msg) {
        // The failure message is kept in the log line, but the numeric code is not recorded.
        logList.add(timeFormat.format(new Date()) + getString(R.string.log_change_quality_fail) + " : " + msg);
    }

    /**
     * 切换播放清晰度成功
     * @param msg 清晰度
     */
    private void onChangeQualitySuccess(String msg) {
        logList.add(timeFormat.format(new Date())+getString(R.string.log_change_quality_success));
    }

    /**
     * 播放状态回调
     * @param newPlayState 新的播放状态
     */
    private void onPlayStateSwitch(int newPlayState){
    }

    private static class MySeekStartListener implements AliyunVodPlayerView.OnSeekStartListener{
        WeakReference<RecomVideoItemActivity> activityRef;
        MySeekStartListener(RecomVideoItemActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSeekStart(int position) {
        }
    }


    private static class MySeekCompleteListener implements IPlayer.OnSeekCompleteListener{
        WeakReference<RecomVideoItemActivity> activityRef;
        MySeekCompleteListener(RecomVideoItemActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSeekComplete() {
        }
    }


    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener{
        WeakReference<RecomVideoItemActivity> activityRef;
        MyPlayStateBtnClickListener(RecomVideoItemActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPlayBtnClick(int playerState) {

            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
               activity.onPlayStateSwitch(playerState);
            }

        }
    }

    private static class MyOnErrorListener implements IPlayer.OnErrorListener{
        private WeakReference<RecomVideoItemActivity> activityRef;
        public MyOnErrorListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
        }
    }

    /**
     * 设置screen亮度 修改播放界面亮度
     * @param brightness
     */
    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps the gesture's 0 to 255 scale to the window's 0 to 1 fraction. For example, 128
        // gives 128 / 255 ≈ 0.502, and 255 gives 1.0.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }


    /**
     * 使用本地播放
     * @param uri
     * @param title
     */
    private void changePlayLocalSource(String uri, String title){
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri);
        urlSource.setTitle(title);
        playerView.setLocalSource(urlSource);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        // Re-applies the fullscreen or windowed layout for whichever orientation is now in effect.
        updatePlayerViewMode();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar black behind the video, only where status bar tinting is
        // supported.
        if (supportsStatusBarTint()) {
            applySystemUi(0, ContextCompat.getColor(this, android.R.color.black));
        }
    }

    private static class MyCompletionListener implements IPlayer.OnCompletionListener{
        private WeakReference<RecomVideoItemActivity> activityRef;
        public MyCompletionListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                //　处理播放完成事件
                activity.onCompletion();
            }
        }
    }

    /**
     * 记录播放完成日志
     */
    private void onCompletion(){
        logList.add(timeFormat.format(new Date())+getString(R.string.log_play_completion));
    }

    private static class MyStoppedListener implements OnStoppedListener {
        private WeakReference<RecomVideoItemActivity> activityRef;

        public MyStoppedListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStop() {
        }
    }

    private static class MyChangeQualityListener implements OnChangeQualityListener{
        private WeakReference<RecomVideoItemActivity> activityRef;

        public MyChangeQualityListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                //　处理切换清晰度失败事件
                activity.onChangeQualityFail(code,msg);

            }
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                //　处理切换清晰度成功事件
                activity.onChangeQualitySuccess(finalQuality);
            }
        }
    }

    private static class MyFrameInfoListener implements IPlayer.OnRenderingStartListener{

        private WeakReference<RecomVideoItemActivity> activityRef;

        public MyFrameInfoListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRenderingStart() {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                //　处理首帧显示事件
                activity.onFirstFrameStart();
            }
        }
    }

    /**
     * 获取播放器调试信息
     */
    private void onFirstFrameStart(){
        if (playerView != null) {
            Map<String, String> debugInfo = playerView.getAllDebugInfo();
            // The create_player entry is treated as epoch milliseconds, and the other stages are
            // logged as offsets from it. For example, create_player "5000.8" is logged at 5000 and
            // open-url "120.4" at 5120. Without create_player, createPts stays 0 and each offset
            // is formatted on its own.
            long createPts = 0;
            // With no debug info, nothing is logged at all, not even the first-frame line.
            if(null == debugInfo){
                return;
            }
            if (debugInfo.get("create_player") != null) {
                String time = debugInfo.get("create_player");
                long pts = (long)Double.parseDouble(time);
                createPts = pts;
                logList.add(timeFormat.format(new Date(pts))+getString(R.string.log_player_create_success));
            }
            if (debugInfo.get("open-url") != null) {
                String time = debugInfo.get("open-url");
                long pts = (long)Double.parseDouble(time) + createPts;
                logList.add(timeFormat.format(new Date(pts))+getString(R.string.log_open_url_success));
            }
            if (debugInfo.get("find-stream") != null) {
                String time = debugInfo.get("find-stream");
                long pts = (long)Double.parseDouble(time) + createPts;
                logList.add(timeFormat.format(new Date(pts))+getString(R.string.log_request_stream_success));
            }
            if (debugInfo.get("open-stream") != null) {
                String time = debugInfo.get("open-stream");
                long pts = (long)Double.parseDouble(time) + createPts;
                logList.add(timeFormat.format(new Date(pts))+getString(R.string.log_start_open_stream));
            }
            // Unlike the stage lines, this one uses the wall clock at the moment the first frame
            // is reported.
            logList.add(timeFormat.format(new Date())+getString(R.string.log_first_frame_played));
        }
    }

    private static class MyPrepareListener implements IPlayer.OnPreparedListener{

        private WeakReference<RecomVideoItemActivity> activityRef;

        public MyPrepareListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                // 处理视频源准备完成事件
                activity.onPrepared();
            }
        }
    }

    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener{
        WeakReference<RecomVideoItemActivity> activityRef;
        public MyNetConnectedListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            RecomVideoItemActivity activity = activityRef.get();
            if(null != activity) {
                //　处理网络重连接事件
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {

        }
    }

    private static class MyDoubleTapListener implements AliyunVodPlayerView.DoubleTapInterface{
        private WeakReference<RecomVideoItemActivity> activityRef;
        public MyDoubleTapListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDoubleTap(MotionEvent e) {
            // Every double-tap plays the heart animation at the centre of the player. A praise of
            // type 1 is sent only when the experience is not already praised, so a double-tap
            // never removes a like. The response refetches the experience, which refreshes
            // praised.
            RecomVideoItemActivity activity = activityRef.get();
            // 双击点赞
            // 获取控件所在的布局
            View layout = LayoutInflater.from(activity).inflate(R.layout.love_image_layout, null);
            // 获取布局中子控件
            ImageView imageView = (ImageView)layout.findViewById(R.id.image);
            // 将布局动态添加到view上
            activity.playerView.addSubViewByCenterAndPlayAnimation(imageView, R.anim.love_anim);
            if(!activity.praised){
                new AddExpPraiseReq(activity.experienceId, 1, activity).executeTask();
            }
        }
    }

    private class MyPlayViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener{
        private WeakReference<RecomVideoItemActivity> activityRef;
        public MyPlayViewClickListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(AliyunScreenMode screenMode, AliyunVodPlayerView.PlayViewType viewType) {

            // Debounce trace: a click at time T stores T. A click at T+800 returns without
            // updating lastClickTime, and a click at T+1200 passes because 1200 > 1000. This inner
            // class uses the activity's lastClickTime directly, not through activityRef.
            long currentClickTime = System.currentTimeMillis();
            // 两次点击间隔不超过1000毫秒时不响应当次点击事件
            long duration = 1000;
            if (currentClickTime - lastClickTime <= duration) {
                return;
            }
            lastClickTime = currentClickTime;
        }
    }


    public static class MyOnTimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener{
        WeakReference<RecomVideoItemActivity> activityRef;
        public MyOnTimeExpiredErrorListener(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * 播放凭证过期，重新获取
         */
        @Override
        public void onTimeExpiredError() {

            RecomVideoItemActivity activity = this.activityRef.get();
            if(null != activity) {
                // The activity empties videoPlayAuths and requests a fresh auth for videoId, and
                // onParsed then applies it because the list is empty again.
                activity.onTimExpiredError();
            }
        }
    }

    /**
     * timeExpiredError
     */
    private void onTimExpiredError() {
        // The auth is fetched again for the videoId field. The response is handled in onParsed
        // case 1.
        String videoId = this.videoId;
        videoPlayAuths.clear();
        new GetVideoAuthReq(videoId, RecomVideoItemActivity.this).executeTask();
    }


    @Override
	public void onResult(SHARE_MEDIA share_media) {
        // After the toast, the share is reported for this experience through ShareExpReq.
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        new ShareExpReq(experienceId, this).executeTask();
    }

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {

	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}


    @Override
    protected void parseSchemeUri(Uri uri) {
        // A missing query parameter leaves the field null, which makes initContent fall back to
        // the intent extras.
        experienceId = uri.getQueryParameter("exp_id");
        videoId = uri.getQueryParameter("video_id");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The theme must be set before super.initContent and setContentView inflate the layout,
        // otherwise it does not apply to this screen.
        if(!isStrangePhone()){
            setTheme(R.style.NoActionTheme);
        }
        super.initContent(savedInstanceState);
        setContentView(R.layout.recom_video_item_activity_layout);
        // When the URI gave no exp_id, both ids are read from intent extras with the same keys,
        // replacing any video_id already taken from the URI.
        if(TextUtils.isEmpty(experienceId)){
            Intent intent = getIntent();
            experienceId = intent.getStringExtra("exp_id");
            videoId = intent.getStringExtra("video_id");
        }
        // Both requests finish asynchronously and report back to onParsed. The experience
        // response is handled under id 48 and the play auth under id 1.
        new DiscussOtherReq(experienceId, this).executeTask();
        new GetVideoAuthReq(videoId, this).executeTask();
        initAliyunPlayerView();
        // The list is created after the auth request is issued. onParsed case 1 checks it for
        // null before using it.
        videoPlayAuths = new ArrayList<>();
    }

    /**
     * 网络重连提示回调
     */
    private void onReNetConnected(boolean isReconnect) {
        if (isReconnect) {
            // Only a reconnect while no auth is held (none applied yet, or the last one expired)
            // fetches a new one.
            if (null != videoPlayAuths && videoPlayAuths.size() == 0) {
                new GetVideoAuthReq(videoId, RecomVideoItemActivity.this).executeTask();
            }
        }
    }


    private void showDiscussDialog(RecomVideoItemActivity activity){
        // Each call creates a new dialog and stores it in discussFragment, which onParsed,
        // onReply, onDiscussClick and onExit then use. Clearing replyDiscussId makes the first
        // comment written in a freshly opened dialog a top-level one.
        discussFragment = new DiscussFragment();
        Bundle bundle = new Bundle();
        bundle.putString("experienceId", activity.experienceId);
        bundle.putString("userId", activity.authorId);
        discussFragment.setExitListener(this);
        discussFragment.setArguments(bundle);
        discussFragment.show(activity.getSupportFragmentManager(),null);
        replyDiscussId = EMPTY_STRING;
    }

    /**
     * 初始化播放控件
     */
    private void initAliyunPlayerView(){
        playerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        playerView.setKeepScreenOn(true);
        // PlayParameter fields are static and outlive this activity, so the URL is blanked before
        // this screen configures its player.
        PlayParameter.PLAY_PARAM_URL = "";
        playerView.setPlayingCache(true, AppUtil.getCacheDirPath(), 300, 300L);
        // 皮肤白色主题
        playerView.setTheme(AliyunVodPlayerView.Theme.White);
        // 循环播放开启
        playerView.setCirclePlay(true);
        //设置自动播放
        playerView.setAutoPlay(true);
        //设置播放配置
        PlayerConfig playerConfig = playerView.getPlayerConfig();
        // These edits reach the player only when the config is passed back through setPlayerConfig
        // below.
        playerConfig.mNetworkTimeout = 5000;
        //设置网络重试次数
        playerConfig.mNetworkRetryCount = 10;
        //最大缓冲时长50s
        playerConfig.mMaxBufferDuration = 50000;
        //设置高缓冲时长3s
        playerConfig.mHighBufferDuration = 3000;
        //首屏秒开
        playerConfig.mStartBufferDuration = 1000;

        playerView.setPlayerConfig(playerConfig);

        playerView.setVideoScalingMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

        //播放器事件监听
        playerView.setCustomizeListener(new Customize(this));

        playerView.setDoubleTapInterface(new MyDoubleTapListener(this));

        playerView.setOnPreparedListener(new MyPrepareListener(this));

        playerView.setNetConnectedListener(new MyNetConnectedListener(this));

        playerView.setOnCompletionListener(new MyCompletionListener(this));

        playerView.setOnFirstFrameStartListener(new MyFrameInfoListener(this));

        playerView.setOnChangeQualityListener(new MyChangeQualityListener(this));

        playerView.setOnStoppedListener(new MyStoppedListener(this));
        playerView.setmOnPlayerViewClickListener(new MyPlayViewClickListener(this));
        // When the play auth expires, the listener triggers a new auth request instead of ending
        // playback.
        playerView.setOnTimeExpiredErrorListener(new MyOnTimeExpiredErrorListener(this));

        playerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));

        playerView.setOnSeekCompleteListener(new MySeekCompleteListener(this));

        playerView.setOnSeekStartListener(new MySeekStartListener(this));
        //屏幕亮度改变回调
        playerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(this));

        // 播放出错回调
        playerView.setOnErrorListener(new MyOnErrorListener(this));

        //屏幕亮度当前值放在这里
        playerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));

        playerView.setSeiDataListener(new MyOnSeiDataListener(this));
        playerView.enableNativeLog();
    }

    private void onPrepared() {
        // Selects the quality once the source is prepared; setPlaySource also calls setQuality
        // right after setAuthInfo.
        playerView.setQuality();
    }

    /**
     * 设置播放源
     */
    private void setPlaySource() {

        // The branch depends on the static PLAY_PARAM_TYPE. This screen only ever sets it to
        // "vidauth", in onParsed case 1.
        if("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)){
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(PlayParameter.PLAY_PARAM_URL);
            // For a URL that begins with artp, mMaxDelayTime becomes 100, and for any other URL it
            // stays 5000. SEI is enabled only on this branch.
            int delayTime = 5000;
            if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
                delayTime = 100;
            }
            if (playerView!=null) {
                PlayerConfig playerConfig = playerView.getPlayerConfig();
                playerConfig.mMaxDelayTime = delayTime;
                playerConfig.mEnableSEI = true;
                playerView.setPlayerConfig(playerConfig);
                playerView.setLocalSource(urlSource);
            }
        }else if("vidauth".equals(PlayParameter.PLAY_PARAM_TYPE)){
            // Built from the static auth and vid that onParsed stores just before calling here, so
            // the two must be set first.
            VidAuth vidAuth = new VidAuth();
            vidAuth.setPlayAuth(PlayParameter.PLAY_PARAM_AUTH);
            vidAuth.setVid(PlayParameter.PLAY_PARAM_VID);
            vidAuth.setTitle(shareTitle);
            if (playerView!=null) {
                //vidauth播放方式
                playerView.setAuthInfo(vidAuth);
                playerView.setQuality();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume turns autoplay back on and onStop turns it off, so the player does not start by
        // itself while the activity is stopped.
        paused = false;
        updatePlayerViewMode();
        if (playerView != null) {
            playerView.setAutoPlay(true);
            playerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        if (playerView != null) {
            playerView.setAutoPlay(false);
            playerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            // The player is released before super.onDestroy. The field is then nulled, so the
            // null-guarded paths (key handling, lifecycle, brightness, setPlaySource,
            // updatePlayerViewMode) skip it afterwards.
            playerView.onDestroy();
            playerView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player view sees the key first. If it returns false, the activity reports the key
        // unhandled and skips super, so the default back handling does not run. Otherwise the
        // normal handling follows.
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the window flags and layout whenever focus changes, not only on rotation.
        updatePlayerViewMode();
    }


    /**
     * 更新播放模式，全屏，非全屏
     */
    private void updatePlayerViewMode() {
        if (playerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //顯示狀態欄
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playerView.setSystemUiVisibility(View.VISIBLE);
                // The cast requires the player view's parent to be a LinearLayout. Width and
                // height are set on the existing params object in both orientations.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Devices matched by isStrangePhone keep their status and navigation bars in
                // landscape; only the layout size is set for them.
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    playerView.setSystemUiVisibility(uiOptions);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public void onReportSelected(String reason) {
        // Opens the form to write a report, carrying the chosen reason and this experience id.
        WriteReportFragment.newInstance(reason, experienceId).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onShareClick(int platform) {
        // For platform 2, a viewer who is not the author gets the report sheet, and the author
        // gets a delete confirmation whose positive button sends DeleteExpReq.
        if(platform == 2){
            if(!TextUtils.equals(authorId, AppManager.getInstance().getUserToken())){
                new SendReportFragment().show(getSupportFragmentManager(), null);
            }else {
                new AlertDialog.Builder(this).setMessage("确定删除心得？").setPositiveButton("确定",new DeleteDialogListener(this)).setNegativeButton("取消",new DeleteDialogListener(this)).show();
            }
        }else if(platform == 4){
            // Toggles the pin. Topped sends 0 and otherwise 1, and the response refetches the
            // experience, which recomputes userTopped from the user top time.
            if (userTopped) {
                new ExpTopReq(experienceId, 0, this).executeTask();
            } else {
                new ExpTopReq(experienceId, 1, this).executeTask();
            }
        }else {
            int shareType;
            // Platform 0 maps to share type 16, platform 3 to 1, and any other value to 8. Only
            // type 16 logs the friends event; every other type logs the moments event.
            if(platform == 0) {
                shareType = 16;
            }else if(platform == 3) {
                shareType = 1;
            }else
                shareType = 8;
            logOpCode(shareType == 16 ? "wechat_friends_share" : "wechat_moments_share");
            // The share link substitutes experienceId into the path resolved by UrlUtil.
            // Locale.CHINA fixes the formatting locale here and in the file name.
            String shareUrl = String.format(Locale.CHINA, UrlUtil.resolveUrl("/h5-activity-page/community/share.html?id=%s"), experienceId);
            // The file name is the detect cache dir plus pic_detect_, the
            // year_month_day_hour_minute of now, an underscore, System.nanoTime() and .jpg. The
            // nanoTime part keeps two shares in the same minute from sharing a file.
            String fileName = AppUtil.getDetectCacheDir().concat("pic_detect_".concat(String.format(Locale.CHINA,"%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis())).concat("_").concat(String.valueOf(System.nanoTime()))).concat(".jpg");
            Graphic.saveBitmap(shareBitmap, fileName, 30);
            // saveBitmap runs before this null check. With a downloaded bitmap the saved file is
            // shared; otherwise the image is built from the share URL.
            if (shareBitmap != null) {
                UMImage imagelocal = new UMImage(this, new File(fileName));
                share(shareType, shareTitle, shareContent, shareUrl, imagelocal, this);
            }else {
                UMImage imagelocal = new UMImage(this, shareUrl);
                share(shareType, shareTitle, shareContent, shareUrl, imagelocal, this);
            }
        }
    }

    @Override
    public void onCommitAction(int collectType) {
        // Type 1 opens the create-collection dialog. Any other type refetches the experience so
        // the collected flag, collectId and count reflect the change.
        if(collectType == 1){
            CreateCollectFragment.newInstance().show(getSupportFragmentManager(), null);
        }else {
            new DiscussOtherReq(experienceId, this).executeTask();
        }
    }


    @SuppressWarnings("unchecked")
	@Override
    public void onParsed(final Object item, final int id, MultiLoader<?> loader) {
        switch (id){
        	case GetVideoAuthReq.VIDEO_AUTH_REQUEST_CODE:{
                VideoPlayAuthBean videoPlayAuthBean = (VideoPlayAuthBean) item;
                LogUtil.log("videoMetaBean.getVideoId(): " + videoPlayAuthBean.getVideoMeta().getVideoId());
                // Only one auth is applied. Later auth responses are ignored while the list holds
                // one; the list is emptied on expiry so the refetched auth is applied.
                if (null != videoPlayAuths && videoPlayAuths.size() == 0) {
                    PlayParameter.PLAY_PARAM_AUTH = videoPlayAuthBean.getPlayAuth();
                    PlayParameter.PLAY_PARAM_VID = videoPlayAuthBean.getVideoMeta().getVideoId();
                    PlayParameter.PLAY_PARAM_TYPE = "vidauth";
                    videoPlayAuths.clear();
                    videoPlayAuths.add(videoPlayAuthBean);
                    setPlaySource();
                }
                break;
            }
        	case DiscussOtherReq.requestType:{
                    // Experience response: refreshes the share text, product list, author, topic,
                    // pin and follow state, the overlay text, and the praised and collected flags
                    // that drive the like and collect buttons.
                    discussMessage = (DiscussMessageBean)item;
                    if(discussMessage != null){
                    final ExperienceItem experience = discussMessage.getExperience();
                    products = discussMessage.getProducts();
                    shareTitle = experience.getTitle();
                        shareContent = experience.getShareContent();
                    if (!imageLoaded) {
                        final List<ImageBean> imgs = experience.getImgs();
                        if (imgs.size() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only the first image is downloaded, on a plain thread.
                                        // On IOException the trace is printed and shareBitmap
                                        // stays null, so sharing falls back to the URL image.
                                        URL url = new URL(imgs.get(0).getUrl());
                                        URLConnection conn = url.openConnection();
                                        HttpURLConnection httpConnection = (HttpURLConnection) conn;
                                        int contentLength = httpConnection.getContentLength();
                                        conn.connect();
                                        InputStream is = conn.getInputStream();
                                        // 长度未知时使用默认缓冲大小
                                        BufferedInputStream bis = contentLength > 0
                                                ? new BufferedInputStream(is, contentLength)
                                                : new BufferedInputStream(is);
                                        shareBitmap = BitmapFactory.decodeStream(bis);
                                        bis.close();
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        imageLoaded = true;
                    }
                    // A null collect id keeps the value from an earlier response rather than
                    // clearing it.
                    if (experience.getCollectId() != null) {
                        collectId = experience.getCollectId();
                    }
                    authorId = experience.getCreateId();
                    topId = experience.getTopId();
                    topName = experience.getTopName();
                    isUserTop = experience.isIfUserTop();
                    // Topped whenever the user top time is non-empty; an empty or null value gives
                    // false.
                    userTopped = !TextUtils.isEmpty(experience.getUserTopTime());
                    ImageUtil.getInstance().loadImage(experience.getIcon(), R.drawable.head_male_icon, (ImageView) playerView.getIvIcon());
                    // Counts are formatted by CommonUtil.getNumString, and an empty share text or
                    // topic name becomes EMPTY_STRING. The product label reads, for example,
                    // 文中同款商品(3) for three products, and it is empty when there are none.
                    playerView.setCustomizeText(experience.getCreateName(), CommonUtil.getNumString(experience.getPraiseNum()), CommonUtil.getNumString(experience.getExperienceCollectNum()), CommonUtil.getNumString(experience.getExperienceDiscussNum()), experience.getTitle(), TextUtils.isEmpty(experience.getShareContent()) ? EMPTY_STRING : experience.getShareContent(), TextUtils.isEmpty(experience.getTopName()) ? EMPTY_STRING : experience.getTopName(), products.size() > 0 ? "文中同款商品(" + products.size() + ")" : EMPTY_STRING);

                    /*身份认证图标*/
                    ImageView leftIconImg = (ImageView) playerView.getIvLevel();
                    ImageView leftIconImg2 = (ImageView) playerView.getIvLevel2();
                    // Identification "0" hides the badge. "1" and "2" each select their own icon,
                    // and any other value shows the third icon.
                    if (experience.getIdentification().equals("0")) {
                        leftIconImg.setVisibility(View.GONE);
                    } else {
                        leftIconImg.setVisibility(View.VISIBLE);
                        String identification = experience.getIdentification();
                        if (identification.equals("1")) {
                            leftIconImg.setBackgroundResource(R.drawable.ico_dr);
                        } else if (identification.equals("2")) {
                            leftIconImg.setBackgroundResource(R.drawable.ico_gfrz);
                        } else {
                            leftIconImg.setBackgroundResource(R.drawable.ico_yys);
                        }
                    }
                    /*身份认证图标*/
                    /*vip用户图标*/
                    if (experience.getVip() != 0) {
                        leftIconImg2.setVisibility(View.GONE);
                    } else {
                        leftIconImg2.setVisibility(View.GONE);
                    }
                    /*vip用户图标*/

                    /*粉丝or关注*/
                    if (authorId.equals(AppManager.getInstance().getUserToken())) {
                        playerView.hideFan();
                    } else {
                        if (experience.isIfFocus()) {
                            playerView.showQFHideBF();
                        } else {
                            playerView.showBFHideQF();
                        }
                    }
                    /*粉丝or关注*/
                    TextView tvPraise = (TextView) playerView.getTvUp();
                    TextView tvStar = (TextView) playerView.getTvCollect();

                    // These flags decide whether tvUpOnClick and tvCollectOnClick add or remove.
                    // The icon is set with a 5 dp gap to the count text.
                    if (experience.isIfPraise()) {
                        praised = true;
                        Drawable drawable = getResources().
                                getDrawable(R.drawable.ioc_love1_mine_p);
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvPraise.setCompoundDrawablePadding(DensityUtil.dpToPx(this,5f));
                    } else {
                        praised = false;
                        Drawable drawable = getResources().
                                getDrawable(R.drawable.ioc_love1_mine_white);
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvPraise.setCompoundDrawablePadding(DensityUtil.dpToPx(this,5f));
                    }
                    if (experience.isIfCollect()) {
                        collected = true;
                        Drawable drawable = getResources().
                                getDrawable(R.drawable.ioc_star_mine_p);
                        tvStar.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvStar.setCompoundDrawablePadding(DensityUtil.dpToPx(this,5f));
                    } else {
                        collected = false;
                        Drawable drawable = getResources().
                                getDrawable(R.drawable.ioc_star_mine_white);
                        tvStar.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvStar.setCompoundDrawablePadding(DensityUtil.dpToPx(this,5f));
                    }
                }
                break;}
        	case AddExpPraiseReq.REQUEST_CODE: {
                // After a praise change, the experience is refetched for the new count and icon,
                // and a local broadcast lets other screens reload their lists.
                new DiscussOtherReq(experienceId, this).executeTask();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("up_exp_update"));
                break;
            }
        	case CollectReq.REQUEST_CODE: {
                new DiscussOtherReq(experienceId, this).executeTask();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
                break;
            }
        	// After deleting the experience, two local broadcasts update the lists elsewhere, and
        	// this screen closes because its content is gone.
        	case DeleteExpReq.requestCode: {
                showToast("删除成功");
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_exp_update"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_focus_fragment_update"));
                finish();
                break;
            }
        	case ExpTopReq.requestType: {
                showToast("操作成功");
                new DiscussOtherReq(experienceId, this).executeTask();
                break;
            }
        	// Only the open dialog's comment list is reloaded; the experience itself is not
        	// refetched here.
        	case DeleteExpDiscussReq.requestCode: {
                showToast("删除成功");
                if (discussFragment != null) {
                    if (discussFragment.getFirstAdapter() != null) {
                        discussFragment.getFirstAdapter().getRequest().refresh();
                    }
                }
                break;
            }
        	// The follow buttons switch directly from the response, without refetching the
        	// experience.
        	case AddFocusReq.REQUEST_CODE:{
                showToast("关注成功");
                playerView.showQFHideBF();
                break;
            }
        	case DeleteFocusReq.requestCode:{
                showToast("取消关注成功");
                playerView.showBFHideQF();
                break;
            }
        	case AddDiscussReq.REQUEST_CODE:{
                // The refetch updates the comment count. Clearing replyDiscussId and restoring the
                // hint turns the next comment back into a top-level one.
                new DiscussOtherReq(experienceId, this).executeTask();
                replyDiscussId = "";
                if(discussFragment != null) {
                    if (discussFragment.getFirstAdapter() != null) {
                        discussFragment.getFirstAdapter().getRequest().refresh();
                    }
                    discussFragment.getDiscussEdit().setHint(getResources().getString(R.string.discuss_hint));
                }
                break;
            }
        }
    }

    @Override
    public void onReply(String userName) {
        // Shown when the user picks reply on their own comment; the reply target ids were already
        // stored by onDiscussClick.
        if(discussFragment != null) {
            discussFragment.getDiscussEdit().setHint("回复：@" + userName);
        }
    }

    public static class Customize implements AliyunVodPlayerView.CustomizeListener {

        private WeakReference<RecomVideoItemActivity> activityRef;

        public Customize(RecomVideoItemActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void ivIconOnclick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // Opens the author's profile, passing authorId as the id extra.
            Intent intent = new Intent(activity,OtherIndexActivity.class);
            intent.putExtra("id",activity.authorId);
            activity.startActivity(intent);
        }

        @Override
        public void ivShareOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // The first argument is true only when the viewer is the author. The pin flags from
            // the last experience response go along too.
            if(activity.authorId != null && activity.authorId.equals(AppManager.getInstance().getUserToken())){
                activity.enqueueDialog(ShareExpFragment.newInstance(true, activity.isUserTop, activity.userTopped));
            }else {
                activity.enqueueDialog(ShareExpFragment.newInstance(false, activity.isUserTop, activity.userTopped));
            }
        }

        @Override
        public void tvBecomeFanOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            String fanAuthorId = activity.authorId;
            // Ignores the click while no author is known, for example before the experience
            // response arrives.
            if(fanAuthorId == null || TextUtils.isEmpty(fanAuthorId)){
                return;
            }
            new AddFocusReq(fanAuthorId, activity).executeTask();
        }

        @Override
        public void tvCollectOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // Already collected sends CollectReq of type 2 with the stored collectId. Otherwise
            // the collection picker opens with type 1 for this experience. Either path refreshes
            // through a refetch.
            if(activity.collected){
                List<String> expIds = new ArrayList<>();
                expIds.add(activity.experienceId);
                new CollectReq(expIds, activity.collectId, 2, activity).executeTask();
            }else {
                ArrayList<String> collectIds = new ArrayList<>();
                collectIds.add(activity.experienceId);
                CollectFragment.newInstance(collectIds, 1).show(activity.getSupportFragmentManager(), null);
            }
        }

        @Override
        public void tvDiscussNumOnclick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // Tapping the comment count and tapping the comment button both open a new comment
            // dialog.
            activity.showDiscussDialog(activity);
        }

        @Override
        public void tvDiscussOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            activity.showDiscussDialog(activity);
        }

        @Override
        public void tvProductOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            ArrayList<Product> productData = activity.products;
            // The product sheet opens only when the experience listed at least one product.
            if(productData.size() > 0) {
                ProductFragment productFragment = new ProductFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("data", productData);
                productFragment.setArguments(args);
                productFragment.show(activity.getSupportFragmentManager(), "");
            }
        }

        @Override
        public void tvQuitFansOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            String quitAuthorId = activity.authorId;
            if(quitAuthorId == null || TextUtils.isEmpty(quitAuthorId)){
                return;
            }
            QuitFansDialogListener listener = new QuitFansDialogListener(activity);
            new AlertDialog.Builder(activity).
                    setMessage("确定要取消关注？")
                    .setPositiveButton("确定",listener)
                    .setNegativeButton("取消",listener).show();
        }

        @Override
        public void tvTopicNameOnclick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // Opens the topic screen, built from the topic id and name stored by the last
            // experience response.
            HotTopicItem hotTopicItem = new HotTopicItem(activity.topId , activity.topName);
            Intent intent = new Intent(activity, TopicMessageActivity.class);
            intent.putExtra("topic",hotTopicItem);
            activity.startActivity(intent);
        }

        @Override
        public void tvUpOnClick(View view) {
            RecomVideoItemActivity activity = activityRef.get();
            // Type 2 is sent when already praised and type 1 otherwise. praised changes only after
            // the response's refetch completes.
            if(activity.praised){
                new AddExpPraiseReq(activity.experienceId, 2, activity).executeTask();
            }else {
                new AddExpPraiseReq(activity.experienceId, 1, activity).executeTask();
            }
        }


    }

    private static class QuitFansDialogListener implements DialogInterface.OnClickListener{

        private WeakReference<RecomVideoItemActivity> activityRef;
        public QuitFansDialogListener(RecomVideoItemActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecomVideoItemActivity activity = activityRef.get();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Confirming sends DeleteFocusReq for the author; its response swaps the
                    // overlay back to the follow button.
                    new DeleteFocusReq(activity.authorId, activity).executeTask();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDelete() {
        // Confirmation for deleting one of the user's own comments. On confirm, onDeleteConfirmed
        // deletes the comment whose id onDiscussClick stored in replyDiscussId.
        DeleteExpDiscussFragment deleteExpDiscussFragment = new DeleteExpDiscussFragment();
        deleteExpDiscussFragment.setOnDeleteListener(this);
        deleteExpDiscussFragment.show(getSupportFragmentManager(), null);
    }

    private static class DeleteDialogListener implements DialogInterface.OnClickListener{
        private WeakReference<RecomVideoItemActivity> activityRef;
        public DeleteDialogListener(RecomVideoItemActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
		public void onClick(DialogInterface dialog, int which) {
            RecomVideoItemActivity activity = activityRef.get();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
                // Confirming sends DeleteExpReq, whose response broadcasts the change and closes
                // this screen.
                new DeleteExpReq(activity.experienceId, activity).executeTask();
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
    }

    @Override
    public void onExit() {
        // Removes the comment dialog most recently created by showDiscussDialog.
        getSupportFragmentManager().beginTransaction().remove(discussFragment).commit();
    }

    @Override
    public void onCommit(String data) {
        // With no reply target a top-level comment is sent. Otherwise the reply form carries the
        // target comment, its author, the experience and the first-level comment.
        if(TextUtils.isEmpty(replyDiscussId)){
            new AddDiscussReq(data, experienceId, this).executeTask();
        }else {
            new AddDiscussReq(data, replyDiscussId, replyAuthorId, experienceId, firstLevelId, this).executeTask();
        }
    }

    @Override
    public void onDiscussClick(FlagDiscussClickBean data) {
        DiscussBeanTop discussBeanTop = data.getDiscussBeanTop();
        // Flag 0 toggles the praise on a comment. Flag 1 targets a first-level comment, which is
        // its own first level. Flag 2 targets a nested reply, whose first-level id comes from the
        // click data.
        if(data.getFlag() == 0) {
            if(!discussBeanTop.isPraise()){
                new AddPraiseReq(discussBeanTop.getDiscussId(), discussBeanTop.getDiscussAuthorId() , this).executeTask();
            }
            else {
                new DeletePraiseReq(discussBeanTop.getDiscussId(), discussBeanTop.getDiscussAuthorId(), this).executeTask();
            }
        }else if(data.getFlag() == 1){
            // The target ids are stored before the empty-author check returns, so a later commit
            // or delete still uses this comment.
            replyDiscussId = discussBeanTop.getDiscussId();
            replyAuthorId = discussBeanTop.getDiscussAuthorId();
            firstLevelId = discussBeanTop.getDiscussId();
            if(TextUtils.isEmpty(discussBeanTop.getDiscussAuthorId())){
                return;
            }
            if(discussFragment != null) {
                // Tapping one of the user's own comments offers delete or reply; tapping anyone
                // else's comment just addresses the reply in the input hint.
                if(AppManager.getInstance().getUserToken().equals(replyAuthorId)){
                    DeleteOrReplyFragment deleteOrReplyFragment = DeleteOrReplyFragment.newInstance(discussBeanTop.getAuthorName());
                    deleteOrReplyFragment.setListener(this);
                    deleteOrReplyFragment.show(getSupportFragmentManager(), null);
                }else {
                    discussFragment.getDiscussEdit().setHint("回复：@" + discussBeanTop.getAuthorName());
                }
            }
        }else if(data.getFlag() == 2){
            replyDiscussId = discussBeanTop.getDiscussId();
            replyAuthorId = discussBeanTop.getDiscussAuthorId();
            firstLevelId = data.getFirstLevelId();
            if(data.getReply() != null && discussFragment != null){
                if(AppManager.getInstance().getUserToken().equals(replyAuthorId)){
                    DeleteOrReplyFragment deleteOrReplyFragment = DeleteOrReplyFragment.newInstance(data.getReply());
                    deleteOrReplyFragment.setListener(this);
                    deleteOrReplyFragment.show(getSupportFragmentManager(), null);
                }else {
                    discussFragment.getDiscussEdit().setHint("回复：@".concat(data.getReply()));
                }
            }
        }
    }

    @Override
    public void onDeleteConfirmed() {
        // Deletes the comment stored in replyDiscussId by the last onDiscussClick, under this
        // experience.
        new DeleteExpDiscussReq(experienceId, replyDiscussId, this).executeTask();
    }

}
