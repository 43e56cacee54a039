/*
 * Binds each RecommendPerson to a card that shows the avatar, the name and an identification
 * badge, and wires two click targets on each card. The follow button calls OnItemClickListener and
 * the rest of the card calls OnPersonClickListener, each with the position captured at bind time.
 * A listener that is unset makes its clicks do nothing. The adapter never edits the list itself;
 * its owner edits the list and notifies the adapter.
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

/**
 * The cards of recommended people in the header strip of the followed feed. The follow button
 * reports to OnItemClickListener and the rest of the card to OnPersonClickListener, both with the
 * card's position. The list is held by reference, so changes show after the adapter is notified.
 */
public class RecommendPersonAdapter extends RecyclerView.Adapter<RecommendPersonAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPersonClickListener {
        void onPersonClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private OnPersonClickListener personClickListener;
    /**
     * Kept as the reference it was given; getItemCount and onBindViewHolder read it directly, so
     * it must not be null.
     */
    private List<RecommendPerson> persons;
    /**
     * Used only to get the inflater for the card views.
     */
    private Context context;

    public RecommendPersonAdapter(Context context, List<RecommendPerson> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPersonClickListener(OnPersonClickListener listener) {
        this.personClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_person_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecommendPerson person = persons.get(position);
        // pos is the position at bind time, and both click handlers report it; a card has to be
        // rebound after items move for that value to stay current.
        final int pos = position;
        holder.becomeFanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (personClickListener != null) {
                    personClickListener.onPersonClick(pos);
                }
            }
        });

        // ico_male is the placeholder passed to the loader for the avatar.
        ImageUtil.getInstance().loadImage(person.getIcon(), R.drawable.ico_male, holder.userIcon);
        // A null name is shown as empty text.
        holder.nameView.setText(person.getName() == null ? "" : person.getName());
        // "0" hides the badge, "1" and "2" pick their own drawables, and any other value shows
        // ico_yys.
        if (person.getIdentification().equals("0")) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setBackgroundResource(person.getIdentification().equals("1") ? R.drawable.ico_dr2 : person.getIdentification().equals("2") ? R.drawable.ico_gfrz2 : R.drawable.ico_yys);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView nameView;
        TextView becomeFanButton;
        ImageView levelIcon;

        /**
         * The four views are looked up once per holder, so binding only sets their content.
         */
        ViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            becomeFanButton = (TextView) itemView.findViewById(R.id.tv_become_fan);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
        }
    }
}
