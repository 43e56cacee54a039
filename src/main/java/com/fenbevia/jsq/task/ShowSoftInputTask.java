/*
 * Focuses an EditText and then asks the InputMethodManager to show the soft keyboard for it. Focus
 * is requested first because showSoftInput acts on the view that is receiving input.
 */
package com.fenbevia.jsq.task;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShowSoftInputTask implements Runnable {

    private EditText editText;

    public ShowSoftInputTask(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }
}
