package com.fenbevia.jsq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.listener.OnDataCountListener;

/**
 * Empty-state overlay with a single full-size centred text showing a fixed message. It starts
 * hidden and is toggled by the item counts passed to onDataCount.
 */
public class PageEmptyLayout extends FrameLayout implements OnDataCountListener{

    public PageEmptyLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        TextView emptyTextView = new TextView(getContext());
        emptyTextView.setText("暂无数据");
        emptyTextView.setGravity(Gravity.CENTER);
        addView(emptyTextView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setVisibility(GONE);
    }

    @Override
    public void onDataCount(int count) {
        // Example: a count of 0 shows it and a count of 3 hides it; a negative count also shows
        // it.
        setVisibility(count > 0 ? GONE : VISIBLE);
    }
}
