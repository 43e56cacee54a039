/*
 * Lists recipes in a two-column staggered grid with a search bar above it. CookBookAdapter owns
 * loading and paging: it is built around the swipe-refresh layout and a request from
 * createCookBookReq, and it is loaded once the view is created. Typed text reaches the adapter
 * through the TextWatcher callbacks, and the delete button clears the field, which in turn
 * triggers a search with an empty string. Subclasses can supply a different request or search bar
 * setup through the two protected hooks.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.CookBookAdapter;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.widget.GridPaddingDecoration2;

public class CookBookFragment extends LoadingFragment implements View.OnClickListener, TextWatcher {
    private CookBookAdapter cookBookAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cook_book_fragment_layout, null);
        initSearchBar(view.findViewById(R.id.ll_search), view.findViewById(R.id.common_edit_text_view), view.findViewById(R.id.common_delete));
        RecyclerView recycleView = view.findViewById(R.id.recycle);
        recycleView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        cookBookAdapter = new CookBookAdapter(swipeRefreshLayout, createCookBookReq());
        // Scroll events go to CookBookActivity's listener, which works on this same adapter.
        recycleView.addOnScrollListener(new CookBookActivity.CookBookRecyclerListener(cookBookAdapter));
        recycleView.addItemDecoration(new GridPaddingDecoration2(2, AppManager.getInstance().dpToPx(5)));
        recycleView.setAdapter(cookBookAdapter);
        cookBookAdapter.load();
        return view;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete button is shown only while there is text, and it stays INVISIBLE rather than
        // GONE so the layout does not shift.
        getView().findViewById(R.id.common_delete).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (s.length() > 0) {
            // Both branches pass the field's current text, so an emptied field resets the search
            // with an empty string.
            cookBookAdapter.search(s.toString());
        } else {
            cookBookAdapter.search("");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_edit_text_view:
                // Focus is enabled only on tap, so the keyboard opens on request rather than when
                // the fragment appears.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                showKeyboard(v);
                break;
            case R.id.common_delete:
                EditText editText = getView().findViewById(R.id.common_edit_text_view);
                // Clearing the text fires afterTextChanged, which hides this button and searches
                // with an empty string.
                editText.setText("");
                break;
        }
    }

    public CookBookAdapter getCookBookAdapter() {
        return cookBookAdapter;
    }

    /**
     * The hook is called once in createView, before the adapter exists; overrides must not rely on
     * cookBookAdapter.
     */
    protected CookBookReq createCookBookReq() {
        return new CookBookReq();
    }

    protected void initSearchBar(LinearLayout llSearch, EditText editTextView, TextView commonDelete) {
        llSearch.setVisibility(View.VISIBLE);
        llSearch.setOnClickListener(this);
        editTextView.addTextChangedListener(this);
        editTextView.setOnClickListener(this);
        commonDelete.setOnClickListener(this);
    }
}
