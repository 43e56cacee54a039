/*
 * Posts an image experience from a started foreground service: the first start reads the post
 * fields from the intent extras, then compresses the chosen images on a worker thread and uploads
 * them one at a time. Each successful upload comes back through onParsed, which adds an ImageBean,
 * updates notification 111 and either starts the next upload or, once uploadedCount reaches the
 * size of imageUrls, sends the post request. uploadedCount, imageUrls and imageBeans are shared by
 * processImages and onParsed and must stay in step: the count is both the number uploaded and the
 * index of the next path. A failed request or a failed compression shows a toast and stops the
 * service; a successful post clears the shared CommonUtil.images list and sends local broadcasts.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.SelectImage2;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.main.MainActivity;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives both upload and post results through the observer interfaces, so onParsed tells them
 * apart by the type code alone.
 */
public class AddExpUploadImagesService extends Service implements OnParseObserver2<Object>, OnFailSessionObserver2 {

    private NotificationManager notificationManager;
    private Intent intent;

    /**
     * Every uploaded image gets this same size string; it stays "1:1" unless the "sizes" extra is
     * non-empty.
     */
    private String imageSize = "1:1";
    private String content;
    private String title;
    private String hotTopicId;
    private String hotTopicName;
    private ArrayList<String> productIds = new ArrayList<>();

    /**
     * Rebuilt by processImages in the order of CommonUtil.images; its size is what decides when
     * all uploads are done.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();// 要上传的图片路径
    /**
     * Filled on the worker thread in the order of the unselected images, then consumed by position
     * when imageUrls is rebuilt.
     */
    private ArrayList<String> processedPaths = new ArrayList<>();// 处理后的图片路径
    /**
     * One entry per successful upload, in upload order, sent whole with the post request.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    private int uploadedCount = 0;
    private String systemPlanId;
    private String planName;

    /**
     * Written and then read on the worker thread; it is false once any compressed file is missing
     * after processing.
     */
    public boolean imageProcessOk = true;// 图片处理成功的标志

