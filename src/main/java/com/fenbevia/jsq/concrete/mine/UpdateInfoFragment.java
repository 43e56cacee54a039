/*
 * Update prompt that fetches the latest version when its view is created. On status 24 with a
 * non-null VersionInfo, onParsed fills the description and version views and stores the
 * VersionInfo as a tag on versionView. The update button reads that tag back and starts
 * DownloadApkService with its URL, MD5 and version code. Until a result has been stored, the
 * button does nothing.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.VersionInfo;
import com.fenbevia.jsq.concrete.base.request.GetLastedReq;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.service.DownloadApkService;

public class UpdateInfoFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<VersionInfo> {
    private TextView descriptionView;
    private TextView versionView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_close:
                dismiss();
                break;
            case R.id.common_update:
                VersionInfo versionInfo = null;
                // The instanceof check also covers a missing tag, so tapping update before the
                // version has arrived simply returns.
                if (versionView.getTag(R.id.common_data) instanceof VersionInfo) {
                    versionInfo = (VersionInfo) versionView.getTag(R.id.common_data);
                }
                if (versionInfo == null) {
                    return;
                }
                // The service gets the download URL, the expected MD5 and the version code. The
                // dialog then closes while the download runs in the service.
                Intent intent = DownloadApkService.createIntent(v.getContext(), versionInfo.getUrl(), versionInfo.getMd5(), versionInfo.getVerCode());
                v.getContext().startService(intent);
                dismiss();
                break;
        }
    }

    @Override
    public void onParsed(VersionInfo result, int status, MultiLoader<?> loader) {
        // Callbacks arriving after the dialog has been detached are ignored.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        switch (status) {
            case 24:
                if (result == null) {
                    break;
                } else {
                    // A null description falls back to the R.string.text_lasted text.
                    descriptionView.setText(result.getDescription() == null ? getAppManager().getString(R.string.text_lasted) : result.getDescription());
                    // Example: verName "2.1" displays as "v2.1", and a null verName shows empty
                    // text.
                    versionView.setText(result.getVerName() == null ? "" : "v" + result.getVerName());
                    // The VersionInfo is stored here so the update click can reach it without
                    // keeping a field.
                    versionView.setTag(R.id.common_data, result);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GetLastedReq req = new GetLastedReq(this);
        req.executeTask();
        return inflater.inflate(R.layout.update_soft_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.common_close).setOnClickListener(this);
        view.findViewById(R.id.common_update).setOnClickListener(this);
        descriptionView = (TextView) view.findViewById(R.id.common_text_view_id);
        versionView = (TextView) view.findViewById(R.id.common_version);
    }
}
