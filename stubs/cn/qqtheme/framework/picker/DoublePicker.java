// Stand-in for the picker library's DoublePicker (not served by the registry): two wheels side by
// side, each with a label before and after it, reporting the two chosen positions.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker extends BasePicker {

    public interface OnPickListener {
        void onPicked(int firstIndex, int secondIndex);
    }

    private final List<String> firstItems;

    private final List<String> secondItems;

    private String firstPrefix = "", secondPrefix = "", firstSuffix = "", secondSuffix = "";

    private int firstIndex, secondIndex;

    private OnPickListener listener;

    private NumberPicker firstWheel, secondWheel;

    public DoublePicker(Activity activity, List<String> firstItems, List<String> secondItems) {
        super(activity);
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    /**
     * Sets the labels before and after the first wheel.
     */
    public void setFirstLabel(String firstPrefix, String firstSuffix) {
        this.firstPrefix = firstPrefix;
        this.firstSuffix = firstSuffix;
    }

    /**
     * Sets the labels before and after the second wheel.
     */
    public void setSecondLabel(String secondPrefix, String secondSuffix) {
        this.secondPrefix = secondPrefix;
        this.secondSuffix = secondSuffix;
    }

    /**
     * Selects a position on each wheel.
     */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        firstWheel = newWheel(firstItems, firstIndex);
        secondWheel = newWheel(secondItems, secondIndex);
        addLabel(row, firstPrefix);
        row.addView(firstWheel);
        addLabel(row, firstSuffix);
        addLabel(row, secondPrefix);
        row.addView(secondWheel);
        addLabel(row, secondSuffix);
    }

    @Override
    protected void onSubmit() {
        firstIndex = firstWheel.getValue();
        secondIndex = secondWheel.getValue();
        if (listener != null) {
            listener.onPicked(firstIndex, secondIndex);
        }
    }
}
