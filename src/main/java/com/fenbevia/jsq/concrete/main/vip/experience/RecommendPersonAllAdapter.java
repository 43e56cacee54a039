/*
 * Paged, pull-to-refresh adapter for RecommendPersonAll entries, driven by a RecommendPersonReq
 * through SwipeRefreshPageAdapter, with the empty hint taken from the class annotation. Each row
 * shows avatar, name, experience count and identification badge, plus a horizontal nested list of
 * that person's experiences fed by SimpleRecyclerAdapter3. This class is the click listener for
 * the row, the avatar, the follow button and the nested list. It turns each click into a FlagBean
 * and hands it to the one OnDoclickListener set through setListener.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.FlagBean;
import com.fenbevia.jsq.concrete.base.bean.RecommendPersonAll;
import com.fenbevia.jsq.concrete.base.request.RecommendPersonReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

@EmptyHintAnnotation(getHintStringRes = R.string.no_data_hint)
public class RecommendPersonAllAdapter extends SwipeRefreshPageAdapter<RecommendPersonAll,RecommendPersonReq, RecommendPersonAllAdapter.Holder>
        implements View.OnClickListener, SimpleRecyclerAdapter3.OnItemClickListener {

    /**
     * Passes a null empty view to the base adapter.
     */
    public RecommendPersonAllAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, RecommendPersonReq request) {
        this(swipeRefreshLayout, request, null);
    }

    public RecommendPersonAllAdapter(SwipeRefreshLayout swipeRefreshLayout, RecommendPersonReq request, View emptyView) {
        super(swipeRefreshLayout, request, emptyView);
    }



    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder rather than on each bind; which item a click
        // refers to is read later from the view tag.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_person_all_item, null));
        holder.itemView.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.becomeFanButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, RecommendPersonAll item, int position) {
        // The tags must be set again on every bind, because holders are recycled and onClick reads
        // the item only from the tag.
        holder.itemView.setTag(R.id.common_data, item);
        holder.userIcon.setTag(R.id.common_data, item);
        holder.becomeFanButton.setTag(R.id.common_data, item);
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.ico_male, holder.userIcon);
        holder.nameView.setText(item.getUserName() == null ? "" : item.getUserName());
        // Count formatted by CommonUtil.getNumString, followed by a fixed text suffix.
        holder.expView.setText(CommonUtil.getNumString(item.getExperienceNum()) + "个心得");
        // Same badge mapping as the row adapter: "0" hides it, "1" and "2" choose their drawables,
        // and anything else shows ico_yys; identification must be non-null.
        if (item.getIdentification().equals("0")) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setBackgroundResource(item.getIdentification().equals("1") ? R.drawable.ico_dr2 : item.getIdentification().equals("2") ? R.drawable.ico_gfrz2 : R.drawable.ico_yys);
        }
        if (item.getVip() != 0) {
            holder.levelIcon2.setVisibility(View.GONE);
        } else {
            holder.levelIcon2.setVisibility(View.GONE);
        }

        // getExperienceList must not return null. An empty list hides the nested view; otherwise a
        // new layout manager and a new SimpleRecyclerAdapter3 are built on each bind, so a
        // recycled holder never shows the previous person's experiences.
        if (item.getExperienceList().size() < 1){
            holder.recyclerView.setVisibility(View.GONE);
        }else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Nested scrolling is turned off, so the inner horizontal list does not take part in
            // the outer vertical scroll.
            holder.recyclerView.setNestedScrollingEnabled(false);
            SimpleRecyclerAdapter3 adapter = new SimpleRecyclerAdapter3(holder.recyclerView.getContext(), item.getExperienceList());
            holder.recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

    }

    static class Holder extends BaseHolder {
        ImageView userIcon;
        TextView nameView;
        TextView expView;
        TextView becomeFanButton;
        ImageView levelIcon;
        ImageView levelIcon2;
        RecyclerView recyclerView;

        public Holder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            expView = (TextView) itemView.findViewById(R.id.exp_num);
            becomeFanButton = (TextView) itemView.findViewById(R.id.tv_become_fan);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycle_view);
        }
    }


    /**
     * Receives every click this adapter turns into a FlagBean; while it is null, all clicks are
     * dropped.
     */
    private OnDoclickListener listener;

    public void setListener(OnDoclickListener listener) {
        this.listener = listener;
    }

    public interface OnDoclickListener {
        void onAction(FlagBean flagBean , String action);
    }

    @Override
    public void onClick(View view) {
        // The item comes from the tag set in bindItemAt. The follow button gives FlagBean(0,
        // userId), and any other registered view (the row or the avatar) gives FlagBean(1,
        // userId); both pass an empty action.
        RecommendPersonAll person = (RecommendPersonAll) view.getTag(R.id.common_data);
        switch (view.getId()) {
            case R.id.tv_become_fan:
                if (listener != null){
                    FlagBean flagBean = new FlagBean(0, person.getUserId());
                    listener.onAction(flagBean , "");
                }
                break;
            default:
                if (listener != null){
                    FlagBean flagBean = new FlagBean(1, person.getUserId());
                    listener.onAction(flagBean , "");
                }
                break;
        }

    }


    @Override
    public void onExperienceClick(String id, String action) {
        if (listener != null){

            if (action.equals(String.valueOf(RecomItemActivity.TYPE_DRY_CARGO))){

                FlagBean flagBean  = new FlagBean(3, id);
                listener.onAction(flagBean , "");

            }else {
                FlagBean flagBean  = new FlagBean(2, id);
                listener.onAction(flagBean , action);


            }
        }
    }
}
