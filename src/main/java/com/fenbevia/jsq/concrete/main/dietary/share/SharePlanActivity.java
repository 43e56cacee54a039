/*
 * Loads a plan's share summary by its id and shows the weight lost, the date range and a title
 * chosen by the weekly plan value. When a share button is tapped, it hands the loaded data to
 * SharePlanPreviewActivity. createIntent packs the plan name, id and system plan id as extras.
 * initContent requires the id, wires five buttons, draws a QR code and starts SharePlanDataReq.
 * onParsed stores the result as a tag on numberView and onClick reads that tag back, so taps made
 * before the response arrives do nothing.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.SharePlanData;
import com.fenbevia.jsq.concrete.base.request.SharePlanDataReq;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.QrCodeTool;
import com.fenbevia.jsq.util.UrlUtil;

import java.text.DecimalFormat;
import java.util.Locale;

@InitTitle(getBackIcon = R.drawable.ico_close_nav)
public class SharePlanActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Only the "id" extra is required: initContent shows a toast and finishes when it is empty.
     * The name and system plan id are only passed on to the preview screen.
     */
    public static Intent createIntent(Context context, String planName, String planId, String systemId) {
        Intent intent = new Intent(context, SharePlanActivity.class);
        intent.putExtra("name", planName);
        intent.putExtra("id", planId);
        intent.putExtra("system_plan_id", systemId);
        return intent;
    }

    private TextView planTitleView;
    private TextView numberView;
    private TextView rangeView;
    /**
     * The pattern "0.##" prints at most two decimals and drops trailing zeros, so 3.50 shows as
     * "3.5" and 4.0 shows as "4".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    @Override
    public void onClick(View v) {
        // The loaded SharePlanData is kept as a view tag, not a field. A null tag means onParsed
        // has not stored a result yet, so the early return below ignores the tap.
        SharePlanData data = (SharePlanData) numberView.getTag(R.id.common_data);
        String systemPlanId = getIntent().getStringExtra("system_plan_id");
        String name = getIntent().getStringExtra("name");
        if (data == null) {
            return;
        }
        // Each button maps to one preview mode code. The preview activity captures its own layout
        // and carries out the action, so this screen never shares anything itself.
        switch (v.getId()) {
            case R.id.tv_wechat:
                startActivity(SharePlanPreviewActivity.createIntent(this, name, data, SharePlanPreviewActivity.CODE_WECHAT, systemPlanId));
                break;
            case R.id.tv_wechat_friend:
                startActivity(SharePlanPreviewActivity.createIntent(this, name, data, SharePlanPreviewActivity.CODE_WECHAT_FRIEND, systemPlanId));
                break;
            case R.id.tv_weibo:
                startActivity(SharePlanPreviewActivity.createIntent(this, name, data, SharePlanPreviewActivity.CODE_WEIBO, systemPlanId));
                break;
            case R.id.tv_download:
                startActivity(SharePlanPreviewActivity.createIntent(this, name, data, SharePlanPreviewActivity.CODE_DOWNLOAD, systemPlanId));
                break;
            case R.id.tv_exp:
                startActivity(SharePlanPreviewActivity.createIntent(this, name, data, SharePlanPreviewActivity.CODE_EXP, systemPlanId));
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        String planId = getIntent().getStringExtra("id");
        // This check runs before setContentView, so no layout is inflated when the id is missing.
        if (TextUtils.isEmpty(planId)) {
            showToastById(R.string.require_id);
            finish();
            return;
        }
        setContentView(R.layout.share_plan_layout);
        findViewById(R.id.tv_exp).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);

        ImageView qrCodeView = (ImageView) findViewById(R.id.common_qr_code);
        // The QR bitmap is a fixed 120×120 image built from the resolved "shareQrCodeUrl" system
        // parameter.
        qrCodeView.setImageBitmap(
                QrCodeTool.createQrCodeBitmap(UrlUtil.resolveUrl(ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl")), 120, 120, null));

        planTitleView = findViewById(R.id.common_title_id);
        numberView = findViewById(R.id.common_number);
        rangeView = findViewById(R.id.common_range);

        // The activity fills three constructor arguments, and parsed results come back through
        // onParsed.
        SharePlanDataReq planDataReq = new SharePlanDataReq(planId, this, this, this);
        planDataReq.executeTask();
    }

    @Override
    public void onParsed(Object res, int requestCode, MultiLoader<?> loader) {
        // Only request code 2301 is handled; every other code is ignored.
        if (requestCode == 2301) {
            SharePlanData data = (SharePlanData) res;
            // The tag is stored before the views are filled, and from this point onClick can
            // proceed.
            numberView.setTag(R.id.common_data, data);
            numberView.setText(decimalFormat.format(data.getLoseWeight().doubleValue()));
            // Both ends of the range use a two-digit month.day form, so a 3 May start and a 28
            // June end give "05.03-06.28".
            rangeView.setText(String.format(Locale.CHINA, "%02d.%02d-%02d.%02d"
                    , data.getStartDate().getMonthValue(), data.getStartDate().getDayOfMonth()
                    , data.getEndData().getMonthValue(), data.getEndData().getDayOfMonth()));
            // Week plan values 0 to 4 each pick a fixed title string. Any other value leaves the
            // title as the layout set it.
            switch (data.getWeekPlan()) {
                case 4:
                    planTitleView.setText(getAppManager().getString(R.string.plan_hint79));
                    break;
                case 3:
                    planTitleView.setText(getAppManager().getString(R.string.plan_hint78));
                    break;
                case 2:
                    planTitleView.setText(getAppManager().getString(R.string.plan_hint53));
                    break;
                case 1:
                    planTitleView.setText(getAppManager().getString(R.string.plan_hint52));
                    break;
                case 0:
                    planTitleView.setText(getAppManager().getString(R.string.plan_hint49));
                    break;
            }
        }
    }
}
