/*
 * Shows food categories in a left list and, for the chosen category, its food weights in a right
 * list. initContent builds the category adapter around a FoodCatReq loader and registers this
 * screen for its results. It starts loading only at the end, once both lists are set up. When a
 * load finishes, onLoaded selects the first category if none is selected yet. Each category click
 * replaces the right list's items with that category's weights. A header with a help link goes on
 * the right list for some VIP levels only.
 */
package com.fenbevia.jsq.concrete.jsq.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.FoodCatAdapter;
import com.fenbevia.jsq.concrete.base.adapter.FoodReckonAdapter;
import com.fenbevia.jsq.concrete.base.bean.FoodCat;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.FoodCatReq;
import com.fenbevia.jsq.request.LocalRequest;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.List;

@InitTitle(getTitle = R.string.buy_hint11)
public class ReckonHelpActivity extends LoadingActivity
    implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<FoodCat>,
                LocalRequest.OnSimpleLoadListener<List<FoodCat>> {
  private RecyclerView reckonList;
  private FoodCatAdapter catAdapter;
  private FoodReckonAdapter reckonAdapter;

  @Override
  protected void initContent(Bundle savedInstanceState) {
    super.initContent(savedInstanceState);
    setContentView(R.layout.reckon_help_layout);

    RecyclerView leftList = (RecyclerView) findViewById(R.id.common_left);
    leftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    catAdapter = new FoodCatAdapter(this, new FoodCatReq());
    ((FoodCatReq) catAdapter.getLoader()).addSimpleListener(this);
    catAdapter.setOnItemClickListener(this);
    leftList.setAdapter(catAdapter);

    reckonList = (RecyclerView) findViewById(R.id.common_right);
    reckonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // the help header is only shown to users without an active vip level (0 or 4)
    View header = getLayoutInflater().inflate(R.layout.food_weight_reckon_header_layout, null);
    header.findViewById(R.id.common_forward).setOnClickListener(this);
    // The VIP level comes from config keyed by the user token; the adapter gets null instead of
    // the header when the level is above 0 and not 4, e.g. level 2 gets no header, while level 4
    // keeps it.
    reckonAdapter = new FoodReckonAdapter((new VipCfg(this, getAppManager().getUserToken()).getVip() > 0)
            &&(new VipCfg(this, getAppManager().getUserToken()).getVip() != 4)
        ? null : header);

    reckonList.setAdapter(reckonAdapter);
    // Loading starts only after both adapters exist, since onLoaded and onItemClick use them.
    catAdapter.reload();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.common_forward:
        logEvent("assess_weight", "click_question");
        Intent intent = BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/identify-heat-intro-2/identify-heat-intro-2.html"));
        startActivity(intent);
        break;
    }
  }

  @Override
  public void onLoaded(List<FoodCat> data) {
    // An existing selection is kept; only an empty selection falls back to position 0, and only
    // when the list has items.
    if (!TextUtils.isEmpty(catAdapter.getSelectedId())) {
      return;
    }
    if (catAdapter.getDataCount() <= 0) {
      return;
    }
    catAdapter.selectPosition(0);
  }

  @Override
  public void onItemClick(FoodCat item) {
    // Scrolling to the top first means the new category's weights are not shown from a leftover
    // scroll position.
    reckonList.smoothScrollToPosition(0);
    reckonAdapter.setItems(item.getFoodWeights());
  }
}
