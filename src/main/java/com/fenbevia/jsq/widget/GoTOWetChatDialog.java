package com.fenbevia.jsq.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * Dialog with a count text and two buttons. Cancel only closes it; the go button closes it and
 * then notifies a DialogClickListener. onCreate copies the count into its view once, so
 * setChatCount must be called before the dialog is first shown.
 */
public class GoTOWetChatDialog extends Dialog implements View.OnClickListener {
    private TextView chatCountView, cancelView, goView;
    /**
     * Read only in onCreate, so later changes do not update the shown text; a null or empty value
     * leaves the layout's own text in place.
     */
    private String chatCount;
    private DialogClickListener clickListener;

    public GoTOWetChatDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
    }

    public void setChatCount(String chatCount) {
        this.chatCount = chatCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_go_to_wechat:
                // Without a listener the go button does nothing, and the dialog stays open.
                if (clickListener != null) {
                    // The dialog is closed before the callback runs.
                    dismiss();
                    clickListener.onGoToWechat();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copy_wechat_count);
        chatCountView = (TextView) findViewById(R.id.tv_chat_count);
        if (!TextUtils.isEmpty(chatCount)) {
            chatCountView.setText(chatCount);
        }
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        goView = (TextView) findViewById(R.id.tv_go_to_wechat);
        cancelView.setOnClickListener(this);
        goView.setOnClickListener(this);
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DialogClickListener {
        void onGoToWechat();
    }
}
