/*
 * Shows the items of a finished detection as tappable buttons in a flex box, plus a search button
 * and a buy area, and forwards each tap to the hosting activity. The host is found in onAttach,
 * where each of the three listener types is kept only if the context implements it. A tap whose
 * listener is missing does nothing. The host fills the list by calling showResult after the view
 * exists, and each button carries both its item and the whole result as tags so a click can report
 * both.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.fragment.BaseFragment;

public class DetectDoneFragment extends BaseFragment implements View.OnClickListener {

    private OnSearchListener searchListener;

    private OnClickDetectItemListener detectItemListener;

    private OnClickBuyListener buyListener;

    private FlexboxLayout flexBox;

    private View buyLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_detect_done_layout, container, false);
        buyLayout = view.findViewById(R.id.common_buy_layout);
        // The buy button is looked up inside buyLayout, so changing that layout's visibility also
        // hides or shows the button.
        buyLayout.findViewById(R.id.common_buy).setOnClickListener(this);
        view.findViewById(R.id.common_search).setOnClickListener(this);
        flexBox = view.findViewById(R.id.common_flex_box);
        flexBox.setFlexDirection(FlexDirection.ROW);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each check is independent, so a host may implement any subset; the listeners it does not
        // implement stay null.
        if (context instanceof OnSearchListener) {
            searchListener = (OnSearchListener) context;
        }
        if (context instanceof OnClickDetectItemListener) {
            detectItemListener = (OnClickDetectItemListener) context;
        }
        if (context instanceof OnClickBuyListener) {
            buyListener = (OnClickBuyListener) context;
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
            case R.id.common_buy:
                if (buyListener != null) {
                    buyListener.onBuyClick();
                }
                break;
            case R.id.common_text_view:
                // Both tags are set in showResult, and a button lacking either one is ignored.
                DetectItem item = (DetectItem) v.getTag(R.id.common_data);
                DetectResult result = (DetectResult) v.getTag(R.id.common_result);
                if (detectItemListener != null && item != null && result != null) {
                    detectItemListener.onDetectItemClick(result, item);
                }
                break;
        }
    }

    public void showResult(DetectResult result, boolean showBuy) {
        // A call made before createView or after detach has no effect, since the activity or the
        // views are missing.
        if (getActivity() == null || !isAdded() || flexBox == null) {
            return;
        }
        if (buyLayout == null) {
            return;
        }
        buyLayout.setVisibility(showBuy ? View.GONE : View.VISIBLE);
        // Old buttons are cleared first, so repeated calls replace the list rather than append to
        // it. A null or empty result leaves the box empty.
        flexBox.removeAllViews();
        if (result == null || result.getResults() == null || result.getResults().isEmpty()) {
            return;
        }
        for (DetectItem item : result.getResults()) {
            // Inflated with no parent, so explicit wrap-content params are passed to addView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.detect_item_layout, null);
            TextView textView = view.findViewById(R.id.common_text_view);
            textView.setText(item.getName());
            textView.setOnClickListener(this);
            textView.setTag(R.id.common_result, result);
            textView.setTag(R.id.common_data, item);
            textView.setOnClickListener(this);
            flexBox.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Implemented by the host activity to receive the full result together with the tapped item.
     */
    public interface OnClickDetectItemListener {
        void onDetectItemClick(DetectResult result, DetectItem item);
    }
}
