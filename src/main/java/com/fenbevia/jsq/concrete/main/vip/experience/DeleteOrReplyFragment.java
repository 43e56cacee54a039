/*
 * A frameless dialog that offers reply, delete and cancel, and closes itself after any tap. A
 * reply tap reads back the name passed to newInstance from the arguments and hands it to the
 * listener's onReply. A delete tap calls onDelete, and a tap on cancel or on the root view only
 * dismisses. The listener is optional and is set through setListener; without it, every tap just
 * dismisses.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

public class DeleteOrReplyFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The name stored here under "current" is the one onReply later hands back; onDelete gets none.
     */
    public static DeleteOrReplyFragment newInstance(String name) {
        DeleteOrReplyFragment instance = new DeleteOrReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("current", name);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Null until setListener is called; onClick checks it before each callback.
     */
    private OnReplyOrDeleteListener listener;

    public void setListener(OnReplyOrDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME,R.style.no_dim_dialog_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                // Both the listener and the arguments are checked, so a fragment built without
                // newInstance dismisses without calling onReply.
                if (listener != null && getArguments() != null) {
                    listener.onReply(getArguments().getString("current"));
                }
                dismiss();
                break;
            case R.id.tv_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
                break;
            // Reached by tv_cancel and by the root view, both registered in onCreateView.
            default:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_or_reply_layout, null);
        view.findViewById(R.id.tv_reply).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.setOnClickListener(this);
        return view;
    }

    public interface OnReplyOrDeleteListener {
        void onReply(String name);
        void onDelete();
    }
}
