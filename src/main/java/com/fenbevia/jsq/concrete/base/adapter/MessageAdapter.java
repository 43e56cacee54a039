/*
 * Shows health push messages in a paged, pull-to-refresh list with two row layouts: weekly
 * summaries and VIP notices. getItemType maps each message's type string to a view type,
 * createItemViewHolder builds the matching holder, and bindItemAt casts the holder by the same
 * type string. A message with a null type is treated as a weekly summary everywhere. Only the
 * summary's forward view is clickable, and onClick hands its tagged message to the base adapter's
 * item listener.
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

public class MessageAdapter extends SwipeRefreshPageAdapter<HealthyMessage, HealthPushReq, BaseHolder> implements View.OnClickListener {

    /**
     * View type codes. getItemType returns them and createItemViewHolder receives them as
     * viewType.
     */
    public static final int TYPE_SUM = 11, TYPE_VIP = 12;
    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public MessageAdapter(SwipeRefreshLayout layout, HealthPushReq request) {
        this(layout, request, null);
    }

    public MessageAdapter(SwipeRefreshLayout layout, HealthPushReq request, View headerView) {
        super(layout, request, headerView);
    }

    @Override
    public int getItemType(int position) {
        HealthyMessage message = getItem(position);
        // A null type counts as "WEEKLY_SUM". Any unrecognised type falls through to the base
        // adapter's item type.
        switch (message.getType() == null ? "WEEKLY_SUM" : message.getType()) {
            case "WEEKLY_SUM":
                return TYPE_SUM;
            case "VIP_TX":
                return TYPE_VIP;
        }
        return super.getItemType(position);
    }


    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the two known ones is built by recursing once with TYPE_SUM, so
        // unknown types get a summary holder.
        switch (viewType) {
            case TYPE_SUM:
                SumHolder holder = new SumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, parent, false));
                // Only summary rows get a click listener; VIP rows have no tap handling here.
                holder.forwardView.setOnClickListener(this);
                return holder;
            case TYPE_VIP:
                return new VipHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout_vip, parent, false));
        }
        return createItemViewHolder(parent, TYPE_SUM);
    }

    @Override
    public void bindItemAt(BaseHolder holder, HealthyMessage item, int position) {
        // The type string must match the one used in getItemType, or the cast to SumHolder or
        // VipHolder fails. A message with an unknown type gets a SumHolder but matches neither
        // case, so it is left unbound.
        switch (item.getType() == null ? "WEEKLY_SUM" : item.getType()) {
            case "WEEKLY_SUM":
                SumHolder sumHolder = (SumHolder) holder;
                sumHolder.timeView.setText(dateFormatter.format(item.getDateTime()));
                sumHolder.textView.setText(item.getMessage());
                sumHolder.forwardView.setTag(R.id.common_data, item);
                // The forward text is chosen by calDay: 0 or less selects mine_tab_hint27, and any
                // positive value selects mine_tab_hint57.
                sumHolder.forwardView.setText(item.getCalDay() <= 0 ? R.string.mine_tab_hint27 : R.string.mine_tab_hint57);
                break;
            case "VIP_TX":
                VipHolder vipHolder = (VipHolder) holder;
                vipHolder.timeView.setText(dateFormatter.format(item.getDateTime()));
                vipHolder.textView.setText(item.getMessage());
                break;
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
        TextView timeView, textView, forwardView;
        public SumHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.common_time);
            textView = (TextView) v.findViewById(R.id.common_text_view);
            forwardView = (TextView) v.findViewById(R.id.common_forward);
        }
    }

    static class VipHolder extends BaseHolder {
        TextView timeView, textView;
        public VipHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.common_time);
            textView = (TextView) v.findViewById(R.id.common_text_view);
        }
    }
}
