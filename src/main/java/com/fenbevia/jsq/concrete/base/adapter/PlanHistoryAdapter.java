/*
 * Pages plan history records through PageAdapter using the given PlanHistoryReq, and binds each
 * record to a row with a cover image, a name and the plan's start and end month-day. Each row is
 * tagged with its record. Rows report clicks to the adapter, which passes the record to
 * itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.PlanHistory;
import com.fenbevia.jsq.concrete.base.request.PlanHistoryReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.Locale;

public class PlanHistoryAdapter extends PageAdapter<PlanHistory,PlanHistoryReq,PlanHistoryAdapter.Holder> implements View.OnClickListener{
    /**
     * The request goes to PageAdapter, which drives the paging; the context must not be null.
     */
    public PlanHistoryAdapter(@NonNull Context context, PlanHistoryReq pageRequest) {
        super(context, pageRequest);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int itemType) {
        Holder holder = new Holder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.plan_history_item_layout,parent,false)
        );
        // onClick only acts on container_id, so the root of plan_history_item_layout must carry
        // that id.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, PlanHistory planHistory, int position) {
        // onClick reads this tag back to get the tapped record.
        holder.itemView.setTag(R.id.common_data,planHistory);
        ImageUtil.getInstance().loadImage(planHistory.getImg(),holder.coverImage);
        // Null or empty names become "", so recycled rows do not keep old text.
        holder.titleText.setText(TextUtils.isEmpty(planHistory.getName()) ? "" : planHistory.getName());
        // Start and end are shown as two-digit pairs joined by "至". For example, month 3 and day 5
        // at the start with month 3 and day 12 at the end gives "03-05至03-12".
        holder.timeText.setText(String.format(Locale.CHINA, "%02d-%02d至%02d-%02d",
                planHistory.getStartLocalDate().getMonthValue(), planHistory.getStartLocalDate().getDayOfMonth(),
                planHistory.getEndLocalDate().getMonthValue(), planHistory.getEndLocalDate().getDayOfMonth()));
    }

    @Override
    public void onClick(View v) {
        // Other view ids are ignored, and a missing tag or listener also makes the tap do nothing.
        if(v.getId() == R.id.container_id){
            PlanHistory history = (PlanHistory) v.getTag(R.id.common_data);
            if (history != null && itemClickListener != null) {
                itemClickListener.onItemClick(history);
            }
        }
    }

    /**
     * Finds the row's image, title and time views once, when the row is inflated.
     */
    static class Holder extends BaseHolder{

        ImageView coverImage;

        TextView titleText;

        TextView timeText;
        public Holder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.common_image_view);
            titleText = (TextView) itemView.findViewById(R.id.common_title_id);
            timeText = (TextView) itemView.findViewById(R.id.common_time);
        }
    }
}
