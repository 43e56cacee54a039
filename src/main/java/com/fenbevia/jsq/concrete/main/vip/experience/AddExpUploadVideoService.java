/*
 * Posts a video experience from a started foreground service: the first start reads the extras,
 * shows notification 110 and asks the server for VOD upload credentials. The credentials response
 * hands the video file to the VODUploadUtil singleton, whose callbacks report progress to the
 * notification, to a bound listener and as a local broadcast. When the token expires, resumeUpload
 * is set and new credentials are fetched, so the next response resumes the same upload instead of
 * adding the file again. When the video finishes, the cover image is uploaded; its result builds
 * the post with the stored videoId and the cover as its only image. A successful post deletes the
 * cover cache and clears the shared selection, while any failure shows a toast and stops the
 * service.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.UploadVideoInfo;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.GetUploadVideoInfoReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.main.MainActivity;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.PictureUtils;
import com.fenbevia.jsq.util.VODUploadUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddExpUploadVideoService extends Service implements OnParseObserver2<Object>, OnFailSessionObserver2 {

    private Intent intent;

    private NotificationManager notificationManager;
    /**
     * Set to the startId of the accepted start, which is always 1 here.
     */
    private int commandCode;
    private String imageSize = "1:1";
    private String videoDisplayName;
    private String videoName;
    private String videoData;
    /**
     * Uploaded as the cover once the video is done; when it is non-empty, a successful post also
     * deletes the first_frame cache directory.
     */
    private String firstFramePath;
    /**
     * Taken from each credentials response and sent with the post, linking the post to the
     * uploaded video.
     */
    private String videoId;
    private String content;
    private String title;
    private String hotTopicId;
    private String hotTopicName;
    private ArrayList<String> productIds = new ArrayList<>();
    /**
     * Tells the credentials handler whether to resume an upload whose token expired or to start a
     * new one.
     */
    private boolean resumeUpload = false;//token过期重新上传
    private UploadProgressListener progressListener;
    private String planName;
    private String systemPlanId;

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface UploadProgressListener {
        void onProgress(int percent);

        void onUploadComplete();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A bind intent can carry the same fields as a start intent; empty extras keep the earlier
        // values.
        loadExtras(intent);
        return new MyBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (progressListener != null) {
            progressListener = null;
        }
        if (intent != null) {
            intent = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start of this instance uploads. Later starts are refused with a toast and
        // leave the running upload alone.
        if (startId == 1) {
            commandCode = startId;
            loadExtras(intent);

            // Goes to the foreground before the credentials request, so the service is already
            // foreground while it waits on the network.
            startForeground(110, buildNotification(0));

            // Cleared so the first credentials response adds the file and starts a new upload.
            resumeUpload = false;
            new GetUploadVideoInfoReq(videoDisplayName, videoName, this, null, this).executeTask();

        } else {
            Toast.makeText(AddExpUploadVideoService.this, "目前仅支持单个视频文件上传", Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onParsed(Object result, int type, MultiLoader<?> loader) {
        switch (type) {
            case AddExpReq.REQUEST_CODE:// 添加心得
                AddExp experience = (AddExp) result;
                //有封面时删除封面缓存
                if (!TextUtils.isEmpty(firstFramePath)) {
                    // Deletes the fixed first_frame directory under external storage, not the path
                    // held in firstFramePath.
                    File file = new File(Environment.getExternalStorageDirectory() + "/first_frame");
                    PictureUtils.deleteFile(file);
                    LogUtil.log("删除封面");
                }
                // Empties the shared selection so the next post starts with nothing chosen.
                CommonUtil.images.clear();//发表成功后清除已选择图片
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();

                LocalBroadcastManager.getInstance(AddExpUploadVideoService.this)
                        .sendBroadcast(new Intent("my_focus_fragment_update"));

                LocalBroadcastManager.getInstance(AddExpUploadVideoService.this)
                        .sendBroadcast(new Intent("tag_show_share_add_exp_fragment")
                                .putExtra("title", title)
                                .putExtra("content", content)
                                .putExtra("experienceId", experience.getExperienceId())
                                .putExtra("image_list", experience.getImageBeans().get(0).getUrl())
                                .putExtra("sizes", experience.getImageBeans().get(0).getSize())
                                .putExtra("video_id", experience.getVideoId())
                        );

                // A bound listener decides when to stop the service; with no listener it stops
                // itself.
                if (progressListener != null) {
                    progressListener.onUploadComplete();
                } else {
                    stopSelf();
                }
                break;
            case BaseFileUploadReq.TYPE_UPLOAD:// 上传封面
                AddExpParams params;
                if (TextUtils.isEmpty(hotTopicId)) {
                    // The post fields are read here, after the cover upload, so any extras loaded
                    // by a later bind are also included; an empty hotTopicName falls back to
                    // planName.
                    params = new AddExpParams(content, title, hotTopicId, TextUtils.isEmpty(hotTopicName) ? planName : hotTopicName, systemPlanId, productIds);
                } else {
                    params = new AddExpParams(content, title, hotTopicId, TextUtils.isEmpty(hotTopicName) ? planName : hotTopicName, systemPlanId, productIds);
                }
                FileTask imageTask = (FileTask) result;
                // The cover is the post's only image and uses the size string from the extras.
                ImageBean imageBean = new ImageBean(imageSize, imageTask.getUrl());
                ArrayList<ImageBean> imageBeans = new ArrayList<>();
                imageBeans.add(imageBean);
                // Passing videoId ties the post to the video uploaded under the current
                // credentials.
                new AddExpReq(params, imageBeans, videoId, this, null, this).executeTask();
                break;
            case GetUploadVideoInfoReq.UPLOAD_VIDEO_INFO_REQUEST_CODE:// 获取上传凭证
                LogUtil.log("获取阿里云上传凭证");
                UploadVideoInfo videoInfo = (UploadVideoInfo) result;
                // The callback is set again on each credentials response; being an inner class, it
                // reads and writes this service's fields.
                VODUploadUtil.getInstance(AddExpUploadVideoService.this).setCallback(new VodUploadCallback());

                // Updated on every response, including a refresh after the token expires.
                videoId = videoInfo.getVideoId();

                VodInfo vodInfo = new VodInfo();
                vodInfo.setFileName(videoName);
                vodInfo.setIsShowWaterMark(false);
                vodInfo.setTitle(videoDisplayName);

                // The first response adds the file and starts the upload; after an expiry only the
                // new auth is passed in, so the upload continues instead of starting again.
                if (!resumeUpload) {
                    VODUploadUtil.getInstance(getApplicationContext()).addUploadFile(
                            videoInfo.getUploadAuth(), videoInfo.getUploadAddress(), videoData, vodInfo).start();
                    // Saved draft data is cleared only once the fresh upload has started, not when
                    // an upload resumes.
                    clearPreferences();
                } else {
                    VODUploadUtil.getInstance(AddExpUploadVideoService.this).resumeUploadWithAuth(videoInfo.getUploadAuth());
                    // Reset so that a later credentials response counts as a resume only if a new
                    // expiry sets the flag again.
                    resumeUpload = false;
                }
                break;
        }
    }

    private void loadExtras(Intent intent) {
        // Kept so the upload callback can re-send it as a progress broadcast; each field changes
        // only when its extra is non-empty.
        this.intent = intent;
        videoDisplayName = TextUtils.isEmpty(intent.getStringExtra("videoDisplayName")) ? videoDisplayName : intent.getStringExtra("videoDisplayName");
        videoName = TextUtils.isEmpty(intent.getStringExtra("videoName")) ? videoName : intent.getStringExtra("videoName");
        videoData = TextUtils.isEmpty(intent.getStringExtra("videoData")) ? videoData : intent.getStringExtra("videoData");

        firstFramePath = TextUtils.isEmpty(intent.getStringExtra("videoFirstFramePath")) ? firstFramePath : intent.getStringExtra("videoFirstFramePath");

        imageSize = TextUtils.isEmpty(intent.getStringExtra("sizes")) ? imageSize : intent.getStringExtra("sizes");
        content = TextUtils.isEmpty(intent.getStringExtra("content")) ? content : intent.getStringExtra("content");
        title = TextUtils.isEmpty(intent.getStringExtra("title")) ? title : intent.getStringExtra("title");
        hotTopicId = TextUtils.isEmpty(intent.getStringExtra("hotTopicId")) ? hotTopicId : intent.getStringExtra("hotTopicId");
        hotTopicName = TextUtils.isEmpty(intent.getStringExtra("hotTopicName")) ? hotTopicName : intent.getStringExtra("hotTopicName");
        // Replaced only by a non-null, non-empty list; otherwise the previous ids stay.
        productIds = intent.getStringArrayListExtra("productId") == null || intent.getStringArrayListExtra("productId").size() == 0 ? productIds : intent.getStringArrayListExtra("productId");

        planName = TextUtils.isEmpty(intent.getStringExtra("plan_name")) ? planName : intent.getStringExtra("plan_name");
        systemPlanId = TextUtils.isEmpty(intent.getStringExtra("system_plan_id")) ? systemPlanId : intent.getStringExtra("system_plan_id");
    }

    /**
     * The progress is a percent from 0 to 100, shown in the text next to the video name and as the
     * bar value out of 100.
     */
    private Notification buildNotification(int progress) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        final String CHANNEL_ID = "notification_channel_id_01";

        // 8.0创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "UploadVideoNotification", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Channel description");
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("正在上传");
        builder.setContentText(videoDisplayName + "  " + progress + "%");
        builder.setProgress(100, progress, false);
        builder.setVibrate(null);// 初始静音
        builder.setVibrate(new long[]{0});// 初始静音
        builder.setSound(null);
        builder.setLights(0, 0, 0);// 禁止三色灯闪烁
        builder.setWhen(System.currentTimeMillis()); // 状态栏显示时间

        Intent launchIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    private void clearPreferences() {
        // Clears everything and commits, then commits tag_exp_flag as false, leaving only that
        // flag in "tag_exp".
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("tag_exp", Context.MODE_PRIVATE).edit();
        edit.clear();// 清除全部
        edit.commit();// 提交修改
        edit.putBoolean("tag_exp_flag", false).commit();
    }

    /**
     * Set on the VODUploadUtil singleton, which calls these methods as the video upload moves on.
     */
    private class VodUploadCallback implements VODUploadUtil.VODUploadCallbackInterface {
        @Override
        public void onUploadSucceed(UploadFileInfo uploadFileInfo) {// 上传成功
            // The cover upload result comes back to onParsed as TYPE_UPLOAD, which then sends the
            // post.
            new UploadImgReq2(firstFramePath, AddExpUploadVideoService.this, AddExpUploadVideoService.this, null).executeTask();
            LogUtil.log("上传成功/info.getFilePath(): " + uploadFileInfo.getFilePath());
        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            LogUtil.log("上传开始");
        }

        @Override
        public void onUploadRetry(String code, String message) {
            LogUtil.log("重新上传/code :" + code + "  /message :" + message);
        }

        @Override
        public void onUploadTokenExpired() {
            // The flag must be set before the request, because the response is what reads it and
            // resumes instead of adding the file again.
            resumeUpload = true;
            new GetUploadVideoInfoReq(videoDisplayName, videoName, AddExpUploadVideoService.this, null, AddExpUploadVideoService.this).executeTask();
        }

        @Override
        public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {// 上传失败
            LogUtil.log("上传失败/code :" + code + "  /message :" + message);

            Toast.makeText(AddExpUploadVideoService.this, "上传失败", Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        @Override
        public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
            // After onDestroy there is no intent to re-send and no notification to show.
            if (intent == null) {
                return;
            }
            // Float division then truncation: 2,500,000 of 10,000,000 bytes gives 0.25 and then
            // "25".
            float p = (float) uploadedSize / totalSize;
            String percent = String.valueOf((int) (100 * p));

            LogUtil.log("上传进度/uploadedSize :" + uploadedSize + "  /totalSize :" + totalSize + " / " + percent + "%");

            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Id 110 matches the notification shown by startForeground, so this update replaces
            // it.
            notificationManager.notify(110, buildNotification(Integer.parseInt(percent)));

            if (progressListener != null) {
                progressListener.onProgress(Integer.parseInt(percent));
            }

            // Re-sends the intent the service was started or bound with, unchanged, so local
            // receivers registered for its action are signalled on each progress event.
            LocalBroadcastManager.getInstance(AddExpUploadVideoService.this)
                    .sendBroadcast(intent);

        }

        @Override
        public void onUploadRetryResume() {
        }
    }

    /**
     * A failed credentials, cover or post request ends this upload, so a later post can start
     * the service afresh.
     */
    @Override
    public void onFail(String msg, int errorCode, int requestId, MultiLoader<?> loader) {
        Toast.makeText(AddExpUploadVideoService.this, "上传失败", Toast.LENGTH_SHORT).show();
        stopSelf();
    }


    /**
     * Holds the service only weakly, so the binder does not keep it in memory; getService can
     * return null once it has been collected.
     */
    static class MyBinder extends Binder {

        WeakReference serviceRef;

        MyBinder(AddExpUploadVideoService service) {
            serviceRef = new WeakReference(service);
        }

        /**
         * Fetches new credentials with resumeUpload false, so the response adds the file and
         * starts a new upload; the videoId sent with the post is then replaced.
         */
        void refreshUploadInfo() {
            AddExpUploadVideoService service = (AddExpUploadVideoService) serviceRef.get();
            service.resumeUpload = false;
            new GetUploadVideoInfoReq(service.videoDisplayName, service.videoName, service).executeTask();
        }

        public AddExpUploadVideoService getService() {
            return (AddExpUploadVideoService) serviceRef.get();
        }
    }

}
