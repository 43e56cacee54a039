/*
 * A compound view that shows one day's record: a date label, total calories and a vertical list of
 * items. Item clicks from the list adapter arrive in onItemClick and are passed to the optional
 * OnRecordClickListener. Each setData call builds a new adapter from the given record.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.RecordViewAdapter;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.concrete.base.bean.RecordBean;
import com.fenbevia.jsq.util.CalendarUtil;

import java.util.Locale;

/**
 * 记录view
 */
public class RecordView extends RelativeLayout implements BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> {

    private RecordViewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView dateText;
    private TextView caloriesText;

    private OnRecordClickListener clickListener;

    public interface OnRecordClickListener{
        void onRecordClick(ItemsBean data);
    }

    public RecordView(Context context) {
        super(context);
        // Every constructor runs init, so the inflated children exist however the view is created.
        init(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onItemClick(ItemsBean data) {
        // A click made while no listener is set is dropped.
        if (clickListener != null) {
            clickListener.onRecordClick(data);
        }
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_pic_wall_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        dateText = (TextView) findViewById(R.id.common_date);
        caloriesText = (TextView) findViewById(R.id.calories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setData(RecordBean data) {
        // Null data leaves whatever was shown before.
        if (data == null) {
            return;
        }
        // For example, 350 total calories shows "350千卡".
        caloriesText.setText(String.format(Locale.CHINA, "%d千卡", data.getTotalCalories()));
        // The date string is compared with CalendarUtil's formatted today and yesterday, so it
        // must use the same format to show "今天" or "昨天". Otherwise the raw string is shown.
        if (data.getDate().equals(CalendarUtil.formatToday())) {
            dateText.setText("今天");
        } else if (data.getDate().equals(CalendarUtil.formatYesterday())) {
            dateText.setText("昨天");
        } else {
            dateText.setText(data.getDate());
        }
        // A fresh adapter is made for each record, with this view as its item-click listener.
        adapter = new RecordViewAdapter(data.getItems(), this);
        recyclerView.setAdapter(adapter);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        clickListener = listener;
    }
}
