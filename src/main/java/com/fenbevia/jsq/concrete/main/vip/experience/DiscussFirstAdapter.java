/*
 * Binds a paged list of top-level discussion items, each row showing the item, a preview of its
 * first reply and a nested list of all replies. The request given to the constructor drives
 * loading through the base adapter, and addDiscuss swaps its experience id and reloads. bindItemAt
 * stores each row's data as view tags under common_data, and the shared onClick reads them back to
 * report a reply click or open the author's profile. Praise taps are handled by per-row listeners
 * that update the count in place. Every reply and praise event, including those relayed from the
 * nested DiscussSecondAdapter, reaches the one DiscussClickListener as a FlagDiscussClickBean.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.concrete.base.bean.FlagDiscussClickBean;
import com.fenbevia.jsq.concrete.base.request.DiscussReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.FaceResource;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class DiscussFirstAdapter extends PageAdapter<DiscussBeanTop,DiscussReq,DiscussFirstAdapter.Holder>
        implements View.OnClickListener, DiscussSecondAdapter.DiscussClickSecondListener {

    /**
     * Holds views for both rows of an item: the top-level discussion in the fields without a
     * suffix, the first-reply preview in the fields ending in 2, plus the nested reply list and
     * the collapsed preview block.
     */
    static class Holder extends BaseHolder {

        RoundedImageView userIcon;
        TextView discussText;
        TextView nameText;
        TextView upNum;
        RelativeLayout itemLayout;
        TextView dateText;
        TextView hiddenDate;

        RoundedImageView userIcon2;
        TextView discussText2;
        TextView nameText2;
        TextView upNum2;
        RelativeLayout item2Layout;
        TextView dateText2;
        TextView hiddenDate2;

        RecyclerView commentList;
        TextView moreText;
        LinearLayout littleLayout;

        public Holder(View itemView) {
            super(itemView);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            discussText = (TextView) itemView.findViewById(R.id.tv_discuss);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            upNum = (TextView) itemView.findViewById(R.id.tv_up_num);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

            userIcon2 = (RoundedImageView) itemView.findViewById(R.id.user_icon2);
            discussText2 = (TextView) itemView.findViewById(R.id.tv_discuss2);
            nameText2 = (TextView) itemView.findViewById(R.id.tv_name2);
            upNum2 = (TextView) itemView.findViewById(R.id.tv_up_num2);
            moreText = (TextView) itemView.findViewById(R.id.tv_more_message);
            item2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_item2);
            dateText2 = (TextView) itemView.findViewById(R.id.tv_date2);

            commentList = (RecyclerView) itemView.findViewById(R.id.recycle_view);
            littleLayout = (LinearLayout) itemView.findViewById(R.id.ll_little_message);

            hiddenDate = (TextView) itemView.findViewById(R.id.tv_date_hide);
            hiddenDate2 = (TextView) itemView.findViewById(R.id.tv_date_hide_2);
        }
    }

    /**
     * Receives reply and praise events; it may be null, and every dispatch checks it first.
     */
    private DiscussFirstAdapter.DiscussClickListener clickListener;

    public void setClickListener(DiscussFirstAdapter.DiscussClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Compared with each item's author id to mark the current user's own posts; it must not be
     * null, as bindItemAt calls equals on it.
     */
    private String currentUserId;

    public DiscussFirstAdapter(@NonNull Context context, @NonNull DiscussReq request,String currentUserId) {
        super(context, request);
        this.currentUserId = currentUserId;
    }


    /**
     * Changing the id on the shared request means this load and later ones fetch discussions for
     * that experience.
     */
    public void addDiscuss(String id) {
        getRequest().setExperienceId(id);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:

                // bindItemAt tags this view with the row's top-level item; flag 1 reports it as a
                // reply target.
                DiscussBeanTop bean = (DiscussBeanTop) v.getTag(R.id.common_data);
                if (clickListener != null) {
                    FlagDiscussClickBean flagDiscussClickBean = new FlagDiscussClickBean(1, bean);
                    clickListener.onDiscussClick(flagDiscussClickBean);
                }
                break;
            case R.id.rl_item2:
                // This tag is already a FlagDiscussClickBean built in bindItemAt, carrying the
                // first reply and its parent's id, so it is forwarded unchanged.
                FlagDiscussClickBean clickBean = (FlagDiscussClickBean) v.getTag(R.id.common_data);
                if (clickListener != null) {
                    clickListener.onDiscussClick(clickBean);
                }
                break;
            case R.id.user_icon:
            case R.id.user_icon2:
            case R.id.tv_name:
            case R.id.tv_name2:
                // bindItemAt tags the first row's views with the top-level item and the second
                // row's with the reply shown there, so the profile opened is that author's.
                DiscussBeanTop authorBean = (DiscussBeanTop) v.getTag(R.id.common_data);
                Intent intent = new Intent(v.getContext(), OtherIndexActivity.class);
                intent.putExtra("id",authorBean.getDiscussAuthorId());
                v.getContext().startActivity(intent);
                break;

        }
    }

    @Override
    public DiscussFirstAdapter.Holder createItemViewHolder(ViewGroup parent, int type) {
        // Listeners are attached once per holder; the row data they need comes from tags set on
        // each bind. tv_up_num2 and tv_more_message have no case in onClick, and bindItemAt
        // replaces their listeners on rows that have replies.
        DiscussFirstAdapter.Holder holder = new DiscussFirstAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discuss_first_item_layout, parent, false));
        holder.itemLayout.setOnClickListener(this);
        holder.item2Layout.setOnClickListener(this);
        holder.upNum2.setOnClickListener(this);
        holder.moreText.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.userIcon2.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
        holder.nameText2.setOnClickListener(this);
        return holder;
    }


    @Override
    public void bindItemAt(final DiscussFirstAdapter.Holder holder, final DiscussBeanTop item, int position) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        // All five views first get the top-level item; the second-row avatar and name are
        // overwritten with the reply bean below when a reply exists.
        holder.itemLayout.setTag(R.id.common_data,item);
        holder.userIcon.setTag(R.id.common_data,item);
        holder.userIcon2.setTag(R.id.common_data,item);
        holder.nameText.setTag(R.id.common_data,item);
        holder.nameText2.setTag(R.id.common_data,item);


        // head_male_icon is passed as the fallback drawable.
        ImageUtil.getInstance().loadImage(item.getAuthorIcon(),R.drawable.head_male_icon,  holder.userIcon);
        //姓名显示
        if (currentUserId.equals(item.getDiscussAuthorId())) {
            // Rows written by the current user get a suffix after the name; a null name shows
            // empty text with no suffix.
            holder.nameText.setText(item.getAuthorName() == null ? "" : item.getAuthorName()+"（作者）");
        } else {
            holder.nameText.setText(item.getAuthorName() == null ? "" : item.getAuthorName());
        }

        // dateText always gets the text, even when it is hidden below; content of 20 characters,
        // say, hides it and shows the copy in hiddenDate.
        String relativeTime = CalendarUtil.formatRelative(item.getCreatTime());
        holder.dateText.setText(relativeTime);
        // Contents longer than 16 characters move the relative time from dateText to hiddenDate.
        // Shorter ones move it back, as a recycled row may have moved it.
        if (item.getContext().length()>16) {
            holder.dateText.setVisibility(View.GONE);
            holder.hiddenDate.setVisibility(View.VISIBLE);
            holder.hiddenDate.setText(relativeTime);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.hiddenDate.setVisibility(View.GONE);
        }
        holder.discussText.setText(FaceResource.toFaceText(holder.discussText.getContext(), item.getContext()));
        holder.upNum.setText(item.getContext() == null ? "" : "" + item.getCount());

        // A fresh drawable is loaded and set on each bind; setSelected below sets the counter's
        // state from isPraise.
        Drawable upDrawable = holder.getContext().getResources()
                .getDrawable(R.drawable.up_selector);
        holder.upNum.setCompoundDrawablesWithIntrinsicBounds(null, upDrawable, null, null);
        holder.upNum.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));
        if (item.isPraise()) {
            holder.upNum.setSelected(true);
        } else {
            holder.upNum.setSelected(false);
        }

        // Replaced on every bind so it captures this row's holder and item. The count is parsed
        // from the displayed text and falls back to 0 when that text is not a number. A selected
        // counter showing 5 becomes unselected and shows 4, while an unselected one showing 5
        // becomes selected and shows 6; a selected 0 is only unselected. Each tap then reports
        // flag 0 with the item.
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int upNumber = 0;
                try {
                    upNumber = Integer.valueOf(holder.upNum.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (holder.upNum.isSelected()) {
                    holder.upNum.setSelected(false);
                    if (upNumber > 0) {
                        upNumber = upNumber - 1;
                        holder.upNum.setText(upNumber + "");
                        item.setPraise(true);
                    }
                } else {
                    holder.upNum.setSelected(true);
                    upNumber = upNumber + 1;
                    holder.upNum.setText(upNumber + "");
                    item.setPraise(false);
                }
                if (clickListener != null) {
                    FlagDiscussClickBean bean = new FlagDiscussClickBean( 0,item);
                    clickListener.onDiscussClick(bean);
                }
            }
        });
        // With no replies, both the nested list and the preview block are hidden; the block below
        // handles every other case.
        if (item.getList() == null || item.getList().size() < 1) {
            holder.commentList.setVisibility(View.GONE);
            holder.littleLayout.setVisibility(View.GONE); };
        if (item.getList() != null && item.getList().size() >= 1) {
            // The first reply is wrapped as a DiscussBeanTop so it can feed the same tags, profile
            // opening and praise handling as a top-level item.
            DiscussBeanTop bean = new DiscussBeanTop(item.getList().get(0));
            holder.upNum2.setTag(R.id.common_data,bean);
            holder.userIcon2.setTag(R.id.common_data,bean);
            holder.nameText2.setTag(R.id.common_data,bean);
            // A reply click needs the parent's id as well as the reply, so the flag bean carries
            // that id as the first-level id.
            FlagDiscussClickBean flagDiscussClickBean = new FlagDiscussClickBean(1,bean);
            flagDiscussClickBean.setFirstLevelId(item.getDiscussId());
            holder.item2Layout.setTag(R.id.common_data,flagDiscussClickBean);

            ImageUtil.getInstance().loadImage(bean.getAuthorIcon(), R.drawable.head_male_icon, holder.userIcon2);
            holder.nameText2.setText(bean.getAuthorName() == null ? "" : bean.getAuthorName());

            String relativeTime2 = CalendarUtil.formatRelative(bean.getCreatTime());
            holder.dateText2.setText(relativeTime2);
            if (bean.getContext().length()>16) {
                holder.dateText2.setVisibility(View.GONE);
                holder.hiddenDate2.setVisibility(View.VISIBLE);
                holder.hiddenDate2.setText(relativeTime2);
            } else {
                holder.dateText2.setVisibility(View.VISIBLE);
                holder.hiddenDate2.setVisibility(View.GONE);
            }

            holder.discussText2.setText(FaceResource.toFaceText(holder.discussText.getContext(), bean.getContext()));
            holder.upNum2.setText(bean.getContext() == null ? "" : "" + bean.getCount());

            Drawable upDrawable2 = holder.getContext().getResources()
                    .getDrawable(R.drawable.up_selector);
            holder.upNum2.setCompoundDrawablesWithIntrinsicBounds(null, upDrawable2, null, null);
            holder.upNum2.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));
            // Selection follows the reply's praise state.
            if (bean.isPraise()) {
                holder.upNum2.setSelected(true);
            } else {
                holder.upNum2.setSelected(false);
            }
            // Same parse-and-toggle logic as the top-level counter, applied to the first reply;
            // each tap reports flag 0 with that reply bean.
            holder.upNum2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int upNumber = 0;
                    try {
                        upNumber = Integer.valueOf(holder.upNum2.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (holder.upNum2.isSelected()) {
                        holder.upNum2.setSelected(false);
                        if (upNumber > 0) {
                            upNumber = upNumber - 1;
                            holder.upNum2.setText(upNumber + "");
                        }
                        bean.setPraise(true);

                    } else {
                        holder.upNum2.setSelected(true);
                        upNumber = upNumber + 1;
                        holder.upNum2.setText(upNumber + "");
                        bean.setPraise(false);
                    }
                    if (clickListener != null) {
                        FlagDiscussClickBean clickBean = new FlagDiscussClickBean(0,bean );
                        clickListener.onDiscussClick(clickBean);
                    }
                }
            });
            // A new nested adapter is made on each bind with the full reply list, the parent's id
            // and author name, and the current user. Its clicks come back through onDiscussClick
            // and go on to clickListener.
            DiscussSecondAdapter adapter = new DiscussSecondAdapter(item.getList(),item.getDiscussId(),item.getAuthorName(),currentUserId);
            adapter.setListener(this);
            holder.commentList.setLayoutManager(new LinearLayoutManager(holder.commentList.getContext(),LinearLayoutManager.VERTICAL, false));
            holder.commentList.setAdapter(adapter);
            // Expanding changes only the view: the nested list appears and the preview block
            // hides, with no reload.
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.commentList.setVisibility(View.VISIBLE);
                    holder.littleLayout.setVisibility(View.GONE);
                }
            });
            // Four or fewer replies show the full list at once. More replies collapse to the
            // preview, with a label counting size minus one; 7 replies, say, give 6 in the label.
            if (item.getList() != null && item.getList().size() <= 4) {
                holder.commentList.setVisibility(View.VISIBLE);
                holder.littleLayout.setVisibility(View.GONE);
            } else {
                holder.commentList.setVisibility(View.GONE);
                holder.littleLayout.setVisibility(View.VISIBLE);
                holder.moreText.setText("展开" + (item.getList().size() - 1) + "条回复");
            }
        }
    }


    public interface DiscussClickListener{
        /**
         * 0 赞
         * 1 回复
         * @param flagDiscussClickBean
         */
        void onDiscussClick(FlagDiscussClickBean flagDiscussClickBean);
    }

    /**
     * Relays nested-adapter events unchanged, so the host sees one listener for both levels.
     */
    @Override
    public void onDiscussClick(FlagDiscussClickBean bean) {
        if (clickListener != null) {
            clickListener.onDiscussClick(bean);
        }
    }
}
