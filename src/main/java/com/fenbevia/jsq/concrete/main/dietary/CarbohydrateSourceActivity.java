/*
 * First step of plan setup: lists five carbohydrate-source options in a vertical RecyclerView and
 * passes the selected ones to the protein-source screen. OptionItemAdapter keeps the selection.
 * Each item tap enables or disables the next button and swaps its background according to the
 * selected count. A click on next checks the selection again before moving on.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.OptionItemAdapter;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;

import java.util.ArrayList;
import java.util.List;

@InitTitle
public class CarbohydrateSourceActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<OptionItem> {

    private OptionItemAdapter adapter;
    private TextView nextButton;

    /**
     * Ids 0 to 4 are paired with a title and a description string each; the capacity of 5 matches
     * the five items.
     */
    protected List<OptionItem> createOptionItems() {
        List<OptionItem> optionItemList = new ArrayList<>(5);
        optionItemList.add(new OptionItem(0, getString(R.string.plan_hint11), getString(R.string.plan_hint57)));
        optionItemList.add(new OptionItem(1, getString(R.string.plan_hint12), getString(R.string.plan_hint58)));
        optionItemList.add(new OptionItem(2, getString(R.string.plan_hint13), getString(R.string.plan_hint59)));
        optionItemList.add(new OptionItem(3, getString(R.string.plan_hint14), getString(R.string.plan_hint60)));
        optionItemList.add(new OptionItem(4, getString(R.string.plan_hint15), getString(R.string.plan_hint61)));
        return optionItemList;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.carbohydrate_source_setting_layout);
        nextButton =  (TextView) findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);
        nextButton.setSelected(false);
        nextButton.setEnabled(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new OptionItemAdapter(createOptionItems());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The button is enabled with the black background before any item is picked, so an empty
        // selection is caught in onClick instead of by the button state.
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.bg_rectangle_black_corner4);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.common_next:
                List<OptionItem> items = adapter.getSelectedItems();
                // An empty selection shows a toast and stays on this screen.
                if(items.isEmpty()){
                    showToast("请选择食物来源");
                    return;
                }
                goToProteinSource(items);break;
        }
    }

    @Override
    public void onItemClick(OptionItem optionItem) {
        // With two items selected the button is enabled and black; deselecting both makes it
        // disabled and gray.
        nextButton.setEnabled(adapter.getSelectedCount()>0);
        nextButton.setBackgroundResource(nextButton.isEnabled() ? R.drawable.bg_rectangle_black_corner4 : R.drawable.bg_rectangle_gray_corner2);
    }

    protected void goToProteinSource(List<OptionItem> carbohydrateSource){
        Intent intent = ProteinSourceActivity.newIntent(this, carbohydrateSource);
        startActivity(intent);
    }
}
