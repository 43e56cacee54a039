/*
 * Shows the empty-result layout that VipPicDetectingActivity uses when detection finds nothing,
 * with a buy button and a search button. onAttach keeps the host as each listener it implements,
 * and onClick forwards taps to it. A host that implements neither interface leaves both buttons
 * with no effect.
 */
package com.fenbevia.jsq.concrete.main.common.detect.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detect.OnClickBuyListener;
import com.fenbevia.jsq.concrete.main.common.detect.OnSearchListener;
import com.fenbevia.jsq.fragment.BaseFragment;

public class NonDishFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onAttach finds a host implementing OnSearchListener; it stays null otherwise.
     */
    private OnSearchListener searchListener;
    private OnClickBuyListener buyListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.food_detect_empty_layout_vip, container, false);
        convertView.findViewById(R.id.common_buy).setOnClickListener(this);
        convertView.findViewById(R.id.common_search).setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two checks are independent, so one host can serve as both listeners.
        if(context instanceof OnSearchListener){
            searchListener = (OnSearchListener)context;
        }
        if(context instanceof OnClickBuyListener){
            buyListener = (OnClickBuyListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id does nothing.
        switch(v.getId()){
            case R.id.common_search:
                if(searchListener != null){
                    searchListener.onSearchClick();
                }
                break;
            case R.id.common_buy:
                // Null when the host does not implement OnClickBuyListener, in which case the tap
                // is dropped.
                if(buyListener != null){
                    buyListener.onBuyClick();
                }
                break;
        }
    }
}
