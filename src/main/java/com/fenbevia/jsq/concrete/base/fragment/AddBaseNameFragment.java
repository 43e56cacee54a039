/*
 * Adapts the text-entry dialog for entering a name. The factory methods pack a title, hint and max
 * length into the fragment arguments, and createContent applies them to the views. The same hint
 * text is then shown as a toast when the confirmed input is blank.
 */
package com.fenbevia.jsq.concrete.base.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

public class AddBaseNameFragment extends BaseEditTextChoiceFragment {

    public static final int DEFAULT_MAX_LENGTH = 20;

    private String hint;

    /**
     * The values go into arguments rather than fields so they survive the fragment being
     * recreated; createContent reads them back.
     */
    public static AddBaseNameFragment newInstance(String baseTitle, String hint, int maxLength) {
        Bundle bundle = new Bundle(3);
        bundle.putString("title", baseTitle);
        bundle.putString("hint", hint);
        bundle.putInt("max", maxLength);

        AddBaseNameFragment fragment = new AddBaseNameFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static AddBaseNameFragment newInstanceWithDefaultLength(String baseTitle, String hint) {
        return newInstance(baseTitle, hint, DEFAULT_MAX_LENGTH);
    }

    @Override
    protected void showEmptyWarning() {
        // Reuses the hint stored by createContent as the warning text, so this relies on
        // createContent having run first.
        Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void createContent(FrameLayout frameLayout, LayoutInflater inflater) {
        // The parent call must come first because it inflates the layout and assigns editText and
        // titleView, which are used below.
        super.createContent(frameLayout, inflater);

        Bundle bundle = getArguments();

        // With no arguments, or no "max" entry, the limit falls back to 20 characters.
        int length = bundle == null ? DEFAULT_MAX_LENGTH : bundle.getInt("max", DEFAULT_MAX_LENGTH);
        // setFilters replaces any filters already on the field; LengthFilter drops typed or pasted
        // characters past the limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

        hint = bundle == null ? "" : bundle.getString("hint", "");
        editText.setHint(hint);
        String title = bundle == null ? "" : bundle.getString("title", "");
        titleView.setText(title);
    }
}
