package com.fenbevia.jsq.fragment;

import android.content.Context;

import java.util.List;

public class UploadImgFragment extends UploadAvatarFragment
                               implements BaseUploadFragment.OnBtnClickListener{

    private OnBtnClickListener2 listener8;
    private List<String> items;

    public void setListener(OnBtnClickListener2 listener8) {
        this.listener8 = listener8;
    }

    @Override
    public void onBtnClick(int position) {
        if(listener8 != null){
            listener8.onItemClick(position, items);
        }
    }

    /**
     * Registers itself as the button listener on attach. It forwards each click's position
     * together with the current items, and drops clicks while listener8 is unset.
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
