/*
 * Shows the user's birthday, height and weight for a new diet plan and leads on to the
 * carbohydrate-source step. Before the base onCreate runs, any plan passed in the intent is copied
 * into the "system_plan_id" preferences. initContent clears the "edit_and_start_plan" flag and
 * requests the body data, and a parsed result with request id 2078 fills the three text views. The
 * archives link sets the flag again and opens target editing with the profile held in UserInfoCfg.
 * Each resume starts a VIP request on a new thread.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.PlanBodyData;
import com.fenbevia.jsq.concrete.base.request.PlanBodyDataReq;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.math.BigDecimal;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@InitTitle
public class BodyDataActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    // stores the plan passed in the intent extras into the "system_plan_id" preferences
    public void savePlanExtras() {
        Intent i = getIntent();
        int planId = i.getIntExtra("id", 0);
        // An id of 0, which is also the default when the extra is absent, means no plan was
        // passed, and the stored values stay as they were. Otherwise missing extras fall back to
        // ifTime 0, isNeedVip true and max 7.
        if (planId!=0){
            SharedPreferences.Editor editor = getSharedPreferences("system_plan_id", MODE_PRIVATE).edit();
            editor.putInt("id", planId);
            editor.putString("system_plan_id", i.getStringExtra("system_plan_id"));
            editor.putInt("ifTime", i.getIntExtra("ifTime", 0));
            editor.putBoolean("isNeedVip", i.getBooleanExtra("isNeedVip",true));
            editor.putString("start", i.getStringExtra("start"));
            editor.putString("end", i.getStringExtra("end"));
            editor.putInt("max", i.getIntExtra("max",7));
            editor.putString("title", i.getStringExtra("title"));
            editor.putString("bigLowWeight", i.getStringExtra("bigLowWeight"));
            editor.putString("mediumLowWeight", i.getStringExtra("mediumLowWeight"));
            editor.putString("smallWeight", i.getStringExtra("smallWeight"));
            editor.apply();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.body_data_layout);
        findViewById(R.id.common_next).setOnClickListener(this);
        findViewById(R.id.tv_archives).setOnClickListener(this);

        // Resets the flag that the archives tap sets to "edit_and_start_plan", so the flag holds
        // that value only after such a tap.
        SharedPreferences.Editor editor = getSharedPreferences("system_plan_id", MODE_PRIVATE).edit();
        editor.putString("edit_and_start_plan", "");
        editor.apply();

        PlanBodyDataReq request = new PlanBodyDataReq(this, this);
        request.executeTask();
    }

    /**
     * Parses the form yyyy-MM-dd, with a four-digit year and two-digit month and day; any other
     * form makes LocalDate.parse throw DateTimeParseException.
     */
    protected LocalDate parseDate(String s){
        return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_next:
                onNext();
                break;
            case R.id.tv_archives:
                UserInfoCfg mUserCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
                // Without a stored current weight the editor is not opened. Otherwise height and
                // expected weight are parsed as BigDecimal, and height is cut to an int by
                // intValue, so "170.6" becomes 170.
                if(mUserCfg.getCurrentWeight()==null){
                    break;
                }
                Intent intent = new Intent(this, ModTargetDetailActivity.class);
                BigDecimal currentWeight = new BigDecimal(mUserCfg.getCurrentWeight());
                int heightData = new BigDecimal(mUserCfg.getHeight()).intValue();
                BasicBean basicBean = new BasicBean(mUserCfg.getBirthday(), currentWeight, heightData, mUserCfg.getGender());
                InfoBean infoBean = new InfoBean(mUserCfg.getPlanType(), basicBean);
                BigDecimal expectWeight = new BigDecimal(mUserCfg.getExpectWeight());
                intent.putExtra("bundle", new BasicInfoBean(expectWeight, infoBean));
                intent.putExtra("edit", "edit");

                // The flag is written before startActivity, so it is already stored when the
                // editing screen starts.
                SharedPreferences.Editor editor = getSharedPreferences("system_plan_id", MODE_PRIVATE).edit();
                editor.putString("edit_and_start_plan", "edit_and_start_plan");
                editor.apply();

                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plan extras are written to preferences before the base onCreate runs.
        savePlanExtras();
        super.onCreate(savedInstanceState);

    }

    protected void onNext() {
        Intent intent = new Intent(this, CarbohydrateSourceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // VipReq runs as a Runnable on a fresh thread on every resume, the first one included.
        Thread thread = new Thread(new VipReq());
        thread.start();
        super.onResume();
    }

    @Override
    public void onParsed(Object data, int requestId, MultiLoader<?> loader) {
        // Only the body-data id 2078 is handled and other results are ignored. Height and weight
        // get "cm" and "kg" suffixes.
        if(requestId == 2078){
            PlanBodyData planBodyData = (PlanBodyData) data;
            TextView textView = (TextView) findViewById(R.id.birthday);
            textView.setText(planBodyData.getBirthday());
            textView = (TextView) findViewById(R.id.height);
            textView.setText(String.format(Locale.CHINA, "%scm",(planBodyData.getHeight())));
            textView = (TextView) findViewById(R.id.weight);
            textView.setText(String.format(Locale.CHINA, "%skg", planBodyData.getCurrentWeight()));
        }
    }
}
