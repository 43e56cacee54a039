/*
 * Shows one day's food photos in a two-column grid under a date heading and a calorie total. Every
 * constructor inflates the layout through initView, and setData then fills the header text and
 * installs a fresh grid adapter. The view registers itself as that adapter's item listener, so
 * taps come back through onItemClick and are passed on to the optional OnPicClickListener.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.PicWallViewAdapter;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.concrete.base.bean.PicWall;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;

import java.util.Locale;

/**
 * 照片墙控件
 * 拍照入口--用户当日饮食的照片墙View
 */
public class PicWallView extends RelativeLayout implements BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> {

    private TextView dateView;
    private TextView calorieView;
    private RecyclerView recyclerView;
    private PicWallViewAdapter adapter;

    private OnPicClickListener picClickListener;

    public PicWallView(Context context) {
        super(context);
        initView(context);
    }

    public PicWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PicWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, so the findViewById calls below find the
     * children. This must run before setData, which writes into those children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_pic_wall_view, this);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        dateView = (TextView) findViewById(R.id.common_date);
        calorieView = (TextView) findViewById(R.id.calories);

        // Uses a two-column grid with 15 dp spacing, converted to pixels for the current screen
        // density.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 15.0F), 1));
    }

    @Override
    public void onItemClick(ItemsBean bean) {
        // The listener is optional, and taps are dropped when none is set.
        if (picClickListener != null) {
            picClickListener.onPicClick(bean);
        }
    }

    /**
     * 设置数据
     * @param pic
     */
    public void setData(PicWall pic) {
        // A null PicWall leaves whatever was shown before.
        if (pic == null) return;

        calorieView.setText(String.format(Locale.CHINA, "%d千卡", pic.getCal()));

        // Matches by string equality against CalendarUtil's formatted today and yesterday, so
        // pic.getDate() must be non-null and use the same format. Any other date is shown as the
        // raw string.
        if (pic.getDate().equals(CalendarUtil.formatToday())) {
            dateView.setText("今天");
        } else if (pic.getDate().equals(CalendarUtil.formatYesterday())) {
            dateView.setText("昨天");
        } else {
            dateView.setText(pic.getDate());
        }
        // Each call builds a new adapter and replaces the old one, with this view as its click
        // listener.
        adapter = new PicWallViewAdapter(pic.getItems(), this);
        recyclerView.setAdapter(adapter);
    }

    public interface OnPicClickListener {
        void onPicClick(ItemsBean bean);
    }

    public void setOnPicClickListener(OnPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

}
