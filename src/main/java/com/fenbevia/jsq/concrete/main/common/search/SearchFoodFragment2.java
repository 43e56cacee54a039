/*
 * Runs the same search dialog as SearchFoodFragment, with the same layout, clearing, keyboard
 * timing and buttons. The difference is that a tapped result opens QuantFoodDetailActivity2
 * directly instead of going to a listener. Non-empty query edits call the adapter's search.
 * onViewCreated empties the field and builds the soft-input task that onResume posts 500 ms later,
 * so that order matters. Cancel hides the keyboard and dismisses the dialog; the more button shows
 * a notice with the typed text.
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
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.SearchFoodReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.fragment.SingleChoiceFragment;
import com.fenbevia.jsq.task.ShowSoftInputTask;

import org.threeten.bp.LocalDate;

// 搜索食物的弹窗
@PageCodeProvider(getPageCode = "other_food_search")
public class SearchFoodFragment2 extends BaseDialogFragment implements View.OnClickListener, TextWatcher, BaseRecycleAdapter.OnRecycleItemClickListener<DetectItem> {

    private TextView cancelButton;
    private View     clearButton;
    private EditText searchEdit;
    /**
     * Built in onCreateView from createSearchRequest, and also the source of tapped items through
     * onItemClick.
     */
    private SearchFoodAdapter adapter;
    /**
     * Set in onViewCreated before onResume posts it.
     */
    private ShowSoftInputTask showSoftInputTask;

    /**
     * 选择一个搜索item后的回调
     */
    @Override
    public void onItemClick(DetectItem detectItem) {
        logOpCode("goto_recognition_food_detail");
        // Wraps the item in a JsqDetectParam and opens the detail page with meal type fixed at
        // BREAKFAST and the date at the device's current day. The dialog stays open.
        startActivity(QuantFoodDetailActivity2.buildIntent(getContext(), new JsqDetectParam(detectItem), MealType.BREAKFAST, LocalDate.now()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field hides the clear button, and the initial empty text from onViewCreated
        // takes this path too.
        if(s.length() > 0){
            clearButton.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.INVISIBLE);
        }
        // Empty text triggers no search, so the previous results remain listed.
        if(s.length() > 0){
            adapter.search(s.toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        // This variant looks up no listener; item clicks are handled in onItemClick.
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        String content;
        if(searchEdit.getText() == null){
            content = "";
        }else{
            // Trimming and removing every whitespace turns " rice cake " into "ricecake" for the
            // notice text.
            content = searchEdit.getText().toString().trim().replaceAll("\\s", "");
        }

        switch(v.getId()){
            case R.id.common_delete: searchEdit.setText(""); break;

            case R.id.common_more:
                logOpCode("click_not_want_define");
                // With nothing typed, the method returns after logging and shows no dialog.
                if(TextUtils.isEmpty(content))return;
                SingleChoiceFragment fragment = SingleChoiceFragment.create(getString(R.string.detect_hint2, content), getString(R.string.text_msg_got_id));
                fragment.show(getFragmentManager(), null);
                break;

            case R.id.common_search:
                if(getActivity() instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity) getActivity()).hideSoftInput(searchEdit);
                }
                // Dismisses even when the host is not a BaseFragmentActivity and the keyboard was
                // not hidden.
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
        // The search-labelled view is relabelled and used as cancel.
        cancelButton.setText(R.string.common_cancel);
        // This is the common_delete view again, whose visibility tracks whether the field holds
        // text.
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
        // Shows the keyboard after a 500 ms delay on every resume.
        searchEdit.postDelayed(showSoftInputTask, 500);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the text fires afterTextChanged, which hides the clear button before the user
        // types.
        searchEdit.setText("");
        showSoftInputTask = new ShowSoftInputTask(searchEdit);
    }

    protected SearchFoodReq createSearchRequest() {
        // Supplies the request the adapter searches with; override to change it.
        return new SearchFoodReq("1");
    }

}
