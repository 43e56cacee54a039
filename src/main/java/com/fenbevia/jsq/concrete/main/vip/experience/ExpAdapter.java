/*
 * Binds experience posts from paged ExpReq results into swipe-refresh list rows, each with author
 * info, title, text, counters and an image pager. createItemViewHolder attaches one shared click
 * handler to the row, avatar and share views. bindItemAt stores the row's ExperienceItem as the
 * common_data tag on those views and on the pager, and onClick and onPagerClick read it back, so a
 * view must be bound before its clicks can be routed. Row, avatar and image taps become FlagBean
 * calls on OnDoClickListener, share taps go to the inherited item listener, and the praise toggle
 * reports through OnUpClickListener.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.FlagBean;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.request.ExpReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.CalendarUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.widget.RatioRelativeLayout;

import java.util.List;

@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class ExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, ExpReq, ExpAdapter.Holder> implements View.OnClickListener, SimplePagerAdapter2.ImageViewListener {
    /**
     * Width passed to each SimplePagerAdapter2 built for a row's images; it stays 0 when the
     * three-argument constructor is used.
     */
    private int imageWidth;
    private OnUpClickListener upClickListener;
    private OnDoClickListener doClickListener;

    /**
     * Receives the item after the praise counter in a row has been toggled locally.
     */
    public interface OnUpClickListener {
        void onUpClick(ExperienceItem item);
    }

    /**
     * Receives a FlagBean built from a code and an id, plus the item's video id, or an empty
     * string when the item has none.
     */
    public interface OnDoClickListener {
        void onDoClick(FlagBean flagBean, String videoId);
    }

    /**
     * bindItemAt calls getGender() on this for every row, so it must be non-null by the time rows
     * are bound.
     */
    private UserInfoCfg userInfoCfg;


    /**
     * Delegates to the three-argument constructor for the base adapter setup, then stores the
     * image width and user config used during binding.
     */
    public ExpAdapter(@NonNull SwipeRefreshLayout layout, ExpReq request, View emptyView, int imageWidth, UserInfoCfg userInfoCfg) {
        this(layout, request, emptyView);
        this.imageWidth = imageWidth;
        this.userInfoCfg = userInfoCfg;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bindItemAt, so it is null here for a view that has not been bound yet.
        ExperienceItem item = (ExperienceItem) v.getTag(R.id.common_data);
        switch (v.getId()) {
            case R.id.radio:
                LogUtil.log("radio");
                break;
            // Share taps go to the itemClickListener inherited from the base adapter, guarded
            // against a missing item or listener.
            case R.id.tv_share:
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
            case R.id.user_icon: {
                //点击用户头像
                if (doClickListener != null) {
                    // Avatar taps send code 1 with the post creator's id and an empty video id.
                    FlagBean bean = new FlagBean(1, item.getCreateId());
                    doClickListener.onDoClick(bean, "");
                }
            }
            break;
            // Row taps land here unless the row view's id matches one of the cases above.
            default: {
                //点击列表项
                if (doClickListener != null) {
                    FlagBean bean;
                    // Code 3 goes with TYPE_DRY_CARGO posts and code 2 with every other type, both
                    // carrying the post id; the video id is passed when present, otherwise an
                    // empty string.
                    if (item.getType() == RecomItemActivity.TYPE_DRY_CARGO) {
                        bean = new FlagBean(3, item.getId());
                    } else {
                        bean = new FlagBean(2, item.getId());
                    }
                    if (!TextUtils.isEmpty(item.getVideoId())) {
                        doClickListener.onDoClick(bean, item.getVideoId());
                    } else {
                        doClickListener.onDoClick(bean, "");

                    }
                }
            }
        }
    }

    @Override
    public void onPagerClick(ViewPager viewPager) {
        ExperienceItem item = (ExperienceItem) viewPager.getTag(R.id.common_data);
        if (doClickListener != null) {
            FlagBean bean;
            if (item.getType() == RecomItemActivity.TYPE_DRY_CARGO) {
                bean = new FlagBean(3, item.getId());
            } else {
                bean = new FlagBean(2, item.getId());
            }
            if (!TextUtils.isEmpty(item.getVideoId())) {
                doClickListener.onDoClick(bean, item.getVideoId());
            } else {
                doClickListener.onDoClick(bean, "");

            }
        }
    }

    /**
     * Does the base setup only, so imageWidth stays 0 and userInfoCfg stays null.
     */
    public ExpAdapter(SwipeRefreshLayout swipeRefreshLayout, ExpReq request, View emptyView) {
        super(swipeRefreshLayout, request, emptyView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exp_item, parent, false));
        holder.itemView.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, final ExperienceItem item, int position) {
        // The play icon marks rows whose item has a non-empty video id.
        if (!TextUtils.isEmpty(item.getVideoId())) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // Each recycled view gets the current item, replacing the previous row's tag, so clicks
        // resolve to the item now shown.
        holder.itemView.setTag(R.id.common_data, item);
        holder.userIcon.setTag(R.id.common_data, item);
        holder.shareView.setTag(R.id.common_data, item);
        holder.viewPager.setTag(R.id.common_data, item);

        // A gender of "F" picks the female placeholder, and any other value picks the male one.
        ImageUtil.getInstance().loadImage(item.getIcon(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, holder.userIcon);
        holder.nameView.setText(item.getCreateName());
        holder.timeView.setText(CalendarUtil.formatRelative(item.getCreateTime()));

        // "0" hides the level badge, "1" and "2" each pick their own drawable, and every other
        // value falls to ico_yys.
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

        holder.titleView.setText(item.getTitle());

        if (TextUtils.isEmpty(item.getShareContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getShareContent());
        }
        // CommonUtil.getNumString formats each counter for display; the praise handler below
        // parses the praise text back into a number.
        holder.praiseView.setText(CommonUtil.getNumString(item.getPraiseNum()));
        holder.collectView.setText(CommonUtil.getNumString(item.getExperienceCollectNum()));
        holder.discussView.setText(CommonUtil.getNumString(item.getExperienceDiscussNum()));
        // The praise icon is a selector, so its look follows the selected state set from
        // isIfPraise just below.
        Drawable drawable = holder.getContext().getResources().getDrawable(R.drawable.up_selector2);
        holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.praiseView.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));

        if (item.isIfPraise()) {
            holder.praiseView.setSelected(true);
        } else {
            holder.praiseView.setSelected(false);
        }

        // A new listener per bind replaces the last one, so it closes over this bind's item and
        // holder. It reads the count back from the view text, and text that is not a plain integer
        // counts as 0. Example: text "12" while selected becomes "11" and deselected; while
        // unselected it becomes "13" and selected. The count is not lowered below 0.
        holder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num;
                try {
                    num = Integer.valueOf(holder.praiseView.getText().toString().trim());
                } catch (NumberFormatException e) {
                    num = 0;
                    e.printStackTrace();
                }

                if (holder.praiseView.isSelected()) {
                    holder.praiseView.setSelected(false);
                    if (num > 0)
                        holder.praiseView.setText((num - 1) + "");
                    item.setIfPraise(true);

                } else {
                    holder.praiseView.setSelected(true);
                    holder.praiseView.setText((num + 1) + "");
                    item.setIfPraise(false);
                }
                // The listener is called after the local text and selection have already changed.
                if (item != null && upClickListener != null) {
                    upClickListener.onUpClick(item);
                }
            }
        });

        // Collected posts get the filled star drawable and others the outline one, both with 5 dp
        // padding.
        if (item.isIfCollect()) {
            Drawable d = holder.getContext().getResources().getDrawable(R.drawable.ioc_star_mine_p);
            holder.collectView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            holder.collectView.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));
        } else {
            Drawable d = holder.getContext().getResources().getDrawable(R.drawable.ioc_star_mine);
            holder.collectView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            holder.collectView.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));
        }


        // The pager's view id is set to the adapter position.
        holder.viewPager.setId(position);
        List<ImageBean> images = item.getImgs();
        // The ratio changes only when there are images; with none, the layout keeps the ratio from
        // an earlier bind. Video posts use 0.75. Otherwise the first image's size string decides,
        // as the second number over the first: "3:4" gives 4/3 ≈ 1.333 and "4:3" gives 3/4 = 0.75;
        // unknown sizes use 0.75.
        if (images.size() > 0) {
            if (!TextUtils.isEmpty(item.getVideoId())) {
                holder.ratioLayout.setRatio(0.75f);
            } else {
                switch (images.get(0).getSize()) {
                    case "1:1":
                        holder.ratioLayout.setRatio(1.0f);
                        break;
                    case "3:4":
                        holder.ratioLayout.setRatio(1.3333334f);
                        break;
                    case "4:3":
                        holder.ratioLayout.setRatio(0.75f);
                        break;
                    default:
                        holder.ratioLayout.setRatio(0.75f);
                        break;
                }
            }
        }

        // A fresh pager adapter is built per bind, with this adapter as its tap listener so image
        // taps reach onPagerClick.
        SimplePagerAdapter2 adapter = new SimplePagerAdapter2(holder.viewPager.getContext(), images, imageWidth, holder.viewPager);
        adapter.setImageViewListener(this);
        // Old dots are removed first because the layout is recycled. Dots are drawn only for two
        // or more images, one per image, the first black and the rest gray; the 10 by 10 size and
        // the margins of 5 are raw pixels.
        holder.indicatorLayout.removeAllViews();
        if (images.size() >= 2) {
            for (int j = 0; j < images.size(); j++) {
                TextView view = new TextView(holder.getContext());
                if (j == 0) {
                    view.setBackgroundResource(R.drawable.oval_black);
                } else {
                    view.setBackgroundResource(R.drawable.oval_gray);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        10, 10);
                params.setMargins(5, 5, 5, 5);
                view.setLayoutParams(params);
                holder.indicatorLayout.addView(view);
            }
        }

        // A one-element array lets the anonymous listener update the selected index. It starts at
        // 0 to match the first dot, which is drawn black. The previous bind's listener goes first.
        final int[] currentPage = {0};
        holder.viewPager.clearOnPageChangeListeners();
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the black dot from the last selected page to the new one; the null check
                // skips rows that have no dots. Example: moving from page 0 to page 2 turns dot 0
                // gray and dot 2 black.
                if (item.getImgs().size() >= 2) {
                    if (holder.indicatorLayout.getChildAt(currentPage[0]) != null) {
                        holder.indicatorLayout.getChildAt(currentPage[0]).setBackgroundResource(R.drawable.oval_gray);
                        currentPage[0] = position;
                        holder.indicatorLayout.getChildAt(currentPage[0]).setBackgroundResource(R.drawable.oval_black);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Caches the child views of one inflated exp_item layout.
     */
    static class Holder extends BaseHolder {
        RatioRelativeLayout ratioLayout;
        ViewPager viewPager;
        LinearLayout indicatorLayout;

        ImageView userIcon;
        ImageView levelIcon;
        ImageView levelIcon2;
        TextView nameView;
        TextView timeView;

        TextView titleView;
        TextView contentView;

        TextView praiseView;
        TextView collectView;
        TextView discussView;
        TextView shareView;
        ImageView playIcon;

        public Holder(View itemView) {
            super(itemView);
            // The ratio layout has the id radio, the same id onClick logs for.
            ratioLayout = (RatioRelativeLayout) itemView.findViewById(R.id.radio);
            viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.ll_circle);

            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

            praiseView = (TextView) itemView.findViewById(R.id.tv_up);
            collectView = (TextView) itemView.findViewById(R.id.tv_collect);
            discussView = (TextView) itemView.findViewById(R.id.tv_discuss_num);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);

            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Optional; when it is unset, praise taps still update the row.
     */
    public void setOnUpClickListener(OnUpClickListener listener) {
        upClickListener = listener;
    }

    /**
     * Optional; when it is unset, row, avatar and image taps do nothing.
     */
    public void setOnDoClickListener(OnDoClickListener listener) {
        doClickListener = listener;
    }

}