    /**
     * When set by a bound client, finishing the post calls onUploadComplete instead of stopping
     * the service, so that client then decides when it stops.
     */
    private UploadProgressListener progressListener;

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
        // A bind intent can carry post fields too; extras that are empty leave the earlier values
        // in place.
        loadExtras(intent);
        return new MyBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only drops references; it cancels no upload already queued or running.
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
        // Only the first start of this instance runs an upload. Any later start while it is alive
        // is refused with a toast and leaves the running upload alone, so only one experience is
        // posted at a time.
        if (startId == 1) {
            // The extras are needed later, when the post request is built after the last upload.
            loadExtras(intent);

            // Resets the counter so uploads start at index 0 of the rebuilt imageUrls.
            uploadedCount = 0;

            // Returns at once, as the work runs on its own thread, so the foreground notification
            // below is shown while images are still being compressed.
            processImages();

            // Id 111 matches the progress updates in onParsed, so each update replaces this
            // notification instead of adding another.
            startForeground(111, buildNotification(0));

        } else {
            Toast.makeText(AddExpUploadImagesService.this, "抱歉目前不支持同时添加多个心得", Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void clearPreferences() {
        // After clear and commit, the flag is written and committed again, so the "tag_exp" file
        // ends up holding only tag_exp_flag set to false.
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("tag_exp", Context.MODE_PRIVATE).edit();
        edit.clear();// 清除全部
        edit.commit();// 提交修改
        edit.putBoolean("tag_exp_flag", false).commit();

    }

    @Override
    public void onParsed(Object result, int type, MultiLoader<?> loader) {
        switch (type) {
            case BaseFileUploadReq.TYPE_UPLOAD://上传图片成功
                FileTask imageTask = (FileTask) result;
                ImageBean imageBean = new ImageBean(imageSize, imageTask.getUrl());
                imageBeans.add(imageBean);

                uploadedCount++;

                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.notify(111, buildNotification(uploadedCount));

                // With 3 paths, the first success makes uploadedCount 1 and uploads
                // imageUrls.get(1), the second uploads index 2, and the third reaches 3 >= 3 and
                // sends the post.
                if (uploadedCount >= imageUrls.size()) {// 上传完所有图片
                    // Saved draft data is cleared before the post request is sent, whether or not
                    // that request then succeeds.
                    clearPreferences();

                    AddExpParams params;
                    // An empty topic id is sent as ""; in both branches an empty hotTopicName
                    // falls back to planName.
                    if (TextUtils.isEmpty(hotTopicId)) {
                        params = new AddExpParams(content, title, "", TextUtils.isEmpty(hotTopicName) ? planName : hotTopicName, systemPlanId, productIds);

                    } else {
                        params = new AddExpParams(content, title, hotTopicId, TextUtils.isEmpty(hotTopicName) ? planName : hotTopicName, systemPlanId, productIds);
                    }

                    // The empty string is the video id, as this post carries only images.
                    new AddExpReq(params, imageBeans, "", AddExpUploadImagesService.this, null, this).executeTask();
                } else {
                    new UploadImgReq2(imageUrls.get(uploadedCount), this, this, null).executeTask();
                }
                break;
            case AddExpReq.REQUEST_CODE: // 添加心得成功
                AddExp experience = (AddExp) result;

                // Empties the shared selection so the next post starts with no images.
                CommonUtil.images.clear();

                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // The value -1 selects the "complete" layout with a full bar.
                notificationManager.notify(111, buildNotification(-1));

                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();

                LocalBroadcastManager.getInstance(AddExpUploadImagesService.this)
                        .sendBroadcast(new Intent("tag_discovery"));

                // The share broadcast takes image_list and sizes from the first image of the
                // returned experience.
                LocalBroadcastManager.getInstance(AddExpUploadImagesService.this)
                        .sendBroadcast(new Intent("tag_show_share_add_exp_fragment")
                                .putExtra("title", title)
                                .putExtra("content", content)
                                .putExtra("experienceId", experience.getExperienceId())
                                .putExtra("image_list", experience.getImageBeans().get(0).getUrl())
                                .putExtra("sizes", experience.getImageBeans().get(0).getSize())
                                .putExtra("video_id", experience.getVideoId())
                        );

                if (progressListener != null) {
                    progressListener.onUploadComplete();
                } else {
                    stopSelf();
                }
                break;
        }
    }

    private void loadExtras(Intent intent) {
        // Each field is replaced only when its extra is non-empty, so a later intent without a
        // field keeps the earlier value or the default.
        this.intent = intent;
        imageSize = TextUtils.isEmpty(intent.getStringExtra("sizes")) ? imageSize : intent.getStringExtra("sizes");
        content = TextUtils.isEmpty(intent.getStringExtra("content")) ? content : intent.getStringExtra("content");
        title = TextUtils.isEmpty(intent.getStringExtra("title")) ? title : intent.getStringExtra("title");
        hotTopicId = TextUtils.isEmpty(intent.getStringExtra("hotTopicId")) ? hotTopicId : intent.getStringExtra("hotTopicId");
        hotTopicName = TextUtils.isEmpty(intent.getStringExtra("hotTopicName")) ? hotTopicName : intent.getStringExtra("hotTopicName");

        // The list is replaced only when the extra exists and has at least one id; a missing or
        // empty list keeps the previous one.
        productIds = intent.getStringArrayListExtra("productId") == null || intent.getStringArrayListExtra("productId").size() == 0 ? productIds : intent.getStringArrayListExtra("productId");
        planName = TextUtils.isEmpty(intent.getStringExtra("plan_name")) ? planName : intent.getStringExtra("plan_name");
        systemPlanId = TextUtils.isEmpty(intent.getStringExtra("system_plan_id")) ? systemPlanId : intent.getStringExtra("system_plan_id");
    }

    private void processImages() {
        // Set before the thread starts, so a flag left false by an earlier run cannot carry over.
        imageProcessOk = true;// 预置成功标志
        new Thread(new Runnable() {
            @Override
            public void run() {
                processedPaths.clear();// 先清空处理过的图片列表
                for (SelectImage2 image : CommonUtil.images) {
                    // Selected images are not processed; their URL goes into imageUrls unchanged
                    // in the rebuild below.
                    if (image.isSelected()) {// 有效图片跳过
                    } else {
                        String url = image.getURL();
                        // The name carries the time to the minute plus System.nanoTime, so two
                        // images handled in the same minute still get different files.
                        String fileName = "pic_detect_" + String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis()) + "_" + System.nanoTime() + ".jpg";
                        String savePath = AppUtil.getDetectCacheDir() + fileName;
                        // A rotated image is decoded, turned, saved, read back and compressed into
                        // the same path; an unrotated one is compressed straight from the bitmap
                        // it already holds.
                        if (AddExpActivity.getExifRotation(url) != 0) {//如果图片有角度 先旋转一下
                            Bitmap bmp = AddExpActivity.rotateBitmap(AddExpActivity.decodeBitmapFile(url), AddExpActivity.getExifRotation(url));
                            AddExpActivity.saveBitmap(bmp, savePath);
                            Graphic.compressBitmap(AddExpActivity.decodeBitmapFile(savePath), savePath, 200);
                        } else {
                            Graphic.compressBitmap(image.getBitmap(), savePath, 200);
                        }
                        // 检查文件是否存在
                        if (new File(savePath).exists()) {
                            processedPaths.add(savePath);
                        } else {
                            imageProcessOk = false;// 标记为失败
                            break;
                        }
                    }
                }

                if (!imageProcessOk) {// 图片压缩失败
                    // The toast and stopSelf go through a main-looper Handler, since this code
                    // runs on the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddExpUploadImagesService.this, "内存不足，无法处理图片", Toast.LENGTH_SHORT).show();
                            // Nothing is uploading now; stopping lets the next post start afresh.
                            stopSelf();
                        }
                    });
                } else {
                    imageBeans.clear();
                    imageUrls.clear();
                    // 重新算下imageUrls
                    int i = 0;
                    // For images [selected A, unselected B, unselected C] this gives [A's URL,
                    // processedPaths[0], processedPaths[1]], keeping the order the user chose.
                    for (SelectImage2 img : CommonUtil.images) {
                        if (img.isSelected()) {
                            imageUrls.add(img.getURL());
                        } else {
                            if (i < processedPaths.size()) {
                                imageUrls.add(processedPaths.get(i));
                                i++;
                            }
                        }
                    }
                    // With no images nothing is uploaded or posted, and the service stops.
                    if (imageUrls.size() > 0) {// 上传处理完后的图片
                        // Only the first upload starts here; each later one is started from
                        // onParsed when the one before it succeeds.
                        new UploadImgReq2(imageUrls.get(0), AddExpUploadImagesService.this, AddExpUploadImagesService.this, null).executeTask();
                    } else {
                        stopSelf();
                    }
                }
            }
        }).start();
    }

    /**
     * A progress of -1 shows the completed state; any other value is shown as a count of files.
     */
    private Notification buildNotification(int progress) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        final String CHANNEL_ID = "notification_channel_id_02";

        // 8.0创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build from Android 8.0 on; creating a channel whose id already exists
            // does not add a second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "UploadImagesNotification", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Channel description");
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        if (progress == -1) {
            builder.setContentTitle("上传完成");
            builder.setContentText("");
            builder.setProgress(1, 1, false);
        } else {
            builder.setContentTitle("正在上传");
            builder.setContentText("第" + progress + "个文件");
            // The bar's maximum is CommonUtil.images.size(), so after 2 of 3 uploads it reads 2 of
            // 3.
            builder.setProgress(CommonUtil.images.size(), progress, false);
        }
        builder.setVibrate(null);// 初始静音
        builder.setVibrate(new long[]{0});// 初始静音
        builder.setSound(null);
        builder.setLights(0, 0, 0);// 禁止三色灯闪烁
        builder.setWhen(System.currentTimeMillis()); // 状态栏显示时间
        Intent launchIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses the pending
        // intent with request code 1.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }


    @Override
    public void onFail(String msg, int errorCode, int requestId, MultiLoader<?> loader) {
        Toast.makeText(AddExpUploadImagesService.this, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    /**
     * Holds the service only weakly, so the binder does not keep it in memory; getService can
     * return null once it has been collected.
     */
    static class MyBinder extends Binder {
        WeakReference serviceRef;

        MyBinder(AddExpUploadImagesService service) {
            serviceRef = new WeakReference(service);
        }

        public AddExpUploadImagesService getService() {
            return (AddExpUploadImagesService) serviceRef.get();
        }
    }
}
