/*
 * Shows the empty-detection panel, whose search button asks the host activity to open a food
 * search.
 */
package com.fenbevia.jsq.concrete.main.common.detect.nonvip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detect.OnSearchListener;
import com.fenbevia.jsq.fragment.BaseFragment;

public class NonDishFragment extends BaseFragment implements View.OnClickListener
{
    private OnSearchListener searchListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.non_vip_food_detect_empty_layout, container, false);
        view.findViewById(R.id.common_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host becomes the listener only if it implements OnSearchListener. Otherwise the
        // field stays null and search clicks do nothing.
        if (context instanceof OnSearchListener)
        {
            searchListener = (OnSearchListener) context;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the search button is registered, but the id check keeps other views from triggering
        // a search.
        if (v.getId() == R.id.common_search)
        {
            if (searchListener != null)
            {
                searchListener.onSearchClick();
            }
        }
    }
}
