/*
 * Shows a list of drawable resource names as TextViews whose only visible content is the drawable
 * found under each name, and reports taps as position plus name. The position travels from
 * bindView to onClick in the common_id tag.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.listview.BaseCusAdapter;

import java.util.List;

public class FaceAdapter extends BaseCusAdapter<String, FaceAdapter.Holder> implements View.OnClickListener {

    private OnFaceItemClickListener itemClickListener;

    public FaceAdapter(Context context, List<String> faces) {
        this(context, faces, null);
    }

    public FaceAdapter(Context context, List<String> faces, OnFaceItemClickListener listener) {
        // The base adapter gets a null list and the faces are then copied into its item list, so
        // faces must not be null.
        super(context, null);
        this.itemClickListener = listener;
        getItems().addAll(faces);
    }

    @Override
    public View createView(Context context) {
        return new TextView(context);
    }

    @Override
    public Holder initViewHolder(View container) {
        Holder holder = new Holder();
        holder.textView = (TextView) container;
        // A text size of 0 keeps any text invisible, leaving the drawable as the only content.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
        holder.textView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindView(Holder holder, int position, View convertView, ViewGroup parent, String item) {
        holder.textView.setTag(R.id.common_id, position);
        // Resolves the name at bind time; getIdentifier returns 0 for an unknown name, and 0 sets
        // no drawable.
        int face = getContext().getResources().getIdentifier(item, "drawable", getContext().getPackageName());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, face);
    }

    @Override
    public void onClick(View v) {

        // Unboxes the position set in bindView; getItem then returns the name at that position.
        int position = (Integer) v.getTag(R.id.common_id);

        if (null != itemClickListener) {
            itemClickListener.onFaceClick(position, getItem(position));
        }

    }

    public class Holder {
        TextView textView;
    }

    public interface OnFaceItemClickListener {
        void onFaceClick(int position, String item);
    }

}
