/*
 * A dialog that lets the user pick one of four meal types on a wheel and reports the choice to a
 * listener. onCreateView fills the wheel with display names and stores the matching MealType list
 * as a tag on the wheel, so onClick can map the selected index back to a type. onAttach looks for
 * the listener in the hosting context first, then the target fragment, then the parent fragment.
 * If none of them implements the interface, tapping done does nothing and the dialog stays open.
 * Any click other than done dismisses the dialog without a choice.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.ArrayList;
import java.util.List;

public class MealTypeFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * This stays null when no host implements OnSelectMealTypeListener.
     */
    private OnSelectMealTypeListener listener;
    private LoopView loopView;

    public interface OnSelectMealTypeListener{

        void onMealTypeSelected(MealType mealType);
    }

    public static MealTypeFragment newInstance(MealType mealType){
        MealTypeFragment fragment=new MealTypeFragment();
        Bundle args=new Bundle(1);
        args.putSerializable("current",mealType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first match wins, so an activity that implements the interface takes precedence over
        // the target and parent fragments.
        if(context instanceof OnSelectMealTypeListener){
            listener= (OnSelectMealTypeListener) context;
        }else if(getTargetFragment() instanceof OnSelectMealTypeListener){
            listener= (OnSelectMealTypeListener) getTargetFragment();
        }else if(getParentFragment() instanceof OnSelectMealTypeListener){
            listener= (OnSelectMealTypeListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.common_done){
            List<MealType> mealTypes;
            // The tag is set in onCreateView. If it is absent, the empty list puts every index out
            // of range, so no type is chosen.
            if(loopView.getTag(R.id.common_data) instanceof  List){
                mealTypes =  (List<MealType>) loopView.getTag(R.id.common_data);
            }else{
                mealTypes=new ArrayList<>(0);
            }
            // An index outside the list becomes null. For example, with four types, index 4 or -1
            // gives null.
            MealType mealType=loopView.getSelectedItem()>=0&&loopView.getSelectedItem()<mealTypes.size()?mealTypes.get(loopView.getSelectedItem()):null;
            // The dialog is dismissed only after a type is reported. With no listener, or no valid
            // selection, it stays open.
            if(listener!=null&&mealType!=null){
                listener.onMealTypeSelected(mealType);
                dismiss();
            }
        }else{
            // The blank area, and any other view that reaches this listener, closes the dialog
            // without a choice.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.percent_layout, null);
        contentView.findViewById(R.id.common_done).setOnClickListener( this);
        contentView.findViewById(R.id.common_blank).setOnClickListener( this);

        // This order fixes the wheel positions: 0 is breakfast, 1 lunch, 2 dinner and 3 snack.
        // onClick reads the same list back through the tag.
        List<MealType> list=new ArrayList<>(4);
        list.add(MealType.BREAKFAST);
        list.add(MealType.LUNCH);
        list.add(MealType.DINNER);
        list.add(MealType.SNACK);

        loopView= (LoopView) contentView.findViewById(R.id.common_loop_view);
        List<String> values=new ArrayList<>(list.size());
        for(MealType mealType:list){
            values.add(JSQUtil.getMealTypeName(mealType));
        }
        loopView.setNotLoop();
        loopView.setItems(values);
        loopView.setItemsVisibleCount(2);
        loopView.setTextSize(20);
        loopView.setTag(R.id.common_data,list);

        // If the arguments exist but "current" is null, indexOf returns -1 and the wheel falls
        // back to index 0 (breakfast), the same as when there are no arguments.
        MealType preMealType = getArguments()==null?MealType.BREAKFAST:(MealType) getArguments().getSerializable("current");
        int index=list.indexOf(preMealType);
        if(index<0){
            index=0;
        }
        loopView.setInitPosition(index);
        // The initial position and the current position are set to the same index, so the wheel
        // opens on the current type.
        loopView.setCurrentPosition(index);

        return contentView;
    }

}
