/*
 * Builds a one-row item from common_item_bar_layout with a left label, a right value, a divider
 * line and an optional icon on each side. Only the two-argument constructor reads the cil_
 * attributes into the fields. The other constructors keep the field defaults. Every constructor
 * then calls initView, which inflates the layout and copies the fields onto the views. After that,
 * the setters change a field and its view together, and the getters hand out the views for direct
 * changes.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class CommonItemLayout extends RelativeLayout{
    private TextView textLeft;
    private TextView textRight;
    private View line;

    /**
     * Default colors resolve when fields are initialized, which runs after the super constructor
     * and before any constructor body, so the one- and three-argument constructors render with
     * these.
     */
    private int leftColor = getResources().getColor(R.color.common_text_color);
    private int rightColor = getResources().getColor(R.color.gray_color);

    private String leftText;
    private String rightText;

    private int lineVisibility = View.VISIBLE;

    public CommonItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public CommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayout);
        leftText = ta.getString(R.styleable.CommonItemLayout_cil_text);
        rightText = ta.getString(R.styleable.CommonItemLayout_cil_value);
        leftColor = ta.getColor(R.styleable.CommonItemLayout_cil_textColor, getResources().getColor(R.color.common_text_color));
        rightColor = ta.getColor(R.styleable.CommonItemLayout_cil_valueColor, getResources().getColor(R.color.gray_color));
        // cil_line defaults to true; false gives INVISIBLE rather than GONE, so the line still
        // takes up its space.
        lineVisibility = ta.getBoolean(R.styleable.CommonItemLayout_cil_line,
                true) ? VISIBLE : INVISIBLE;
        leftIconRes = ta.getResourceId(R.styleable.CommonItemLayout_cil_icon, 0);
        rightIconRes = ta.getResourceId(R.styleable.CommonItemLayout_cil_rightIcon, 0);
        ta.recycle();

        // Must come after the attribute reads, because initView applies the field values only
        // once, at inflation.
        initView(context);
    }

    /**
     * Declared below the constructor but with no initializers, so the values read there are kept;
     * 0 means no icon.
     */
    private int leftIconRes;
    private int rightIconRes;

    public CommonItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Copies the fields into the inflated views; the text, color and line setters update them later.
     */
    private void initView(Context context) {
        // Attaching to this (true) makes the inflated views children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_item_bar_layout, this, true);
        textLeft = (TextView)findViewById(R.id.common_left);
        textRight = (TextView)findViewById(R.id.common_right);
        line = findViewById(R.id.common_line_id);
        textLeft.setText(leftText);
        textLeft.setTextColor(leftColor);
        textRight.setText(rightText);
        textRight.setTextColor(rightColor);
        line.setVisibility(lineVisibility);

        if(leftIconRes !=0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), leftIconRes);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise the bounds would be empty.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The left icon sits before the left text, and the right icon below goes after the
            // right text.
            textLeft.setCompoundDrawables(drawable, null, null, null);
        }

        if(rightIconRes !=0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), rightIconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textRight.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public View getLine() {
        return line;
    }

    public TextView getTextLeft() {
        return textLeft;
    }

    public TextView getTextRight() {
        return textRight;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
        textLeft.setTextColor(leftColor);
    }

    public void setLeftStr(String leftStr) {
        this.leftText = leftStr;
        textLeft.setText(leftStr);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and passes it straight to the
     * line.
     */
    public void setLineVisible(int visible) {
        this.lineVisibility = visible;
        line.setVisibility(visible);
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
        textRight.setTextColor(rightColor);
    }

    public void setRightStr(String rightStr) {
        this.rightText = rightStr;
        textRight.setText(rightStr);
    }
}
