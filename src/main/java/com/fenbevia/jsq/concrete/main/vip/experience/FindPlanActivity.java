/*
 * Shows a list of experience plans: initContent sets up an empty FindPlanAdapter and starts a
 * GetExpPlanListReq with this activity as observer. onParsed then hands the parsed list to the
 * adapter.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.FindPlanAdapter;
import com.fenbevia.jsq.concrete.base.request.GetExpPlanListReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

@InitTitle(getTitle = R.string.active_hint30)
public class FindPlanActivity extends LoadingActivity implements OnParseObserver2<Object> {

    private FindPlanAdapter planAdapter;

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        super.initContent(savedInstanceState);
        setContentView(R.layout.find_plan_activity_layout);
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycle);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        planAdapter = new FindPlanAdapter();
        recycleView.setAdapter(planAdapter);
        // The list is requested once per initContent call, and the response arrives through
        // onParsed.
        new GetExpPlanListReq(this).executeTask();
    }

    @Override
    public void onParsed(Object bean, int requestCode, MultiLoader<?> loader)
    {
        // Responses with other request codes are ignored; for this code the bean is cast to a raw
        // List and passed whole to setItems.
        if(requestCode == GetExpPlanListReq.requestCode)
        {
            List beans = (List) bean;
            planAdapter.setItems(beans);
        }
    }
}
