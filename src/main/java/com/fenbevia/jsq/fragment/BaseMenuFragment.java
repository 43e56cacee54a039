/*
 * Menu dialog. newInstance stores a list of Menu items in the arguments, and onCreateView turns
 * each item into a clickable TextView whose view id is the menu's id, stacked in a container
 * alongside a cancel button. Any click dismisses the dialog. A tap on an item also passes its id
 * to the OnMenuSelectListener, which is taken from the host on attach or set directly with
 * setListener.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.Menu;

import java.util.ArrayList;
import java.util.List;

public class BaseMenuFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * Arguments key under which the parcelable Menu list is stored.
     */
    public static final String MENU_KEY = "menu";
    private OnMenuSelectListener listener;
    protected TextView cancelView;
    /**
     * These pixel sizes are converted from 15dp and 5dp in onAttach, before onCreateView uses
     * them.
     */
    private int padding;
    private int spaceHeight;

    public static BaseMenuFragment newInstance(ArrayList<Menu> menu){
        BaseMenuFragment fragment = new BaseMenuFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(MENU_KEY, menu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is set once the dialog exists; the style supplies the window's enter and exit
        // animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.fragment_dialog_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        padding = getAppManager().dpToPx(15);
        spaceHeight = getAppManager().dpToPx(5);
        // A host that implements the interface replaces a listener set before attach; a later
        // setListener call replaces it again.
        if (context instanceof OnMenuSelectListener) {
            listener = (OnMenuSelectListener) context;
        }

    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first and the listener runs after. Cancel and backdrop taps only
        // dismiss.
        dismiss();
        switch (view.getId()){
            case R.id.common_linear_layout_id:
            case R.id.common_cancel_id:
                break;
            default:
                if (listener != null) {
                    // The view id is the Menu id set in createMenuItem, so the listener receives
                    // that id.
                    listener.onMenuSelected(view.getId());
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.menu_select_layout, null);
        cancelView = contentView.findViewById(R.id.common_cancel_id);
        cancelView.setText(R.string.common_cancel);
        contentView.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        LinearLayout menuContainer = contentView.findViewById(R.id.container_id);

        // With no list under MENU_KEY, only the cancel button shows. Three items add six children:
        // a space and an item for each.
        List<Menu> data = getArguments().getParcelableArrayList(MENU_KEY);
        if (data != null) {
            for (Menu menu : data){
                // A 5dp space comes before every item, including the first.
                menuContainer.addView(new Space(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
                menuContainer.addView(createMenuItem(menu), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return contentView;
    }

    public void setListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    private View createMenuItem(Menu menu){
        TextView textView = new TextView(getActivity());
        // The menu id becomes the view id, and onClick relies on it differing from the cancel and
        // backdrop ids.
        textView.setId(menu.getId());
        textView.setOnClickListener(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(menu.getName());
        // getFontColor is used as a colour resource id, not as a colour value.
        textView.setTextColor(ContextCompat.getColor(getActivity(), menu.getFontColor()));
        textView.setBackgroundResource(R.drawable.white_btn_selector);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public interface OnMenuSelectListener {
        void onMenuSelected(int id);
    }
}
