/*
 * Shows a frameless tip dialog for one system plan. newInstance stores the plan id in the
 * arguments. The confirm button builds the join-group page address from that id, opens it in
 * BaseWebActivity and closes the dialog, while the back icon only closes it.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Locale;

public class JejunitasTipFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Create the dialog through this method: onClick reads the id back from the arguments, which
     * are null when none were set.
     */
    public static JejunitasTipFragment newInstance(String systemPlanId) {
        JejunitasTipFragment frag = new JejunitasTipFragment();
        Bundle args = new Bundle();
        args.putString("system_plan_id", systemPlanId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.tv_confirm:
                String systemPlanId = getArguments().getString("system_plan_id");
                startActivity(BaseWebActivity.createIntent(getContext(),
                        UrlUtil.resolveUrl(String.format(Locale.CHINA,
                                "/diet-plan/join-group.html?systemId=%s", systemPlanId))));
                dismiss();
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.jejunitas_tip_layout, null);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        return view;
    }
}
