/*
 * Shows a paged, pull-to-refresh list of Strategy entries as image cards with a title and an
 * optional VIP badge, and opens a web article when a card is tapped. The base paging adapter loads
 * pages through the StrategyReq and calls createItemViewHolder and bindItemAt for each row.
 * Binding stores the Strategy on the row view under R.id.common_data, and onClick reads it back
 * from that tag, so a row's data is always whatever was bound to it last.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.Strategy;
import com.fenbevia.jsq.concrete.base.request.StrategyReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

@EmptyHintAnnotation(getHintStringRes = R.string.reduce_weight_3)
public class StrategyAdapter extends SwipeRefreshPageAdapter<Strategy, StrategyReq, StrategyAdapter.Holder> implements View.OnClickListener {
    public StrategyAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, StrategyReq request) {
        super(swipeRefreshLayout, request);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Strategy bound most recently to this row, so a recycled view opens the
        // article it currently shows.
        Strategy strategy = (Strategy) v.getTag(R.id.common_data);
        // The article id fills the %s of a site-relative path, and UrlUtil.resolveUrl turns that
        // path into the address passed to BaseWebActivity.
        v.getContext().startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/article/weight-loss/index.html?id=%s", strategy.getId()))));
    }


    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_layout_v2, parent, false));
        // One listener, the adapter itself, serves every row; the row's data travels in the view
        // tag instead of a per-row listener.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, Strategy data, int position) {
        // Both branches set the margins on every bind because views are recycled: without the else
        // branch, a view that once showed row 0 would keep its 10 px top margin. Row 0 gets 10 px
        // above and below, and later rows only 10 px below, so cards stay evenly spaced.
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = 10;
            params.bottomMargin = 10;
            holder.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 10;
            holder.itemView.setLayoutParams(params);
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the card layout is the same for
        // VIP and non-VIP rows.
        if (data.isIfVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(R.id.common_data, data);
        ImageUtil.getInstance().loadImage(data.getImg(), R.drawable.pic_nor_340x191, holder.image);
        holder.title.setText(data.getName());
    }

    /**
     * Looks up the three child views once per inflated row, so binding only sets their content.
     */
    static class Holder extends BaseHolder {
        private ImageView image;
        private TextView title;
        private ImageView vipIcon;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
            vipIcon = itemView.findViewById(R.id.iv_vip);
        }
    }
}
