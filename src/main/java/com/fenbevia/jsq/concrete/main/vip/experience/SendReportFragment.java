/*
 * Dialog that lists report reasons fetched by GetReportListReq and returns the tapped one to the
 * host through OnCommitListener. onCreateView builds the list and the adapter, then starts the
 * request. onParsed refills the shared reportTitles list in place and refreshes the adapter, which
 * reads the same list object. A tap on the blank area or the close icon just dismisses.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.request.GetReportListReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

public class SendReportFragment extends BaseDialogFragment implements View.OnClickListener, OnParseObserver2<Object>,
    SimpleRecyclerAdapter.OnItemClickListener{

    private OnCommitListener commitListener;
    private SimpleRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private List<String> reportTitles;

    @Override
    public void onParsed(Object o, int requestCode, MultiLoader<?> multiLoader) {
        // 举报列表请求的返回
        if (requestCode == GetReportListReq.requestCode) {
            // Treats the response for this request code as a list of strings. The old titles are
            // replaced rather than appended to, so a repeated response does not duplicate rows.
            List<String> titles = (List<String>) o;
            reportTitles.clear();
            reportTitles.addAll(titles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommitListener){
            commitListener =  (OnCommitListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_report_layout, null);
        view.findViewById(R.id.common_blank).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Must exist before the request starts, because onParsed writes into it.
        reportTitles = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycle_view);
        // The adapter keeps this same list instance, which is why onParsed edits it in place
        // instead of assigning a new list.
        adapter = new SimpleRecyclerAdapter(getActivity(), reportTitles);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        new GetReportListReq(this).executeTask();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only common_blank and iv_close are wired to this listener, so every click here closes
        // the dialog.
        dismiss();
    }

    @Override
    public void onItemClick(int position) {
        if (commitListener != null) {
            commitListener.onReportSelected(reportTitles.get(position));
        }
        // Dismisses whether or not a listener was found.
        dismiss();
    }

    public interface OnCommitListener{
        void onReportSelected(String title);
    }
}
