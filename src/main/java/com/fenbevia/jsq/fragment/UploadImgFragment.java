package com.fenbevia.jsq.fragment;

import android.content.Context;

import java.util.List;

public class UploadImgFragment extends UploadAvatarFragment
                               implements BaseUploadFragment.OnBtnClickListener{

    private OnBtnClickListener2 itemClickListener;
    private List<String> items;

    public void setListener(OnBtnClickListener2 listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBtnClick(int position) {
        if(itemClickListener != null){
            itemClickListener.onItemClick(position, items);
        }
    }

    /**
     * Registers itself as the button listener on attach. It forwards each click's position
     * together with the current items, and drops clicks while itemClickListener is unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setOnBtnClickListener(this);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public interface OnBtnClickListener2{
        void onItemClick(int position, List<String> items);
    }
}
