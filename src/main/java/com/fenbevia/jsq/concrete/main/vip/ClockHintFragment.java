/*
 * Shows a frameless dialog with a hint text passed at creation, closing when the confirm button or
 * the outer frame is tapped. newInstance stores the hint in the arguments, and onCreateView reads
 * it back and applies it only when it is non-empty.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class ClockHintFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    public static ClockHintFragment newInstance(String hint) {
        ClockHintFragment fragment = new ClockHintFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("hint", hint);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.compat_dialog_style);
    }

    @Override
    public void onClick(View v) {
        // The inner linear layout is also routed here but matches no case, so a tap on it leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.common_confirm_id:
            case R.id.common_frame_layout:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clock_hint_layout, null);
        view.findViewById(R.id.common_confirm_id).setOnClickListener(this);
        view.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        // Giving the inner layout a listener makes it clickable, so taps inside the card are
        // consumed there instead of falling through to the frame, which would close the dialog.
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);

        TextView text = (TextView) view.findViewById(R.id.common_text_view);
        String hint = "";
        if(null != getArguments()) {
            hint = getArguments().getString("hint", "");
        }
        // A missing or empty hint leaves the text view showing whatever the layout defines.
        if(!TextUtils.isEmpty(hint)) {
            text.setText(hint);
        }

        return view;
    }
}
