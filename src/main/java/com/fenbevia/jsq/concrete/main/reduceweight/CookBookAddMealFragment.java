/*
 * CookBookFragment variant created with a type string in its arguments. On every resume it passes
 * that type to the adapter as the classify name. Typing filters by the search key alone, with
 * empty type and tag lists, while emptying the box reloads instead of filtering. getTypes lazily
 * wraps the argument type in a one-element list.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.CookBookType;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;

import java.util.ArrayList;
import java.util.Collections;

public class CookBookAddMealFragment extends CookBookFragment  {

    public static CookBookAddMealFragment newInstance(String type) {
        CookBookAddMealFragment fragment = new CookBookAddMealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<CookBookType> types;
    private ArrayList<CookBookType> getTypes() {
        if (types == null) {
            types = new ArrayList<>(Collections.singletonList(new CookBookType(getArguments().getString("type"), "")));
        }
        return types;
    }

    @Override
    public void afterTextChanged(Editable s) {
        getView().findViewById(R.id.common_delete).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (s.length() > 0) {
            String key = s.toString();
            // The empty lists mean that typing searches by key only, with no type or tag
            // constraints.
            getCookBookAdapter().filter(key, new ArrayList<CookBookType>(), new ArrayList<String>());
        } else {
            getCookBookAdapter().load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新请求的type
        getCookBookAdapter().setClassifyName(getArguments().getString("type"));
    }

    public void onTypesChanged(ArrayList<CookBookType> types) {
    }

    @Override
    protected CookBookReq createCookBookReq() {
        return new CookBookReq();
    }
}
