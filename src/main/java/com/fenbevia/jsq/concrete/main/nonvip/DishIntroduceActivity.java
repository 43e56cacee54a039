/*
 * Shows a web intro page through BaseWebActivity, with two buttons laid out beneath it. newIntent
 * builds the base web intent for the resolved intro path and then points it at this class, so the
 * base activity loads the page while this subclass supplies the layout and click handling. The
 * activate button logs an op code and opens the barcode scanner behind the camera-permission
 * check. The buy button logs and opens a second web page in a plain BaseWebActivity.
 */
package com.fenbevia.jsq.concrete.main.nonvip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.activity.ScanBarcodeActivity;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

@InitTitle(getBackIcon = R.drawable.ico_quit_1, showBottomLine = false)
@PageCodeProvider(getPageCode = "vip_introduction")
public class DishIntroduceActivity extends BaseWebActivity implements View.OnClickListener {
    public static Intent newIntent(Context context) {
        Intent intent = BaseWebActivity.createIntent(context, UrlUtil.resolveUrl(String.format(Locale.CHINA, "/flow-intro/flow-intro.html")));
        // setClass only replaces the component chosen by createIntent and leaves its extras in
        // place, so the page address travels along to this subclass.
        intent.setClass(context, DishIntroduceActivity.class);
        return intent;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dish_introduce);
        findViewById(R.id.common_activate).setOnClickListener(this);
        findViewById(R.id.common_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_activate:
                /*扫码激活*/
                logOpCode("goto_activate_vip_by_upgrade");
                final Intent scanIntent = new Intent(this, ScanBarcodeActivity.class);
                startActivity(CheckCamPermissionActivity.createCameraIntent(this, scanIntent));
                break;

            case R.id.common_buy:
                /*购买餐具*/
                logOpCode("click_buy_cutlery");
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/plate-intro/plate-intro.html")));
                break;
        }
    }
}
