/*
 * Shows a frameless dialog where the user writes a report of up to 200 characters for a given
 * reason and target id. newInstance packs both strings into the arguments, and onCreateView reads
 * them back, wires the buttons and the text watcher, and schedules the soft keyboard. Tapping
 * tv_next checks the trimmed text and sends a ReportReq with this fragment as its observer, so
 * onParsed receives the response and closes the dialog. Any other view with this listener simply
 * dismisses it.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.request.ReportReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class WriteReportFragment extends BaseDialogFragment implements OnParseObserver2<Object>, View.OnClickListener, TextWatcher{

    private EditText contentEdit;
    private TextView titleView;
    private TextView countView;
    /**
     * Both fields stay null until onCreateView sets them from the arguments, and onClick passes
     * them to ReportReq.
     */
    private String reason;
    private String reportId;

    /**
     * reason is shown in the title and sent with the report; id is the reportId.
     * Both are read back in onCreateView under the keys "current" and "id".
     */
    public static WriteReportFragment newInstance(String reason, String id){
        WriteReportFragment fragment=new WriteReportFragment();
        Bundle bundle=new Bundle();
        bundle.putString("current",reason);
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return  fragment;
    }
    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onParsed(Object o, int requestCode, MultiLoader<?> loader) {
        // Only the report response (code 59) closes the dialog. Any other code is ignored and the
        // dialog stays open.
        if(requestCode==ReportReq.REQUEST_TYPE){
            showToast("举报成功");
            dismiss();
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
        // The counter uses the trimmed text, so "  abc " shows "3/200". Past 200 characters the
        // counter is not updated and keeps its last value, and the limit is enforced only when
        // submitting.
        String text=s.toString().trim();
        if(text.length()<=200){
            countView.setText(text.length()+"/200");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next://完成
                // Both checks use the trimmed text, so input made only of spaces counts as empty.
                if(TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    showToast("描述不能为空");
                }else if(contentEdit.getText().toString().trim().length()>200){
                    showToast("举报内容不能超过200个字");
                }else {
                    new ReportReq(reportId,contentEdit.getText().toString().trim(),reason,this).executeTask();
                }
                break;
            // Reached by common_blank and iv_close, the other two views given this listener, so
            // tapping the blank area or the close icon discards the report.
            default:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

         View view = inflater.inflate(R.layout.write_report_layout, null);

         view.findViewById(R.id.common_blank).setOnClickListener(this);
         view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        contentEdit= (EditText) view.findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(this);
        // The call is deferred by 500 ms because inside onCreateView the view is not attached to a
        // window yet.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(contentEdit);
            }
        }, 500);

        titleView= (TextView) view.findViewById(R.id.tv_title);
        countView= (TextView) view.findViewById(R.id.tv_num);
        reason=getArguments().getString("current");
        reportId=getArguments().getString("id");
        titleView.setText("举报理由："+reason);
        countView.setText("0/200");
         return view;
    }


    public void showKeyboard(View view) {
        // Focus is requested first because showSoftInput targets the view that has input focus. A
        // null InputMethodManager means no keyboard is shown.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
