/*
 * Hosts a web intro page and offers two ways on from it: one button opens a plate-buying web page,
 * the other starts photo capture. newIntent asks BaseWebActivity for an intent aimed at the intro
 * page, then retargets it at this class so the page loads here, with the meal date and type
 * attached as extras. The right-hand button reads those extras back, sets a flag in the user's
 * amount config, and passes date and type to the capture screen behind a camera-permission screen.
 */
package com.fenbevia.jsq.concrete.jsq.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.util.UrlUtil;

import org.threeten.bp.LocalDate;

public class NewBuyGuideActivity extends BaseWebActivity
    implements View.OnClickListener {
  /**
   * date and type travel as Serializable extras; onClick reads them back with
   * getSerializableExtra, so an intent built elsewhere without them gives nulls there.
   */
  public static Intent newIntent(Context cxt, LocalDate date, MealType type){
    Intent intent = BaseWebActivity.
        createIntent(cxt, UrlUtil.resolveUrl("/flow-intro/flow-intro.html"));
    intent.setClass(cxt, NewBuyGuideActivity.class);
    intent.putExtra("date", date);
    intent.putExtra("type", type);
    return intent;
  }

  @Override
  public void initLayout() {
    setContentView(R.layout.new_buy_guide_layout);
  }

  /**
   * Re-declared only to carry the JavaScript-interface annotation on this class; it returns
   * whatever the base handler returns.
   */
  @Override
  @JavascriptInterface
  public String appHandler(String type) {
    return super.appHandler(type);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.common_left:
        Intent intent = BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/buy-plate/buy-plate.html"));
        startActivity(intent);
        break;
      case R.id.common_right:
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        AmountCfg amountCfg = new AmountCfg(this, getAppManager().getUserToken());
        amountCfg.setHasYateDish(true);
        Intent cameraIntent = JSQPicCaptureActivity.createIntent(this, date, type);
        // The capture intent is handed to the camera-permission activity rather than started
        // directly.
        Intent captureIntent = CheckCamPermissionActivity.createCameraIntent(this, cameraIntent);
        startActivity(captureIntent);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    findViewById(R.id.common_left).setOnClickListener(this);
    findViewById(R.id.common_right).setOnClickListener(this);
  }
}
