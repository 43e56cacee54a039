/*
 * Variant of the recipe screen that loads through CookBookCollectReq instead of CookBookReq and
 * hides the search bar.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.CookBookCollectReq;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;

@InitTitle(getTitle = R.string.reduce_weight_2)
public class CookBookCollectActivity extends CookBookActivity {
    @Override
    protected CookBookReq createCookBookReq() {
        return new CookBookCollectReq();
    }

    @Override
    protected void bindSearchViews(LinearLayout parent, EditText editText, TextView clear) {
        // This only hides the parent and attaches no listeners, so the text and click callbacks
        // never fire.
        parent.setVisibility(View.GONE);
    }
}
