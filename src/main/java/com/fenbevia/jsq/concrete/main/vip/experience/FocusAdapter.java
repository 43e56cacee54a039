/*
 * Binds a paged, swipe-refreshable list of users (OtherMessageBean items loaded by PersonFocusReq)
 * to fans_or_focus_item rows. This adapter instance is the click listener for each row and both
 * follow buttons. Each view carries its bean under R.id.common_data, so onClick can recover it.
 * Follow and unfollow taps go to the inherited itemClickListener, while taps with the container_id
 * id go to userClickListener with the user's id. Which follow button is shown depends on whether
 * the row's user id equals the current user token and on isIfFocus.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.PersonFocusReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class FocusAdapter extends SwipeRefreshPageAdapter<OtherMessageBean, PersonFocusReq, FocusAdapter.Holder> implements
        View.OnClickListener {

    /**
     * This is separate from the inherited itemClickListener, which receives the follow-button
     * taps. It is set only through setOnItemClickListener below.
     */
    private OnItemClickListener userClickListener;

    public FocusAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, PersonFocusReq request) {
        // Delegates with a null header.
        this(swipeRefreshLayout, request, null);
    }

    public FocusAdapter(SwipeRefreshLayout swipeRefreshLayout, PersonFocusReq request, View header) {
        super(swipeRefreshLayout, request, header);

    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params
        // without attaching it yet.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fans_or_focus_item, parent, false));
        // Listeners are set once per holder, not per bind. bindItemAt only refreshes the tags they
        // read.
        holder.itemView.setOnClickListener(this);
        holder.becomeFanButton.setOnClickListener(this);
        holder.quitFansButton.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, OtherMessageBean data, int position) {
        // Tags are rewritten on every bind because holders are recycled. Otherwise a click would
        // report the bean that was previously bound to the row.
        holder.itemView.setTag(R.id.common_data, data);
        holder.becomeFanButton.setTag(R.id.common_data, data);
        holder.quitFansButton.setTag(R.id.common_data, data);

        ImageUtil.getInstance().loadImage(data.getIcon(), R.drawable.ico_male, holder.userIcon);
        // A null user name is shown as empty text.
        holder.nameText.setText(data.getUserName() == null ? "" : data.getUserName());
        // A count of zero hides the line entirely. Any other count is formatted by
        // CommonUtil.getNumString and followed by a suffix.
        if (data.getExperienceCount() == 0) {
            holder.expText.setVisibility(View.GONE);
        } else {
            holder.expText.setVisibility(View.VISIBLE);
            holder.expText.setText(CommonUtil.getNumString(data.getExperienceCount()) + "个心得");
        }

        if (data.getFansCount() == 0) {
            holder.fansText.setVisibility(View.GONE);
        } else {
            holder.fansText.setVisibility(View.VISIBLE);

            holder.fansText.setText(CommonUtil.getNumString(data.getFansCount()) + "个粉丝");
        }

        // A row for the current user, where the user id equals the session token, shows neither
        // follow button.
        if (data.getUserId().equals(AppManager.getInstance().getUserToken())) {
            holder.becomeFanButton.setVisibility(View.GONE);
            holder.quitFansButton.setVisibility(View.GONE);
        } else {
            // For any other user, exactly one of the two buttons is visible, chosen by isIfFocus.
            if (data.isIfFocus()) {
                holder.becomeFanButton.setVisibility(View.GONE);
                holder.quitFansButton.setVisibility(View.VISIBLE);
            } else {
                holder.becomeFanButton.setVisibility(View.VISIBLE);
                holder.quitFansButton.setVisibility(View.GONE);
            }
        }

        // "0" hides the badge, "1" and "2" each map to their own drawable, and any other value
        // such as "3" falls through to ico_yys.
        if (data.getIdentification().equals("0")) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setBackgroundResource(
                    data.getIdentification().equals("1") ? R.drawable.ico_dr2 : data.getIdentification().equals("2") ? R.drawable.ico_gfrz2 : R.drawable.ico_yys
            );
        }

        if (data.getVip() != 0) {
            holder.levelIcon2.setVisibility(View.GONE);
        } else {
            holder.levelIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so binding doesn't repeat findViewById.
     */
    static class Holder extends BaseHolder {

        ImageView userIcon;
        TextView nameText;
        TextView expText;
        TextView fansText;
        TextView becomeFanButton;
        TextView quitFansButton;
        ImageView levelIcon;
        ImageView levelIcon2;

        public Holder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            expText = (TextView) itemView.findViewById(R.id.exp_num);
            fansText = (TextView) itemView.findViewById(R.id.fans_num);
            becomeFanButton = (TextView) itemView.findViewById(R.id.tv_become_fan);
            quitFansButton = (TextView) itemView.findViewById(R.id.tv_quit_fans);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);
        }
    }

    @Override
    public void onClick(View v) {
        OtherMessageBean item = null;
        // Views without a bean tag leave item as null.
        if (v.getTag(R.id.common_data) instanceof OtherMessageBean) {
            item = (OtherMessageBean) v.getTag(R.id.common_data);
        }

        switch (v.getId()) {
            // Both buttons send the same callback, which receives only the bean and not which
            // button was tapped.
            case R.id.tv_become_fan:
            case R.id.tv_quit_fans:
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;

            // Views with the container_id id report only the user's id to userClickListener.
            case R.id.container_id:
                if (userClickListener != null) {
                    userClickListener.onUserClick(item.getUserId());
                }
                break;
        }
    }

    /**
     * Despite its name, this sets userClickListener and takes this class's own OnItemClickListener
     * type, leaving the inherited itemClickListener unchanged.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * Receives the user id of a tapped row.
     */
    public interface OnItemClickListener {
        void onUserClick(String userId);
    }
}
