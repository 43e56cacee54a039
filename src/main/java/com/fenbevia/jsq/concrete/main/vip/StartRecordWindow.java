/*
 * Full-width popup showing the start-record layout. The start button notifies an optional listener
 * and then closes the popup. A tap on the container, or outside the window, only closes it.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenbevia.jsq.R;

public class StartRecordWindow extends PopupWindow implements View.OnClickListener {

    private OnClickStartListener listener;

    public StartRecordWindow(Context context) {
        // Without a listener, the start button only dismisses the popup.
        this(context, null);
    }

    public StartRecordWindow(Context context, OnClickStartListener listener) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.start_record_layout, null);
        view.findViewById(R.id.common_start).setOnClickListener(this);
        view.findViewById(R.id.container_id).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus a non-null background lets a touch outside the popup dismiss it.
        // Keeping the popup non-focusable leaves input focus with the window underneath.
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(view);

        // Assigned last; clicks cannot arrive before the constructor returns, so this order causes
        // no missed callback.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_id:
                dismiss();
                break;
            case R.id.common_start:
                if (listener != null) {
                    listener.onStartClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnClickStartListener {
        void onStartClick();
    }
}
