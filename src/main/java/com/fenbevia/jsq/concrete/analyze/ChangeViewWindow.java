/*
 * Bottom-anchored pop-up window that offers a day or week choice and reports it by tag string to
 * the OnPickViewListener passed to the constructor. The tags "day" and "week" match those that
 * AnalyzeTabFragment.createFragment handles. A click on day, week, cancel or any other view
 * dismisses the window. A null listener only skips the callback.
 */
package com.fenbevia.jsq.concrete.analyze;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.widget.window.BaseWindow;

@Deprecated
public class ChangeViewWindow extends BaseWindow implements View.OnClickListener {
    private OnPickViewListener pickListener;

    public interface OnPickViewListener{
        void onViewPicked(String tag);
    }

    public ChangeViewWindow(Context context,OnPickViewListener listener) {
        super(context);
        pickListener = listener;
    }

    @Override
    public void initContentView(Context context, LinearLayout rootView) {
        // BOTTOM gravity on the root pins the content to the lower edge; the content is added at
        // full width and wrap-content height.
        rootView.setGravity(Gravity.BOTTOM);
        View contentView = LayoutInflater.from(context).inflate(R.layout.change_view_layout, null);

        contentView.findViewById(R.id.week_id).setOnClickListener(this);
        contentView.findViewById(R.id.common_day).setOnClickListener(this);
        contentView.findViewById(R.id.common_cancel_id).setOnClickListener(this);

        rootView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_day:
                if (pickListener != null) {
                    pickListener.onViewPicked("day");
                }
                dismiss();
                break;
            case R.id.week_id:
                if (pickListener != null) {
                    pickListener.onViewPicked("week");
                }
                dismiss();
                break;
            default:
                dismiss();
        }
    }
}
