/*
 * Lets the user choose one of five activity levels for the BasicInfoBean passed in, then continues
 * toward target setup. Tapping next stores the adapter's selected position as the sport level.
 * With a non-empty "login" extra, the activity requests target level detail itself and, as the
 * observer, handles the chained results in onParsed. Otherwise it hands basicInfo to
 * ModTargetDetailActivity.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.SportLevelAdapter;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.tips63)
public class SportLevelActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<String>, OnParseObserver2<Object> {
    /**
     * Read from the "bundle" extra set by createIntent; stays null when the intent has no extras.
     */
    protected BasicInfoBean basicInfo;
    protected SportLevelAdapter levelAdapter;
    private TextView nextButton;

    public static Intent createIntent(Context context, BasicInfoBean basicInfo) {
        Intent intent = new Intent(context, SportLevelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", basicInfo);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Label order matches the positions the adapter reports, and the position is what becomes the
     * sport level.
     */
    protected List<String> createLevelLabels() {
        List<String> levels = new ArrayList<>(5);
        levels.add(getAppManager().getString(R.string.mine_tab_hint21));
        levels.add(getAppManager().getString(R.string.mine_tab_hint22));
        levels.add(getAppManager().getString(R.string.mine_tab_hint23));
        levels.add(getAppManager().getString(R.string.mine_tab_hint24));
        levels.add(getAppManager().getString(R.string.mine_tab_hint25));
        return levels;
    }

    @Override
    public void onItemClick(String s) {
        // Only changes the button's look; the chosen position is read from the adapter when next
        // is tapped.
        nextButton.setBackgroundResource(R.drawable.bg_rectangle_black_corner);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                logEvent("activity_levels", "click_continue");
                // The position index, 0 to 4, is stored as the level; for example, the third label
                // gives 2.
                basicInfo.setSportLevel(levelAdapter.getSelectedPosition());
                if (!TextUtils.isEmpty(getIntent().getStringExtra("login"))) {
                    // This activity is the observer, so the result arrives in onParsed.
                    new TargetDetailLevelReq(basicInfo, null, this).executeTask();
                } else {
                    // The string tells the next screen which screen opened it.
                    startActivity(ModTargetDetailActivity.newIntent(this, basicInfo, "sportLevelActivity"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.sport_level_layout);

        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            basicInfo = (BasicInfoBean) bundle.getSerializable("bundle");
        }

        List<String> levels = new ArrayList<>(5);
        levels.add(getAppManager().getString(R.string.mine_tab_hint21));
        levels.add(getAppManager().getString(R.string.mine_tab_hint22));
        levels.add(getAppManager().getString(R.string.mine_tab_hint23));
        levels.add(getAppManager().getString(R.string.mine_tab_hint24));
        levels.add(getAppManager().getString(R.string.mine_tab_hint25));

        RecyclerView mRecyclerView = findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        levelAdapter = new SportLevelAdapter(createLevelLabels());
        levelAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(levelAdapter);
    }

    @Override
    public void onParsed(Object result, int requestCode, MultiLoader<?> sender) {
        // requestCode identifies which request finished. Case 43's result is a TargetLevelDetail.
        switch (requestCode) {
            case 14:
                // Opens the seven-day challenge web page.
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/challenge/7-days.html")));
                break;
            case 43:
                TargetLevelDetail detail = (TargetLevelDetail) result;
                List<TargetSubItem> subItems = detail.getSubItems();

                // prefer the sub item marked as default, else the first one
                TargetSubItem defaultItem = null;
                // Example: sub items A (not default) and B (default) pick B. With no default, A is
                // picked. An empty list stops here without saving.
                for (TargetSubItem item : subItems) {
                    if (item.isShowDefault()) {
                        defaultItem = item;
                        break;
                    }
                }

                if (defaultItem == null) {
                    defaultItem = subItems.size() > 0 ? subItems.get(0) : null;
                }
                if (defaultItem == null) {
                    return;
                }
                // Calories come from the detail; the carb, fat and protein shares come from the
                // chosen sub item. The save request also reports back to this observer.
                TargetParams params = new TargetParams(basicInfo, detail.getCaloriesAdvice(), defaultItem.getCarbAdvicePct(), defaultItem.getFatAdvicePct(), defaultItem.getProteinAdvicePct());
                new BasicInfoReq2(params, null, null, this).executeTask();
                break;

            case 2012:
                showToast("保存成功");
                // After a save, the user data is fetched again.
                new UserReq(this).executeTask();
                break;

            default:
                break;
        }
    }

}
