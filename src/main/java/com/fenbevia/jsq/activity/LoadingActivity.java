/*
 * Shows one shared progress dialog while requests load and toasts their failure messages. The
 * start callbacks show it and the end callbacks hide it; a 304 failure is silent.
 */
package com.fenbevia.jsq.activity;

import android.app.ProgressDialog;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.widget.CustomDialog;

import java.net.HttpURLConnection;

public class LoadingActivity extends BaseToolbarActivity
        implements OnLoadObserver2, BaseHttpRequest.LoadObserver, OnFailSessionObserver, OnFailSessionObserver2 {

    private ProgressDialog dialog;

    /**
     * Dismisses the dialog only if it is showing, and always drops the reference, so the next
     * showLoading builds a new CustomDialog.
     */
    protected void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    protected void showLoading() {
        // No dialog is created or shown for an activity that is already finishing.
        if (isFinishing()) return;

        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.custom_dialog);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    public boolean isProgressShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onFail(String message, int subCode) {
        // A 304 (HTTP_NOT_MODIFIED) subCode is not shown to the user; any other failure shows its
        // message as a toast.
        if (subCode == HttpURLConnection.HTTP_NOT_MODIFIED) return;
        showToast(message);
    }

    @Override
    public void onFail(String message, int subCode, int stepID, MultiLoader<?> loader) {
        if (subCode == HttpURLConnection.HTTP_NOT_MODIFIED) return;
        showToast(message);
    }

    @Override
    public void onLoadDone(int id, MultiLoader<?> loader) {
        onLoadEnd();
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }

    @Override
    public void onLoadStart(int id) {
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        hideLoading();
    }
}
