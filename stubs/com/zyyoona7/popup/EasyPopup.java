// Stand-in for the EasyPopup library (not served by the registry): a PopupWindow built from a
// layout and shown beside an anchor view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private Context context;

    private int layoutRes;

    private int animationStyle = -1;

    private boolean focusAndOutsideTouch;

    private View contentView;

    private PopupWindow popupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideTouch) {
        this.focusAndOutsideTouch = focusAndOutsideTouch;
        return this;
    }

    /**
     * Inflates the layout into a popup sized to its content.
     */
    public EasyPopup apply() {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setFocusable(focusAndOutsideTouch);
        popupWindow.setOutsideTouchable(focusAndOutsideTouch);
        // a background lets an outside touch reach the popup and close it
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public View findViewById(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     * Shows the popup by anchor, then moves it by x and y pixels. yGravity 1 puts it above the
     * anchor, 2 below, any other value level with the anchor's middle; xGravity 1 puts it left of
     * the anchor, 2 right of it, any other value centred on it.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // showAsDropDown starts from just below the anchor's left edge
        int offsetY;
        switch (yGravity) {
            case 1:
                offsetY = -anchor.getHeight() - height;
                break;
            case 2:
                offsetY = 0;
                break;
            default:
                offsetY = -(anchor.getHeight() + height) / 2;
                break;
        }
        int offsetX;
        switch (xGravity) {
            case 1:
                offsetX = -width;
                break;
            case 2:
                offsetX = anchor.getWidth();
                break;
            default:
                offsetX = (anchor.getWidth() - width) / 2;
                break;
        }
        popupWindow.showAsDropDown(anchor, offsetX + x, offsetY + y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
