/*
 * A panel for typing an activation code by hand. The activate button checks the trimmed text and
 * passes it to the host. Taps on the root view or the cancel button hide the keyboard and ask the
 * host to hide this fragment. Both listeners come from the attached context, so a host that lacks
 * an interface silently loses that action.
 */
package com.fenbevia.jsq.concrete.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseFragment;

public class ManualActivateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null unless the attached context implements the interface; activation clicks are then
     * ignored.
     */
    private OnManualActivateListener manualActivateListener;
    private OnHideSelfListener hideSelfListener;

    private EditText inputEditText;

    public interface OnHideSelfListener {

        void onHideSelf(ManualActivateFragment fragment);
    }

    public interface OnManualActivateListener {

        void onManualActivate(String cdk);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_activate_layout, null);

        // The inner layout is registered only so its taps can be swallowed: onClick returns at
        // once for it, so taps inside the card never reach the root's dismiss handling.
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        view.findViewById(R.id.common_activate).setOnClickListener(this);
        view.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        // The root view's clicks fall into the else branch of onClick, so tapping outside the card
        // dismisses the panel.
        view.setOnClickListener(this);
        inputEditText = (EditText) view.findViewById(R.id.common_edit_text_view);
        return view;
    }

    /**
     * Null until createView has run.
     */
    public EditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHideSelfListener) {
            hideSelfListener = (OnHideSelfListener) context;
        }
        if (context instanceof OnManualActivateListener) {
            manualActivateListener = (OnManualActivateListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_linear_layout_id) {
            return;
        } else if (id == R.id.common_activate) {
            // Trimmed, so whitespace-only codes count as empty.
            String editable = inputEditText.getText() == null ? "" :
                    inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(editable)) {
                // Nothing is sent for a blank code; the user sees only the toast.
                showToast(R.string.activate_by_hand_hint_2);
            } else {
                if (manualActivateListener != null) {
                    manualActivateListener.onManualActivate(editable);
                }
            }
        } else {
            // Any other id, meaning the cancel button or the root view, hides the keyboard first.
            // The fragment never removes itself; removal is left to the host.
            hideKeyboard(v);
            if (hideSelfListener != null) {
                hideSelfListener.onHideSelf(this);
            }
        }
    }
}
