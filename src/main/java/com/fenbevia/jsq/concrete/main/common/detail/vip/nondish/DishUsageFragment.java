/*
 * Shows a non-cancelable dialog inflated from the food-detail layout, which is closed by its close
 * view or by the back key. onCreate turns off ordinary cancellation, so onCreateView wires both
 * exits itself and each of them ends in dismiss().
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.nondish;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

public class DishUsageFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_detail_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancellation off, touching outside the dialog or pressing back no longer cancels
        // it, which is why onCreateView installs its own back-key handling.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_food_detail, container, false);
        // When there is no dialog, neither the close click nor the key listener is attached and
        // the inflated view is returned as is.
        if(getDialog() != null){
            rootView.findViewById(R.id.food_detail_close).setOnClickListener(this);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so it goes no further; every other key
                    // returns false and passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }
}
