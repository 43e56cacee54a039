/*
 * Screen shown for a detected dish, with only a search button. Its tap goes to the host activity
 * if the host implements OnSearchListener; otherwise the tap does nothing.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseFragment;

public class DishFragment extends BaseFragment implements View.OnClickListener {

    private OnSearchListener searchListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dish_detected_layout, container, false);
        view.findViewById(R.id.common_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach; searchListener stays null when the host does not
        // implement the interface.
        if (context instanceof OnSearchListener) {
            searchListener = (OnSearchListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search:
                if (searchListener != null) {
                    searchListener.onSearchClick();
                }
                break;
        }
    }
}
