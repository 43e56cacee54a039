package com.fenbevia.jsq.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps a decimal input within maxInteger digits before the point and maxDecimal after it,
 * dropping the extra digits as they are typed. A leading point becomes "0." and leading zeros
 * collapse to one, e.g. with 3 and 2, "1234.567" becomes "123.56" and "007" becomes "7".
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final TextView editText;
    private final int maxInteger;
    private final int maxDecimal;

    public DecimalInputTextWatcher(TextView editText, int maxInteger, int maxDecimal) {
        this.editText = editText;
        this.maxInteger = maxInteger;
        this.maxDecimal = maxDecimal;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String limited = limit(text);
        if (!limited.equals(text)) {
            // Detached while replacing, so the replacement does not come back here.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), limited);
            editText.addTextChangedListener(this);
        }
    }

    private String limit(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int point = text.indexOf('.');
        String integer = point < 0 ? text : text.substring(0, point);
        while (integer.length() > 1 && integer.charAt(0) == '0') {
            integer = integer.substring(1);
        }
        if (integer.length() > maxInteger) {
            integer = integer.substring(0, maxInteger);
        }
        if (point < 0 || maxDecimal <= 0) {
            return integer;
        }
        String decimal = text.substring(point + 1);
        if (decimal.length() > maxDecimal) {
            decimal = decimal.substring(0, maxDecimal);
        }
        return integer + "." + decimal;
    }
}
