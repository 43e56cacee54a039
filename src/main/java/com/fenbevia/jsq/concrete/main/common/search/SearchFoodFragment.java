/*
 * Runs a food search dialog in which each non-empty edit of the query calls the adapter's search.
 * Tapping a result hands it, with the full result list and this dialog, to a listener found in
 * onAttach. onViewCreated empties the field and builds the soft-input task that onResume posts
 * half a second later, so onViewCreated must run first. The cancel button hides the keyboard and
 * dismisses the dialog. The more button shows a notice containing the typed text.
 */
package com.fenbevia.jsq.concrete.main.common.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.adapter.SearchFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.request.SearchFoodReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.fragment.SingleChoiceFragment;
import com.fenbevia.jsq.task.ShowSoftInputTask;

import java.util.List;

// 搜索食物的弹窗
@PageCodeProvider(getPageCode = "other_food_search")
public class SearchFoodFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher, BaseRecycleAdapter.OnRecycleItemClickListener<DetectItem> {

    private TextView cancelButton;
    private View     clearButton;
    private EditText searchEdit;
    /**
     * Created in onCreateView with the request from createSearchRequest; a subclass changes the
     * request by overriding that method.
     */
    private SearchFoodAdapter adapter;
    /**
     * Null until onViewCreated; onResume posts it, so it relies on onViewCreated having run.
     */
    private ShowSoftInputTask showSoftInputTask;

    /**
     * Resolved once in onAttach; if it is null, a result tap only logs the op code.
     */
    private OnClickSearchItemListener searchItemListener;

    /**
     * 选择一个搜索item后的回调
     */
    @Override
    public void onItemClick(DetectItem detectItem) {
        logOpCode("goto_recognition_food_detail");
        if(searchItemListener != null){
            // Passes the tapped item together with the adapter's whole current list and this
            // dialog.
            searchItemListener.onSearchItemClick(detectItem, adapter.getItems(), this);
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
        // The empty text set in onViewCreated passes through here and hides the clear button;
        // INVISIBLE keeps its space in the layout.
        if(s.length() > 0){
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.INVISIBLE);
        }
        // An empty query sends no search, so the adapter keeps whatever results it last showed.
        if(s.length() > 0){
            adapter.search(s.toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first match wins: host activity, then parent fragment, then target fragment.
        if(context instanceof OnClickSearchItemListener){
            searchItemListener = (OnClickSearchItemListener) context;

        }else if(getParentFragment() instanceof OnClickSearchItemListener){
            searchItemListener = (OnClickSearchItemListener) getParentFragment();
        }else if(getTargetFragment() instanceof OnClickSearchItemListener){
            searchItemListener = (OnClickSearchItemListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        String content;
        if(searchEdit.getText() == null){
            content = "";
        }else{
            // Trims the text and then strips all whitespace, so " green tea " becomes "greentea";
            // only the more button uses this value.
            content = searchEdit.getText().toString().trim().replaceAll("\\s", "");
        }

        switch(v.getId()){
            case R.id.common_delete: searchEdit.setText(""); break;

            case R.id.common_more:
                logOpCode("click_not_want_define");
                // Blank input shows no notice, though the op code has already been logged.
                if(TextUtils.isEmpty(content))return;
                SingleChoiceFragment fragment = SingleChoiceFragment.create(getString(R.string.detect_hint2, content), getString(R.string.text_msg_got_id));
                fragment.show(getFragmentManager(), null);
                break;

            case R.id.common_search:
                // The keyboard is hidden only when the host is a BaseFragmentActivity; the dialog
                // dismisses either way.
                if(getActivity() instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity) getActivity()).hideSoftInput(searchEdit);
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.search_food_layout, null);
        convertView.findViewById(R.id.common_delete).setOnClickListener(this);
        convertView.findViewById(R.id.common_more).setOnClickListener(this);
        cancelButton = (TextView) convertView.findViewById(R.id.common_search);
        cancelButton.setOnClickListener(this);
        // The common_search view acts as the cancel button, with its label replaced.
        cancelButton.setText(R.string.common_cancel);
        // This is the same view as common_delete above, so it clears the text, and
        // afterTextChanged shows or hides it.
        clearButton = convertView.findViewById(R.id.common_delete);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) convertView.findViewById(R.id.common_edit_text_view);
        searchEdit.addTextChangedListener(this);
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchFoodAdapter(getContext(), createSearchRequest());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard half a second after each resume, using the task built in
        // onViewCreated.
        searchEdit.postDelayed(showSoftInputTask, 500);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit.setText("");
        showSoftInputTask = new ShowSoftInputTask(searchEdit);
    }

    protected SearchFoodReq createSearchRequest() {
        // Called once per onCreateView to build the adapter's request; subclasses override it to
        // search differently.
        return new SearchFoodReq("1");
    }

    /**
     * Implemented by the host activity, parent fragment or target fragment to receive a tapped
     * result.
     */
    public interface OnClickSearchItemListener{
        void onSearchItemClick(DetectItem detectItem, List<DetectItem> dataSet, SearchFoodFragment fragment);
    }

}
