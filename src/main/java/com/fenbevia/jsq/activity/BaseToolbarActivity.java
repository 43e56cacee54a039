/*
 * Each setContentView overload lets the parent install the layout first and then calls
 * initTitleBar. That method looks up the bar's views and gives the back, right-text and right-icon
 * views one shared click listener. It then applies the class's InitTitle values through the same
 * public setters that subclasses call. The setters act on the view fields that initTitleBar last
 * stored, so calls made before any layout with the bar has been set change nothing. Clicks reach
 * three overridable hooks, and only the back hook acts by default.
 */
package com.fenbevia.jsq.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;

/**
 * Activity with the common title bar (R.id.appbar in the content layout). The bar is bound after
 * every setContentView and set up from the class's InitTitle. Layouts without the bar are left as
 * they are, and the setters below then do nothing.
 */
public class BaseToolbarActivity extends BaseStatusBarActivity {

    /**
     * These four stay null until a layout holding R.id.appbar is set; a later layout without the
     * bar leaves them pointing at the views found before.
     */
    private TextView titleView;
    private ImageView backView;
    private TextView rightTextView;
    private ImageView rightIconView;

    /**
     * Kept apart from the activity so subclasses that implement View.OnClickListener do not take
     * over the title bar clicks.
     */
    private final View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the three views below get this listener, and any other id falls through with no
            // action.
            switch (v.getId()) {
                case R.id.common_back:
                    onBackClick(v);
                    break;
                case R.id.common_header_right_text:
                    onRightTextClick(v);
                    break;
                case R.id.common_header_right_icon:
                    onRightIconClick(v);
                    break;
            }
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // The bar can only be found once the parent has installed the layout, so the lookup must
        // come after super.
        super.setContentView(layoutResID);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    private void initTitleBar() {
        View appBar = findViewById(R.id.appbar);
        // Without the bar nothing is rebound and the annotation is not read, so the view fields
        // keep whatever they held.
        if (appBar == null) {
            return;
        }
        titleView = (TextView) findViewById(R.id.common_header_title);
        backView = (ImageView) findViewById(R.id.common_back);
        rightTextView = (TextView) findViewById(R.id.common_header_right_text);
        rightIconView = (ImageView) findViewById(R.id.common_header_right_icon);
        View lineView = findViewById(R.id.common_line_id);
        // A bar layout may omit any of these views, so each listener is attached only where the
        // view exists.
        if (backView != null) backView.setOnClickListener(titleBarClickListener);
        if (rightTextView != null) rightTextView.setOnClickListener(titleBarClickListener);
        if (rightIconView != null) rightIconView.setOnClickListener(titleBarClickListener);

        // The lookup is on the runtime class, so the concrete subclass's annotation, or one it
        // inherits, is used rather than one on this class.
        InitTitle initTitle = getClass().getAnnotation(InitTitle.class);
        if (initTitle == null) {
            return;
        }
        // -1 leaves the layout's own value.
        if (initTitle.getTitle() != -1) {
            setTitleText(getString(initTitle.getTitle()));
        }
        if (initTitle.getBackIcon() != -1) {
            setBackIcon(ContextCompat.getDrawable(this, initTitle.getBackIcon()));
        }
        // Giving a right text or icon also makes that view visible, so a layout can keep both
        // hidden; without an id their visibility stays as the layout sets it.
        if (initTitle.getRightText() != -1) {
            setRightText(getString(initTitle.getRightText()));
            setRightTextVisible(true);
        }
        if (initTitle.getRightIcon() != -1) {
            setRightIcon(ContextCompat.getDrawable(this, initTitle.getRightIcon()));
            setRightIconVisible(true);
        }
        if (initTitle.getTitleBgColor() != -1) {
            // The value is a colour resource id that is resolved here, not a raw colour.
            appBar.setBackgroundColor(ContextCompat.getColor(this, initTitle.getTitleBgColor()));
        }
        // Annotated screens always set the line's visibility, which defaults to shown, while
        // screens without the annotation keep the layout's own setting.
        if (lineView != null) {
            lineView.setVisibility(initTitle.showBottomLine() ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) titleView.setText(title);
    }

    public void setBackIcon(Drawable icon) {
        if (backView != null) backView.setImageDrawable(icon);
    }

    public void setRightText(String text) {
        if (rightTextView != null) rightTextView.setText(text);
    }

    public void setRightTextVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no room in the bar.
        if (rightTextView != null) rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon(Drawable icon) {
        if (rightIconView != null) rightIconView.setImageDrawable(icon);
    }

    /**
     * Targets the same view as setRightIcon, and whichever call comes last sets the image.
     */
    public void setRightIconBitmap(Bitmap bitmap) {
        if (rightIconView != null) rightIconView.setImageBitmap(bitmap);
    }

    public void setRightIconVisible(boolean visible) {
        if (rightIconView != null) rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Default back action closes the screen; subclasses override it to go elsewhere first.
     */
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Empty by default, so the right text and icon do nothing until a subclass overrides these
     * hooks.
     */
    protected void onRightTextClick(View v) {
    }

    protected void onRightIconClick(View v) {
    }
}
