/*
 * Dialog that offers a VIP trial. The title comes from the "title" argument, with a default string
 * when it is empty. Buy opens the VIP center web page, and try sends TryVipReq with this fragment
 * as the parse observer. When a parse result with code 511 arrives, the dialog queues
 * ProbationVipFragment on the host and dismisses itself. On any dismissal, the cancel listener is
 * notified unless the stored VIP value is positive and not 4.
 */
package com.fenbevia.jsq.concrete.main.vip.probation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.TryVipReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

public class TryVipFragment extends BaseDialogFragment implements View.OnClickListener, OnParseObserver2<Object> {
    private OnCancelTryListener cancelListener;

    /**
     * A null or empty title falls back to the active_hint20 string in onCreateView.
     */
    public static TryVipFragment newInstance(String title) {
        TryVipFragment tryVipFragment = new TryVipFragment();
        Bundle args = new Bundle(1);
        args.putString("title", title);
        tryVipFragment.setArguments(args);
        return tryVipFragment;
    }

    @Override
    public void onParsed(Object parseObj, int what, MultiLoader<?> loader) {
        // Results that arrive after the fragment has been detached are dropped, since dismissing
        // or queuing would need a live activity.
        if (getActivity() == null || !isAdded()) return;

        switch (what) {
            // 511 is the only code this fragment reacts to; all other parse results are ignored.
            case 511:
                // If the host is not a BaseFragmentActivity, the method returns without queuing or
                // dismissing, so this dialog stays open.
                if (!(getActivity() instanceof BaseFragmentActivity)) {
                    return;
                }
                ((BaseFragmentActivity) getActivity()).enqueueDialog(new ProbationVipFragment());
                // This dismissal runs onDismiss, where the VIP check decides whether the cancel
                // listener fires.
                dismiss();
                break;
        }
    }


    public interface OnCancelTryListener {
        void onTryCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lookup order is host activity, then parent fragment, then target fragment, and the first
        // match wins.
        if (context instanceof OnCancelTryListener) {
            cancelListener = (OnCancelTryListener) context;
        } else if (getParentFragment() instanceof OnCancelTryListener) {
            cancelListener = (OnCancelTryListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnCancelTryListener) {
            cancelListener = (OnCancelTryListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_close:
                dismiss();
                break;
            case R.id.common_buy:
                // Buying opens the web page but leaves this dialog open.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                break;
            case R.id.common_try:
                // The activity serves as the fail-session and load observers only if it implements
                // those interfaces; otherwise null is passed, and this fragment always receives
                // the parse result.
                OnFailSessionObserver2 f = getActivity() instanceof OnFailSessionObserver2 ? (OnFailSessionObserver2) getActivity() : null;
                OnLoadObserver2 l = getActivity() instanceof OnLoadObserver2 ? (OnLoadObserver2) getActivity() : null;
                new TryVipReq(f, l, this).executeTask();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView =  inflater.inflate(R.layout.try_vip_layout, null);
        contentView.findViewById(R.id.common_close).setOnClickListener(this);
        // The title set next uses the "title" argument, falling back to active_hint20 when
        // arguments are missing or the title is null or empty.
        contentView.findViewById(R.id.common_buy).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.common_title_id)).setText(TextUtils.isEmpty(getArguments()!=null?getArguments().getString("title",""):"") ? getAppManager().getString(R.string.active_hint20) : getArguments().getString("title",""));
        contentView.findViewById(R.id.common_try).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is skipped only when the VIP value is positive and not 4. For example,
        // values 0, 4 or -1 notify it, while 1 or 5 do not. VipCfg is constructed twice here, so
        // the value is read twice.
        if (new VipCfg(getAppManager(), getAppManager().getUid()).getVip() > 0 && new VipCfg(getAppManager(), getAppManager().getUid()).getVip() != 4)
            return;
        if (cancelListener != null) {
            cancelListener.onTryCancelled();
        }
    }
}
