/*
 * Recipe list screen: a two-column staggered grid fed by CookBookAdapter, a search box that
 * re-queries on every edit, and a filter panel toggled by the title's right text. initContent
 * builds the views and starts the first load. createCookBookReq and bindSearchViews are hooks that
 * subclasses override to swap the request or drop search. The panel is a CookBookScreenFragment
 * added once into fl_screen; it reports back through onScreenConfirmed, which hides it, filters by
 * the current search text plus the chosen types and tags, and shows their count on a red badge.
 * CookBookRecyclerListener asks for the next page when scrolling stops at the last item.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.CookBookAdapter;
import com.fenbevia.jsq.concrete.base.bean.CookBookType;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.GridPaddingDecoration2;

import java.util.ArrayList;

@InitTitle(getTitle = R.string.reduce_weight_2,getRightText = R.string.reduce_weight_13)
public class CookBookActivity extends LoadingActivity implements View.OnClickListener, TextWatcher, CookBookScreenFragment.CookBookScreenListener {

    private CookBookAdapter adapter;
    private CookBookScreenFragment screenFragment;
    private TextView badgeView; //提示数量红点

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.cook_book_activity_layout);
        // The views are looked up here and handed to the hook, so a subclass can hide the search
        // bar without attaching any listeners.
        bindSearchViews((LinearLayout) findViewById(R.id.ll_search),(EditText) findViewById(R.id.common_edit_text_view),(TextView) findViewById(R.id.common_delete));

        RecyclerView recyclerView = findViewById(R.id.recycle);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the request from createCookBookReq, so a subclass changes what is
        // loaded without touching the rest of this setup.
        adapter = new CookBookAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), createCookBookReq());
        // The scroll listener keeps the adapter so it can reach the adapter's request and call
        // loadNext.
        recyclerView.addOnScrollListener(new CookBookRecyclerListener(adapter));
        recyclerView.addItemDecoration(new GridPaddingDecoration2(2, AppManager.getInstance().dpToPx(5)));
        recyclerView.setAdapter(adapter);
        adapter.load();
    }

    protected CookBookReq createCookBookReq() {
        return new CookBookReq();
    }

    protected void bindSearchViews(LinearLayout parent, EditText editText, TextView clear) {
        parent.setVisibility(View.VISIBLE);
        parent.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    protected void onRightTextClick(View v) {
        View screen = findViewById(R.id.fl_screen);
        // The first tap creates and adds the panel fragment and shows its container. Later taps
        // only toggle the container's visibility, so the same fragment instance stays attached
        // between openings.
        if (screenFragment == null) {
            screenFragment = new CookBookScreenFragment();
            screenFragment.setScreenListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_screen, screenFragment).commit();
            screen.setVisibility(View.VISIBLE);
        } else {
            screen.setVisibility(screen.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text. Both branches search, and an emptied
        // box searches with "".
        findViewById(R.id.common_delete).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (s.length() > 0) {
            adapter.search(s.toString());
        } else {
            adapter.search("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_delete:
                EditText editText = findViewById(R.id.common_edit_text_view);
                // Setting empty text fires afterTextChanged, which hides this button and searches
                // with an empty key.
                editText.setText("");
                break;
            case R.id.common_edit_text_view:
                // The field is made focusable only when tapped, before focus is requested and the
                // keyboard is shown.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                showSoftInput(v);
                break;
        }
    }

    @Override
    public void showSoftInput(View view) {
        // showSoftInput acts on the focused view, so focus must be requested first.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    //筛选完成
    @Override
    public void onScreenConfirmed(ArrayList<CookBookType> types, ArrayList<String> checkedTags) {
        findViewById(R.id.fl_screen).setVisibility(View.INVISIBLE);

        EditText editText = findViewById(R.id.common_edit_text_view);
        // The trimmed search text is passed along, so a filter keeps whatever is typed in the box
        // as well as the panel choices.
        String s = editText.getText().toString().trim();
        adapter.filter(s, types, checkedTags);

        //设置数量
        int tagCount = types.size() + checkedTags.size();
        // For example, 2 types and 1 tag give a badge reading "3".
        if (tagCount > 0) {
            String text = String.valueOf(tagCount);
            // The badge is created on the first non-zero count: a 15dp circle added to the appbar
            // and aligned to its end. Later counts reuse it, and a zero count only hides it.
            if (badgeView == null) {
                badgeView = new TextView(this);
                badgeView.setText(text);
                badgeView.setBackground(getResources().getDrawable(R.drawable.oval_red));
                badgeView.setTextColor(getResources().getColor(R.color.colorWhite));
                badgeView.setTextSize(8);
                badgeView.setTypeface(Typeface.DEFAULT_BOLD);
                badgeView.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this, 15), DensityUtil.dpToPx(this, 15));
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.rightMargin = 8;
                params.topMargin = 35;
                badgeView.setLayoutParams(params);
                ((RelativeLayout)findViewById(R.id.appbar)).addView(badgeView);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(text);
            }
        } else if (badgeView != null) {
            //隐藏红点
            badgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Paging trigger for the staggered grid. onScrolled records the furthest visible position, and
     * onScrollStateChanged compares it with the item count once scrolling stops.
     */
    public static class CookBookRecyclerListener extends RecyclerView.OnScrollListener   {
        private PageAdapter adapter;

        CookBookRecyclerListener(PageAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * One slot per span, filled by findLastVisibleItemPositions. lastVisiblePosition keeps the
         * largest of them.
         */
        int lastVisiblePositions[];
        int lastVisiblePosition;

        /**
         * Returns the largest entry; for {7, 9} it gives 9. The array must hold at least one
         * element, because it starts from index 0.
         */
        private int findMax(int[] lastPositions) {
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            //去掉布局混乱的问题
            layoutManager.invalidateSpanAssignments();

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            int visibleCount = manager.getChildCount(); //可见的item总数
            int totalItemCount = manager.getItemCount();
            // The next page is requested only when the grid has children, scrolling is idle, and
            // the furthest visible position has reached the end. With 20 items, a position of 19
            // triggers loadNext.
            if (visibleCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
                adapter.getRequest().loadNext();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //最后一个可见的条目位置
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (lastVisiblePositions == null) {
                // The array is sized once to the span count, which is 2 in this activity, and
                // reused on every scroll.
                lastVisiblePositions = new int[layoutManager.getSpanCount()];
            }
            layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            lastVisiblePosition = findMax(lastVisiblePositions);
        }
    }
}
