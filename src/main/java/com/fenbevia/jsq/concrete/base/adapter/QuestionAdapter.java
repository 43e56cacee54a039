/*
 * Binds a list of Question items to rows built from item_question_layout, each row showing the
 * question's title and content in two text views. Holder finds the two views once per inflated
 * row, and bindItem fills them at each bind.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.Question;

import java.util.List;

public class QuestionAdapter extends BaseRecycleAdapter<Question, QuestionAdapter.Holder> {

    public QuestionAdapter(List<Question> data) {
        super(data);
    }

    @Override
    public void bindItem(Holder holder, int position, Question item) {
        // A null title or content is shown as an empty string, so a recycled row never keeps the
        // text of the question it showed before.
        holder.titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.contentView.setText(item.getContent() != null ? item.getContent() : "");
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_layout, parent, false);
        return new Holder(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public Holder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.common_title_id);
            contentView = (TextView) itemView.findViewById(R.id.common_content_id);
        }
    }
}
