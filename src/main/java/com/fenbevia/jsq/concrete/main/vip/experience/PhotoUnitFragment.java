/*
 * Shows a dialog with a non-looping wheel of text options and reports the chosen index.
 * newInstance packs the option list and a starting index into arguments. onCreateView reads them
 * back, copes with missing arguments, and stores the list as a tag on the wheel so onClick can
 * bound-check the selection. onAttach finds the listener by checking the host context, then the
 * target fragment, then the parent fragment.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoUnitFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String ARG_INIT_TYPE = "init_type";
    private LoopView loopView;
    private OnSelectUnitListener listener;


    public static PhotoUnitFragment newInstance(List<String> unitDesc) {
        // Starts the wheel on the first option.
        return newInstance(unitDesc, 0);
    }

    public static PhotoUnitFragment newInstance(List<String> unitDesc, int current) {
        PhotoUnitFragment fragment = new PhotoUnitFragment();
        Bundle bundle = new Bundle(2);
        // The cast needs the caller to pass an ArrayList; any other List implementation fails the
        // cast.
        bundle.putStringArrayList(ARG_INIT_TYPE, (ArrayList) unitDesc);
        bundle.putInt("current", current);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first candidate that implements OnSelectUnitListener wins; if none does, listener
        // stays null.
        if (context instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) context;
        } else if (getTargetFragment() instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done:
                List<String> typeList = loopView.getTag(R.id.common_data) instanceof List ? (List) loopView.getTag(R.id.common_data) : new ArrayList<>(0);
                // An index outside the list falls back to 0; for example 5 with three options, or
                // -1, gives 0, and so does any index when the list is empty.
                int selectedValue = loopView.getSelectedItem() >= 0 && loopView.getSelectedItem() < typeList.size() ? loopView.getSelectedItem() : 0;
                listener.onUnitSelected(selectedValue);
                dismiss();
                break;
            case R.id.common_blank:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters come from the dialog window.
        View view = inflater.inflate(R.layout.percent_layout, null);

        view.findViewById(R.id.common_done).setOnClickListener(this);
        view.findViewById(R.id.common_blank).setOnClickListener(this);

        List<String> typeList;
        if (getArguments() == null) {
            typeList = new ArrayList<>(0);
        } else {
            typeList = getArguments().getStringArrayList(ARG_INIT_TYPE);
        }
        // getStringArrayList returns null when the key is missing, so an empty list is used
        // instead.
        if (typeList == null) {
            typeList = new ArrayList<>(0);
        }

        loopView = view.findViewById(R.id.common_loop_view);
        // The wheel gets a copy, while the tag keeps the original list used for bounds in onClick.
        List<String> list = new ArrayList<>(typeList.size());
        list.addAll(typeList);
        loopView.setNotLoop();
        loopView.setItems(list);
        loopView.setItemsVisibleCount(2);
        loopView.setTextSize(20.0f);
        loopView.setTag(R.id.common_data, typeList);

        final int current;
        if (getArguments() == null) {
            current = 0;
        } else {
            current = getArguments().getInt("current");
        }

        // Negative starting indexes become 0; values above the list size pass through unchanged.
        final int currentIndex = current >= 0 ? current : 0;
        loopView.setInitPosition(currentIndex);
        loopView.setCurrentPosition(currentIndex);


        return view;
    }

    /**
     * The index given to onUnitSelected is always within the list, or 0 when the list is empty.
     */
    public interface OnSelectUnitListener {
        void onUnitSelected(int index);
    }
}
