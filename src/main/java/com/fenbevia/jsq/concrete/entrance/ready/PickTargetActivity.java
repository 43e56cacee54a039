/*
 * Offers three choice buttons that each pass the BasicBean received from the caller on to the next
 * setup screen. Each click rereads the bean from the launching intent and wraps it in a new
 * InfoBean with a leading number of 1, 2 or 3. It then starts either ExpertWeightActivityV2 or
 * SportLevelActivity. Only the first button carries a "login" marker forward.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.mine.vip.ExpertWeightActivityV2;
import com.fenbevia.jsq.concrete.mine.vip.SportLevelActivity;

@InitTitle(getTitle = R.string.tips60)
public class PickTargetActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * Stores the bean as a Serializable under "bundle", the same key onClick reads back. No
     * "login" extra is set here, so callers that need it add it to the returned intent.
     */
    public static Intent newIntent(Context context, BasicBean basicBean){
        Intent intent = new Intent(context, PickTargetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", basicBean);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Without the bean every button does nothing.
        BasicBean basicBean = (BasicBean) getIntent().getSerializableExtra("bundle");
        if (basicBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_id_0:
                // Any non-empty value counts, but the next screen always receives the fixed text
                // "login", not the original value.
                String login = getIntent().getStringExtra("login");
                if (!TextUtils.isEmpty(login)) {
                    InfoBean info = new InfoBean(1, basicBean);
                    startActivity(ExpertWeightActivityV2.createIntent(this, info).putExtra("login", "login"));
                } else {
                    InfoBean info = new InfoBean(1, basicBean);
                    startActivity(ExpertWeightActivityV2.createIntent(this, info));
                }
                break;
            case R.id.btn_id_1: {
                BasicInfoBean basicInfoBean =
                        new BasicInfoBean(basicBean.getCurrentWeight(), new InfoBean(2, basicBean));
                // Only this path goes through SportLevelActivity. It starts from the current
                // weight with a weekly target of zero, while the other two buttons go straight to
                // ExpertWeightActivityV2.
                basicInfoBean.setWeeklyTarget(0);
                startActivity(SportLevelActivity.createIntent(this, basicInfoBean));
            }
                break;
            case R.id.btn_id_2:
                InfoBean info = new InfoBean(3, basicBean);
                startActivity(ExpertWeightActivityV2.createIntent(this, info));
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.pick_plan_layout);
        findViewById(R.id.btn_id_0).setOnClickListener(this);
        findViewById(R.id.btn_id_1).setOnClickListener(this);
        findViewById(R.id.btn_id_2).setOnClickListener(this);
    }
}
