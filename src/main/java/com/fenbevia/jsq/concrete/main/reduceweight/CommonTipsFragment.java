/*
 * Queued dialog showing a title with cancel and confirm buttons, whose texts come from the
 * arguments stored by newInstance. onCreateView always sets the title, but replaces a button's
 * text only when a non-empty string was passed, so otherwise the layout's own text stays. Every
 * tap dismisses the dialog. Confirm and cancel first notify the listener set through setListener,
 * if there is one, while a tap anywhere else on the root view only dismisses.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class CommonTipsFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    public static CommonTipsFragment newInstance(String title, String cancel, String confirm) {
        CommonTipsFragment fragment = new CommonTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("cancel",cancel);
        bundle.putString("confirm",confirm);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener lives only in a field, not in the arguments bundle, so it has to be set on each
     * new instance, including one the system recreates.
     */
    public void setListener(CommonTipsOnClickListener listener) {
        this.listener = listener;
    }

    private CommonTipsOnClickListener listener;
    public interface CommonTipsOnClickListener{
        void onCancel() ;
        void onConfirm() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (listener!=null) listener.onCancel();
                dismiss();
                break;
            case R.id.tv_confirm:
                if (listener!=null) listener.onConfirm();
                dismiss();
                break;
            default:
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_tips_fragment_layout,null);
        if (getArguments() != null){
            ((TextView)view.findViewById(R.id.tv_title)).setText(getArguments().getString("title","")); //提示内容
            if (!TextUtils.isEmpty(getArguments().getString("cancel",""))){
                ((TextView)view.findViewById(R.id.tv_cancel)).setText(getArguments().getString("cancel"));
            }
            if (!TextUtils.isEmpty(getArguments().getString("confirm",""))){
                ((TextView)view.findViewById(R.id.tv_confirm)).setText(getArguments().getString("confirm"));
            }
        }
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // A tap on the root falls through to the default case and just dismisses. Taps on the two
        // buttons are consumed by their own listeners first.
        view.setOnClickListener(this);
        return view;
    }
}
