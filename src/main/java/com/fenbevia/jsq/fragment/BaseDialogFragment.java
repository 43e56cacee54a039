/*
 * Base for full-screen dialog fragments. onCreate applies a frameless style. Once the dialog
 * exists, onActivityCreated stretches its window to match the parent, with a transparent
 * background, top gravity and cancel on outside touch. Subclasses can override setupStyle and
 * setupWindow to change either step. The show overrides skip a second add when the fragment is
 * already added, dismissDelayed posts a later dismiss on the activity's decor view, and a listener
 * set with setDismissListener is told after each dismiss.
 */
package com.fenbevia.jsq.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.util.LogUtil;

public class BaseDialogFragment extends PermissionHandlerDialogFragment {

    public void dismissDelayed(long delayInMillis) {
        dismissDelayed(delayInMillis, false);
    }

    protected void showToast(String message) {
        Toast.makeText(getAppManager(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int strID){
        // Resolves the string through the application context, then uses the String version.
        showToast(getAppManager().getString(strID));
    }

    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.compat_dialog_style);
    }

    /**
     * Does nothing when no dialog or window exists yet, for example when the fragment is not shown
     * as a dialog.
     */
    protected void setupWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            if (layoutParams != null){
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                getDialog().getWindow().setAttributes(layoutParams);
            }
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.TOP);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs here in
        // onCreate.
        setupStyle();
        LogUtil.log(getClass().getSimpleName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, and it runs after the parent's dismiss handling has finished.
        if(dismissListener != null){
            dismissListener.onDismissed();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // When the fragment is already added, the given transaction is committed as is, without
        // adding this fragment again, and its commit id is returned.
        if (isAdded())
            return transaction.commit();

        return super.show(transaction, tag);
    }

    public void dismissDelayed(long delayInMillis, final boolean allowingStateLoss) {
        Activity activity = getActivity();

        // Without an activity there is no view to post on, so nothing is scheduled.
        if (activity == null) return;

        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // allowingStateLoss picks dismissAllowingStateLoss, which still works after the
                // host has saved its state; plain dismiss does not.
                if (allowingStateLoss) dismissAllowingStateLoss();
                else dismiss();
            }
        }, delayInMillis);
    }

    public AppManager getAppManager() {
        return AppManager.getInstance();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips adding the same fragment instance twice, which the fragment manager rejects.
        if (isAdded()) return;
        super.show(manager, tag);
    }

    private OnDialogFragmentDismissListener dismissListener;

    public void setDismissListener(OnDialogFragmentDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDialogFragmentDismissListener {
        void onDismissed();
    }
}
