/*
 * A choice dialog whose content is an edit text with a title and subtitle, inflated into the frame
 * that BaseChoiceDialog provides. Confirming trims the text, then either calls the
 * showEmptyWarning hook or dismisses and hands the text to the listener. onActivityCreated asks
 * for the soft keyboard. onViewCreated pins the content to the top with 100dp of top padding.
 */
package com.fenbevia.jsq.concrete.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseChoiceDialog;

public class BaseEditTextChoiceFragment extends BaseChoiceDialog<String> {

    /**
     * There is only one listener, set by setOutputListener; while it is null, confirmed text is
     * dropped.
     */
    private OutputEditTextName outputListener;

    protected EditText editText;

    protected TextView subtitleView;
    protected TextView titleView;

    @Override
    protected void createContent(FrameLayout frameLayout, LayoutInflater inflater) {
        // The view is inflated with no parent and then added by hand; the root's XML layout params
        // are not resolved against frameLayout.
        View view = inflater.inflate(R.layout.base_add_change_layout, null);
        frameLayout.addView(view);

        editText = (EditText) view.findViewById(R.id.common_edit_text_view);
        titleView = (TextView) view.findViewById(R.id.title_id_1);
        subtitleView = (TextView) view.findViewById(R.id.title_id_2);
    }

    /**
     * Called on blank confirmation; empty here so subclasses can choose what warning to show.
     */
    protected void showEmptyWarning() {

    }

    protected void notifyTextConfirmed(String text) {
        if (outputListener != null) {
            outputListener.onTextConfirmed(text);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is called in onActivityCreated, once the dialog has been created.
        Window window = getDialog().getWindow();
        if (window != null) {
            // Asks for the soft keyboard to be shown when the dialog window takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_confirm_id) {
            // Because of the trim, whitespace-only input such as "   " counts as empty and
            // triggers the warning.
            String name = editText.getText() == null ? "" : editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showEmptyWarning();
            } else {
                // The dialog is dismissed before the listener is notified. Allowing state loss
                // avoids the exception a plain dismiss throws after the state has been saved.
                dismissAllowingStateLoss();
                notifyTextConfirmed(name);
            }
        } else {
            // Any other id, such as the dialog's own buttons, goes to BaseChoiceDialog.
            super.onClick(v);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.common_linear_layout_id);
        linearLayout.setGravity(Gravity.TOP);
        // Only the top padding changes: 100dp is converted to pixels, and the left, right and
        // bottom padding are kept.
        linearLayout.setPadding(linearLayout.getPaddingLeft(), getAppManager().dpToPx(100),
                linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
    }

    public void setOutputListener(OutputEditTextName outputListener) {
        this.outputListener = outputListener;
    }

    public interface OutputEditTextName {

        void onTextConfirmed(String text);
    }
}
