/*
 * Binds each follower notice to a row showing an avatar, a bold name followed by "开始关注你", a time
 * from CalendarUtil.formatRelative, and one of two buttons. Every bound view carries its
 * NewFocusBean as a tag under R.id.common_data, and one onClick reads that tag. Button taps go to
 * the item click listener, which decides between following and unfollowing. Any other click opens
 * OtherIndexActivity for that user.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.concrete.base.bean.NewFocusBean;
import com.fenbevia.jsq.concrete.base.request.NewFocusReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.CalendarUtil;

public class NewFocusAdapter extends SwipeRefreshPageAdapter<NewFocusBean,
            NewFocusReq, NewFocusAdapter.Holder> implements View.OnClickListener{


    public NewFocusAdapter(@NonNull SwipeRefreshLayout refreshLayout, NewFocusReq request) {
        this(refreshLayout, request, null);
    }

    public NewFocusAdapter(SwipeRefreshLayout refreshLayout, NewFocusReq request, View emptyView) {
        super(refreshLayout, request, emptyView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_focus_item, parent, false));

        // This adapter is the single listener for the row and both buttons. onClick tells them
        // apart by view id, and the row itself falls to the default case.
        holder.itemView.setOnClickListener(this);
        holder.becomeFanView.setOnClickListener(this);
        holder.quitFansView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, NewFocusBean item, int pos) {
        // Tags are rewritten on every bind because holders are recycled; without this a click
        // would act on the item the view showed before.
        holder.itemView.setTag(R.id.common_data, item);
        holder.becomeFanView.setTag(R.id.common_data, item);
        holder.quitFansView.setTag(R.id.common_data, item);

        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.ico_male, holder.icon);
        // The name line is cleared when no name is present.
        if (item.getUserName() != null && !TextUtils.isEmpty(item.getUserName())){
            String title = "<strong>" + "<font color='#333333'>"  + item.getUserName() + "</font>" + "</strong>" +
                    "   <font color='#333333'>开始关注你</font>";
            holder.nameView.setText(Html.fromHtml(title));
        } else {
            holder.nameView.setText("");
        }
        holder.timeView.setText(CalendarUtil.formatRelative(item.getCreatTime()));
        // Exactly one of the two buttons is visible. Both visibilities are set on each bind so a
        // recycled row never keeps the previous item's state.
        if (item.isIfFocus()){
            holder.becomeFanView.setVisibility(View.GONE);
            holder.quitFansView.setVisibility(View.VISIBLE);
        }else {
            holder.becomeFanView.setVisibility(View.VISIBLE);
            holder.quitFansView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_become_fan:
            case R.id.tv_quit_fans:
                NewFocusBean focusBean;
                // The instanceof test turns a missing or foreign tag into null. The listener is
                // called only when both the bean and a listener exist.
                if (v.getTag(R.id.common_data) instanceof NewFocusBean) {
                    focusBean = (NewFocusBean) v.getTag(R.id.common_data);
                } else {
                    focusBean = null;
                }
                if (focusBean != null && itemClickListener != null) {
                    itemClickListener.onItemClick(focusBean);
                }
                break;
            default:
                // The cast here is unchecked, so a row click relies on bindItemAt having tagged
                // itemView. The user id is passed under the "id" extra.
                NewFocusBean newFocusBean = (NewFocusBean) v.getTag(R.id.common_data);

                Intent intent = new Intent(v.getContext(), OtherIndexActivity.class);
                intent.putExtra("id", newFocusBean.getUserId());

                v.getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Looks up the row's views once, at creation, so binding only has to set their content.
     */
    static class Holder extends BaseHolder {

        ImageView icon;
        TextView nameView, timeView;

        TextView becomeFanView, quitFansView;

        Holder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.user_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            becomeFanView = itemView.findViewById(R.id.tv_become_fan);
            quitFansView = itemView.findViewById(R.id.tv_quit_fans);
        }
    }
}
