/*
 * Shows a list of title strings in a grid_item layout, drawing a line view only on even positions.
 * The line at position 0 gets a 40 px top margin, and the line at the last even position gets a 40
 * px bottom margin. An optional flags list shows an icon on rows whose flag equals 1. Tapping a
 * title's text reports its position to the listener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {
    private Context context;
    private List<String> titles;
    /**
     * Parallel to titles: every bound row reads flags.get(position), so a non-null list needs at
     * least as many entries as titles.
     */
    private ArrayList<Integer> flags;
    private OnItemClickListener listener;

    public TopicAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public TopicAdapter(Context context, List<String> titles, ArrayList<Integer> flags) {
        this.context = context;
        this.titles = titles;
        this.flags = flags;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TopicAdapter.ViewHolder holder, final int position) {
        // Odd positions hide the line with INVISIBLE, which keeps its space so rows stay the same
        // height.
        if (position % 2 != 0) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.line.getLayoutParams();
        // Margins are zeroed first because a recycled view may still carry a 40 px margin from an
        // earlier row.
        lp.setMargins(0, 0, 0, 0);
        holder.line.setLayoutParams(lp);
        // The else branch means position 0 never gets the bottom margin. For example, with 2 items
        // the last even position is 0, but that row takes this branch and gets only the top
        // margin.
        if (position == 0) {
            lp.setMargins(0, 40, 0, 0);
            holder.line.setLayoutParams(lp);
        }else {
            // Example: 5 items gives 4, and 6 items gives 4. That
            // item's line gets a 40 px bottom margin.
            int lastEvenPosition = getItemCount() % 2 != 0 ? getItemCount() - 1 : getItemCount() - 2;
            if(position == lastEvenPosition ){
                lp.setMargins(0, 0, 0, 40);
                holder.line.setLayoutParams(lp);
            }
        }
        // equals(1) autoboxes the 1, so only an Integer equal to 1 shows the icon; with no flags
        // list every icon is GONE.
        if(flags != null && flags.get(position).equals(1)){
            holder.image.setVisibility(View.VISIBLE);
        }else{
            holder.image.setVisibility(View.GONE);
        }
        holder.text.setText(titles.get(position));
        // A new listener is set on each bind, so it captures the position this row had when it was
        // last bound.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });
    }

    @NonNull
    @Override
    public TopicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the Context given to the constructor rather than the parent's.
        View layout = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        return new ViewHolder(layout);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private TextView text;
        private ImageView image;

        public ViewHolder(View view) {
            super(view);
            line = (View) view.findViewById(R.id.line);
            text = (TextView) view.findViewById(R.id.text);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
