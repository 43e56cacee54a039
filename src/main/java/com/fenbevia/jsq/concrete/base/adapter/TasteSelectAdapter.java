/*
 * Lists FoodType tastes with an image, a name and a check mark, and lets the user toggle any
 * number of them by tapping the image. The selection lives in a SparseArray keyed by taste id.
 * Until the first tap, binding seeds that map from items whose isSelect flag is set; after that,
 * only taps change it. Each toggle rebinds the list and passes the whole map to the
 * OnTasteChangeListener, and getSelectedNames reads the same map.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseListAdapter;
import com.fenbevia.jsq.concrete.base.bean.FoodType;
import com.fenbevia.jsq.concrete.base.request.GetAllTasteReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;

public class TasteSelectAdapter extends BaseListAdapter<FoodType, GetAllTasteReq, TasteSelectAdapter.Holder> implements View.OnClickListener {

    public static interface OnTasteChangeListener {
        void onTasteChanged(SparseArray<FoodType> selectedTargets);
    }

    private OnTasteChangeListener listener;
    /**
     * Stays true until the first tap on an image. After that, rebinding no longer re-adds items
     * flagged isSelect, so a preselected taste the user removed stays removed.
     */
    private boolean firstBind = true;

    /**
     * Keyed by taste id, so each taste appears at most once; the listener receives this same
     * object.
     */
    private SparseArray<FoodType> selectedTastes = new SparseArray<>();

    public TasteSelectAdapter(Context context, GetAllTasteReq request) {
        this(context, request, null);
    }

    /**
     * Names come out in ascending id order, because SparseArray keeps its keys sorted, not in list
     * order. Preselected items count only after their rows have been bound.
     */
    public ArrayList<String> getSelectedNames() {
        int size = selectedTastes.size();
        ArrayList<String> selectedNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            selectedNames.add(selectedTastes.get(selectedTastes.keyAt(i)).getName());
        }
        return selectedNames;
    }

    public TasteSelectAdapter(Context context, GetAllTasteReq request, View headerView) {
        super(context, request, headerView);
    }

    static class Holder extends BaseHolder {
        TextView name;
        ImageView image;
        ImageView checkIcon;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.common_text_view);
            image = itemView.findViewById(R.id.common_image_view);
            checkIcon = itemView.findViewById(R.id.common_select);
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_taste_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void bindItemAt(Holder holder, final FoodType data, int position) {

        // Seeding happens during binding, so a flagged item is added only when its row is first
        // bound before any tap.
        if (data.isSelect() && firstBind) {
            selectedTastes.put(data.getId(), data);
        }

        holder.name.setText(data.getName());

        // The check mark follows the map rather than isSelect, so it reflects taps; GONE frees its
        // space when unchecked.
        holder.checkIcon.setVisibility(selectedTastes.get(data.getId()) != null ? View.VISIBLE : View.GONE);

        ImageUtil.getInstance().loadImage(data.getImg(), R.drawable.default_error_icon, holder.image);
        // The tag and the click listener are set on the image, not the row, so only taps on the
        // image toggle a taste.
        holder.image.setTag(R.id.common_data, data);
        holder.image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the image view is given this listener; the id check ignores any other view.
        if (v.getId() == R.id.common_image_view) {
            firstBind = false;
            FoodType taste = (FoodType) v.getTag(R.id.common_data);
            if (taste == null) {
                return;
            }
            // A tap toggles: a present id is removed and an absent one is added.
            if (selectedTastes.get(taste.getId()) != null) {
                selectedTastes.delete(taste.getId());
            } else {
                selectedTastes.put(taste.getId(), taste);
            }
            // Rebinds every row so each check mark matches the updated map before the listener is
            // told.
            notifyDataSetChanged();

            if (listener != null) {
                listener.onTasteChanged(selectedTastes);
            }
        }
    }

    public void setOnTasteChangeListener(OnTasteChangeListener listener) {
        this.listener = listener;
    }
}
