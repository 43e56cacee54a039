/*
 * Circle list that differs from its parent only in the layout it supplies, material_list_header3.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detail.CircleListFragment;

public class PlanShareCircleListFragment extends CircleListFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.material_list_header3;
    }
}
