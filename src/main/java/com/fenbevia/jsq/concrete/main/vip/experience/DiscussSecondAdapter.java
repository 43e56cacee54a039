/*
 * Shows a list of second-level replies as rows with avatar, author name, relative date, text with
 * faces, reply target and a like count. onCreateViewHolder sends taps on the row, avatar and name
 * to the adapter's onClick. onBindViewHolder tags each of those views with its DiscussBean so
 * onClick can find it again, and it installs its own listener on the like count. Like taps and row
 * taps go to the DiscussClickSecondListener as FlagDiscussClickBean objects with flag 0 and flag
 * 2. Name and avatar taps open OtherIndexActivity directly.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.concrete.base.bean.DiscussBean;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.concrete.base.bean.FlagDiscussClickBean;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.FaceResource;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class DiscussSecondAdapter extends RecyclerView.Adapter<DiscussSecondAdapter.Holder> implements View.OnClickListener {
    /**
     * Backing list, kept as the same reference, so edits to it show after the adapter is notified.
     * A null list counts as zero rows.
     */
    private List<DiscussBean> beans;
    private DiscussClickSecondListener listener;
    /**
     * Attached to row-tap events so the listener knows which parent comment the tapped reply sits
     * under.
     */
    private String firstLevelId;
    /**
     * Rows whose reply target equals this name hide the reply prefix and target name.
     */
    private String userName;
    /**
     * Rows written by this id get the author suffix on the name. Binding calls equals on it, so it
     * must be non-null.
     */
    private String currentUserId;

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    DiscussSecondAdapter(List<DiscussBean> beans, String firstLevelId,String userName, String currentUserId) {
        this.beans = beans;
        this.firstLevelId=firstLevelId;
        this.userName=userName;
        this.currentUserId=currentUserId;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // A null entry returns early, so the recycled row keeps whatever it was last bound to.
        final DiscussBean bean = beans.get(position);
        if (bean == null) {
            return;
        }

        // onClick reads these tags to find the bean of the tapped view. Rows are recycled, so the
        // tags must be reset on every bind or taps would report an older bean.
        holder.itemLayout.setTag(R.id.common_data, bean);
        holder.upNumText.setTag(R.id.common_data, bean);
        holder.userIcon.setTag(R.id.common_data, bean);
        holder.nameText.setTag(R.id.common_data, bean);

        ImageUtil.getInstance().loadImage(bean.getAuthorIcon(), R.drawable.head_male_icon, holder.userIcon);
        // A null author name shows empty text, with no suffix even for the author.
        if (currentUserId.equals(bean.getDiscussAuthorId())) {
            holder.nameText.setText(bean.getAuthorName() == null ? "" : bean.getAuthorName() + "（作者）");
        } else {
            holder.nameText.setText(bean.getAuthorName() == null ? "" : bean.getAuthorName());
        }
        String date= CalendarUtil.formatRelative(bean.getCreatTime());
        holder.dateText.setText(date);
        // long comments show the date in a separate line below the text
        if (bean.getContext().length()>16){
            holder.dateText.setVisibility(View.GONE);
            holder.dateHideText.setVisibility(View.VISIBLE);
            holder.dateHideText.setText(date);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateHideText.setVisibility(View.GONE);
        }
        holder.discussText.setText(FaceResource.toFaceText(holder.discussText.getContext(), bean.getContext()));

        // When the reply target is someone other than userName, the row shows the prefix and
        // "target:".
        if (userName.equals(bean.getDiscussName())){
            holder.replyText.setVisibility(View.GONE);
            holder.discussNameText.setVisibility(View.GONE);
        }else {
            holder.replyText.setVisibility(View.VISIBLE);
            holder.discussNameText.setVisibility(View.VISIBLE);
            holder.discussNameText.setText(bean.getDiscussName()+":");
        }
        holder.upNumText.setText(bean.getContext()==null?"":bean.getCount()+"");
        // up_selector is attached as the top drawable and follows the selected state set just
        // below.
        Drawable drawable=holder.getContext().getResources().getDrawable(R.drawable.up_selector);
        holder.upNumText.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        holder.upNumText.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(),5));

        if (bean.isPraise()){
            holder.upNumText.setSelected(true);
        }else {
            holder.upNumText.setSelected(false);
        }

        // This replaces the adapter-wide listener set in onCreateViewHolder, so like taps are
        // handled here and never reach onClick.
        holder.upNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed back from the shown text, and text that can't be parsed,
                // such as "", leaves 0. A selected "5" becomes "4" and unselected; an unselected
                // "5" becomes "6" and selected; a selected "0" is only unselected.
                int count = 0;
                try {
                    count = Integer.valueOf(holder.upNumText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (holder.upNumText.isSelected()){
                    holder.upNumText.setSelected(false);
                    if (count>0){
                        holder.upNumText.setText(count-1+"");
                        bean.setPraise(true);
                    }
                }else {
                    holder.upNumText.setSelected(true);
                    holder.upNumText.setText(count+1+"");
                    bean.setPraise(false);
                }

                // The like event wraps the bound bean in a DiscussBeanTop with flag 0. Without a
                // listener, only the row changes.
                if (listener!=null){
                    DiscussBeanTop discussBeanTop=new DiscussBeanTop(bean);
                    FlagDiscussClickBean clickBean=new FlagDiscussClickBean(0,discussBeanTop);
                    listener.onDiscussClick(clickBean);
                }
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.discuss_second_item_layout, parent, false));
        // The row, avatar and name use this adapter's onClick. The like-count listener set here is
        // overwritten at bind time.
        holder.itemLayout.setOnClickListener(this);
        holder.upNumText.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The bean comes from the tag set in onBindViewHolder.
        DiscussBean discussBean = (DiscussBean) v.getTag(R.id.common_data);
        DiscussBeanTop discussBeanTop = new DiscussBeanTop(discussBean);
        // A row tap sends flag 2 with the parent id and the tapped reply's author name as the
        // reply target. A name or avatar tap opens OtherIndexActivity with the author id under
        // "id".
        if (v.getId() == R.id.rl_item){
            if (listener!=null){
                FlagDiscussClickBean clickBean=new FlagDiscussClickBean(2,discussBeanTop);
                clickBean.setFirstLevelId(firstLevelId);
                clickBean.setReply(discussBeanTop.getAuthorName());
                listener.onDiscussClick(clickBean);
            }
        }
        else if (v.getId() == R.id.tv_name || v.getId() == R.id.user_icon) {
            Intent intent = new Intent(v.getContext(), OtherIndexActivity.class);
            intent.putExtra("id", discussBeanTop.getDiscussAuthorId());
            v.getContext().startActivity(intent);
        }
    }

    public void setListener(DiscussClickSecondListener listener) {
        this.listener = listener;
    }

    public static interface DiscussClickSecondListener {
        public void onDiscussClick(FlagDiscussClickBean flag);
    }

    /**
     * Looks up each subview once per inflated row, so binding never calls findViewById.
     */
    static class Holder extends BaseHolder {
        RoundedImageView userIcon;
        TextView discussText;
        TextView nameText;
        TextView upNumText;
        RelativeLayout itemLayout;
        TextView discussNameText;
        TextView dateText;
        TextView replyText;
        TextView dateHideText;

        Holder(View itemView) {
            super(itemView);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            discussText = (TextView) itemView.findViewById(R.id.tv_discuss);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            upNumText = (TextView) itemView.findViewById(R.id.tv_up_num);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            discussNameText = (TextView) itemView.findViewById(R.id.tv_discuss_name);
            dateText=(TextView) itemView.findViewById(R.id.tv_date);
            replyText=(TextView) itemView.findViewById(R.id.tv_reply);
            dateHideText=(TextView) itemView.findViewById(R.id.tv_date_hide);
        }
    }
}
