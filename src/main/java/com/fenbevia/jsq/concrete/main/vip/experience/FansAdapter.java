/*
 * Binds paged PersonFansReq results into a list of users, each with avatar, name, counts and
 * follow buttons, for a fans list or a focus list chosen by viewMode. createItemViewHolder
 * attaches one shared click handler to the row and the three follow buttons. bindItemAt tags those
 * views with their OtherMessageBean, and onClick reads the tag back. Taps on the row container
 * report the user id through the local OnItemClickListener, while taps on any follow button report
 * the whole item through the inherited item listener.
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
import com.fenbevia.jsq.concrete.base.request.PersonFansReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class FansAdapter extends SwipeRefreshPageAdapter<OtherMessageBean, PersonFansReq, FansAdapter.Holder> implements View.OnClickListener {

    /**
     * Values for viewMode: TYPE_FANS changes the follow label and which quit button shows, and any
     * other value behaves like the focus list.
     */
    public static final int TYPE_FANS = 0;
    public static final int TYPE_FOCUS = 1;
    private int viewMode;

    private OnItemClickListener userClickListener;

    /**
     * No empty view is passed on to the base adapter.
     */
    public FansAdapter(@NonNull SwipeRefreshLayout layout, PersonFansReq request, int viewMode) {
        this(layout, request, null);
        this.viewMode = viewMode;
    }

    @Override
    public void onClick(View v) {
        OtherMessageBean item = null;
        // The instanceof check leaves item null for a view whose tag is missing or of another
        // type.
        if (v.getTag(R.id.common_data) instanceof OtherMessageBean) {
            item = (OtherMessageBean) v.getTag(R.id.common_data);
        }
        switch (v.getId()) {
            // Taps on the row container send only the user id.
            case R.id.container_id:
                if (userClickListener != null) {
                    userClickListener.onItemClick(item.getUserId());
                }
                break;
            // The three follow buttons share one path, and the listener gets the whole item to
            // decide the action.
            case R.id.tv_become_fan:
            case R.id.tv_quit_fans:
            case R.id.tv_quit_fans_2:
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String userId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        userClickListener = listener;
    }

    public FansAdapter(SwipeRefreshLayout swipeRefreshLayout, PersonFansReq request, View emptyView) {
        super(swipeRefreshLayout, request, emptyView);
    }

    @Override
    public FansAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder; bindItemAt supplies the current item through
        // tags.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_or_focus_item, parent, false));
        holder.itemView.setOnClickListener(this);
        holder.becomeFanView.setOnClickListener(this);
        holder.quitFansView.setOnClickListener(this);
        holder.quitFansView2.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(FansAdapter.Holder holder, OtherMessageBean item, int position) {
        holder.itemView.setTag(R.id.common_data, item);
        holder.becomeFanView.setTag(R.id.common_data, item);
        holder.quitFansView.setTag(R.id.common_data, item);
        holder.quitFansView2.setTag(R.id.common_data, item);
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.ico_male, holder.userIcon);
        // A null name is shown as empty text.
        holder.nameView.setText(item.getUserName() == null ? "" : item.getUserName());
        // A zero count hides its label, and any other count shows the formatted number followed by
        // its suffix.
        if (item.getExperienceCount() == 0) {
            holder.expNumView.setVisibility(View.GONE);
        } else {
            holder.expNumView.setVisibility(View.VISIBLE);
            holder.expNumView.setText(CommonUtil.getNumString(item.getExperienceCount()) + "个心得");
        }
        if (item.getFansNum() == 0) {
            holder.fansNumView.setVisibility(View.GONE);
        } else {
            holder.fansNumView.setVisibility(View.VISIBLE);
            holder.fansNumView.setText(CommonUtil.getNumString(item.getFansNum()) + "个粉丝");
        }

        // The row whose user id equals the signed-in user token shows none of the three follow
        // buttons.
        if (item.getUserId().equals(AppManager.getInstance().getUserToken())) {
            holder.becomeFanView.setVisibility(View.GONE);
            holder.quitFansView.setVisibility(View.GONE);
            holder.quitFansView2.setVisibility(View.GONE);
        } else {
            // Mutual followers get a quit button: quitFansView2 in the fans list, quitFansView
            // otherwise. Everyone else gets becomeFanView, labelled 回粉 in the fans list and 关注
            // otherwise, so exactly one button shows.
            if (item.isIfEachOtherFocus()) {
                holder.becomeFanView.setVisibility(View.GONE);
                if (viewMode == TYPE_FANS) {
                    holder.quitFansView2.setVisibility(View.VISIBLE);
                    holder.quitFansView.setVisibility(View.GONE);
                } else {
                    holder.quitFansView.setVisibility(View.VISIBLE);
                    holder.quitFansView2.setVisibility(View.GONE);
                }
            } else {
                holder.becomeFanView.setVisibility(View.VISIBLE);
                holder.quitFansView.setVisibility(View.GONE);
                holder.quitFansView2.setVisibility(View.GONE);
                if (viewMode == TYPE_FANS) {
                    holder.becomeFanView.setText("回粉");
                } else {
                    holder.becomeFanView.setText("关注");
                }
            }
        }

        // "0" hides the badge; "1" shows ico_dr and any other value shows ico_gfrz.
        if (item.getIdentification().equals("0")) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setBackgroundResource(item.getIdentification().equals("1") ? R.drawable.ico_dr : R.drawable.ico_gfrz);
        }

        if (item.getVip() != 0) {
            holder.levelIcon2.setVisibility(View.GONE);
        } else {
            holder.levelIcon2.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the child views of one inflated fans_or_focus_item layout.
     */
    static class Holder extends BaseHolder {

        ImageView userIcon;
        ImageView levelIcon;
        ImageView levelIcon2;
        TextView nameView;
        TextView expNumView;
        TextView fansNumView;
        TextView becomeFanView;
        TextView quitFansView;
        TextView quitFansView2;

        public Holder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            expNumView = (TextView) itemView.findViewById(R.id.exp_num);
            fansNumView = (TextView) itemView.findViewById(R.id.fans_num);
            becomeFanView = (TextView) itemView.findViewById(R.id.tv_become_fan);
            quitFansView = (TextView) itemView.findViewById(R.id.tv_quit_fans);
            quitFansView2 = (TextView) itemView.findViewById(R.id.tv_quit_fans_2);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);
        }
    }

}
