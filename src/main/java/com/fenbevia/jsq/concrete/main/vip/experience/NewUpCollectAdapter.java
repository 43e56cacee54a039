/*
 * Binds like and collect notices to rows showing an avatar, the first post image, a bold headline
 * and a grey time line. bindItemAt uses the praise DTO when present and the collect DTO otherwise.
 * It builds the text as HTML for Html.fromHtml, and a custom <size> tag around the time is passed
 * to SizeLabel. The bean is tagged on itemView so onClick can hand it to the item click listener.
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
import com.fenbevia.jsq.concrete.base.bean.UpOrCollectBean;
import com.fenbevia.jsq.concrete.base.request.NewUpOrCollectReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;

public class NewUpCollectAdapter extends SwipeRefreshPageAdapter<UpOrCollectBean,
            NewUpOrCollectReq, NewUpCollectAdapter.Holder> implements View.OnClickListener{


    public NewUpCollectAdapter(@NonNull SwipeRefreshLayout refreshLayout,
                               NewUpOrCollectReq request) {
        this(refreshLayout, request, null);
    }

    public NewUpCollectAdapter(SwipeRefreshLayout refreshLayout, NewUpOrCollectReq request, View emptyView) {
        super(refreshLayout, request, emptyView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.up_collect_item, parent, false));
        // Only the row gets a listener. onClick forwards a tap only when the row's id is
        // R.id.container_id, so the item layout's root must carry that id or taps do nothing.
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, UpOrCollectBean item, int pos) {
        // The tag is rewritten on every bind because holders are recycled.
        holder.itemView.setTag(R.id.common_data, item);

        if (item.getMessageExperiencePraiseDTO() != null){
            UpOrCollectBean.MessageExperiencePraiseDTOBean bean = item.getMessageExperiencePraiseDTO();

            ImageUtil.getInstance().loadImage(bean.getIcon(), R.drawable.ico_male, holder.icon);
            // getImgs() must not be null. With at least one image the first URL is loaded;
            // otherwise Glide's clear empties the view so a recycled row does not keep the last
            // item's picture.
            if (bean.getImgs().size() > 0){
                ImageUtil.getInstance().loadImage(bean.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.imageView);
            } else {
                Glide.with(holder.imageView.getContext()).clear(holder.imageView);
            }
            String title1 = "<strong>" + "<font color='#333333'>" + bean.getName() + "</font>" + "</strong>";
            holder.nameView.setText(Html.fromHtml(title1));
            // With non-empty discuss text, the line shows the label and time, then a line break,
            // "|" and the text. With null or empty text, only the label and time are shown.
            if (bean.getDiscussContext() != null && !bean.getDiscussContext().isEmpty()){
                // The same spToPx(12) value is used in the font size attribute and in SizeLabel;
                // if it returns 36, the markup reads size='36px'. Html.fromHtml does not know the
                // <size> tag, so it passes it to the SizeLabel handler given as the third
                // argument.
                String dis = "<font color='#777777'>点赞你的心得</font> "
                        + "<font color='#777777'" + "size='" + DensityUtil.spToPx(holder.itemView.getContext(), 12) + "px'>" + "<size>" + CalendarUtil.formatRelative(bean.getCreateTime()) + "</size>" + "</font>"
                        + "<br /><font color='#777777'>" + "|" + bean.getDiscussContext() + "</font>";

                holder.timeView.setText(Html.fromHtml(dis, null, new SizeLabel(DensityUtil.spToPx(holder.itemView.getContext(), 12))));
            }else{
                String dis = "<font color='#777777'>点赞你的心得</font> "
                        + "<font color='#777777'" + "size='" + DensityUtil.spToPx(holder.itemView.getContext(), 12) + "px'>" + "<size>" + CalendarUtil.formatRelative(bean.getCreateTime()) + "</size>" + "</font>";

                holder.timeView.setText(Html.fromHtml(dis, null, new SizeLabel(DensityUtil.spToPx(holder.itemView.getContext(), 12))));
            }

        }else {
            // This branch runs whenever the praise DTO is null, so the collect DTO must then be
            // non-null.
            UpOrCollectBean.MessageCollectDTOBean bean = item.getMessageCollectDTO();

            ImageUtil.getInstance().loadImage(bean.getIcon(), R.drawable.ico_male, holder.icon);
            if (bean.getImgs().size() > 0){
                ImageUtil.getInstance().loadImage(bean.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.imageView);
            } else {
                Glide.with(holder.imageView.getContext()).clear(holder.imageView);
            }
            // The headline puts the collector's name and getCollectFileName(), both bold, around
            // "收藏你的心得至". The time line in this branch has no label or extra text.
            String title1 = "<strong>" + "<font color='#333333'>" + bean.getName() + "</font>" + "</strong>"
                    + " <font color='#333333'>收藏你的心得至</font> "+ "<strong>" + "<font color='#333333'>" + bean.getCollectFileName() + "</font>" + "</strong>";
            holder.nameView.setText(Html.fromHtml(title1));

            String dis =
                      "<font color='#777777'" + "size='" + DensityUtil.spToPx(holder.itemView.getContext(), 12) + "px'>" + "<size>" + CalendarUtil.formatRelative(bean.getCreateTime()) + "</size>" + "</font>";

            holder.timeView.setText(Html.fromHtml(dis, null, new SizeLabel(DensityUtil.spToPx(holder.itemView.getContext(), 12))));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_id:
                UpOrCollectBean focusBean;
                // A missing or foreign tag becomes null and nothing is forwarded; a null listener
                // also stops the call.
                if (v.getTag(R.id.common_data) instanceof UpOrCollectBean) {
                    focusBean = (UpOrCollectBean) v.getTag(R.id.common_data);
                } else {
                    focusBean = null;
                }
                if (focusBean != null && itemClickListener != null) {
                    itemClickListener.onItemClick(focusBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are found once per holder: icon shows the avatar and imageView shows the first post
     * image.
     */
    static class Holder extends BaseHolder {

        ImageView icon, imageView;
        TextView nameView, timeView;



        public Holder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.user_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);

            imageView = itemView.findViewById(R.id.image);
        }
    }
}
