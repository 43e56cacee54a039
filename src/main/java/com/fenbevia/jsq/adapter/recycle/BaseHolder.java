/*
 * ViewHolder base that stamps every item view with the id R.id.container_id and reads its context
 * from the item view.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;

public class BaseHolder extends RecyclerView.ViewHolder{
    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setId(R.id.container_id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}//class BaseHolder
