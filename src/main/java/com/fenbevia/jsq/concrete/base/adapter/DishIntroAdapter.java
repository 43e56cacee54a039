/*
 * Shows DishIntro entries as title and content text pairs, inflating dish_intro_item_layout for
 * each row and binding from the list handed to BaseRecycleAdapter.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.DishIntro;

import java.util.List;

public class DishIntroAdapter extends BaseRecycleAdapter<DishIntro, DishIntroAdapter.Holder> {

    public DishIntroAdapter(List<DishIntro> list) {
        super(list);
    }

    @Override
    public void bindItem(Holder holder, int position, DishIntro data) {
        // A null title or content is shown as empty text, so a reused row never keeps an old
        // value.
        holder.titleText.setText(data.getTitle() == null ? "" : data.getTitle());
        holder.contentText.setText(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        return new Holder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.dish_intro_item_layout, parent, false)
        );
    }

    /**
     * Holds the two text views, looked up once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView contentText;
        public Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
