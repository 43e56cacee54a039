/*
 * Base fragment that routes view creation to the abstract createView and reports page start and
 * end to the analytics agent from onResume and onPause under the class's simple name. It also
 * offers keyboard and toast helpers. An OnFmLoadListener is notified both when the view is created
 * and when it is destroyed. That listener is taken from the host context on attach, or set
 * directly with setLoadListener.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.util.LogUtil;

public abstract class BaseFragment extends PermissionHandlerFragment {

    public void hideKeyboard(View v) {
        // The keyboard helpers act only when the fragment is hosted by a BaseFragmentActivity;
        // otherwise they do nothing.
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).hideSoftInput(v);
        }
    }

    public void showKeyboard(View v) {
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).showSoftInput(v);
        }
    }

    protected void showToast(String message) {
        // As the activities' showToast: an empty message (a missing permission has none) shows nothing.
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(getAppManager(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int strID) {
        // Unlike the String version, a resource id is shown without an empty check.
        Toast.makeText(getAppManager(), strID, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface replaces any listener set earlier with
        // setLoadListener.
        if (context instanceof OnFmLoadListener) {
            listener = (OnFmLoadListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("Fragment_onCreateView : " + getClass().getSimpleName());
        // The listener is notified before createView runs, so this fragment has no view yet at
        // that point.
        if(listener != null) listener.onFragmentLoad(this);
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same callback as in onCreateView fires here, after the parent has torn down the
        // view.
        if(listener != null) listener.onFragmentLoad(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume, so both use the
        // simple class name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected AppManager getAppManager() {
        return AppManager.getInstance();
    }

    private OnFmLoadListener listener;

    public void setLoadListener(OnFmLoadListener loadListener) {
        this.listener = loadListener;
    }

    public interface OnFmLoadListener {
        void onFragmentLoad(Fragment fragment);
    }
}
