/*
 * Lists users found by a keyword search. Each row shows an avatar, a name, experience and fan
 * counts, a follow or unfollow button and a badge. search sets the keyword on the request held by
 * the base adapter and calls load, and bindItemAt fills each row. The row and both buttons share
 * one click handler and carry the same bean as their tag. Button taps go to the inherited item
 * listener with the bean, and row taps go to this class's user listener with the user id.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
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
import com.fenbevia.jsq.concrete.base.request.SearchPersonReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class SearchPersonAdapter extends SwipeRefreshPageAdapter<OtherMessageBean, SearchPersonReq, SearchPersonAdapter
        .Holder> implements View.OnClickListener {

    /**
     * Delegates with no header view.
     */
    public SearchPersonAdapter(@NonNull SwipeRefreshLayout srl, SearchPersonReq req) {
        this(srl, req, null);
    }

    /**
     * The keyword goes into the request held by the base adapter, and load fetches again with it.
     */
    public void search(String keyword) {
        getRequest().setKeyword(keyword);
        load();
    }

    /**
     * One handler serves the row and both follow buttons. All three carry the same bean tag from
     * bindItemAt.
     */
    @Override
    public void onClick(View v) {
        OtherMessageBean item = null;
        if (v.getTag(R.id.common_data) instanceof OtherMessageBean) {
            item = (OtherMessageBean) v.getTag(R.id.common_data);
        }
        // Dispatch is by view id, and ids not listed here do nothing. The two button ids share one
        // branch.
        switch (v.getId()) {
            case R.id.tv_become_fan:
            case R.id.tv_quit_fans:
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
            case R.id.container_id:
                // Row taps pass only the user id string, not the whole bean.
                if (userClickListener != null) {
                    userClickListener.onItemClick(item.getUserId());
                }
                break;
        }
    }

    /**
     * The two-argument constructor chains here with a null header.
     */
    public SearchPersonAdapter(SwipeRefreshLayout srl, SearchPersonReq req, View headerView) {
        super(srl, req, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        Holder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.fans_or_focus_item, parent, false));
        // Registering all three views on this adapter is what routes them into onClick's switch.
        holder.itemView.setOnClickListener(this);
        holder.becomeFanButton.setOnClickListener(this);
        holder.quitFansButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(final Holder holder, final OtherMessageBean otherMessageBean, int position) {
        // All three tags are rewritten on each bind since holders are recycled, and onClick
        // depends on them to find the bean.
        holder.itemView.setTag(R.id.common_data, otherMessageBean);
        holder.becomeFanButton.setTag(R.id.common_data, otherMessageBean);
        holder.quitFansButton.setTag(R.id.common_data, otherMessageBean);
        ImageUtil.getInstance().loadImage(otherMessageBean.getIcon(), R.drawable.ico_male, holder.userIcon);
        holder.name.setText(otherMessageBean.getUserName() == null ? "" : otherMessageBean.getUserName());
        // A zero count hides the view. Otherwise the formatted count is shown with a fixed suffix
        // meaning "experiences".
        if (otherMessageBean.getExperienceCount() == 0) {
            holder.expNum.setVisibility(View.GONE);
        } else {
            holder.expNum.setVisibility(View.VISIBLE);
            holder.expNum.setText(CommonUtil.getNumString(otherMessageBean.getExperienceCount()) + "个心得");
        }
        // Unlike the experience count, a zero fan count clears the text rather than hiding the
        // view.
        if (otherMessageBean.getFansCount() != 0) {
            holder.fansNum.setText(CommonUtil.getNumString(otherMessageBean.getFansCount()) + "个粉丝");
        } else {
            holder.fansNum.setText("");
        }

        // The row whose user id equals the AppManager.getInstance() user token shows neither
        // button. getUserId() must not be null here.
        if (otherMessageBean.getUserId().equals(AppManager.getInstance().getUserToken())) {
            holder.becomeFanButton.setVisibility(View.GONE);
            holder.quitFansButton.setVisibility(View.GONE);
        }else if(otherMessageBean.isIfFocus()){
            holder.becomeFanButton.setVisibility(View.GONE);
            holder.quitFansButton.setVisibility(View.VISIBLE);
        }else if(!otherMessageBean.isIfFocus()){
            holder.becomeFanButton.setVisibility(View.VISIBLE);
            holder.quitFansButton.setVisibility(View.GONE);
        }
        // getIdentification() must not be null. "0" hides the badge, "1" shows one drawable, and
        // any other value shows the other.
        if(otherMessageBean.getIdentification().equals("0")){
            holder.level.setVisibility(View.GONE);
        }else {
            holder.level.setVisibility(View.VISIBLE);
            holder.level.setBackgroundResource(otherMessageBean.getIdentification().equals("1")? R.drawable.ico_dr : R.drawable.ico_gfrz);
        }
        if(otherMessageBean.getVip() != 0){
            holder.level2.setVisibility(View.GONE);
        }else {
            holder.level2.setVisibility(View.GONE);
        }
    }

    /**
     * Separate from the inherited itemClickListener; this one receives the user id from row taps.
     */
    private OnItemClickListener userClickListener;

    /**
     * Sets only the user-id listener. The bean listener used for button taps is the inherited one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        userClickListener = listener;
    }

    /**
     * Takes a String user id, unlike the inherited itemClickListener, which is passed the bean.
     */
    public interface OnItemClickListener {
        void onItemClick(String userId);
    }

    /**
     * Holds the row's child views. Both buttons are found here so createItemViewHolder can wire
     * them once per row.
     */
    static class Holder extends BaseHolder {

        ImageView userIcon;
        TextView name;
        TextView expNum;
        TextView fansNum;
        TextView becomeFanButton;
        TextView quitFansButton;
        ImageView level;
        ImageView level2;

        public Holder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            expNum = (TextView) itemView.findViewById(R.id.exp_num);
            fansNum = (TextView) itemView.findViewById(R.id.fans_num);
            becomeFanButton = (TextView) itemView.findViewById(R.id.tv_become_fan);
            quitFansButton = (TextView) itemView.findViewById(R.id.tv_quit_fans);
            level = (ImageView) itemView.findViewById(R.id.iv_level);
            level2 = (ImageView) itemView.findViewById(R.id.iv_level2);

        }
    }

}
