/*
 * Fills a GridView with local videos and images merged into one list, sorted newest first by
 * modification date, and lets the user preview or pick them. Selection state is not kept here:
 * bindView reads the host activity's selected paths and selected video on every bind, writes the
 * result into each entry, and hides the selection controls once a video is picked. Tapping the
 * thumbnail opens an image viewer or a video player. Tapping the select button checks the
 * activity's limit and the video length, hands the path to OnImageVideoSelectListener, then
 * redraws the grid to pick up the activity's new state.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.listview.BaseCusAdapter;
import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.bean.Video;
import com.fenbevia.jsq.concrete.base.bean.BigImgVideoEntity;
import com.fenbevia.jsq.concrete.main.vip.experience.GridPhotoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.SimpleVideoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.SingleImageViewerActivity2;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DurationUtil;
import com.fenbevia.jsq.video.OnImageVideoSelectListener;
import com.fenbevia.jsq.widget.window.ImageOverFlowWindow;

import java.util.Collections;
import java.util.List;

/**
 * des 本地视频/图片列表适配器
 *
 */
public class GridPhotoListAdapter extends BaseCusAdapter<BigImgVideoEntity, GridPhotoListAdapter.Holder> implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Host activity; the source of the selected paths, the selected video and the selection limit.
     */
    private GridPhotoActivity activity;
    private OnImageVideoSelectListener listener;
    /**
     * Created on the first overflow and reused after that.
     */
    private ImageOverFlowWindow overFlowWindow;


    public GridPhotoListAdapter(GridPhotoActivity activity, GridView listView, List<Image> images, List<Video> videos, OnImageVideoSelectListener listener) {
        super(activity, null);
        this.activity = activity;
        // 添加视频和图片
        for (Video v : videos
                ) {
            // Videos are added before images, so when dates are equal the stable sort below keeps
            // videos first.
            getItems().add(new BigImgVideoEntity(null, v, true, false));
        }
        for (Image i : images
                ) {
            getItems().add(new BigImgVideoEntity(i, null, false, false));
        }
        // Bubble sort in descending date order, where each pass moves the newest remaining entry
        // to the front. For example, dates 5, 9, 7 become 9, 5, 7 after the first pass and 9, 7, 5
        // after the second. Dates are parsed with Integer.valueOf, so a non-numeric string, or one
        // outside the int range, throws NumberFormatException from the constructor.
        for (int i = 0; i < getItems().size() - 1; i++) {//按改变时间,对视频和图片重新进行排序
            boolean swapFlag = false;//交换标记
            for (int j = getItems().size() - 1; j > i; j--) {
                String  currentDate = getItems().get(j).getImage()==null ? getItems().get(j).getVideo().getDateModified():getItems().get(j).getImage().getDateModified();
                String previousDate = getItems().get(j - 1).getImage()==null?getItems().get(j - 1).getVideo().getDateModified():getItems().get(j - 1).getImage().getDateModified();
                if (Integer.valueOf(currentDate) > Integer.valueOf(previousDate)) {
                    Collections.swap(getItems(), j, j - 1);
                    swapFlag = true;
                }

            }
            // A pass with no swap means the list is already in order, so the remaining passes are
            // skipped.
            if (!swapFlag) {
                break;//没有出现交换，结束新循环
            }
        }

        // The adapter is attached to the grid only here, after the list is fully built and sorted.
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);

        this.listener = listener;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //预览图片或视频
            case R.id.image_photo_list_item_image_view:
                // The entity was tagged on the thumbnail in bindView.
                BigImgVideoEntity bigImgVideoEntity = (BigImgVideoEntity) v.getTag(R.id.common_data);
                if (bigImgVideoEntity.getImage() != null) {
                    v.getContext().startActivity(SingleImageViewerActivity2.createIntent(v.getContext(), "file://." + bigImgVideoEntity.getImage().getData(), bigImgVideoEntity.getImage().getName(), R.drawable.place_holder, false));
                }
                if (bigImgVideoEntity.getVideo() != null) {

                    Intent intent = new Intent(v.getContext(), SimpleVideoActivity.class);
                    intent.putExtra("videoData", bigImgVideoEntity.getVideo().getData());
                    v.getContext().startActivity(intent);
                }
                break;
            case R.id.image_photo_list_item_text_view:
                // The select button carries its row position as a plain tag, set in bindView.
                BigImgVideoEntity item = getItem((Integer) v.getTag());

                // Selecting an unselected item when getSelectedPaths() already holds getMaxImageCount()
                // or more entries opens the overflow window instead.
                if (!item.isSelected() && activity.getSelectedPaths().size() >= activity.getMaxImageCount()) {
                    if (overFlowWindow == null)
                        overFlowWindow = new ImageOverFlowWindow(activity, activity.getMaxImageCount());
                    overFlowWindow.show(activity);
                    return;
                }
                if (listener != null) {
                    if (item.isVideo() == true) {
                        // A video with a duration of 300000 or more only shows a toast and is not
                        // passed to the listener.
                        if (item.getVideo().getDuration() >= 300000) {
                            Toast.makeText(getContext(), "上传视频时长不可大于5分钟", Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onVideoSelected(item.getVideo().getData(), item.getVideo());
                        }

                    } else {
                        // Images reuse onVideoSelected, passing their path together with a null
                        // video.
                        listener.onVideoSelected(item.getImage().getData(), null);
                    }
                }

                // Redraws so that bindView re-reads the activity's selection after the listener
                // has changed it.
                notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.grid_view_item_photo, null);
    }

    @Override
    protected Holder initViewHolder(View itemView) {
        Holder holder = new Holder();
        holder.imageView = (ImageView) itemView.findViewById(R.id.image_photo_list_item_image_view);
        holder.textView = (TextView) itemView.findViewById(R.id.image_photo_list_item_text_view);
        holder.timeView = (TextView) itemView.findViewById(R.id.text_time);
        holder.maskView = (FrameLayout) itemView.findViewById(R.id.fL_masking);
        holder.textView.setOnClickListener(this);
        holder.imageView.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void bindView(Holder holder, int position, View convertView, ViewGroup parent, BigImgVideoEntity itemEntity) {
        // A missing entry is bound as an empty image so the code below has non-null fields to
        // read.
        if (itemEntity == null) itemEntity = new BigImgVideoEntity(new Image(), null, false, false);
        String url;
        boolean isSelected;
        // Hidden by default; only the video branch shows the duration.
        holder.timeView.setVisibility(View.GONE);
        if (itemEntity.isVideo()) {
            url = itemEntity.getVideo().getData() != null ? ("file://" + itemEntity.getVideo().getData()) : "";
            // Selection is derived from the activity on every bind and written back into the
            // entity, which onClick reads for the limit check.
            isSelected = activity.getSelectedPaths().contains(itemEntity.getVideo().getData());
            itemEntity.setSelected(isSelected);
            holder.textView.setSelected(isSelected);
            if (isSelected) {
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
            //处理时长
            holder.timeView.setVisibility(View.VISIBLE);
            // A duration under 1000 shows the one-second string instead of a formatted value.
            if (itemEntity.getVideo().getDuration() < 1000) {
                holder.timeView.setText(activity.getString(R.string.one_sec));
            } else {
                holder.timeView.setText(DurationUtil.formatDuration(itemEntity.getVideo().getDuration()));
            }
        } else {
            url = itemEntity.getImage().getData() != null ? ("file://" + itemEntity.getImage().getData()) : "";
            isSelected = activity.getSelectedPaths().contains(itemEntity.getImage().getData());
            if (isSelected) {
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
            itemEntity.setSelected(isSelected);
            holder.textView.setSelected(isSelected);
        }
        ImageUtil.getInstance().loadImage(url, R.drawable.place_holder, holder.imageView);


        // While no video is chosen, every row shows its select button. Once a video is chosen,
        // only the selected video keeps its button, and every other row, including selected
        // images, loses both its button and its mask.
        if (TextUtils.isEmpty(activity.getSelectedVideo().getData())) {//没有选择视频
            holder.textView.setVisibility(View.VISIBLE);

        } else {
            if (!itemEntity.isSelected()) {
                holder.textView.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
            } else {
                if (!itemEntity.isVideo()) {
                    holder.textView.setVisibility(View.GONE);
                    holder.maskView.setVisibility(View.GONE);
                } else {
                    holder.textView.setVisibility(View.VISIBLE);

                }
            }
        }

        // Read back in onClick through getItem.
        holder.textView.setTag(position);

        // Read back in onClick to preview this entity.
        holder.imageView.setTag(R.id.common_data, itemEntity);
    }

    /**
     * Plain holder for the list-style adapter; its views are looked up once in initViewHolder.
     */
    static class Holder {
        ImageView imageView;
        TextView textView;
        TextView timeView;
        FrameLayout maskView;
    }
}
