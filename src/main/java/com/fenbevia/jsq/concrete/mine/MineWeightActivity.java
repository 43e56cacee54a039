/*
 * Shows the user's weight history as a list and hosts a WeightFragment in the R.id.fl container.
 * The list adapter is built around a WeightListBMIReq and loaded as soon as the content is set.
 * The title bar's right icon opens a RecordWeightFragment dialog for today's date. After a
 * successful save, that dialog may reopen this activity with CLEAR_TOP.
 */
package com.fenbevia.jsq.concrete.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.WeightLiatBMIAdapter;
import com.fenbevia.jsq.concrete.base.request.WeightListBMIReq;

import org.threeten.bp.LocalDate;

@InitTitle(
        getTitle = R.string.mine_tab_hint42,
        getRightIcon = R.drawable.ico_add_detail_nav
)
public class MineWeightActivity extends LoadingActivity {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.mine_weight_layout);

        PageAdapter adapter = new WeightLiatBMIAdapter(this,new WeightListBMIReq());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The load starts only after the adapter is attached to the RecyclerView.
        adapter.load();

        // On recreation the fragment manager restores the earlier WeightFragment, so adding it
        // again would stack a second copy in R.id.fl.
        if (savedInstanceState == null) {
            Fragment fragment = WeightFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl,fragment).commit();
        }
    }

    @Override
    protected void onRightIconClick(View view) {
        // The dialog is dated today, so saving it takes the RecordWeightReq path rather than the
        // update-by-day path.
        enqueueDialog(RecordWeightFragment.newInstance(LocalDate.now()));
    }
}
