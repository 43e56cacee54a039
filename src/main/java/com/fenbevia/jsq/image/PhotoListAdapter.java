/*
 * Shows one folder's photos in a grid and lets the user pick some of them. Each Image passed in is
 * wrapped in an unselected BigImgEntity, and the grid uses this adapter as both its data source
 * and its item-click listener. Which photos are picked is kept in the owning PickPhotoActivity's
 * path list. Every bind and every getSelectedItems call copies that list onto the entities'
 * selected flags. Tapping a cell's text view either shows the overflow window or reports the path
 * through OnSelectListener, while tapping the cell itself opens the viewer over the whole folder.
 */
package com.fenbevia.jsq.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.listview.BaseCusAdapter;
import com.fenbevia.jsq.bean.BigImgEntity;
import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.behaviour.BehaviourActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.widget.window.ImageOverFlowWindow;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseCusAdapter<BigImgEntity, PhotoListAdapter.Holder>
        implements AdapterView.OnItemClickListener,View.OnClickListener {

    private PickPhotoActivity pickActivity;
    private OnSelectListener selectListener;
    /**
     * Created on the first over-limit tap and reused afterwards, so it keeps the maximum that was
     * current when it was built.
     */
    private ImageOverFlowWindow overFlowWindow;

    public PhotoListAdapter(PickPhotoActivity activity, GridView gridView, List<Image> imgList) {
        // Without a listener, a tap under the limit only redraws and the activity's path list
        // stays unchanged.
        this(activity, gridView, imgList, null);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.grid_view_item_photo, null);
    }

    /**
     * Clears every flag, then sets the flags at the given indexes. A null list leaves all flags
     * untouched, and an index outside the list throws IndexOutOfBoundsException before the redraw.
     * The next bind overwrites these flags from the activity's paths.
     */
    public void setSelectedPositions(List<Integer> positions) {
        if(positions == null) {
            return;
        }

        List<BigImgEntity> pictureList = getItems();
        for(BigImgEntity entity: pictureList) {
            entity.setSelected(false);
        }

        for(Integer position: positions) {
            pictureList.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public ArrayList<BigImgEntity> getSelectedItems() {
        List<BigImgEntity> items = getItems();
        ArrayList<BigImgEntity> ret = new ArrayList<>(items.size());
        for(BigImgEntity imgEntity: items) {
            // Rows that were never bound still carry their first flag, so it is set here too.
            imgEntity.setSelected(pickActivity.getSelectedPaths().contains(imgEntity.getData()));
            if(imgEntity.isSelected()) {
                ret.add(imgEntity);
            }
        }
        return ret;
    }

    public PhotoListAdapter(PickPhotoActivity activity, GridView gridView, List<Image> imgList,
                            OnSelectListener listener) {
        // The base adapter gets no list here, and the entities are appended to whatever getItems
        // returns, so that list must be non-null and mutable once super returns.
        super(activity, null);
        pickActivity = activity;
        for(Image entity: imgList) {
            getItems().add(new BigImgEntity(false, entity));
        }
        // The grid is wired up inside the constructor, so callers don't call setAdapter
        // themselves.
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(this);
        selectListener = listener;
    }

    @Override
    public Holder initViewHolder(View view) {
        Holder holder = new Holder();
        holder.imageView = view.findViewById(R.id.image_photo_list_item_image_view);
        holder.textView = view.findViewById(R.id.image_photo_list_item_text_view);
        // One click handler serves every cell's text view, and it finds the row through the
        // position tag that bindView stores.
        holder.textView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindView(Holder holder, int position,
                            View convertView,  ViewGroup parent, BigImgEntity imgEntity) {
        // A null item is replaced by an empty one, whose null data leaves the URL empty below.
        if(imgEntity == null)
            imgEntity = new BigImgEntity(false, new Image());

        String url = "";
        if(imgEntity.getData() != null) {
            url = "file://" + imgEntity.getData();
        }
        ImageUtil.getInstance().loadImage(url,
                R.drawable.place_holder, holder.imageView);


        // The flag is recomputed from the activity's path list on every bind, so changes made
        // there show up as soon as the adapter is notified.
        boolean selected = pickActivity.getSelectedPaths().contains(imgEntity.getData());
        imgEntity.setSelected(selected);

        holder.textView.setSelected(selected);
        holder.textView.setTag(position);
    }

    static class Holder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public void onClick(View v) {
        // Unboxing the tag assumes bindView has already run for this view.
        int position = (int)v.getTag();

        BigImgEntity entity = getItem(position);

        // Only adding is capped. A selected item always takes the else branch and can be toggled
        // off, while an unselected one is refused once the path count reaches the maximum. With a
        // maximum of 4 and four paths held, a fifth tap shows the window.
        if(!entity.isSelected() &&
                pickActivity.getSelectedPaths().size() >= pickActivity.getMaxImageCount()) {
            if (overFlowWindow == null) {
                overFlowWindow = new ImageOverFlowWindow(pickActivity,
                        pickActivity.getMaxImageCount());
            }
            overFlowWindow.show(pickActivity);
        } else {
            if (selectListener != null) {
                selectListener.onSelect(entity.getData());
            }
            // The redraw lets bindView pick up the path list the listener just changed.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BehaviourActivity activity = pickActivity;
        // The viewer reads each photo's flag, so unbound rows take theirs from the selection too.
        getSelectedItems();
        // Opens the viewer at the tapped position over every photo in the folder. The cast requires
        // getItems to return an ArrayList.
        activity.startActivityForResult(ImageViewer.createIntent(activity,
                position, (ArrayList<BigImgEntity>) getItems(),
                pickActivity.getMaxImageCount()), PickPhotoActivity.REQUEST_PREVIEW);
    }
}
