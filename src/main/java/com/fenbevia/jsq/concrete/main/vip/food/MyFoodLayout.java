/*
 * A LinearLayout that inflates food_common_item into itself and fills its four TextViews with the
 * title, message, plan time and weight-loss strings. Only the two-argument constructor, which is
 * the one used when inflating from XML, reads those strings from the MyFoodLayout styled
 * attributes. The other constructors leave the strings null, so their views are set to null text.
 */
package com.fenbevia.jsq.concrete.main.vip.food;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class MyFoodLayout extends LinearLayout {
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private TextView planTimeView;
    private TextView loseWeightView;
    private String planTime;
    private String loseWeight;

    public MyFoodLayout(Context context) {
        super(context);
        initView(context);
    }

    public MyFoodLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by positional index into the styleable array, so each index must
        // match the declared order of the entries.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MyFoodLayout);
        title= typedArray.getString(1);
        message=typedArray.getString(0);
        planTime=typedArray.getString(3);
        loseWeight=typedArray.getString(2);
        typedArray.recycle();
        // initView copies the fields into the views, so it has to run after they are read.
        initView(context);
    }

    public MyFoodLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.food_common_item,this,true);
        titleView= (TextView) findViewById(R.id.food_title);
        titleView.setText(title);
        messageView= (TextView) findViewById(R.id.food_message);
        messageView.setText(message);
        planTimeView= (TextView) findViewById(R.id.tv_plan_time);
        planTimeView.setText(planTime);
        loseWeightView= (TextView) findViewById(R.id.food_lose_weight);
        loseWeightView.setText(loseWeight);
    }
}
