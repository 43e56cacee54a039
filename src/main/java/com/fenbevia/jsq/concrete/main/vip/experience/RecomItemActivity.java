/*
 * Runs the detail screen for one experience post, keyed by experienceId, which comes from a scheme
 * URI or else from the intent extras. initContent binds the views and fires DiscussOtherReq. Every
 * request result comes back to onParsed, whose flag switch binds the post, refreshes the comments,
 * or asks for the post again after likes, collects, follows, top toggles and new comments. The
 * first post result also builds the plan row, the products entry, the comment adapter and the
 * image pager, guarded by firstLoad. Fields such as discussId, isPraised, isCollected,
 * collectPending and images carry state between the dialog callbacks, and TYPE_DRY_CARGO posts
 * also load a web body and a strip of related items.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.UrlSchemeActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.DryCargoFiveItemAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.concrete.base.bean.DiscussMessageBean;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.FlagDiscussClickBean;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassify;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassifyData;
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
import com.fenbevia.jsq.concrete.base.request.DiscussReq;
import com.fenbevia.jsq.concrete.base.request.DryCargoFiveItemReq;
import com.fenbevia.jsq.concrete.base.request.ExpTopReq;
import com.fenbevia.jsq.concrete.base.request.PlanChoiceReqV3;
import com.fenbevia.jsq.concrete.base.request.ShareExpReq;
import com.fenbevia.jsq.concrete.main.vip.MainTabFragment;
import com.fenbevia.jsq.concrete.main.vip.ShareExpFragment;
import com.fenbevia.jsq.concrete.main.vip.product.ProductFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.DryCargoNestedScrollView;
import com.fenbevia.jsq.widget.NoScrollWebView;
import com.fenbevia.jsq.widget.RatioRelativeLayout;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Detail screen for one experience post: header, images or web body, likes, collections, follows,
 * shares and the comment list. Every network result comes back through onParsed, keyed by the
 * request's flag.
 */
