/*
 * Lets the user compose an experience post with a title, body, topic, plan, linked products and
 * either images or one video, keeps it as a draft in the "tag_exp" preferences, and hands it to a
 * background upload service. initContent builds the views and calls restoreDraft, which fills the
 * fields from the saved draft, from the launching Intent, or from CommonUtil's static topic
 * fields, and then shows the media list. extractFirstFrame saves a video frame on a worker thread
 * and reports back through MyHandler. Picker screens report back through onActivityResult by
 * request code. Tapping next checks the title and the word filter, then starts either the video
 * service or the image service after images are cropped into CommonUtil.images; imagePaths, video,
 * aspectRatio, sizeRatio, pendingFrameCount and firstFramePath are the state these steps share.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.Video;
import com.fenbevia.jsq.concrete.base.adapter.SimpleImageAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.bean.Plan;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.bean.SelectImage2;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.main.vip.BindPhoneFragment2;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.product.RelationProductActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.NewItemTouchHelper;
import com.fenbevia.jsq.util.PictureUtils;
import com.fenbevia.jsq.widget.SpacesItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * Acts as click listener for its own views, as the observer for the GetOtherMessageReq result
 * (onParsed), and as item-click listener for the media list built in setupImageAdapter.
 */
public class AddExpActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>, SimpleImageAdapter.OnItemClickListener {

    /**
     * Request codes for the plan and product pickers; the topic picker, image viewer and media
     * picker use the literal codes 1, 2 and 3, which onActivityResult matches in the same switch.
     */
    public final static int REQUEST_PLAN = 0x4;
    public final static int REQUEST_PRODUCT = 0x5;

    private RelativeLayout addImageLayout;
    private NewItemTouchHelper imageTouchHelper;
    private WordFilter wordFilter;

    /**
     * Extra keys for the media picker; onClick writes the same text as literals rather than
     * through these constants.
     */
    public final static String SELECTED_LIST_TAG = "selected_list_tag";
    public final static String MAX_IMAGE_COUNT_TAG = "max_image_count_tag";

    /**
     * Put in front of every topic name written to topicNameView.
     */
    public final static String TOPIC_PREFIX = "#";

    private EditText contentEdit;
    private RecyclerView imageRecycler;
    private TextView topicNameView;
    private TextView titleCountView;
    private TextView planNameView;
    private EditText titleEdit;
    /**
     * Ordered media paths: several image paths, or a single entry holding the video file path once
     * a video is picked. setupImageAdapter hands this same list to NewItemTouchHelper, and
     * onItemClick and processAndUploadImages read it on worker threads.
     */
    ArrayList<String> imagePaths;
    /**
     * Folder on external storage where saveVideoFrame writes the cropped first frame.
     */
    private final String firstFrameDir = Environment.getExternalStorageDirectory() + "/first_frame";
    /**
     * Written by the extraction thread; it stays empty until that thread finishes and is empty
     * again if saving failed. The video upload service receives whatever value it holds when next
     * is tapped.
     */
    private String firstFramePath = "";
    /**
     * Raised on the main thread before each extraction thread starts and lowered by MyHandler when
     * the result arrives, so onClick can refuse a video upload while any frame is still pending.
     */
    private int pendingFrameCount = 0;
    /**
     * sizeRatio and aspectRatio are always set together by updateAspectRatio. aspectRatio stays 0
     * until the first call, and at 0 the width/height test in the crop loops is never true, so
     * every image is kept whole.
     */
    private String sizeRatio = "1:1";
    float aspectRatio;
    /**
     * Starts with an empty id and name so upload extras and saveDraft can read it before any topic
     * is chosen.
     */
    private HotTopicItem topic = new HotTopicItem("", "");
    /**
     * Null means no media choice yet. An empty Video is set when images are chosen, so every check
     * for video mode tests for a non-empty getData instead of null.
     */
    private Video video = null;

