/*
 * Reuses SportLevelActivity's level list screen to pick a weekly change rate, then continues to
 * SportLevelActivity with the bean updated. The labels depend on the goal code in the bean. The
 * chosen list position is turned into a weekly target code before moving on.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.mine.vip.SportLevelActivity;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.tips62)
public class WeeklyTargetActivity extends SportLevelActivity {


    /**
     * The bean goes in as a Serializable under "bundle", not under the "param" key that
     * TargetSettingActivity uses.
     */
    public static Intent createIntent(Context packageContext, BasicInfoBean basicInfo) {
        Intent intent = new Intent(packageContext, WeeklyTargetActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("bundle",basicInfo);
        intent.putExtras(args);
        return intent;
    }


    @Override
    protected List<String> createLevelLabels() {
        List<String> labels = new ArrayList<>(3);
        switch (basicInfo.getInfoBean().getTarget()) {
            case 1:
                labels.add(getAppManager().getString(R.string.login_ready_hint25));
                labels.add(getAppManager().getString(R.string.login_ready_hint26));
                labels.add(getAppManager().getString(R.string.login_ready_hint27));
                break;
            case 3:
                labels.add(getAppManager().getString(R.string.login_ready_hint28));
                labels.add(getAppManager().getString(R.string.login_ready_hint29));
                labels.add(getAppManager().getString(R.string.login_ready_hint30));
                break;
        }
        return labels;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            final int level = levelAdapter.getSelectedPosition();
            basicInfo.setWeeklyTarget(toWeeklyTargetCode(level));
            // A non-empty "login" extra is passed on so the next screen sees the same flag.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("login"))) {
                startActivity(SportLevelActivity.createIntent(this, basicInfo).putExtra("login", "login"));
            } else {
                startActivity(SportLevelActivity.createIntent(this, basicInfo));
            }

        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Runs after the parent's setup, so the inherited layout exists before tv_content is
        // hidden.
        findViewById(R.id.tv_content).setVisibility(View.INVISIBLE);
    }

    /**
     * Position 0 gives 3, 1 gives 2, 2 gives 1, and anything else gives 0; unlike
     * WeekTargetFragment, this mapping has no -1 custom code.
     */
    protected int toWeeklyTargetCode(int levelId) {
        switch (levelId) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
}
