// Stand-in base for the picker library's pickers (not served by the registry): a dialog at the
// bottom of the screen holding a row of wheels between a cancel and a confirm button. Confirm
// closes it and reports the choice through the picker's listener; cancel only closes it.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public abstract class BasePicker {

    protected final Activity activity;

    protected BasePicker(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        View space = new View(activity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        addWheels(wheels);
        root.addView(wheels);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Adds the picker's wheels, with their labels, to the row.
     */
    protected abstract void addWheels(LinearLayout row);

    /**
     * Reports the wheels' current items to the listener.
     */
    protected abstract void onSubmit();

    /**
     * A wheel over items that stops at both ends, showing the item at selected.
     */
    protected NumberPicker newWheel(List<String> items, int selected) {
        NumberPicker wheel = new NumberPicker(activity);
        setItems(wheel, items);
        wheel.setValue(Math.max(0, Math.min(selected, wheel.getMaxValue())));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * Replaces a wheel's items; its position is kept where it still exists.
     */
    protected void setItems(NumberPicker wheel, List<String> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        wheel.setWrapSelectorWheel(false);
    }

    /**
     * Adds a label beside a wheel; an empty label adds nothing.
     */
    protected void addLabel(LinearLayout row, String label) {
        if (!TextUtils.isEmpty(label)) {
            TextView view = new TextView(activity);
            view.setText(label);
            row.addView(view);
        }
    }
}
