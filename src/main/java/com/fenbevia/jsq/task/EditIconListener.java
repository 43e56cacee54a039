/*
 * Links a clear button to an EditText. The button is visible only while the text is non-empty, and
 * clicking it empties the text and, if one is set, an extra TextView. The constructor registers
 * this object as both the text watcher and the click listener, so creating it is enough to wire
 * them up.
 */
package com.fenbevia.jsq.task;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditIconListener implements TextWatcher, View.OnClickListener {

    private View clearButton;
    private EditText editText;
    private TextView extraTextView;

    public EditIconListener(EditText editText, View clearButton) {
        clearButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        this.clearButton = clearButton;
        this.editText = editText;
    }

    public void setExtraTextView(TextView extraTextView) {
        this.extraTextView = extraTextView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Visibility changes only when the text changes, so the button keeps whatever visibility
        // it had until the first edit.
        clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view != this.clearButton) {
            return;
        }
        editText.setText("");
        if (extraTextView != null) {
            extraTextView.setText("");
        }
    }
}
