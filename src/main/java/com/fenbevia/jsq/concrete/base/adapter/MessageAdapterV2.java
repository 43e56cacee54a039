/*
 * Shows health push messages in a paged, pull-to-refresh list that uses one row layout for every
 * message type. Each row has a title taken from the type name, a time, a message text and a
 * forward view. Only the forward view is clickable: bindItemAt tags it with the message, and
 * onClick passes that message to the base adapter's item listener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.concrete.base.bean.HealthyMessage;
import com.fenbevia.jsq.concrete.base.request.HealthPushReq;

import org.threeten.bp.format.DateTimeFormatter;

public class MessageAdapterV2 extends SwipeRefreshPageAdapter<HealthyMessage, HealthPushReq, BaseHolder> implements View.OnClickListener {

    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public MessageAdapterV2(SwipeRefreshLayout layout, HealthPushReq request) {
        this(layout, request, null);
    }

    public MessageAdapterV2(SwipeRefreshLayout layout, HealthPushReq request, View headerView) {
        super(layout, request, headerView);
    }



    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder, so bindItemAt can cast without checking the type.
        SumHolder holder = new SumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout_v2, parent, false));
        holder.forwardView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(BaseHolder holder, HealthyMessage item, int position) {
        SumHolder sumHolder = (SumHolder) holder;
        // Formats the message's date and time as "yyyy-MM-dd HH:mm", for example 2-digit month and
        // 24-hour clock.
        sumHolder.timeView.setText(dateFormatter.format(item.getDateTime()));
        sumHolder.textView.setText(item.getMessage());
        sumHolder.forwardView.setTag(R.id.common_data, item);
        // mine_tab_hint27 is chosen only when calDay is 0 or less and the type is exactly
        // "WEEKLY_SUM"; a null type never qualifies. For example, calDay 0 with type "VIP_TX"
        // shows mine_tab_hint57.
        sumHolder.forwardView.setText(item.getCalDay() <= 0 && "WEEKLY_SUM".equals(item.getType()) ? R.string.mine_tab_hint27 : R.string.mine_tab_hint57);
        sumHolder.titleView.setText(item.getTypeName());
        // The tips line depends on the display name, not the type code. Both branches set
        // visibility, because recycled holders would otherwise keep the previous row's state.
        if ("每周小结".equals(item.getTypeName())) {
            sumHolder.tipsView.setVisibility(View.VISIBLE);
        } else {
            sumHolder.tipsView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_forward: //点击item的时候
                HealthyMessage message = (HealthyMessage) v.getTag(R.id.common_data);
                if (message != null && itemClickListener != null) {
                    itemClickListener.onItemClick(message);
                }
                break;
        }
    }

    static class SumHolder extends BaseHolder {
        TextView timeView, textView, forwardView, titleView, tipsView;

        public SumHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.common_time);
            textView = (TextView) v.findViewById(R.id.common_text_view);
            forwardView = (TextView) v.findViewById(R.id.common_forward);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            tipsView = (TextView) v.findViewById(R.id.tv_tips);
        }
    }
}
