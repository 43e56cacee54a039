/*
 * Shows either a list of image URLs or a single video frame in a RecyclerView, loading both
 * through Glide. The mode depends on whether the video's data string is non-empty. If it is, the
 * count is one and that one cell loads a frame from the video source; otherwise each cell loads
 * the URL at its position. Every cell reports taps by adapter position to one optional listener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.Video;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageAdapter extends RecyclerView.Adapter<SimpleImageAdapter.ViewHolder> {

    private ArrayList<String> imageUrls;
    private Context context;
    /**
     * A default Video object lets getItemCount and onBindViewHolder call video.getData() in URL
     * mode too.
     */
    private Video video = new Video();

    public SimpleImageAdapter(Context context, ArrayList<String> imageUrls){
        this.context = context;
        this.imageUrls = imageUrls;
    }
    public SimpleImageAdapter(Context context, Video video){
        this.context = context;
        this.video = video;
        // Video mode starts with an empty URL list, and the URL branch is not used while the video
        // has data.
        this.imageUrls = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list object, so changes made through it alter what is shown after
     * a notify.
     */
    public List<String> getImageUrls(){
        return imageUrls;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;

        public ViewHolder(View view){
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Video mode takes precedence: the count is one even if URLs were also supplied.
        if(!TextUtils.isEmpty(video.getData())){
            return 1;
        }else {
            return imageUrls.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if(!TextUtils.isEmpty(video.getData())){
            // Glide's frame option takes microseconds, so this loads the frame at 100 µs,
            // centre-cropped into the cell.
            RequestOptions requestOptions = new RequestOptions()
                    .frame(100L)
                    .centerCrop();
            Glide.with(context)
                    .load(video.getData())
                    .apply(requestOptions)
                    .into(holder.image);
        }else {
            Glide.with(holder.image.getContext())
                    .load(imageUrls.get(holder.getAdapterPosition()))
                    .into(holder.image);
        }

        // A new listener is set on each bind, and the position is read at click time, so it
        // reflects moves since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
