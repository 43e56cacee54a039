/*
 * Dialog for writing a comment or reply: it opens the keyboard, swaps between two send buttons as
 * the text turns blank or non-blank, and on send runs the text through a WordFilter before handing
 * it on. The text reaches the host only if the host context implements OnCommitListener, which
 * onAttach picks up. On send, the highlighted markup replaces the field text, and the plain text
 * goes on only when that markup holds neither of two colour values and the trimmed text is at most
 * 300 characters.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

public class SendMessageFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher {
    private EditText editContent;
    private TextView sendView;
    private TextView blackSendView;
    private OnCommitListener commitListener;
    private WordFilter wordFilter;
    /**
     * Stores the reply target under "current". onCreateView reads it back from the arguments, so
     * build the fragment here rather than with the bare constructor. A null or empty name keeps
     * the layout's own hint.
     */
    public static SendMessageFragment newInstance(String current){
        SendMessageFragment fragment = new SendMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("current",current);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the interface is used. Otherwise commitListener stays null, and
        // a valid send does nothing and leaves the dialog open.
        if (context instanceof OnCommitListener){
            commitListener =  (OnCommitListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_message_layout, null);
        view.findViewById(R.id.common_blank).setOnClickListener(this);
        editContent = view.findViewById(R.id.edit_content);
        String replyName = getArguments().getString("current");
        if (!TextUtils.isEmpty(replyName)) {
            editContent.setHint("回复：@"+replyName);
        }
        sendView = view.findViewById(R.id.tv_send);
        blackSendView = view.findViewById(R.id.tv_black_send);
        // Starts in the blank-text state, and afterTextChanged swaps the buttons once the user
        // types.
        blackSendView.setVisibility(View.VISIBLE);
        sendView.setVisibility(View.GONE);
        sendView.setOnClickListener(this);
        // tv_black_send has no case in onClick, so tapping it falls to the default branch and
        // closes the dialog, as common_blank does.
        blackSendView.setOnClickListener(this);
        editContent.addTextChangedListener(this);
        // Waits 500 ms after building the view before focusing the field and asking for the soft
        // keyboard.
        editContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editContent);
            }
        }, 500);
        /**
         * 第一次使用前在后台线程提前初始化高亮
         */
        wordFilter=new WordFilter();
        new Thread(new Runnable() {
            @Override
            public void run() {
                wordFilter.highlight("初始化");
            }
        }).start();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send:
                // Trimmed, so spaces at either end are dropped from both what is checked and what
                // is sent.
                String text = editContent.getText().toString().trim();
                String content = wordFilter.highlight(text);
                // Setting the rendered markup as the field text fires afterTextChanged again, and
                // the cursor is then moved to the end.
                editContent.setText(Html.fromHtml(content));
                editContent.setSelection(editContent.length());
                // The word check runs first, so text that is both too long and flagged gets only
                // the disallowed-word toast.
                boolean containsRed= content.contains("#ff0000");
                boolean containsPink= content.contains("#ff4060");
                if (containsRed||containsPink) {
                    showToast(getString(R.string.with_disallow_word));
                } else if(text.length()>300){
                    showToast("内容不能超过300个字哦");
                } else {
                    if (commitListener != null){
                        // Sends the plain trimmed text, not the highlighted markup.
                        commitListener.onCommit(text);
                        dismiss();
                    }
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty, so "   " shows the inactive button.
        if (TextUtils.isEmpty(editable.toString().trim())){
            blackSendView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
        }else {
            blackSendView.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnCommitListener{
   void onCommit(String content);
}
}
