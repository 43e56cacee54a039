/*
 * Menu dialog that carries one caller-supplied value and hands it back, with the clicked view's
 * id, to the listener after dismissing. The menu items travel in the "menu" argument.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.bean.Menu;

import java.util.ArrayList;

public class CallBackMenuFragment<T> extends BaseMenuFragment implements View.OnClickListener {

    private OnCallbackMenuSelectListener<T> listener;

    private T data;

    public static <T> CallBackMenuFragment<T> newInstance(T data, ArrayList<Menu> menus) {
        final CallBackMenuFragment<T> fragment = new CallBackMenuFragment<>();
        // data and the listener are plain fields, not arguments, so an instance recreated by the
        // system has neither.
        fragment.setData(data);
        final Bundle args = new Bundle(1);
        args.putParcelableArrayList("menu", menus);
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onMenuSelect(v.getId(), data);
        }
    }

    public void setOnCallbackMenuSelectListener(OnCallbackMenuSelectListener<T> listener) {
        this.listener = listener;
    }

    public interface OnCallbackMenuSelectListener<T> {
        void onMenuSelect(int id, T data);
    }
}
