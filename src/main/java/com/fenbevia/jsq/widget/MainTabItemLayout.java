package com.fenbevia.jsq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * Tab item that inflates its layout into itself and keeps references to a count text, a name text
 * and an icon so that callers can update them. Every constructor runs initView, so the setters
 * work right after construction.
 */
public class MainTabItemLayout extends LinearLayout {

    private TextView numView;
    private TextView nameView;
    private View tabView;
    private ImageView vipIcon;

    /**
     * Sets the icon view's background, not its image source.
     */
    public void setIvCheckVip(int res) {
        this.vipIcon.setBackgroundResource(res);
    }

    public void setTabBackGround(int res){
        tabView.setBackgroundResource(res);
    }

    public void setTabName(String tabName) {
        nameView.setText(tabName);
    }

    public void setTabNum(String num) {
        numView.setText(num);
    }


    public MainTabItemLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns the root, which is this layout itself, so
        // tabView is this view and setTabBackGround changes this view's own background.
        tabView = LayoutInflater.from(context).inflate(R.layout.index_tab_layout_item, this, true);
        numView = (TextView) tabView.findViewById(R.id.tv_tab_num);
        nameView = (TextView) tabView.findViewById(R.id.tv_tab_name);
        vipIcon = (ImageView) tabView.findViewById(R.id.iv_check_vip);
    }

    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
