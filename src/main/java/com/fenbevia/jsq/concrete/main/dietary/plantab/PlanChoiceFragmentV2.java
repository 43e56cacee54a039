/*
 * Lists the plans a user can choose, grouped by classify, and reloads them from PlanChoiceReqV3 on
 * every resume and on each pull to refresh. A code-84 result fills the optional top "private"
 * classify card and rebuilds one horizontal row per classify inside ll_content. Picking a plan,
 * from a row or from the top card, writes its details to the "system_plan_id" preferences before
 * opening the plan's intro page. Other screens read that preference file later.
 */
package com.fenbevia.jsq.concrete.main.dietary.plantab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.PlanChoiceAdapterV2;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassify;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassifyData;
import com.fenbevia.jsq.concrete.base.request.PlanChoiceReqV3;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.Locale;

public class PlanChoiceFragmentV2 extends LoadingFragment implements OnParseObserver2<Object>,
        BaseRecycleAdapter.OnRecycleItemClickListener<PlanChoice>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Also used in onParsed to stop the spinner once data arrives.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are not applied here.
        View view = inflater.inflate(R.layout.plan_choice_fragment_layout_v2, null);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.iv_guidance).setOnClickListener(this);
        view.findViewById(R.id.ll_customized).setOnClickListener(this);
        return view;
    }

    /**
     * Saves the chosen plan in the "system_plan_id" preference file. CommonBodyDataActivity reads
     * id, ifTime, start and end from it to choose its next screen.
     */
    public void saveChoice(PlanChoice planChoice) {
        SharedPreferences preferences = getAppManager().getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("id",planChoice.getId());
        editor.putString("system_plan_id",planChoice.getSystemPlanId());
        editor.putInt("ifTime",planChoice.getIfTime());
        editor.putBoolean("isNeedVip", planChoice.isIfVip());
        editor.putString("start",planChoice.getStartDate());
        editor.putString("end",planChoice.getEndDate());
        editor.putInt("max",planChoice.getProgressMax());
        editor.putString("title",planChoice.getTitle());
        editor.putString("bigLowWeight", planChoice.getBigLowWeight());
        editor.putString("mediumLowWeight", planChoice.getMediumLowWeight());
        editor.putString("smallWeight", planChoice.getSmallWeight());
        // apply() writes asynchronously, but the in-memory values are visible to later reads in
        // the same process right away.
        editor.apply();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_customized: {
                // onParsed stores the private classify in this tag. Before the first code-84
                // result arrives, the tag is null and the click does nothing.
                PlanChoiceClassify schemeClassify = (PlanChoiceClassify) v.getTag(R.id.common_data);
                if (schemeClassify != null) {
                    // The top card opens the first plan choice of the private classify, going
                    // through the same save-then-open path as a row item.
                    onItemClick(schemeClassify.getPlanChoices().get(0));
                }
            }break;
            case R.id.iv_guidance: {
                String url = "/diet-guidance/intro.html";
                startActivity(
                        BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(url)));
            } break;
            default:break;
        }
    }

    @Override
    public void onRefresh() {
        // The result returns through onParsed.
        new PlanChoiceReqV3(this).executeTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the spinner before reloading, so returning to this fragment always refetches the
        // list.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onParsed(Object result, int code, MultiLoader<?> loader) {
        // Only code-84 results are handled. Any other code leaves the views and the spinner
        // unchanged.
        if (code == 84) {
            PlanChoiceClassifyData data = (PlanChoiceClassifyData) result;
            if (data != null) {
                PlanChoiceClassify schemeClassify = data.getPrivateClassify();

                // getView() is null once the view is destroyed, so late results skip rendering and
                // only reset the spinner.
                if (getView() != null) {
                    if (schemeClassify != null) {
                        ((TextView)getView().findViewById(R.id.tv_title)).setText(schemeClassify.getClassifyName());
                        ((TextView)getView().findViewById(R.id.tv_desc)).setText(schemeClassify.getDesc());
                        // Makes the tapped top card able to find its classify in onClick.
                        getView().findViewById(R.id.ll_customized).setTag(R.id.common_data, schemeClassify);
                        getView().findViewById(R.id.fl_top).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.fl_top).setVisibility(View.GONE);
                    }

                    renderClassifies(data.getClassifyList(), data.getBmi());
                }
            }


            // Runs for a code-84 result even when the data is null, so the spinner stops either
            // way.
            if(refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onItemClick(PlanChoice planChoice) {
        // The choice is saved before navigating so that later screens in the flow can read it from
        // preferences.
        saveChoice(planChoice);
        // %s is filled with the plan's systemPlanId. For example, an id "12" produces
        // "/diet-plan/plan-intro.html?systemPlanId=12" before the URL is resolved.
        String url = "/diet-plan/plan-intro.html?systemPlanId=%s";
        startActivity(BaseWebActivity.createIntent(getContext(),
                UrlUtil.resolveUrl(String.format(Locale.CHINA, url, planChoice.getSystemPlanId()))));}

    /**
     * Rebuilds the classify rows between the first and last children of ll_content. The bmi
     * argument is accepted alongside the list.
     */
    private void renderClassifies(ArrayList<PlanChoiceClassify> classifies, double bmi) {
        if (getView() != null) {
            LinearLayout llContent = (LinearLayout) getView().findViewById(R.id.ll_content);


            // Keeps the first and last children and removes everything between them, which are the
            // rows added by an earlier render. With 5 children, removeViews(1, 3) leaves 2.
            if(llContent.getChildCount() > 2) {
                llContent.removeViews(1, llContent.getChildCount() - 2);
            }

            View v;
            RecyclerView recyclerView;
            BaseRecycleAdapter<PlanChoice, BaseHolder> adapter;
            for(PlanChoiceClassify classify : classifies) {
                // Each classify gets its own inflated row with its own horizontal RecyclerView and
                // adapter.
                v = getLayoutInflater().inflate(R.layout.plan_choice_fragment_v2_item_layout, null);
                recyclerView = v.findViewById(R.id.recycle);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                // This fragment handles item clicks, so tapping a card goes through onItemClick.
                adapter = new PlanChoiceAdapterV2(classify.getPlanChoices());
                adapter.setOnItemClickListener(this);

                recyclerView.setAdapter(adapter);

                // An empty name or description hides its TextView, and the setText calls below
                // then just fill the hidden view.
                if(TextUtils.isEmpty(classify.getClassifyName())) {
                    v.findViewById(R.id.tv_title).setVisibility(View.GONE);
                }

                if(TextUtils.isEmpty(classify.getDesc())) {
                    v.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                }

                ((TextView)v.findViewById(R.id.tv_title)).setText(classify.getClassifyName());
                ((TextView)v.findViewById(R.id.tv_desc)).setText(classify.getDesc());

                // Inserts each row just before the last child, so rows keep list order between the
                // fixed first and last views. With 2 children, the first row goes in at index 1
                // and the next at index 2. If ll_content has no children, rows are not added.
                if(llContent.getChildCount() > 0) {
                    llContent.addView(v, llContent.getChildCount() - 1);
                }
            }
        }
    }
}
