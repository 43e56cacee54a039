// Stand-in for the picker library's SinglePicker (not served by the registry): one wheel over a
// list of items, shown as text, with a label after it.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> extends BasePicker {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final List<T> items;

    private String label = "";

    private int selectedIndex;

    private OnItemPickListener<T> listener;

    private NumberPicker wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    /**
     * Sets the label after the wheel, e.g. a unit.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Selects item; an item not in the list leaves the first selected.
     */
    public void setSelectedItem(T item) {
        selectedIndex = Math.max(0, items.indexOf(item));
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        List<String> texts = new ArrayList<>(items.size());
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheel = newWheel(texts, selectedIndex);
        row.addView(wheel);
        addLabel(row, label);
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) {
            selectedIndex = wheel.getValue();
            listener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }
}
