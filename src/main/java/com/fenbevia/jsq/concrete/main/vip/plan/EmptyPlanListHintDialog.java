package com.fenbevia.jsq.concrete.main.vip.plan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.fenbevia.jsq.R;

/**
 * Shown over an empty meal plan list: tells the user they have no meal plan yet and how to add
 * one. The confirm button or a touch outside closes it.
 */
public class EmptyPlanListHintDialog extends Dialog implements View.OnClickListener {

    public EmptyPlanListHintDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty_plan_list_hint_layout);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.common_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_confirm) {
            dismiss();
        }
    }
}
