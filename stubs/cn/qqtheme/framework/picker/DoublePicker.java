// Stand-in for the picker library's DoublePicker (not served by the registry): two wheels side by
// side, each with a label before and after it, reporting the two chosen positions. The callers
// call its members by their minified names.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker extends BasePicker {

    public interface OnPickListener {
        void a(int firstIndex, int secondIndex);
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
     * Sets the labels before the first and before the second wheel.
     */
    public void a(String firstPrefix, String secondPrefix) {
        this.firstPrefix = firstPrefix;
        this.secondPrefix = secondPrefix;
    }

    /**
     * Sets the labels after the first and after the second wheel.
     */
    public void b(String firstSuffix, String secondSuffix) {
        this.firstSuffix = firstSuffix;
        this.secondSuffix = secondSuffix;
    }

    /**
     * Selects a position on each wheel.
     */
    public void f(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void a(OnPickListener listener) {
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
            listener.a(firstIndex, secondIndex);
        }
    }
}
