/*
 * A ruler widget that inflates a layout holding a horizontal RecyclerView and a TextView, fills
 * the list with tick values in steps of 5, and posts itself to run after layout. Its run()
 * attaches one MyOnScrollListener and scrolls the starting value to the middle. From then on each
 * scroll updates midValue and notifies the registered OnGetMinValueListener with a value clamped
 * to the min-max range.
 */
package com.fenbevia.jsq.widget.calibration_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CalibrationRecyclerView extends RelativeLayout implements Runnable {

    //以第一个刻度为0，向左偏移前两个刻度为-20
    public static final int VALUE_OFFSET = -20;

    private RecyclerView recyclerView;

    private BaseRecycleAdapter adapter;

    private int midValue;

    private int minValue = 1;

    private int maxValue = 3000;

    public static final int DEFAULT_MIN_VALUE = 1;

    public static final int DEFAULT_MAX_VALUE = 3000;

    private OnGetMinValueListener listener;

    private final int initialPosition = 101;

    private TextView tvShow;

    public CalibrationRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CalibrationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalibrationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMidValue() {
        return midValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public TextView getTvShow() {
        return tvShow;
    }

    @Override
    public void run() {
        // One value step in pixels. Example with 60 px, width 1080 and beginPosition 101: the
        // centring target is (101 + 20) * 60 - 540 = 6720, whose centre the listener maps to unit
        // 120, i.e. value 100.
        final float unitDistance = DensityUtil.dpToPx(getContext(), CalibrationItemView.UNIT_WIDTH_DP);
        final float screenWidth = recyclerView.getWidth();

        // run() executes once from init and again after each setBeginCalibration call, so the flag
        // keeps a single listener attached; that listener keeps the width read on the first run.
        if (!scrollListenerAdded) {
            scrollListenerAdded = true;
            recyclerView.addOnScrollListener(new MyOnScrollListener(unitDistance,screenWidth,this){

                @Override
                public void onPositionChanged(RecyclerView recyclerView, int position) {
                    super.onPositionChanged(recyclerView,position);
                    midValue = position;
                    if (listener!= null){
                        listener.onValueChanged(recyclerView,position);
                    }
                }
            });
        }

        // 将初始刻度滚动到标尺中央
        recyclerView.smoothScrollBy((int) ((beginPosition - VALUE_OFFSET) * unitDistance - screenWidth * 0.5f) - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    //设置默认初始刻度的位置
    public void setBeginCalibration(int initialPosition) {
        // Stores value + 1 so that the centring scroll in run() lands on the requested value
        // itself, then posts run() to perform that scroll.
        this.beginPosition = initialPosition + 1;
        this.post(this);
    }

    public void setOnGetMinValueListener(OnGetMinValueListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_calibration_recycler_view, this);
        recyclerView = (RecyclerView)findViewById(R.id.calibration_recycler_view);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvShow.setVisibility(VISIBLE);

        List<Integer> values = new ArrayList<>();
        // Built once from the defaults (midValue 0, maxValue 3000): i runs 0 to 607, giving 608
        // values from -20 to 3015; setValueRange does not rebuild it.
        for (int i = midValue / 5; i < (maxValue + 40) / 5; i++) {
            values.add(i * 5 + VALUE_OFFSET);
        }
        adapter = new CalibrationAdapter(values, context, this);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // Deferred so that run() reads the RecyclerView's width after layout rather than 0.
        recyclerView.post(this);
        beginPosition = initialPosition;

    }

    //    设置监听---接口
    public interface OnGetMinValueListener {
        void onValueChanged(RecyclerView recyclerView, int value);
    }

    private int beginPosition;

    private boolean scrollListenerAdded;

    /**
     * A reversed range is ignored; the new bounds affect label visibility, clamping and edge
     * correction, not the list contents.
     */
    public void setValueRange(int min, int max) {
        if (min > max) {
            return;
        }
        minValue = min;
        maxValue = max;
    }
}