public class RecomItemActivity extends UrlSchemeActivity
        implements
        OnParseObserver2<Object>,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        ShareExpFragment.onWechatClickListener,
        SendMessageFragment.OnCommitListener,
        SendReportFragment.OnCommitListener,
        CollectFragment.OnCommitListener,
        UMShareListener,
        DiscussFirstAdapter.DiscussClickListener,
        SimplePagerAdapter2.OnLookViewClick,
        DeleteOrReplyFragment.OnReplyOrDeleteListener,
        DeleteExpDiscussFragment.OnDeleteExpDiscussListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>,
        DryCargoFiveItemAdapter.OnUpClickListener,
        DryCargoFiveItemAdapter.OnItemClickListener {

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Share callbacks arrive here because shareExperience passes this activity as the
        // listener; a started share is only logged.
        LogUtil.log("SHARE_MEDIA_onStart");

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtil.log("SHARE_MEDIA_onResult");
        // Only a successful share is reported to the server through ShareExpReq; onParsed has no
        // ShareExpReq case, so nothing on screen changes afterwards.
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        new ShareExpReq(experienceId, this).executeTask();

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Errors are only logged, so the user gets no message and no share is recorded with the
        // server.
        LogUtil.log("SHARE_MEDIA_onError"
                + "throwable.getMessage(): " + throwable.getMessage()
                + "throwable.getStackTrace(): " + throwable.getStackTrace());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancelled share is logged and nothing else happens.
        LogUtil.log("SHARE_MEDIA_onCancel");

    }

    @Override
    public void onCommitAction(int position) {
        // Position 1 opens the create-collection dialog and sets collectPending, so the next
        // RECOM_UPDATE_ACTION broadcast adds this post to the new collection. Any other position
        // asks for the post again, which redraws the collect count and icon.
        if (position == 1) {
            collectPending = true;
            CreateCollectFragment.newInstance().show(getSupportFragmentManager(), null);
        } else {
            new DiscussOtherReq(experienceId, this).executeTask();
        }
    }

    @Override
    public void onDelete() {
        // Opens a confirmation fragment; its confirm button calls back into onDeleteConfirmed.
        DeleteExpDiscussFragment fragment = new DeleteExpDiscussFragment();
        fragment.setOnDeleteListener(this);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Deletion needs discussId to have been set by an earlier tap on a comment in
     * onDiscussClick.
     */
    @Override
    public void onDeleteConfirmed() {
        // discussId must already point at the comment tapped in onDiscussClick. The adapter check
        // lets deletion run only after the first post result has built the comment list.
        if (discussAdapter != null) {
            new DeleteExpDiscussReq(experienceId, discussId, this).executeTask();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dots are created only for two or more images, so smaller galleries skip this. Example:
        // swiping from page 0 to page 2 turns dot 0 gray, sets currentPage to 2 and turns dot 2
        // black. currentPage changes only when the old dot exists.
        if (images.size() >= 2) {
            if (circleLayout.getChildAt(currentPage) != null) {
                circleLayout.getChildAt(currentPage).setBackgroundResource(R.drawable.oval_gray);
                currentPage = position;
                circleLayout.getChildAt(currentPage).setBackgroundResource(R.drawable.oval_black);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        // One handler for every view registered in initContent and bindPlanAndProducts, dispatched
        // on the view id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_become_fan:
                // authorId is filled by bindExperience, so follow does nothing until the post has
                // loaded. The result swaps the follow and unfollow buttons in onParsed.
                if (authorId != null && !TextUtils.isEmpty(authorId)) {
                    new AddFocusReq(authorId, this).executeTask();
                }
                break;
            case R.id.tv_quit_fans:
                if (authorId != null && !TextUtils.isEmpty(authorId)) {
                    // Unfollowing asks for confirmation first; deleteFocusListener sends
                    // DeleteFocusReq only for the positive button.
                    new AlertDialog.Builder(this)
                            .setMessage("确定要取消关注？")
                            .setPositiveButton("确定", deleteFocusListener)
                            .setNegativeButton("取消", deleteFocusListener)
                            .show();
                }
                break;
            case R.id.iv_share:
                // The share sheet is told whether the logged-in token equals authorId, along with
                // both top flags. onShareClick uses the same test to choose between report and
                // delete.
                if (TextUtils.equals(authorId, AppManager.getInstance().getUserToken())) {
                    enqueueDialog(ShareExpFragment.newInstance(true, isUserTop, isTopped));
                } else {
                    enqueueDialog(ShareExpFragment.newInstance(false, isUserTop, isTopped));
                }
                break;
            case R.id.iv_guidance:
                // Opens the guidance page in the shared web activity, using a path resolved by
                // UrlUtil.
                startActivity(BaseWebActivity.createIntent(v.getContext(),
                        UrlUtil.resolveUrl("/diet-guidance/intro.html")));
                break;
            case R.id.iv_share_weixin:
                // The three share icons use the same platform codes that onShareClick picks for
                // menu positions 0, 1 and 3.
                shareExperience(16);
                break;
            case R.id.iv_share_time_lime:
                shareExperience(8);
                break;
            case R.id.iv_share_weibo:
                shareExperience(1);
                break;
            case R.id.tv_collect:
                // A collected post is removed with mode 2 and the userCollectId from the last
                // bind. Otherwise CollectFragment picks a collection for mode 1, and its choice
                // comes back through onCommitAction. Either way the CollectReq result asks for the
                // post again.
                if (isCollected) {
                    List<String> list = new ArrayList<String>();
                    list.add(experienceId);
                    new CollectReq(list, userCollectId, 2, this).executeTask();
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(experienceId);
                    CollectFragment.newInstance(list, 1).show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_discuss:
            case R.id.tv_discuss_num:
                // Clearing discussId makes onCommit post a top-level comment instead of a reply to
                // a comment tapped earlier.
                SendMessageFragment.newInstance("").show(getSupportFragmentManager(), null);
                discussId = "";
                break;
            case R.id.tv_up:
                // Mode 2 when already praised, 1 otherwise. isPraised is not flipped here; the
                // AddExpPraiseReq result asks for the post again, and bindExperience resets the
                // flag and the icon from the server.
                if (isPraised) {
                    new AddExpPraiseReq(experienceId, 2, this).executeTask();
                } else {
                    new AddExpPraiseReq(experienceId, 1, this).executeTask();
                }
                break;
            case R.id.tv_topic_name:
                // Builds a topic item from the ids stored by bindExperience and opens that topic's
                // message screen.
                HotTopicItem item = new HotTopicItem(topicId, topicName);
                Intent intent = new Intent(this, TopicMessageActivity.class);
                intent.putExtra("topic", item);
                startActivity(intent);
                break;
            case R.id.user_icon:
                // Opens the author's profile with authorId as the "id" extra.
                intent = new Intent(this, OtherIndexActivity.class);
                intent.putExtra("id", authorId);
                startActivity(intent);
                break;
            case R.id.ll_plan:
                // selectedPlan is set only after PlanChoiceReqV3 returns a plan whose systemPlanId
                // matches the id tagged on ll_plan. Until then the tap does nothing.
                if (selectedPlan != null) {
                    if (selectedPlan.getIfTime() == 1) {
                        // Only timed plans, with ifTime 1, are checked: an end date before today
                        // stops with a toast and the intro page does not open. The end date must
                        // be in yyyy-MM-dd form for parseDate.
                        if (selectedPlan.getIfTime() == 1 && parseDate(selectedPlan.getEndDate()).isBefore(LocalDate.now())) {
                            showToast("计划已过期");
                            return;
                        }
                    }
                    // The plan is written to preferences before the intro page opens, and the page
                    // URL carries the same systemPlanId.
                    savePlanPreferences(selectedPlan);
                    startActivity(BaseWebActivity.createIntent(this,
                            UrlUtil.resolveUrl(String.format(Locale.CHINA,
                                    "/diet-plan/plan-intro.html?systemPlanId=%s", selectedPlan.getSystemPlanId()))));
                }
                break;
            case R.id.tv_product:
                // The tag holds the products list that bindPlanAndProducts attached. It goes to
                // ProductFragment as a parcelable list under "data", and an empty list opens
                // nothing.
                ArrayList list = (ArrayList) v.getTag(R.id.common_data);
                if (list.size() > 0) {
                    ProductFragment fragment = new ProductFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", list);
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.tv_more_dry_cargo: {
                // Opens the full list of related items; only dry cargo posts register this view.
                Intent dryCargoIntent = new Intent(RecomItemActivity.this, DryCargoActivity.class);
                RecomItemActivity.this.startActivity(dryCargoIntent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Parses a yyyy-MM-dd date; LocalDate.parse throws DateTimeParseException for any other shape.
     */
    protected LocalDate parseDate(String time) {
        return LocalDate.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    public void savePlanPreferences(PlanChoice planChoice) {
        // Every call overwrites the same keys in the "system_plan_id" preferences file, so only
        // the last chosen plan is kept. apply() queues the write without blocking the click.
        SharedPreferences sp = getSharedPreferences("system_plan_id", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("id", planChoice.getId());
        editor.putString("system_plan_id", planChoice.getSystemPlanId());
        editor.putInt("ifTime", planChoice.getIfTime());
        editor.putBoolean("isNeedVip", planChoice.isIfVip());
        editor.putString("start", planChoice.getStartDate());
        editor.putString("end", planChoice.getEndDate());
        editor.putInt("max", planChoice.getProgressMax());
        editor.putString("title", planChoice.getTitle());
        editor.putString("bigLowWeight", planChoice.getBigLowWeight());
        editor.putString("mediumLowWeight", planChoice.getMediumLowWeight());
        editor.putString("smallWeight", planChoice.getSmallWeight());
        editor.apply();
    }

    @Override
    public void onReportSelected(String reason) {
        // Opens the report editor with the chosen reason and this post's id.
        WriteReportFragment.newInstance(reason, experienceId).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onShareClick(int position) {
        // Position 2 means report for other users' posts and delete for the author's own post.
        if (position == 2) {
            if (!TextUtils.equals(authorId, AppManager.getInstance().getUserToken())) {
                SendReportFragment fragment = new SendReportFragment();
                fragment.show(getSupportFragmentManager(), null);
            } else {
                // The delete is confirmed first; on success onParsed broadcasts my_exp_update and
                // closes the screen.
                new AlertDialog.Builder(this)
                        .setMessage("确定删除心得？")
                        .setPositiveButton("确定", deleteExpListener)
                        .setNegativeButton("取消", deleteExpListener)
                        .show();
            }
        } else if (position == 4) {
            // Position 4 toggles the top state: it sends 0 when already topped and 1 otherwise.
            // The result asks for the post again, and isTopped is derived anew in bindExperience.
            if (isTopped) {
                new ExpTopReq(experienceId, 0, this).executeTask();
            } else {
                new ExpTopReq(experienceId, 1, this).executeTask();
            }
        } else {
            // Menu positions 0 and 3 map to share platforms 16 and 1; anything else shares with 8
            int shareType = 8;
            if (position == 3) {
                shareType = 1;
            } else if (position == 0) {
                shareType = 16;
            }
            shareExperience(shareType);
        }
    }

    /**
     * Shared by both buttons of the delete dialog. Only the positive button sends DeleteExpReq,
     * whose DeleteExpReq.requestCode result in onParsed closes the screen.
     */
    DialogInterface.OnClickListener deleteExpListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    new DeleteExpReq(experienceId, RecomItemActivity.this).executeTask();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Shared by both buttons of the unfollow dialog. Only the positive button sends
     * DeleteFocusReq, and its result swaps the follow buttons back.
     */
    DialogInterface.OnClickListener deleteFocusListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    new DeleteFocusReq(authorId, RecomItemActivity.this).executeTask();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onReply(String name) {
        // Called from DeleteOrReplyFragment. The comment box opens with the tapped name, and
        // discussId is still set from onDiscussClick, so the commit in onCommit becomes a reply.
        SendMessageFragment.newInstance(name)
                .show(getSupportFragmentManager(), null);
    }

    /**
     * The only action updateReceiver listens for; it is registered in initContent and unregistered
     * in onDestroy.
     */
    public static final String RECOM_UPDATE_ACTION = "recom_itme_update";

    /**
     * Used when the screen is opened from a URI. A missing "type" means DEFAULT_FLAG; a present one
     * must be numeric, because Integer.valueOf throws on anything else.
     */
    @Override
    protected void parseSchemeUri(@NonNull Uri uri) {
        experienceId = uri.getQueryParameter("exp_id");
        String type = uri.getQueryParameter("type");
        expType = type == null ? DEFAULT_FLAG : Integer.valueOf(type);
    }

    /**
     * Used both as the default post type and, in onDiscussClick, as the flag for a like tap on a
     * comment.
     */
    private static final int DEFAULT_FLAG = 0;
    private String authorId, experienceId;
    /**
     * Describe the comment the user last tapped, and they feed AddDiscussReq and
     * DeleteExpDiscussReq. An empty discussId means a new top-level comment.
     */
    private String discussId, firstLevelId, discussAuthorId;
    private TextView becomeFanText, quitFansText;
    private RoundedImageView userIcon;
    private TextView authorNameText, discussCountText;
    private ImageView levelIcon, levelIcon2;
    private TextView topicText, praiseText, collectText;
    private TextView titleText, contentText, timeText;
    private RatioRelativeLayout ratioLayout;
    private ViewPager viewPager;
    private LinearLayout circleLayout;
    private TextView discussNoticeText;
    /**
     * Index of the highlighted indicator dot; onPageSelected moves it.
     */
    private int currentPage = 0;
    private RecyclerView recyclerView;
    private DiscussFirstAdapter discussAdapter;
    private SimplePagerAdapter2 pagerAdapter;
    private List<ImageBean> images;
    private boolean isPraised = false;
    private boolean isCollected = false;
    /**
     * Set only when this screen opens the create-collection dialog, and cleared by updateReceiver.
     * One broadcast therefore leads to at most one CollectReq.
     */
    private boolean collectPending = false;
    /**
     * Collection id from the latest bind, used to uncollect. A null from the server keeps the
     * earlier value.
     */
    private String userCollectId = "";
    /**
     * True until the first post result runs bindPlanAndProducts. Later results only rebind texts
     * and icons, so the adapter, the dots and the pager are built once.
     */
    private boolean firstLoad = true;
    private NoScrollWebView webView;
    private String topicId, topicName;
    private DryCargoNestedScrollView scrollView;


    /**
     * Post type that adds the web body and the related-items strip in initContent.
     */
    public static final int TYPE_DRY_CARGO = 2;
    private int expType;
    /**
     * isUserTop is copied from the server, and isTopped is true when the user top time is
     * non-empty. Both go to the share sheet, and isTopped also picks the ExpTopReq mode.
     */
    private boolean isUserTop = false;
    private boolean isTopped = false;
    /**
     * First image, decoded on a background thread and used as the share image. onDestroy recycles
     * it.
     */
    private Bitmap bitmap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.recom_item_activity_layout);

        // Registered before the first request so that a collection created from this screen can be
        // applied.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver,
                new IntentFilter(RECOM_UPDATE_ACTION));
        ratioLayout = (RatioRelativeLayout) findViewById(R.id.radio);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        scrollView = (DryCargoNestedScrollView) findViewById(R.id.scroll);
        viewPager.addOnPageChangeListener(this);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        levelIcon2 = (ImageView) findViewById(R.id.iv_level2);
        userIcon = (RoundedImageView) findViewById(R.id.user_icon);
        userIcon.setOnClickListener(this);
        authorNameText = (TextView) findViewById(R.id.tv_author_name);
        becomeFanText = (TextView) findViewById(R.id.tv_become_fan);
        quitFansText = (TextView) findViewById(R.id.tv_quit_fans);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        topicText = (TextView) findViewById(R.id.tv_topic_name);
        topicText.setOnClickListener(this);
        praiseText = (TextView) findViewById(R.id.tv_up);
        praiseText.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.tv_collect);
        collectText.setOnClickListener(this);
        discussCountText = (TextView) findViewById(R.id.tv_discuss_num);
        discussCountText.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_time);
        circleLayout = (LinearLayout) findViewById(R.id.ll_circle);
        discussNoticeText = (TextView) findViewById(R.id.tv_discuss_notice);

        becomeFanText.setOnClickListener(this);
        quitFansText.setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_discuss).setOnClickListener(this);
        findViewById(R.id.iv_share_weixin).setOnClickListener(this);
        findViewById(R.id.iv_share_time_lime).setOnClickListener(this);
        findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        findViewById(R.id.ll_plan).setOnClickListener(this);
        findViewById(R.id.tv_product).setOnClickListener(this);

        // Created once and refilled in place, because the pager adapter keeps this same list.
        images = new ArrayList<>();

        // The intent extras are a fallback used only when no exp_id came from a URI. Without a
        // "type" extra the value is DEFAULT_FLAG (0).
        if (TextUtils.isEmpty(experienceId)) {
            Intent intent = getIntent();
            experienceId = intent.getStringExtra("exp_id");
            expType = intent.getIntExtra("type", DEFAULT_FLAG);
        }
        // Loads the post; its result in onParsed builds the rest of the page.
        new DiscussOtherReq(experienceId, this).executeTask();

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll range is the content height minus the view height. Example: 3000 px
                // of content in an 1800 px view gives 1200, and only scrollY exactly 1200 loads
                // the next comment page.
                int scrollViewHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY == scrollViewHeight) {
                    // The adapter exists only after the first post result, so scrolling earlier
                    // loads nothing.
                    if (discussAdapter != null) {
                        discussAdapter.getRequest().loadNext();
                    }
                }
            }
        });

        if (expType == TYPE_DRY_CARGO) {
            // Loading stays on until onPageFinished of the web body hides it.
            showLoading();
            findViewById(R.id.ll_dry_cargo).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_dry_cargo).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dry_cargo);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The related items are requested for this post. Item, like and creator taps come back
            // to onItemClick, onUpClick and onCreatorClick.
            DryCargoFiveItemAdapter dryCargoAdapter = new DryCargoFiveItemAdapter(this, new DryCargoFiveItemReq(experienceId));
            recyclerView.setAdapter(dryCargoAdapter);
            dryCargoAdapter.load();
            View lookMore = findViewById(R.id.look_more_item);
            dryCargoAdapter.setOnItemClickListener(this);
            dryCargoAdapter.setUpClickListener(this);
            dryCargoAdapter.setCreatorClickListener(this);

            findViewById(R.id.tv_more_dry_cargo).setOnClickListener(this);

            // Touches on the strip go to the shared five-item gesture logic, with lookMore as its
            // hint view. The subclass only changes the screen it opens.
            GestureDetector gestureDetector = new GestureDetector(this, new DryCargoFiveItemOnTouchListener(lookMore, recyclerView));
            // The gesture detector's return value decides whether the RecyclerView's own touch
            // handling is skipped.
            recyclerView.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

            findViewById(R.id.content_layout).setVisibility(View.INVISIBLE);
            // The web body replaces tv_content for this post type.
            loadWebContent(experienceId);
        }
    }

    @Override
    public void onParsed(Object object, int flag, MultiLoader<?> loader) {
        // Each finished request is handled by its flag; a flag with no case is ignored.
        switch (flag) {
            case DiscussOtherReq.requestType: {
                final DiscussMessageBean bean = (DiscussMessageBean) object;
                // Only the first post result builds the one-time parts, so later refreshes keep
                // the comment adapter and the pager.
                if (firstLoad) {
                    bindPlanAndProducts(bean);
                }
                bindExperience(bean);
                break;
            }
            case AddDiscussReq.REQUEST_CODE: {
                // A new comment changes the count shown in the header, so the post is asked for
                // again and the comment list is refreshed.
                new DiscussOtherReq(experienceId, this).executeTask();
                if (discussAdapter != null) {
                    discussAdapter.getRequest().refresh();
                }
                break;
            }
            case ExpTopReq.requestType: {
                // Topping changed, so the post is asked for again to redraw and to derive
                // isTopped.
                showToast("操作成功");
                new DiscussOtherReq(experienceId, this).executeTask();
                break;
            }
            case DeleteFocusReq.requestCode: {
                showToast("取消关注成功");
                // Follow state is set on screen directly, without asking for the post again.
                becomeFanText.setVisibility(View.VISIBLE);
                quitFansText.setVisibility(View.GONE);
                break;
            }
            case AddFocusReq.REQUEST_CODE: {
                showToast("关注成功");
                becomeFanText.setVisibility(View.GONE);
                quitFansText.setVisibility(View.VISIBLE);
                break;
            }
            case PlanChoiceReqV3.requestCode: {
                PlanChoiceClassifyData data = (PlanChoiceClassifyData) object;
                // Builds a fresh list on each result: the private plans first, then every
                // classified group.
                planChoices = new ArrayList<>();
                planChoices.addAll(data.getPrivateClassify().getPlanChoices());
                for (PlanChoiceClassify planChoiceClassify : data.getClassifyList()) {
                    planChoices.addAll(planChoiceClassify.getPlanChoices());
                }

                // String.valueOf turns a missing tag into the text "null", which fails the match
                // and leaves the row hidden.
                String id = String.valueOf(findViewById(R.id.ll_plan).getTag(R.id.common_data));
                for (PlanChoice planChoice : planChoices) {
                    // Only a match shows the row. If several plans match, the last one found
                    // becomes selectedPlan.
                    if (planChoice.getSystemPlanId().equals(id)) {
                        findViewById(R.id.ll_plan).setVisibility(View.VISIBLE);
                        selectedPlan = planChoice;
                    }
                }
                break;
            }
            case DeleteExpReq.requestCode: {
                showToast("删除成功");
                // Other screens are told through my_exp_update before this one closes.
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_exp_update"));
                finish();
                break;
            }
            case DeleteExpDiscussReq.requestCode: {
                showToast("删除成功");
                if (discussAdapter != null) {
                    discussAdapter.getRequest().refresh();
                }
                break;
            }
            case CollectReq.REQUEST_CODE: {
                // The post is asked for again for the new collect state, and my_collect_update
                // goes to other screens.
                new DiscussOtherReq(experienceId, this)
                        .executeTask();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
                break;
            }
            case AddExpPraiseReq.REQUEST_CODE: {
                // Also reached from onUpClick on strip items, so the open post is asked for again
                // after those likes too.
                new DiscussOtherReq(experienceId, this).executeTask();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("up_exp_update"));
                break;
            }
        }
    }

    private void bindPlanAndProducts(final DiscussMessageBean bean) {
        // A plan id starts PlanChoiceReqV3 and tags ll_plan with the id. The row stays hidden
        // until onParsed finds the matching plan.
        if (!TextUtils.isEmpty(bean.getExperience().getSystemPlanId())) {
            new PlanChoiceReqV3(this).executeTask();
            findViewById(R.id.ll_plan).setVisibility(View.GONE);
            findViewById(R.id.ll_plan).setTag(R.id.common_data, bean.getExperience().getSystemPlanId());
            ((TextView) findViewById(R.id.tv_plan_name)).setText(bean.getExperience().getPlanName());
            ((TextView) findViewById(R.id.tv_plan_num)).setText(bean.getExperience().getPlanParticipationCount() + "人参与");
        } else {
            findViewById(R.id.ll_plan).setVisibility(View.GONE);
        }

        ArrayList list = bean.getProducts();
        // With products, the products entry takes the place of tv_discuss; with none, tv_discuss
        // shows and the products entry is hidden.
        if (list.size() > 0) {
            findViewById(R.id.tv_discuss).setVisibility(View.GONE);
            findViewById(R.id.fl_product).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_product)).setText("文中同款商品(" + list.size() + ")");
            findViewById(R.id.tv_product).setTag(R.id.common_data, list);
        } else {
            findViewById(R.id.tv_discuss).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_product).setVisibility(View.GONE);
        }

        // The adapter is given the post author's id; comment taps come back through
        // onDiscussClick.
        discussAdapter = new DiscussFirstAdapter(this, new DiscussReq(experienceId), bean.getExperience().getCreateId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(discussAdapter);
        discussAdapter.load();
        discussAdapter.setClickListener(this);

        // images is shared with the pager adapter, onLookViewClick and the download thread, so it is
        // refilled in place.
        images.clear();
        images.addAll(bean.getExperience().getImgs());
        // One 20x20 px dot per image with 10 px margins, and the first is black. Example: 3 images
        // give 3 dots with dot 0 highlighted, which matches currentPage 0.
        if (images.size() >= 2) {
            for (int i = 0; i < images.size(); i++) {
                TextView textView = new TextView(this);
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.oval_black);
                } else {
                    textView.setBackgroundResource(R.drawable.oval_gray);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.setMargins(10, 10, 10, 10);
                textView.setLayoutParams(layoutParams);
                circleLayout.addView(textView);
            }
            circleLayout.setVisibility(View.VISIBLE);
        } else {
            circleLayout.setVisibility(View.GONE);
        }

        if (images.size() > 0) {
            // Decodes the first image off the main thread for sharing. The cast needs an http or
            // https URL. On IOException bitmap stays null, and shareExperience then shares a link
            // image instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(images.get(0).getUrl());
                        URLConnection connection = url.openConnection();
                        int length = ((HttpURLConnection)connection).getContentLength();
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();
                        // getContentLength returns -1 when the length is unknown, and then the
                        // default buffer size is used.
                        BufferedInputStream bufferedInputStream = length > 0
                                ? new BufferedInputStream(inputStream, length)
                                : new BufferedInputStream(inputStream);

                        bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                        bufferedInputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        if (images.size() > 0) {
            // Only the first image's size sets the frame ratio for every page. Example: "3:4"
            // gives about 1.333 and "4:3" gives 0.75.
            String size = images.get(0).getSize();
            // Any ratio other than 3:4 and 1:1 is shown as 4:3
            switch (size) {
                case "4:3":
                default:
                    ratioLayout.setRatio(0.75f);
                    break;
                case "3:4":
                    ratioLayout.setRatio(1.3333333334f);
                    break;
                case "1:1":
                    ratioLayout.setRatio(1.0f);
                    break;
            }
        }
        // The adapter gets the shared images list and the screen width in dp; image taps come back
        // through onLookViewClick.
        pagerAdapter = new SimplePagerAdapter2(this, images, DensityUtil.pxToDp(RecomItemActivity.this,
                getWindowManager().getDefaultDisplay().getWidth()), viewPager);
        pagerAdapter.setOnLookViewClickListener(this);
        // Cleared last, after every one-time part has been built.
        firstLoad = false;
    }

    private void bindExperience(DiscussMessageBean bean) {
        // Runs on every post result. It copies ids and state into the fields that the clicks read,
        // then redraws the header, counts and icons.
        authorId = bean.getExperience().getCreateId();
        topicId = bean.getExperience().getTopId();
        topicName = bean.getExperience().getTopName();
        isUserTop = bean.getExperience().isIfUserTop();
        isTopped = !TextUtils.isEmpty(bean.getExperience().getUserTopTime());
        // A null collect id keeps the previous userCollectId.
        if (bean.getExperience().getCollectId() != null) {
            userCollectId = bean.getExperience().getCollectId();
        }

        // A static one-shot flag: it is reset first so only one bind scrolls. After 500 ms the
        // view scrolls to the bottom of the comment notice.
        if (CommonUtil.isScroll) {
            CommonUtil.isScroll = false;
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, discussNoticeText.getBottom());
                }
            }, 500);
        }
        ImageUtil.getInstance().loadImage(bean.getExperience().getIcon(), R.drawable.head_male_icon, userIcon);
        authorNameText.setText(bean.getExperience().getCreateName());
        // "0" hides the badge, "1" and "2" pick their icons, and any other value gets the third
        // icon.
        if (bean.getExperience().getIdentification().equals("0")) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            if (bean.getExperience().getIdentification().equals("1")) {
                levelIcon.setBackgroundResource(R.drawable.ico_dr);
            } else if (bean.getExperience().getIdentification().equals("2")) {
                levelIcon.setBackgroundResource(R.drawable.ico_gfrz);
            } else {
                levelIcon.setBackgroundResource(R.drawable.ico_yys);
            }
        }
        if (bean.getExperience().getVip() == 0) {
            levelIcon2.setVisibility(View.GONE);
        } else {
            levelIcon2.setVisibility(View.GONE);
        }

        // The author sees neither button; other users see the one that matches the server's follow
        // flag.
        if (authorId.equals(AppManager.getInstance().getUserToken())) {
            becomeFanText.setVisibility(View.GONE);
            quitFansText.setVisibility(View.GONE);
        } else {
            if (bean.getExperience().isIfFocus()) {
                becomeFanText.setVisibility(View.GONE);
                quitFansText.setVisibility(View.VISIBLE);
            } else {
                becomeFanText.setVisibility(View.VISIBLE);
                quitFansText.setVisibility(View.GONE);
            }
        }

        titleText.setText(bean.getExperience().getTitle());
        // An empty share text hides contentText, and shareExperience then reads that text as the
        // share content.
        if (TextUtils.isEmpty(bean.getExperience().getShareContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(bean.getExperience().getShareContent());
        }

        if (TextUtils.isEmpty(bean.getExperience().getTopName())) {
            topicText.setVisibility(View.GONE);
        } else {
            topicText.setText("#" + bean.getExperience().getTopName());
        }
        timeText.setText(CalendarUtil.formatRelative(bean.getExperience().getCreateTime()));
        praiseText.setText(CommonUtil.getNumString(bean.getExperience().getPraiseNum()));
        collectText.setText(CommonUtil.getNumString(bean.getExperience().getExperienceCollectNum()));

        discussCountText.setText(CommonUtil.getNumString(
                bean.getExperience().getExperienceDiscussNum()));
        // isPraised and isCollected follow the server on every bind, so onClick sends the right
        // mode next time.
        if (bean.getExperience().isIfPraise()) {
            isPraised = true;
            Drawable drawable = getResources().getDrawable(R.drawable.ioc_love1_mine_p);
            praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            praiseText.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
        } else {
            isPraised = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ioc_love1_mine);
            praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            praiseText.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
        }

        if (bean.getExperience().isIfCollect()) {
            isCollected = true;
            Drawable drawable = getResources().getDrawable(R.drawable.ioc_star_mine_p);
            collectText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            collectText.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
        } else {
            isCollected = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ioc_star_mine);
            collectText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            collectText.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 5));
        }
    }

    @Override
    public void onDiscussClick(FlagDiscussClickBean clickBean) {
        // The flag tells the kind of tap: DEFAULT_FLAG (0) toggles the like on a comment, 1 taps a
        // top-level comment, and 2 taps a reply inside a thread.
        DiscussBeanTop item = clickBean.getDiscussBeanTop();
        if (clickBean.getFlag() == DEFAULT_FLAG) {
            if (!item.isPraise()) {
                // Like or unlike follows the item's own flag. onParsed has no case for these
                // requests, so the adapter's own item state is what changes.
                new AddPraiseReq(item.getDiscussId(), item.getDiscussAuthorId(), this).executeTask();
            } else {
                new DeletePraiseReq(item.getDiscussId(), item.getDiscussAuthorId(), this).executeTask();
            }
        } else if (clickBean.getFlag() == 1) {
            // A top-level comment becomes both the reply target and the first-level id. Its author
            // gets delete-or-reply, and anyone else goes straight to the reply box.
            discussId = item.getDiscussId();
            discussAuthorId = item.getDiscussAuthorId();
            firstLevelId = item.getDiscussId();
            if (AppManager.getInstance().getUserToken().equals(discussAuthorId)) {
                DeleteOrReplyFragment fragment = DeleteOrReplyFragment.newInstance(item.getAuthorName());
                fragment.setListener(this);
                fragment.show(getSupportFragmentManager(), null);
            } else {
                SendMessageFragment.newInstance(item.getAuthorName()).show(getSupportFragmentManager(), null);
            }
        } else if (clickBean.getFlag() == 2) {
            // For a reply, the first-level id comes from the click, so the new reply stays under
            // the thread's top comment. The ids are stored even when getReply() is null and no box
            // opens.
            discussId = item.getDiscussId();
            discussAuthorId = item.getDiscussAuthorId();
            firstLevelId = clickBean.getFirstLevelId();
            if (clickBean.getReply() != null) {
                if (AppManager.getInstance().getUserToken().equals(discussAuthorId)) {
                    DeleteOrReplyFragment fragment = DeleteOrReplyFragment.newInstance(clickBean.getReply());
                    fragment.setListener(this);
                    fragment.show(getSupportFragmentManager(), null);
                } else {
                    SendMessageFragment.newInstance(clickBean.getReply()).show(getSupportFragmentManager(), null);
                }
            }
        }
    }

    @Override
    public void onCommit(String content) {
        // Needs the comment adapter, so it works only after the first load. An empty discussId
        // posts a top-level comment; otherwise the reply carries the target, its author and the
        // first-level id. Example: after tapping top-level comment X, discussId and firstLevelId
        // are both X.
        if (discussAdapter != null) {
            if (TextUtils.isEmpty(discussId)) {
                new AddDiscussReq(content, experienceId, this).executeTask();
            } else {
                new AddDiscussReq(content, discussId, discussAuthorId,
                        experienceId, firstLevelId, this).executeTask();
            }
        }
    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // Likes a strip item by its own id and flag, with mode 2 to undo and 1 to like.
        if (item.isIfPraise()) {
            new AddExpPraiseReq(item.getId(), 2, this).executeTask();
        } else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    @Override
    public void onItemClick(ExperienceItem item) {
        // Items with a video id open the video screen. All others open another copy of this screen
        // with the item's type, so dry cargo items get their web body.
        if (!TextUtils.isEmpty(item.getVideoId())) {
            Intent intent = new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id", item.getVideoId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RecomItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("type", item.getType());
            startActivity(intent);
        }
    }

    @Override
    public void onCreatorClick(String userId) {
        // Opens the tapped creator's profile with the user id as the "id" extra.
        Intent intent = new Intent(this, OtherIndexActivity.class);
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    @Override
    public void onLookViewClick(int index) {
        // The index points into the shared images list, and the author name goes to the viewer.
        startActivity(
                SingleImageViewerActivity2.createSimpleIntent(RecomItemActivity.this,
                        images.get(index).getUrl(), authorNameText.getText().toString(),
                        R.drawable.place_holder)
        );

    }

    /**
     * Chosen by the PlanChoiceReqV3 result, read by the ll_plan click.
     */
    private PlanChoice selectedPlan;
    private List<PlanChoice> planChoices;

    /**
     * Reuses the main tab's five-item touch handling and only overrides the screen it opens.
     */
    private static class DryCargoFiveItemOnTouchListener extends MainTabFragment.FiveItemOnTouchListener {

        public DryCargoFiveItemOnTouchListener(View hintView, RecyclerView recyclerView) {
            super(hintView, recyclerView);
        }

        @Override
        protected void openCookBook(RecyclerView recyclerView) {
            // Uses the RecyclerView's context because this static class has no activity reference.
            Context context = recyclerView.getContext();
            Intent intent = new Intent(context, DryCargoActivity.class);
            context.startActivity(intent);
        }
    }

    private void shareExperience(int platform) {
        // Code 16 logs wechat_friends_share, and every other code, including 1, logs
        // wechat_moments_share.
        logOpCode(platform == 16 ? "wechat_friends_share" : "wechat_moments_share");

        // Title and content are read from the text views, so they match what bindExperience
        // displayed.
        String title = titleText.getText().toString();
        String content = contentText.getText().toString();
        String url = String.format(Locale.CHINA,
                UrlUtil.resolveUrl("/h5-activity-page/community/share.html?id=%s"),
                experienceId);
        // The cache file name is pic_detect_ plus year_month_day_hour_minute and a nanoTime
        // suffix, which keeps two shares within the same minute apart.
        String filePath = AppUtil.getCacheDirPath() + "pic_detect_" +
                (String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM",
                        System.currentTimeMillis()) +
                        "_" + System.nanoTime()) + ".jpg";
        Graphic.saveBitmap(bitmap, filePath,30);


        UMImage image;
        // With a decoded bitmap the saved file is shared as the image; otherwise a UMImage is
        // built from the share link.
        if (bitmap != null) {
            image = new UMImage(RecomItemActivity.this, new File(filePath));
            share(platform, title, content, url, image, this);
        } else {
            image = new UMImage(RecomItemActivity.this, url);
            share(platform, title, content, url, image, this);
        }
    }

    /**
     * Scroll-listener form of the same five-item behaviour, again overriding only the screen it
     * opens.
     */
    private static class DryCargoFiveItemRecyclerListener extends MainTabFragment.RecyclerScrollListener {

        public DryCargoFiveItemRecyclerListener(View hintView) {
            super(hintView);
        }

        @Override
        protected void openCookBook(RecyclerView recyclerView) {
            Context context = recyclerView.getContext();
            Intent intent = new Intent(context, DryCargoActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view exists only for dry cargo posts. It is destroyed and nulled before the
        // receiver is removed and the bitmap recycled.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadWebContent(String experienceId) {
        // tv_content is hidden because the web page shows the body for this post type.
        findViewById(R.id.tv_content).setVisibility(View.GONE);
        webView = new NoScrollWebView(this);
        AndroidJsInterface aji = new AndroidJsInterface();
        // JSQUtil sets up the view with the JS interface and returns the headers used for the page
        // load.
        Map<String, String> headers = JSQUtil.configureWebViewAndBuildParams(webView, aji);

        // onPageFinished reveals content_layout and ends the loading state started in
        // initContent.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page script reads the body height and calls back through window.nativeBridge.
                view.loadUrl("javascript:window.nativeBridge.setWebviewHeight($(document.body).height())");
                // Shows the content hidden in initContent and ends its loading state.
                findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                hideLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //指定跳转链接
                view.loadUrl(url);
                return true;
            }
        });
        ((LinearLayout) findViewById(R.id.ll_web)).addView(webView);
        // The map from JSQUtil.configureWebViewAndBuildParams is sent as extra request headers.
        webView.loadUrl(UrlUtil.resolveUrl(String.format(Locale.CHINA, "/experience-recommend-render/index.html?id=%s", experienceId)), headers);

    }

    /**
     * The page calls this object through the JS interface to report its body height. Android calls
     * JavascriptInterface methods off the main thread, so the resize is posted to the view.
     */
    private class AndroidJsInterface {

        @JavascriptInterface
        public void setWebviewHeight(final String height) {
            try {
                // The fractional part is dropped: "812.5" gives 812. With density 3 the height
                // becomes 812 × 3 + 5 = 2441 px. A value that won't parse is caught and logged,
                // and the height stays as it was.
                final int heightValue = Integer.parseInt(height.split("[.]")[0]);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        layoutParams.height = (int) (heightValue * getResources().getDisplayMetrics().density) + 5;
                        webView.setLayoutParams(layoutParams);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On RECOM_UPDATE_ACTION, after this screen opened the create-collection dialog, this post is
     * added (mode 1) to the collection held in CommonUtil.collectId. Broadcasts that arrive while
     * the screen is finishing are ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts while finishing or when this screen did not open the
            // create-collection dialog.
            if (isFinishing() || !collectPending) {
                return;
            }
            collectPending = false;

            List<String> list = new ArrayList<String>();
            list.add(experienceId);
            // Mode 1 adds the post to the collection id that was just created, read from
            // CommonUtil.collectId.
            new CollectReq(list, CommonUtil.collectId, 1, RecomItemActivity.this).executeTask();
        }
    };
}
