package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * Settings-style row with a text and an icon. Both are read from XML attributes in the
 * two-argument constructor and applied when the row inflates its layout. The one- and
 * three-argument constructors read no attributes, so those rows start without text or icon until
 * setLeftStr is called.
 */
public class MineCommonItemLayout extends RelativeLayout {

    private  int iconRes;
    private  String leftStr;
    private TextView textView;
    private ImageView iconView;

    public MineCommonItemLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.mine_common_item_layout,this,true);
        textView = (TextView) findViewById(R.id.tv_mine_text);
        iconView = (ImageView) findViewById(R.id.iv_mine_icon);
        // leftStr and iconRes are applied here; setLeftStr also changes the shown text later.
        textView.setText(leftStr);
        // 0 is the default passed to getResourceId when the attribute is missing; in that case the
        // icon view keeps the layout's own background.
        if(iconRes != 0) {
            iconView.setBackground(getResources().getDrawable(iconRes));
        }
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
        textView.setText(leftStr);
    }

    public MineCommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before initView, because initView applies leftStr and
        // iconRes.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MineCommonItemLayout);
        leftStr = ta.getString(R.styleable.MineCommonItemLayout_mcil_text);
        iconRes = ta.getResourceId(R.styleable.MineCommonItemLayout_mcil_icon,0);
        ta.recycle();
        initView(context);
    }

    public MineCommonItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attrs passed here are not read, so no text or icon is set from XML.
        initView(context);
    }
}
