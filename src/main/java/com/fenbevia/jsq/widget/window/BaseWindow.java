package com.fenbevia.jsq.widget.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Full-screen popup over a dimmed background. Subclasses put their content into the root layout;
 * a tap on the dimmed area closes the window.
 */
public abstract class BaseWindow extends PopupWindow {
    private static final int DIM_COLOR = 0x80000000;

    public BaseWindow(Context context) {
        super(context);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initContentView(context, rootView);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(DIM_COLOR));
    }

    /**
     * Called from the constructor, before the subclass's own fields are assigned.
     */
    public abstract void initContentView(Context context, LinearLayout rootView);

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
