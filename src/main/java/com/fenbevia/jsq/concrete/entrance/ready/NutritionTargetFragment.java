/*
 * Bottom dialog that lets the user pick a nutrition scheme from a non-looping wheel of four named
 * schemes plus a custom entry. The current scheme arrives as an argument and sets the start
 * position, and the done button maps the wheel position back to a scheme code. The result goes to
 * a listener found on attach from the host activity, the target fragment or the parent fragment,
 * in that order. Any other click closes the dialog without a result.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 营养方案对话框
 */
public class NutritionTargetFragment extends BaseDialogFragment implements View.OnClickListener {

    private LoopView loopView;

    public static final String KEY_NUTRITION_TARGET = "nutrition_target";
    private OnSelectNutritionTargetListener listener;

    /**
     * @param nutritionTarget 当前营养方案，0 表示自定义
     */
    public static NutritionTargetFragment newInstance(int nutritionTarget) {
        // The scheme is stored in arguments so it survives the fragment being recreated;
        // onCreateView reads it back.
        NutritionTargetFragment fragment = new NutritionTargetFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_NUTRITION_TARGET, nutritionTarget);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first match wins; when none of the three implements the interface, listener stays
        // null.
        if (context instanceof OnSelectNutritionTargetListener) {
            listener = (OnSelectNutritionTargetListener) context;
        } else if (getTargetFragment() instanceof OnSelectNutritionTargetListener) {
            listener = (OnSelectNutritionTargetListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnSelectNutritionTargetListener) {
            listener = (OnSelectNutritionTargetListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done: {
                // Wheel positions 0 to 3 map to schemes 1 to 4, and position 4, the custom entry,
                // maps to 0, e.g. position 1 yields scheme 2.
                int position = loopView.getSelectedItem();
                int type = 1;
                switch (position) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 3;
                        break;
                    case 3:
                        type = 4;
                        break;
                    case 4:
                        type = 0;
                        break;
                }
                // Without a listener the method returns before dismiss, so the dialog stays open.
                if (listener == null) return;
                listener.onNutritionTargetSelected(type);
                dismiss();
                break;
            }
            default:
                // The blank area and any other view sharing this listener close the dialog without
                // reporting a choice.
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.percent_layout, null);

        view.findViewById(R.id.common_done).setOnClickListener(this);
        view.findViewById(R.id.common_blank).setOnClickListener(this);

        loopView = view.findViewById(R.id.common_loop_view);
        // The item order here fixes the position-to-scheme mapping used in onClick, so both must
        // change together.
        List<String> data = new ArrayList<>(4);
        data.add(JSQUtil.getCarbTypeName(1));
        data.add(JSQUtil.getCarbTypeName(2));
        data.add(JSQUtil.getCarbTypeName(3));
        data.add(JSQUtil.getCarbTypeName(4));
        data.add("自定义");
        loopView.setNotLoop();
        loopView.setItems(data);
        loopView.setTextSize(20);
        int nutritionTarget = getArguments().getInt(KEY_NUTRITION_TARGET);
        // Inverse of the onClick mapping: scheme 0 starts on the custom entry at position 4,
        // schemes 1 to 4 on positions 0 to 3; any other value leaves the wheel's default position.
        switch (nutritionTarget) {
            case 0: {
                loopView.setInitPosition(4);
                loopView.setCurrentPosition(4);
                break;
            }
            case 1: {
                loopView.setInitPosition(0);
                loopView.setCurrentPosition(0);
                break;
            }
            case 2: {
                loopView.setInitPosition(1);
                loopView.setCurrentPosition(1);
                break;
            }
            case 3: {
                loopView.setInitPosition(2);
                loopView.setCurrentPosition(2);
                break;
            }
            case 4: {
                loopView.setInitPosition(3);
                loopView.setCurrentPosition(3);
                break;
            }
        }

        return view;
    }

    @Override
    protected void setupStyle() {
        // Frameless dialog using a style without background dimming.
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    /**
     * Implemented by the host to receive the picked scheme code: 1 to 4, or 0 for custom.
     */
    public interface OnSelectNutritionTargetListener {
        void onNutritionTargetSelected(int nutritionTarget);
    }
}
