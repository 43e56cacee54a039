/*
 * Shows a fixed list of RecommendPerson entries in a RecyclerView, one row per entry, inflated
 * from fans_or_focus_item2 and filled with avatar, name and identification badge. The list given
 * to the constructor is kept by reference and read on every count and bind, so the caller owns its
 * contents. Clicks on a row's follow button are passed on by position to the single
 * OnItemClickListener registered through setOnItemClickListener.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.RecommendPerson;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;

public class RecommendPersonAdapter2 extends RecyclerView.Adapter<RecommendPersonAdapter2.ViewHolder>{

    /**
     * Optional; while it is null, follow-button clicks do nothing.
     */
    private OnItemClickListener itemClickListener;



    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    private List<RecommendPerson> persons;
    private Context context;

    public RecommendPersonAdapter2(Context context, List<RecommendPerson> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final  RecommendPerson person = persons.get(position);
        // Final copy of the bind-time position for the click callback; the value reported is the
        // position this holder had when it was last bound.
        final int pos = position;
        holder.becomeFanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(pos);
                }
            }
        });

        // Both the row and the button carry the bound person under R.id.common_data, so any click
        // handler can get the person back from the view.
        holder.itemView.setTag(R.id.common_data, person);
        holder.becomeFanButton.setTag(R.id.common_data, person);
        ImageUtil.getInstance().loadImage(person.getIcon(), R.drawable.ico_male, holder.userIcon);
        holder.nameView.setText(person.getName() == null ? "" : person.getName());
        // Identification must be non-null: "0" hides the badge, "1" and "2" each pick their own
        // drawable, and any other value falls through to ico_yys.
        if (person.getIdentification().equals("0")) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setBackgroundResource(person.getIdentification().equals("1") ? R.drawable.ico_dr2 : person.getIdentification().equals("2") ? R.drawable.ico_gfrz2 : R.drawable.ico_yys);
        }
        if (person.getVip() != 0) {
            holder.levelIcon2.setVisibility(View.GONE);
        } else {
            holder.levelIcon2.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the constructor's context and attachToRoot false, so the RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fans_or_focus_item2, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView userIcon;
        TextView nameView;
        TextView expView;
        TextView fansView;
        TextView becomeFanButton;
        ImageView levelIcon;
        ImageView levelIcon2;

        /**
         * Looks up the child views once per holder, so binding never repeats findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            expView = (TextView) itemView.findViewById(R.id.exp_num);
            fansView = (TextView) itemView.findViewById(R.id.fans_num);
            becomeFanButton = (TextView) itemView.findViewById(R.id.tv_become_fan);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            levelIcon2 = (ImageView) itemView.findViewById(R.id.iv_level2);
        }
    }

}
