/*
 * Binds each NewDiscussBean to one row in one of two modes. A leave value of "1" shows a comment
 * on the user's own post. Any other value shows a reply, worded by whether the replied comment
 * belongs to the current user. Row clicks read the bean from a view tag and forward it to the item
 * listener.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.NewDiscussBean;
import com.fenbevia.jsq.concrete.base.request.NewDiscussReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.CalendarUtil;

public class NewDiscussAdapter extends SwipeRefreshPageAdapter<NewDiscussBean,NewDiscussReq, NewDiscussAdapter.Holder> implements View.OnClickListener {
    /**
     * Builds the adapter with no header view.
     */
    public NewDiscussAdapter(@NonNull SwipeRefreshLayout swipeLayout, NewDiscussReq req) {
        this(swipeLayout,req,null);
    }

    public NewDiscussAdapter(SwipeRefreshLayout swipeLayout, NewDiscussReq request, View headView) {
        super(swipeLayout, request, headView);
    }

    @Override
    public NewDiscussAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_discuss_item, parent, false);
        NewDiscussAdapter.Holder holder = new NewDiscussAdapter.Holder(itemView);
        // All rows share the adapter as click listener. The bean comes from the tag at click time,
        // so a recycled row reports the item bound to it now.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        // Only clicks on a view whose id is container_id are forwarded, so the row root in
        // new_discuss_item needs that id.
        if(id == R.id.container_id){
            // The instanceof test also turns a missing tag into null.
            NewDiscussBean bean = view.getTag(R.id.common_data) instanceof NewDiscussBean ? (NewDiscussBean) view.getTag(R.id.common_data) : null;
            if(null != bean && null != itemClickListener){
                itemClickListener.onItemClick(bean);
            }
        }
    }

    @Override
    public void bindItemAt(NewDiscussAdapter.Holder holder, NewDiscussBean data, int position) {
        holder.itemView.setTag(R.id.common_data,data);
        // With no images the view is cleared, so a recycled row does not keep the previous item's
        // picture.
        if(data.getImgs().size()>0) {
            ImageUtil.getInstance().loadImage(data.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.imageView);
        }else {
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
        }
        // The leave value must be non-null. Mode "1" hides the quoted line and the second time
        // view and shows the commenter's icon.
        if(data.getLeave().equals("1")){//自己的心得评论
            holder.discussView2.setVisibility(View.GONE);
            holder.timeView2.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(CalendarUtil.formatRelative(data.getCreateTime()));
            ImageUtil.getInstance().loadImage(data.getIcon(),R.drawable.ico_male,holder.iconView);
            String text = "<strong><font color='#333333'>"+data.getDiscussUserName()+"</font></strong> 评论了你的心得";
            holder.nameView.setText(Html.fromHtml(text));
            holder.discussView.setText(data.getDiscussContext());
        }else {//别人回复了自己的评论或别人在自己的评论下回复
            holder.discussView2.setVisibility(View.VISIBLE);
            holder.timeView2.setVisibility(View.VISIBLE);
            // In reply mode the time moves to timeView2 and the replier's icon is used.
            holder.timeView.setVisibility(View.GONE);
            holder.timeView2.setText(CalendarUtil.formatRelative(data.getCreateTime()));
            ImageUtil.getInstance().loadImage(data.getReplyIcon(),R.drawable.ico_male,holder.iconView);
            String text;
            // A discussUserId equal to the current user token means the reply is to the current
            // user's own comment.
            if(data.getDiscussUserId().equals(AppManager.getInstance().getUserToken())){//别人回复了自己的评论
                text = "<strong><font color='#333333'>"+data.getReplyUserName()+"</font></strong> <font color='#606060'>回复了你的评论</font>";
                holder.nameView.setText(Html.fromHtml(text));
            }else {//别人在自己的评论下回复
                text = "<strong><font color='#333333'>"+data.getReplyUserName()+"</font></strong> " +
                        "<font color='#606060'>回复了"+data.getDiscussUserName()+"</font>";
                holder.nameView.setText(Html.fromHtml(text));
            }
            holder.discussView.setText(data.getReplyDiscussContext());
            // The second line quotes the replied comment as name, full-width colon, then content.
            holder.discussView2.setText(data.getDiscussUserName()+"："+data.getDiscussContext());
        }
    }

    /**
     * Caches the row's views, found once per inflated row.
     */
    static class Holder extends BaseHolder {
        ImageView iconView;
        TextView nameView;
        TextView discussView;
        TextView discussView2;
        TextView timeView;
        TextView timeView2;
        ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            discussView = (TextView) itemView.findViewById(R.id.tv_discuss);
            discussView2 = (TextView) itemView.findViewById(R.id.tv_discuss2);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            timeView2 = (TextView) itemView.findViewById(R.id.tv_time2);
            imageView = (ImageView) itemView.findViewById(R.id.image);

        }
    }
}
