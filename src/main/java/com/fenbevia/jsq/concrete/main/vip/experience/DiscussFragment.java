/*
 * A dialog for reading and posting discussion on one experience: it lists discussions through
 * DiscussFirstAdapter and offers a text field, a face panel, send and exit. The experience id and
 * user id come from the arguments, and the list's clicks go to the host activity. Send runs the
 * text through WordFilter and through length and empty checks, then passes it to the host's
 * OnCommitListener and clears the field. The field starts non-focusable and becomes editable
 * either after a posted 500 ms delay or on the first tap, which also shows the keyboard. The face
 * button shows the panel and hides the keyboard.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.FaceAdapter;
import com.fenbevia.jsq.concrete.base.fragment.FaceFragment;
import com.fenbevia.jsq.concrete.base.request.DiscussReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.FaceResource;

import java.util.Objects;

public class DiscussFragment extends BaseDialogFragment implements OnParseObserver2<Object>, TextWatcher, View.OnClickListener, FaceAdapter.OnFaceItemClickListener {
    private RecyclerView recyclerView;
    private DiscussFirstAdapter firstAdapter;

    private ImageView faceButton;
    private FrameLayout faceLayout;
    private FaceFragment faceFragment;

    private EditText discussEdit;
    private TextView sendButton;
    private ImageView exitButton;

    private String experienceId;
    private String userId;

    private OnCommitListener commitListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements OnCommitListener gets commits; otherwise send stops after
        // its checks.
        if (context instanceof OnCommitListener) {
            commitListener = (OnCommitListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String content = discussEdit.getText().toString().trim();
                // The highlighted HTML is written back into the field so marked words become
                // visible, and the cursor moves to the end.
                String highLight = wordFilter.highlight(content);
                discussEdit.setText(Html.fromHtml(highLight));
                discussEdit.setSelection(discussEdit.length());
                // A blocked word is detected only by these colour strings in the filter output.
                if (highLight.contains("#ff0000") || highLight.contains("#ff4060")) {
                    showToast(getString(R.string.with_disallow_word));
                    return;
                }
                // Checks run filter, then length, then emptiness; the content is trimmed first, so
                // text of only spaces counts as empty.
                if (content.length() > 300) {
                    showToast("内容不能超过300个字哦");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("内容不能为空");
                    return;
                };
                if (commitListener == null) return;
                //调用接口
                commitListener.onCommit(content);
                //清空EditText
                discussEdit.setText("");

                break;
            // Closing is left to the exit listener; this fragment does not dismiss itself here.
            case R.id.iv_exit:
                if (exitListener != null) {
                    exitListener.onExit();
                }
                break;
            case R.id.et_discuss:
                // The field starts non-focusable; a tap before the posted focus call arrives here as
                // a click and makes it editable. The face panel is hidden.
                discussEdit.setFocusable(true);
                discussEdit.setFocusableInTouchMode(true);
                faceLayout.setVisibility(View.GONE);
                showKeyboard(v);
                break;
            case R.id.iv_face:
                faceLayout.setVisibility(View.VISIBLE);
                hideKeyboard(v);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discuss_fragment_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        exitButton = (ImageView) view.findViewById(R.id.iv_exit);
        discussEdit = (EditText) view.findViewById(R.id.et_discuss);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        faceButton = (ImageView) view.findViewById(R.id.iv_face);
        faceLayout = (FrameLayout) view.findViewById(R.id.fl_face);

        faceButton.setOnClickListener(this);
        discussEdit.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Paired with the et_discuss click case. Until the posted call below makes it focusable,
        // taps are delivered as clicks.
        discussEdit.setFocusable(false);
        discussEdit.addTextChangedListener(this);
        // Half a second after creation, the field becomes focusable and the keyboard is shown,
        // without any tap.
        discussEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                discussEdit.setFocusable(true);
                discussEdit.setFocusableInTouchMode(true);
                showKeyboard(discussEdit);
            }
        }, 500);
        wordFilter = new WordFilter();
        // A throwaway call on a new thread runs the filter once before the first send uses it on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                wordFilter.highlight("初始化");
            }
        }).start();


       // Without arguments no adapter is created, and getFirstAdapter returns null.
       Bundle bundle = getArguments();
        if (bundle != null) {
            experienceId = bundle.getString("experienceId");
            userId = bundle.getString("userId");
            // requireNonNull throws if the fragment has no context here.
            firstAdapter = new DiscussFirstAdapter(Objects.requireNonNull(getContext()),new DiscussReq(experienceId),userId);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(firstAdapter);
            firstAdapter.load();
            // The host activity must be a RecomVideoItemActivity, or this cast throws
            // ClassCastException.
            firstAdapter.setClickListener((RecomVideoItemActivity)getActivity());
        }

        // A new FaceFragment fills fl_face on each onCreateView.
        faceFragment = new FaceFragment();
        getChildFragmentManager().beginTransaction().replace(faceLayout.getId(), faceFragment).commit();


        return view;
    }

    /**
     * Exposed so the host can reach the list, the text field and the face panel directly.
     */
    public DiscussFirstAdapter getFirstAdapter() {
        return firstAdapter;
    }

    public EditText getDiscussEdit() {
        return discussEdit;
    }

    public FrameLayout getFaceLayout() {
        return faceLayout;
    }

    @Override
    public void onParsed(Object obj, int what, MultiLoader<?> multiLoader) {
    }

    /**
     * Created in onCreateView and shared by the warm-up thread and the send case.
     */
    private WordFilter wordFilter;
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Inserts the chosen face text into the field through FaceResource.
     */
    @Override
    public void onFaceClick(int pos, String faceText) {
        FaceResource.insertFace(discussEdit.getContext(), discussEdit, faceText);
    }


    public void showKeyboard(View et) {
        // The view takes focus first, because the soft keyboard acts on the focused view.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(et, 0);
    }

    public void hideKeyboard(View et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        if (imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface OnCommitListener {
        void onCommit(String content);
    }

    public interface ExitListener{
        void onExit();
    }

    /**
     * Set by the host through setExitListener; when it is null, the exit button does nothing.
     */
    private ExitListener exitListener;

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }
}