    /**
     * Holds the activity only weakly, so a frame result that arrives after the activity is gone
     * finds a null reference and is dropped. It is built during field initialisation, so it
     * handles messages on the main thread's looper.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddExpActivity> activityWeakReference;

        MyHandler(AddExpActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddExpActivity activity = activityWeakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                // what == 1 is the only message, sent by extractFirstFrame's thread; obj is the
                // saved frame path, or "" when saving failed.
                case 1:
                    // Lowered on the main thread, the same thread that raised it, so onClick's
                    // pendingFrameCount > 0 test never sees a half-finished change.
                    activity.pendingFrameCount--;
                    String path = ((String) msg.obj);
                    ArrayList<String> firstPath = new ArrayList<>();
                    firstPath.add(path);
                    // Wrapped in a one-item list because updateAspectRatio reads only the first
                    // path, so the video's ratio comes from its saved frame.
                    activity.updateAspectRatio(firstPath);
                    // INVISIBLE rather than GONE, so the add-image tile keeps its space in the
                    // layout.
                    activity.addImageLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    MyHandler handler = new MyHandler(this);

    /**
     * Shared by the system back key and the on-screen back arrow. Keep clears the draft before
     * saving so that keys the current state does not write, such as the video keys after a switch
     * to images, are not left over from an older draft. Discard only clears. Both then close the
     * screen.
     */
    DialogInterface.OnClickListener leaveDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    clearDraft();
                    saveDraft();
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    clearDraft();
                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A blank title and body count as nothing to keep, so the draft is cleared without asking,
        // even if media was picked.
        if (contentEdit.getText().toString().trim().length() <= 0 && titleEdit.getText().toString().trim().length() <= 0) {
            clearDraft();
            super.onBackPressed();
        } else {
            new android.app.AlertDialog.Builder(this).setMessage("保留此次编辑？").
                    setPositiveButton("保留", leaveDialogListener).setNegativeButton("不保留", leaveDialogListener).show();
        }
    }

    /**
     * Order matters: the views and imagePaths must exist before restoreDraft writes into them, and
     * extractFirstFrame must run after restoreDraft, because restoreDraft is what sets video.
     */
    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.add_experience_layout);

        // Lets another screen push a newly chosen topic through CommonUtil. onDestroy unregisters
        // this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(EXP_UPDATE_ACTION));

        imageRecycler = findViewById(R.id.recycle);
        // Puts 10 dp of spacing between the thumbnails in the horizontal media row.
        imageRecycler.addItemDecoration(new SpacesItemDecoration(getAppManager().dpToPx(10)));
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setNestedScrollingEnabled(false);

        findViewById(R.id.ll_add_product).setOnClickListener(this);
        findViewById(R.id.ll_add_topic).setOnClickListener(this);
        findViewById(R.id.ll_add_plan).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        addImageLayout = findViewById(R.id.rl_add_image);
        addImageLayout.setOnClickListener(this);
        planNameView = findViewById(R.id.tv_plan_name);
        topicNameView = findViewById(R.id.tv_topic_name);
        titleCountView = findViewById(R.id.tv_title_num);
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        imagePaths = new ArrayList<>();

        // Must run after imagePaths is created, because every restore branch adds to that list.
        restoreDraft();
        //词库初始化
        wordFilter = new WordFilter();
        //第一次初始化 启动异步
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is ignored; the call only makes WordFilter do its first highlight on
                // this worker thread.
                wordFilter.highlight("初始化");
            }
        }).start();

        //提取视频第一帧
        extractFirstFrame();
        // The reply arrives in onParsed, which shows or hides the add-product row.
        new GetOtherMessageReq(AppManager.getInstance().getUid(), this).executeTask();
    }


    /**
     * 保存草稿
     */
    private void saveDraft() {
        LogUtil.log("setSP____________");
        // All draft keys live in the private "tag_exp" file, and tag_exp_flag = true is what tells
        // restoreDraft that a draft exists.
        SharedPreferences.Editor expsp = getSharedPreferences("tag_exp", MODE_PRIVATE).edit();
        expsp.putBoolean("tag_exp_flag", true);
        expsp.putString("title", titleEdit.getText().toString().trim());
        expsp.putString("content", contentEdit.getText().toString().trim());
        if (topic != null) {//标签
            expsp.putString("topic_id", topic.getId());
            expsp.putString("topic_name", topic.getName());
        }
        // Video fields are written only when a video path exists, so a draft of an image post
        // holds just the joined path.
        if (video != null && !TextUtils.isEmpty(video.getData())) {
            expsp.putString("videoName", video.getName());
            expsp.putString("videoDisplayName", video.getDisplayName());
            expsp.putString("videoData", video.getData());
            expsp.putLong("videoDuration", video.getDuration());
            expsp.putString("video_id", video.getId());
        }
        // The plan saved here is taken from the launching Intent's extras.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("system_plan_id"))) {
            expsp.putString("system_plan_id", getIntent().getStringExtra("system_plan_id"));
            expsp.putString("name", getIntent().getStringExtra("name"));
        }
        // Paths are joined with "#", for example [a.jpg, b.jpg] becomes "a.jpg#b.jpg", and
        // restoreDraft splits on the same character. A path must therefore not contain "#" or it
        // will not round-trip.
        StringBuilder sbPath = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            sbPath.append(imagePaths.get(i));
            if (i != imagePaths.size() - 1) {
                sbPath.append("#");
            }
        }
        expsp.putString("path", sbPath.toString());

        // commit writes synchronously, so the draft is on disk before finish() runs in the dialog
        // listener.
        expsp.commit();
    }


    /**
     * A non-empty content makes restoreDraft skip any saved draft and put this text in the title
     * field, with the plan shown in both the plan and topic labels.
     */
    public static Intent createIntent(Context context, String content, String systemPlanId, String name, ArrayList<String> imagePaths) {
        Intent intent = new Intent(context, AddExpActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("system_plan_id", systemPlanId);
        intent.putExtra("name", name);
        intent.putStringArrayListExtra("image_list", imagePaths);
        return intent;
    }


    public static final String EXP_UPDATE_ACTION = "add_exp_update";
    /**
     * Takes the topic from CommonUtil's static fields, then blanks them so the same topic is not
     * picked up again here or by restoreDraft's last branch.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the screen is closing, a late topic update is ignored and CommonUtil's fields
            // are left as they are.
            if (isFinishing()) return;

            if (!TextUtils.isEmpty(CommonUtil.topicId)) {
                topic = new HotTopicItem(CommonUtil.topicId, CommonUtil.topicName);
                if (!TextUtils.isEmpty(CommonUtil.topicName)) {
                    topicNameView.setText(TOPIC_PREFIX + CommonUtil.topicName);
                }
                CommonUtil.topicId = "";
                CommonUtil.topicName = "";
            }
        }
    };


    /**
     * 恢复草稿 判断是否点进来的 还是从话题编辑链过来
     */
    private void restoreDraft() {
        // Picks one of three sources: the saved draft when its flag is set and no content extra
        // was passed; the content extra; or the Intent's image list and video plus any topic
        // waiting in CommonUtil.
        SharedPreferences sp_exp = getSharedPreferences("tag_exp", MODE_PRIVATE);
        Intent intent = getIntent();
        // The Intent's video is read first, and the draft branch replaces it only when the draft
        // holds a video path.
        video = intent.getParcelableExtra("video");
        if (sp_exp.getBoolean("tag_exp_flag", false) && TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            String title = sp_exp.getString("title", "");
            String content = sp_exp.getString("content", "");
            String topicId = sp_exp.getString("topic_id", "");
            String topicName = sp_exp.getString("topic_name", "");
            if (!TextUtils.isEmpty(sp_exp.getString("videoData", ""))) {
                video = new Video();
                video.setData(sp_exp.getString("videoData", ""));
                video.setName(sp_exp.getString("videoName", ""));
                video.setDisplayName(sp_exp.getString("videoDisplayName", ""));
                video.setDuration(sp_exp.getLong("videoDuration", 0));
                video.setId(sp_exp.getString("video_id", ""));
            }
            // The plan name goes into both labels; a saved topic name written just below then
            // replaces the topic label text.
            if (!TextUtils.isEmpty(sp_exp.getString("system_plan_id", ""))) {
                Plan plan = new Plan(sp_exp.getString("system_plan_id", ""), sp_exp.getString("name", ""));
                planNameView.setText(plan.getName());
                planNameView.setTag(R.id.common_data, plan);
                topicNameView.setText(plan.getName());
            }
            topic = new HotTopicItem(topicId, topicName);
            titleEdit.setText(title);
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
            if (!TextUtils.isEmpty(topicName)) {
                topicNameView.setText(TOPIC_PREFIX + topicName);
            }
            String path = sp_exp.getString("path", "");
            // "".split("#") gives one empty string, so the empty-path check below keeps a blank
            // entry out of imagePaths.
            String[] pathArray = path.split("#");
            imagePaths.clear();
            if (!TextUtils.isEmpty(path)) {
                Collections.addAll(imagePaths, pathArray);
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            Plan plan = new Plan(getIntent().getStringExtra("system_plan_id"), getIntent().getStringExtra("name"));
            planNameView.setText(plan.getName());
            planNameView.setTag(R.id.common_data, plan);
            topicNameView.setText(plan.getName());
            titleEdit.setText(getIntent().getStringExtra("content"));
            ArrayList<String> images = intent.getStringArrayListExtra("image_list");
            // When a video is present, any image list from the Intent is replaced by the single
            // video path.
            if (video != null && !video.getData().equals("")) {//恢复视频
                if (images == null) {
                    images = new ArrayList<>();
                } else {
                    images.clear();
                }
                images.add(video.getData());
            }
            if (images != null) {
                imagePaths.addAll(images);
            }
        } else {
            ArrayList<String> images = intent.getStringArrayListExtra("image_list");
            if (video != null && !video.getData().equals("")) {//恢复视频
                if (images == null) {
                    images = new ArrayList<>();
                } else {
                    images.clear();
                }
                images.add(video.getData());
            }
            if (images != null) {
                imagePaths.addAll(images);
            }
            if (!TextUtils.isEmpty(CommonUtil.topicId)) {
                topic = new HotTopicItem(CommonUtil.topicId, CommonUtil.topicName);
                if (!TextUtils.isEmpty(CommonUtil.topicName)) {
                    topicNameView.setText(TOPIC_PREFIX + CommonUtil.topicName);
                }
                CommonUtil.topicId = "";
                CommonUtil.topicName = "";
            }
        }

        // Video wins: the adapter then shows only the video. Otherwise the ratio is taken from the
        // first image before the image adapter is built.
        if (video != null) {
            if (!video.getData().equals("")) {
                setupImageAdapter(null, video);
            }
        } else {
            if (imagePaths.size() > 0) {
                updateAspectRatio(imagePaths);
                setupImageAdapter(imagePaths, null);
            }
        }

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text over 20 trimmed characters loses its last character and is set again, which
                // runs this watcher once more. Pasting into a title to make 25 characters
                // therefore trims one at a time until 20 remain, and the last pass shows "20/20".
                if (text.length() > 20) {
                    titleEdit.setText(text.substring(0, text.length() - 1));
                    titleEdit.setSelection(titleEdit.length());
                } else {
                    titleCountView.setText(text.length() + "/20");
                }
            }
        });
    }

    /**
     * 读取当前视频的第一帧
     */
    private void extractFirstFrame() {
        // The counter is raised here on the main thread before the worker starts, so a quick tap
        // on next already sees pending work.
        if (video != null && !TextUtils.isEmpty(video.getData())) {
            pendingFrameCount++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // firstFramePath is written on this worker thread; the main thread normally
                    // reads it only after MyHandler has received the message.
                    firstFramePath = saveVideoFrame(video.getDisplayName(), video.getData());
                    LogUtil.log("path: " + firstFramePath);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = firstFramePath;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    //获取当前视频的第一帧
    public String saveVideoFrame(String videoName, String videoPath) {
        // Locked on the activity, so two extractions, for example after a second video is picked,
        // run one after the other. Any failure leaves the result as "".
        synchronized (this) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            String path = "";
            LogUtil.log("path: " + path);
            try {
                media.setDataSource(videoPath);
                //获取视频开头处的帧
                Bitmap bitmap = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Picks the crop shape from the frame: square 400x400, landscape 400x300, portrait
                // 300x400. centerCropBitmap uses these only as a ratio and does not scale, so the
                // saved frame keeps source pixels.
                if (height == width) {
                    bitmap = centerCropBitmap(bitmap, 400, 400);
                } else if (width > height) {
                    bitmap = centerCropBitmap(bitmap, 400, 300);
                } else {
                    bitmap = centerCropBitmap(bitmap, 300, 400);
                }

                // The name comes from the video's display name, so extracting the same video again
                // writes over the same file.
                String fileName = videoName + "_FirstFrame_ffcd.jpeg";
                path = PictureUtils.saveBitmap(bitmap, firstFrameDir, fileName);
            } catch (Exception e) {
                LogUtil.log("Exception: " + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so the retriever is freed whether or not the frame was
                    // saved.
                    media.release();
                } catch (Exception e) {
                    // From API 29 on, release() also declares IOException.
                    LogUtil.log("Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return path;
        }
    }

    private ArrayList<String> getProductIds() {
        // The product list is kept as a tag on tv_product by onActivityResult. Ids are
        // de-duplicated in first-seen order, and the result is empty when nothing was picked.
        ArrayList<Product> products = (ArrayList<Product>) findViewById(R.id.tv_product).getTag(R.id.common_data);
        ArrayList<String> strings = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                if (!strings.contains(product.getId())) {
                    strings.add(product.getId());
                }
            }
        }
        return strings;
    }

    public boolean validateContent() {
        boolean hint = false;
        // highlight returns HTML in which disallowed words carry one of the two colours checked
        // below. When a word is flagged, only the title is rewritten with that markup so the user
        // can see the flagged words; otherwise the title keeps the text as typed.
        String contentText = wordFilter.highlight(contentEdit.getText().toString().trim());
        String titleText = wordFilter.highlight(titleEdit.getText().toString().trim());
        // Puts the body's cursor at its end before any flagged-word feedback is shown.
        contentEdit.setSelection(contentEdit.length());
        if (contentText.contains("#ff0000")
                || contentText.contains("#ff4060")
                || titleText.contains("#ff0000")
                || titleText.contains("#ff4060")) {
            hint = false;
            titleEdit.setText(Html.fromHtml(titleText));
            titleEdit.setSelection(titleEdit.length());
            showToast(getString(R.string.with_disallow_word));
        } else if (contentEdit.getText().toString().trim().length() > 1000) {
            showToast("内容不能超过1000个字");
            hint = false;
        } else {
            hint = true;
        }
        // True only when neither field has a flagged word and the body fits the limit.
        return hint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the form unchanged.
        if (resultCode != RESULT_OK) return;
        ArrayList<Product> products;
        switch (requestCode) {
            // Code 1 is the topic picker started from ll_add_topic.
            case 1:
                topic = (HotTopicItem) data.getSerializableExtra("topic");
                topicNameView.setText(TOPIC_PREFIX + topic.getName());
                break;
            // Code 2 is ImageViewer3. It reports the edited image set through CommonUtil.images,
            // whose URLs replace imagePaths in order; the empty Video puts the screen in image
            // mode.
            case 2:
                video = new Video();
                //处理预览返回
                imagePaths.clear();
                for (int i = 0; i < CommonUtil.images.size(); i++) {
                    imagePaths.add(CommonUtil.images.get(i).getURL());
                }
                setupImageAdapter(imagePaths, null);
                break;
            // Code 3 is the media picker: a returned video replaces all images, otherwise its
            // image list replaces the current paths.
            case 3:
                Video pickedVideo = data.getParcelableExtra("video");
                if (pickedVideo != null) {//处理视频选择返回
                    video = pickedVideo;
                    imagePaths.clear();
                    imagePaths.add(pickedVideo.getData());
                    setupImageAdapter(null, pickedVideo);
                    // A newly picked video needs its own first frame, which also resets the ratio
                    // when MyHandler receives it.
                    extractFirstFrame();
                } else {
                    video = new Video();
                    ArrayList<String> selectedList = data.getStringArrayListExtra("image_list");
                    imagePaths.clear();
                    imagePaths.addAll(selectedList);
                    setupImageAdapter(imagePaths, null);
                }
                break;
            case REQUEST_PLAN:
                Plan plan = ((Plan) data.getSerializableExtra("data"));
                planNameView.setText(plan.getName());
                planNameView.setTag(R.id.common_data, plan);
                break;
            case REQUEST_PRODUCT:
                // REQUEST_PRODUCT checks data for null before reading the product list; the other
                // branches read data as returned.
                if (data == null) return;
                products = data.getParcelableArrayListExtra("data");
                ((TextView) findViewById(R.id.tv_product)).setText(products.size() + "个商品");
                findViewById(R.id.tv_product).setTag(R.id.common_data, products);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same rule as onBackPressed: a blank title and body finish at once, and anything
                // else asks whether to keep the draft.
                if (contentEdit.getText().toString().trim().length() <= 0 && titleEdit.getText().toString().trim().length() <= 0) {
                    clearDraft();
                    finish();
                } else {
                    new android.app.AlertDialog.Builder(this).setMessage("保留此次编辑？").
                            setPositiveButton("保留", leaveDialogListener).setNegativeButton("不保留", leaveDialogListener)
                            .show();
                }
                break;
            case R.id.tv_notice:
                showNoticeDialog();
                break;
            case R.id.ll_add_plan:
                startActivityForResult(new Intent(this, FindPlanActivity.class), REQUEST_PLAN);
                break;
            case R.id.ll_add_topic:
                // The topic picker gets the integer 1 under "name" and answers with request code
                // 1.
                Intent tIntent = new Intent(this, FindMoreTopicActivity.class);
                tIntent.putExtra("name", 1);
                startActivityForResult(tIntent, 1);
                break;
            case R.id.ll_add_product: {
                // The current selection is passed in so the picker opens with it; an empty list is
                // sent when none exists.
                ArrayList<Product> temp = (ArrayList<Product>) findViewById(R.id.tv_product).getTag(R.id.common_data);
                startActivityForResult(new Intent(this, RelationProductActivity.class)
                        .putParcelableArrayListExtra("data", temp == null ? new ArrayList<>() : temp), REQUEST_PRODUCT);
            }
            break;
            case R.id.rl_add_image:
                // Hands the picker the current paths, the video when one is set, and a maximum of
                // 9, and marks launches that came with a content extra.
                Intent intent = new Intent(this, GridPhotoActivity.class);
                intent.putStringArrayListExtra("selected_list_tag", imagePaths);
                if (video != null && !video.getData().equals("")) {
                    intent.putExtra("video", video);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
                    intent.putExtra("content", "content");
                }
                intent.putExtra("max_image_count_tag", 9);
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_next:
                // An empty trimmed title stops here, before the word filter runs.
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    showToast("标题不能为空");
                    return;
                }
                if (validateContent()) {//检测敏感字
                    // Register status 2 shows the bind-phone dialog instead of uploading.
                    if (new UserInfoCfg(getAppManager(), getAppManager().getUid()).getRegisterStatus() == 2) {
                        enqueueDialog(new BindPhoneFragment2());
                        return;
                    }
                    // The plan may be null, or come from restoreDraft or the plan picker; both
                    // uploads add plan extras only when it is set.
                    final Plan plan = (Plan) planNameView.getTag(R.id.common_data);
                    if (video != null && !TextUtils.isEmpty(video.getData())) {//单独处理视频
                        // While a first frame is still being saved, the upload is refused because
                        // firstFramePath would be empty.
                        if (pendingFrameCount > 0) {
                            showToast("视频处理中，请稍候");
                            return;
                        }
                        // The home screen opens at once with CLEAR_TOP, and the service starts 500
                        // ms later. The runnable reads the activity's fields at that moment, not
                        // when next was tapped.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent service = new Intent(AddExpActivity.this, AddExpUploadVideoService.class);
                                service.putExtra("videoName", video.getName());
                                service.putExtra("videoDisplayName", video.getDisplayName());
                                service.putExtra("videoData", video.getData());
                                service.putExtra("videoFirstFramePath", firstFramePath);//第一帧的路径
                                service.putExtra("sizes", sizeRatio);
                                service.putExtra("content", contentEdit.getText().toString().trim());
                                service.putExtra("title", titleEdit.getText().toString().trim());
                                service.putExtra("hotTopicId", topic.getId());
                                service.putExtra("hotTopicName", topic.getName());
                                service.putExtra("productId", getProductIds());
                                if (plan != null) {
                                    service.putExtra("plan_name", plan.getName());
                                    service.putExtra("system_plan_id", plan.getId());
                                }

                                service.setAction("my_exp_upLoad_video");
                                startService(service);
                                // The same Intent is also sent as a local broadcast, and a
                                // separate "tag_to_discovery" broadcast goes out on the app's
                                // context.
                                LocalBroadcastManager.getInstance(AddExpActivity.this).sendBroadcast(service);
                                LocalBroadcastManager.getInstance(AddExpActivity.this.getAppManager()).sendBroadcast(new Intent("tag_to_discovery"));
                            }
                        }, 500);

                        startActivity(VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        return;
                    }

                    // Image post: the empty Video marks image mode, and the ratio is taken again
                    // from the current first image before cropping.
                    video = new Video();
                    updateAspectRatio(imagePaths);//设置尺寸
                    processAndUploadImages(plan);
                    Toast.makeText(this, "图片后台上传中，请不要关闭应用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initContent.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    //读取图片的旋转角度
    public static int getExifRotation(String imageFilePath) {
        int digree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    //传入文件路径 获取Bitmap
    public static Bitmap decodeBitmapFile(String filePathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePathName, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePathName, options);
    }

    //旋转一定角度的图片bitmap
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    //保存图片到文件
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null)
            return false;

        File file = new File(fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Finds the largest centred region of the source that has the width:height ratio of the
     * target. For a 1920x1080 source and 400x300, 1.78 > 1.33, so out_width = 400*1080/300 = 1440,
     * out_height = 1080, x = (1920-1440)/2 = 240 and y = 0, giving a 1440x1080 crop with no
     * scaling.
     */
    private static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = null;
        int x = 0;
        int y = 0;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // determine crop size
        int out_width;
        int out_height;
        if ((srcWidth * 1.0) / (srcHeight * 1.0)
                > (width * 1.0) / (height * 1.0)) {
            out_width = (width * srcHeight) / height;
            out_height = srcHeight;
        } else {
            out_width = srcWidth;
            out_height = (height * srcWidth) / width;
        }
        // crop bitmap at the center
        if (srcWidth > out_width) {
            x = (srcWidth - out_width) / 2;
        }
        if (srcHeight > out_height) {
            y = (srcHeight - out_height) / 2;
        }
        output = Bitmap.createBitmap(bitmap, x, y, out_width, out_height,
                null, false);
        // recycle the source, unless a crop of the whole source returned the source itself
        if (output != bitmap) bitmap.recycle();
        return output;
    }

    @Override
    public void onItemClick(final int position) {
        // In video mode a tap plays the video and nothing is cropped.
        if (video != null && !TextUtils.isEmpty(video.getData())) {
            Intent intent = new Intent(this, SimpleVideoActivity.class);
            intent.putExtra("videoData", video.getData());
            startActivity(intent);
            return;
        }

        // CommonUtil.images is cleared and refilled on a worker thread before ImageViewer3 opens
        // with request code 2.
        CommonUtil.images.clear();
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String s : imagePaths) {
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    if (bitmap != null) {
                        // Images narrower than the ratio are cropped to a centred band of height
                        // width/aspectRatio. For 4:3 and a 3000x4000 image, 0.75 < 1.333, so the
                        // height is round(3000/1.3333334) = 2250 and y = round((4000-2250)/2) =
                        // 875, marked false. Wider images are kept whole and marked true.
                        if (bitmap.getWidth() / (bitmap.getHeight() * 1.0) < aspectRatio) {
                            CommonUtil.images.add(new SelectImage2(
                                    Bitmap.createBitmap(bitmap, 0, Math.round((bitmap.getHeight() - bitmap.getWidth() / aspectRatio) / 2), bitmap.getWidth(), Math.round(bitmap.getWidth() / aspectRatio))
                                    , false, s));
                        } else {
                            CommonUtil.images.add(new SelectImage2(bitmap, true, s));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The viewer is not started if the screen closed while the images were
                        // being processed.
                        if (isFinishing()) return;
                        hideLoading();
                        // The screen width is passed in dp, together with the tapped position and
                        // the ratio in use.
                        startActivityForResult(ImageViewer3.createIntent(AddExpActivity.this, position, imagePaths, DensityUtil.pxToDp(AddExpActivity.this, getWindowManager().getDefaultDisplay().getWidth()), aspectRatio), 2);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onParsed(Object obj, int requestId, MultiLoader<?> multiLoader) {
        // Only the GetOtherMessageReq reply is handled; any other request id is ignored.
        if (requestId == GetOtherMessageReq.requestCode) {
            updateProductVisibility((OtherMessageBean) obj);
        }
    }

    /**
     * Reads EXIF from the first path only. Orientations 5 to 8 turn the picture by 90 or 270
     * degrees, so the stored width and length are swapped: a 4000x3000 file with orientation 6
     * gives width 3000 and height 4000, so "3:4" and 0.75. An empty list, an unreadable file or
     * missing size tags leave 0x0, which gives "1:1".
     */
    private void updateAspectRatio(List<String> paths) {
        int width = 0;
        int height = 0;

        ExifInterface exif;
        try {
            exif = new ExifInterface(paths.get(0));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation > 4) {
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            } else {
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (height == width) {
            sizeRatio = "1:1";
            aspectRatio = 1f;
        } else if (width > height) {
            sizeRatio = "4:3";
            aspectRatio = 1.3333334f;
        } else {
            sizeRatio = "3:4";
            aspectRatio = 0.75f;
        }
    }

    private void processAndUploadImages(final Plan plan) {
        // Uses the same crop rule as onItemClick, so CommonUtil.images holds the cropped bitmaps
        // before the upload service is started.
        CommonUtil.images.clear();
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String s : imagePaths) {
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    if (bitmap != null) {
                        if (bitmap.getWidth() / (bitmap.getHeight() * 1.0) < aspectRatio) {
                            CommonUtil.images.add(new SelectImage2(
                                    Bitmap.createBitmap(bitmap, 0, Math.round((bitmap.getHeight() - bitmap.getWidth() / aspectRatio) / 2), bitmap.getWidth(), Math.round(bitmap.getWidth() / aspectRatio))
                                    , false, s));
                        } else {
                            CommonUtil.images.add(new SelectImage2(bitmap, true, s));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen closed during processing, neither the home screen nor the
                        // service is started.
                        if (isFinishing()) return;
                        hideLoading();
                        // The home screen opens at once with CLEAR_TOP, and the image service
                        // starts 500 ms later with the text, topic, product ids and plan read at
                        // that moment.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent service = new Intent(AddExpActivity.this, AddExpUploadImagesService.class);
                                service.putExtra("sizes", sizeRatio);
                                service.putExtra("content", contentEdit.getText().toString().trim());
                                service.putExtra("title", titleEdit.getText().toString().trim());
                                service.putExtra("hotTopicId", topic.getId());
                                service.putExtra("hotTopicName", topic.getName());
                                service.putExtra("productId", getProductIds());
                                if (plan != null) {
                                    service.putExtra("plan_name", plan.getName());
                                    service.putExtra("system_plan_id", plan.getId());
                                }
                                //开启上传服务
                                startService(service);
                                LocalBroadcastManager.getInstance(AddExpActivity.this.getAppManager()).sendBroadcast(new Intent("tag_to_discovery"));
                            }
                        }, 500);
                        startActivity(VipMainActivity.newIntent(AddExpActivity.this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
            }
        }).start();
    }

    private void clearDraft() {
        SharedPreferences.Editor expsp = getSharedPreferences("tag_exp", MODE_PRIVATE).edit();
        // Everything in "tag_exp" is removed and the flag is then written as false; restoreDraft
        // also reads a missing flag as false.
        expsp.clear().commit();
        expsp.putBoolean("tag_exp_flag", false).commit();
    }

    /**
     * In image mode the touch helper is created and attached once; later calls give it the new
     * adapter and list instead of attaching a second helper. In video mode the existing helper is
     * left as it is.
     */
    private void setupImageAdapter(ArrayList<String> paths, Video video) {
        SimpleImageAdapter adapter;
        if (video == null && paths != null) {
            adapter = new SimpleImageAdapter(this, paths);
            if (imageTouchHelper == null) {
                imageTouchHelper = new NewItemTouchHelper(this, adapter, paths);
                ItemTouchHelper helper = new ItemTouchHelper(imageTouchHelper);
                helper.attachToRecyclerView(imageRecycler);
            } else {
                imageTouchHelper.setAdapter(adapter);
                imageTouchHelper.setPrimaryList(paths);
            }
        } else {
            adapter = new SimpleImageAdapter(this, video);
        }

        adapter.setOnItemClickListener(this);
        imageRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void updateProductVisibility(OtherMessageBean message) {
        // The add-product row is shown only for identification "1", "2" or "3" and removed from
        // the layout otherwise.
        if (message.getIdentification().equals("1") || message.getIdentification().equals("2") || message.getIdentification().equals("3")) {
            findViewById(R.id.ll_add_product).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_add_product).setVisibility(View.GONE);
        }
    }

    /**
     * 显示提示对话框
     */
    private void showNoticeDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Both title and message come from string resources; the positive button only closes the
        // dialog.
        SpannableString messageSpan = new SpannableString(getAppManager().getString(R.string.user_protocol_hint5));
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.user_protocol_hint6).
                setCancelable(true).setMessage(messageSpan).setPositiveButton("我知道了", onClickListener).show();
        // The message view exists only after show(), and setting LinkMovementMethod on it lets any
        // link spans in the message respond to taps.
        View messageText = alertDialog.findViewById(android.R.id.message);
        if (messageText instanceof TextView) {
            ((TextView) messageText).setMovementMethod(new LinkMovementMethod());
        }
    }
}
