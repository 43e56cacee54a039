/*
 * Topic detail screen with two tabs of posts. initContent reads the HotTopicItem from the "topic"
 * extra, keeps its id and name, and sends GetTopicMessageReq. onParsed passes the fetched
 * HotTopicItem to bindTopic, which fills the header. createPages builds both tab fragments from
 * topicId, so it needs initContent to have set that field first. The add button runs startAddExp,
 * which resets the draft flag, stores the topic in CommonUtil statics and opens the photo grid.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.request.GetTopicMessageReq;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageActivity extends BaseTabActivity implements View.OnClickListener, OnParseObserver2<Object> {

    private TextView descView;
    private TextView nameView;
    private TextView numView;
    private TextView titleView;
    private ImageView userIconView;
    private ImageView imageView;
    private String topicId;
    private String topicName;
    /**
     * Returns a transparent status bar colour; getSystemUiFlags below supplies the matching layout
     * flags.
     */
    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    @Override
    public List<FragmentPage> createPages() {
        // The initial capacity of 1 is only a starting size, and the list grows to hold both
        // pages. The hot tab comes first and the new tab second.
        List<FragmentPage> pages = new ArrayList<>(1);
        pages.add(new FragmentPage(TopicExpHotFragment.newInstance(topicId), "最热"));
        pages.add(new FragmentPage(TopicExpNewFragment.newInstance(topicId), "最新"));
        return pages;
    }

    /**
     * 跳转到编写经验
     * @throws PermissionMissingException
     */
    public void startAddExp() throws PermissionMissingException {
        // If requirePermissions throws, the flag reset, topic statics and navigation below are all
        // skipped.
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        CommonUtil.fromtype = 0;
        SharedPreferences pref = getSharedPreferences("tag_exp", Context.MODE_PRIVATE);
        // commit writes synchronously. With the flag false, the fragments' startAddExp also routes
        // to GridPhotoActivity until something sets it true again.
        pref.edit().putBoolean("tag_exp_flag", false).commit();
        // The topic reaches later screens through CommonUtil statics rather than intent extras.
        CommonUtil.topicId = topicId;
        CommonUtil.topicName = topicName;
        startActivity(GridPhotoActivity.createIntent(this, 9));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.topic_message_layout);
        descView = (TextView) findViewById(R.id.tv_desc);
        nameView = (TextView) findViewById(R.id.tv_name);
        numView = (TextView) findViewById(R.id.tv_num);
        titleView = (TextView) findViewById(R.id.common_header_title);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        imageView = (ImageView) findViewById(R.id.common_image_view);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        // A missing "topic" extra leaves item null, and the next line throws NullPointerException.
        HotTopicItem item = (HotTopicItem) getIntent().getSerializableExtra("topic");
        topicId = item.getId();
        topicName = item.getName();
        // The header is filled in later, from onParsed.
        new GetTopicMessageReq(item.getId(), this).executeTask();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Add starts a new post, and a permission failure there is only
        // printed.
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.tv_add:
                try {
                    startAddExp();
                } catch (PermissionMissingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void bindTopic(HotTopicItem item) {
        // A null description, creator or name is shown as the literal text "null". The title gets
        // a "#" prefix, so a name Travel shows as #Travel.
        descView.setText(item.getDesc() == null ? "null" : item.getDesc());
        nameView.setText(item.getCreateName() == null ? "null" : item.getCreateName());
        // CommonUtil.getNumString formats the count, and a fixed "人参与" suffix follows it.
        numView.setText(CommonUtil.getNumString(item.getUseNum()) + "人参与");
        titleView.setText(item.getName() == null ? "null" : "#" + item.getName());
        // The avatar placeholder follows the signed-in user's gender from UserInfoCfg, not the
        // topic creator's. "F" picks the female icon and anything else the male one; a null gender
        // throws here.
        UserInfoCfg infoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        ImageUtil.getInstance().loadImage(item.getIcon(), infoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIconView);
        ImageUtil.getInstance().loadImage(item.getImages(), R.color.color_D3DEE3, imageView);
    }

    @Override
    public void onParsed(Object obj, int requestCode, MultiLoader<?> loader) {
        // Only GetTopicMessageReq results are handled; any other request code is ignored.
        switch (requestCode) {
            case GetTopicMessageReq.requestCode:
                bindTopic((HotTopicItem) obj);
                break;
        }
    }


    /**
     * Combines light status-bar icons with a layout drawn under the status bar. The API 23
     * requirement comes from the light-status-bar flag.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
}
