/*
 * RecyclerView adapter that shows a list of strings as send_report_item rows and reports the
 * tapped row's index to an optional listener. It keeps the caller's list rather than a copy, so
 * the caller can change that list and call notifyDataSetChanged to redraw, as SendReportFragment
 * does.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.List;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder>{
    private Context context;
    private List<String> items;
    private OnItemClickListener itemClickListener;
    public SimpleRecyclerAdapter(Context context, List<String> items) {
        this.context = context;
        // No copy is made, and the list must be non-null because getItemCount reads its size.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.textView.setText(items.get(i));
        // A new listener is set at each bind and passes the index the row was bound at. With no
        // listener set, taps are ignored.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(i);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(context).inflate(R.layout.send_report_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        public TextView textView;
        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_mine_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
