/*
 * On API 23 and above, sets the status bar to a light style (getSystemUiFlags) with a white
 * background (getDefaultStatusBarColor) when the activity is created. Subclasses may override
 * either value. setStatusBarColor lets them change the colour later. Below API 23 every path does
 * nothing.
 */
package com.fenbevia.jsq.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;

@SuppressLint("NewApi")
public abstract class BaseStatusBarActivity extends BaseFragmentActivity {

    /**
     * Light status bar mode draws dark icons. It is only applied behind the API 23 check.
     */
    @RequiresApi(23)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    protected boolean supportsStatusBarTint() {
        return Build.VERSION.SDK_INT >= 23;
    }

    protected void applySystemUi(int flag, int statusBarColor) {
        if (supportsStatusBarTint()) {
            // setSystemUiVisibility replaces every UI visibility flag with the given value rather
            // than adding to them.
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.white);
    }

    protected void setStatusBarColor(int statusBarColor) {
        if (supportsStatusBarTint()) {
            applySystemUi(getSystemUiFlags(), statusBarColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (supportsStatusBarTint()) {
            applySystemUi(getSystemUiFlags(), getDefaultStatusBarColor());
        }
    }
}
