/*
 * Builds a white seven-column grid of 100 face tags backed by FaceAdapter. onAttach looks for a
 * click listener on the host activity first and the parent fragment second. createView passes that
 * listener to the adapter, which relies on the lifecycle running onAttach before view creation.
 */
package com.fenbevia.jsq.concrete.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.FaceAdapter;
import com.fenbevia.jsq.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaceFragment extends BaseFragment {

    /**
     * Stays null when neither the activity nor the parent fragment implements the interface; the
     * adapter then receives null.
     */
    private FaceAdapter.OnFaceItemClickListener itemClickListener;

    public final static String FACE_TYPE = "face";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());

        gridView.setVerticalScrollBarEnabled(false);
        int px = getContext().getResources().getDimensionPixelSize(R.dimen._10dp);
        gridView.setPadding(px, px, px, px);
        gridView.setBackgroundColor(Color.WHITE);
        // Seven columns: 100 tags fill fourteen full rows plus two cells on the fifteenth.
        gridView.setNumColumns(7);
        gridView.setHorizontalSpacing(AppManager.getInstance().dpToPx(20));
        gridView.setVerticalSpacing(AppManager.getInstance().dpToPx(15));

        final int count = 100;
        List<String> tags = new ArrayList<>(count);
        // %03d zero-pads the index: i=7 gives "smile_007" and i=42 gives "smile_042", so every tag
        // is the same width.
        for (int i = 0; i < count; ++i) tags.add(String.format(Locale.CHINA, "smile_%03d", i));

        gridView.setAdapter(new FaceAdapter(getActivity(), tags, itemClickListener));

        return gridView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When both hosts implement the interface, the activity wins because it is checked first.
        if (context instanceof FaceAdapter.OnFaceItemClickListener) {
            itemClickListener = (FaceAdapter.OnFaceItemClickListener) context;
        } else if (getParentFragment() instanceof FaceAdapter.OnFaceItemClickListener) {
            itemClickListener = (FaceAdapter.OnFaceItemClickListener) getParentFragment();
        }
    }
}
