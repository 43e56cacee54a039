/*
 * Handles taps on the share buttons of ShareOptionFragment and first makes sure the bundle's image
 * is a local file. For the wechat, timeline and download buttons, an image path starting with
 * "http" is downloaded into the share cache. The bundle's path is then switched to the downloaded
 * file and the parent click handler runs. Other buttons, and local paths, go straight to the
 * parent.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.listener.OnFileDownloadListener;
import com.fenbevia.jsq.request.BaseDownloadRequest;
import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.MultiFileDownloader;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.MD5;

@PageCodeProvider(getPageCode = "share_food_pic")
public class ShareRemoteOptionFragment extends ShareOptionFragment implements View.OnClickListener {

    /**
     * Arguments are built by the parent's createArguments; onClick reads the ShareBundle back
     * under the "bundle" key.
     */
    public static ShareRemoteOptionFragment newInstance(ShareBundle bundle){
        ShareRemoteOptionFragment fragment = new ShareRemoteOptionFragment();
        fragment.setArguments(createArguments(bundle));
        return fragment;
    }

    @Override
    public void onClick(final View v) {
        try{
            Bundle arguments = getArguments();
            final ShareBundle bundle = arguments == null ? null : (ShareBundle) arguments.getSerializable("bundle");
            final String cachePath = bundle == null ? "" : bundle.getImgPath();
            switch(v.getId()){
                case R.id.common_wechat:
                case R.id.common_timeline:
                case R.id.common_download:
                    // With no bundle, these three buttons do nothing.
                    if(bundle == null){
                        return;
                    }
                    // Only remote paths need downloading: a file path is passed to the parent at
                    // once, while a path beginning with "http" is fetched first.
                    if(!cachePath.startsWith("http")){
                        super.onClick(v);
                        return;
                    }
                    // The cache file name comes from the MD5 of the remote URL, so the same URL
                    // always maps to the same download file.
                    final String savePath = AppUtil.getShareCacheDir().concat("share_download_").concat(MD5.encode(cachePath));
                    downloadThenRun(bundle, savePath, new Runnable() {
                        @Override
                        public void run() {
                            // The path is switched before the parent call, so that call works with
                            // the downloaded file instead of the URL.
                            bundle.setImgPath(savePath);
                            ShareRemoteOptionFragment.super.onClick(v);
                        }
                    });
                    break;
                default:
                    super.onClick(v);
            }
        }catch(RuntimeException e){
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Downloads the bundle's image URL to savePath. Start and end are reported to the host
     * activity when it implements LoadObserver, and action runs from the finish callback.
     */
    private void downloadThenRun(ShareBundle bundle, String savePath, final Runnable action){
        String cachePath = bundle == null ? "" : bundle.getImgPath();
        final Activity activity = getActivity();
        MultiFileDownloader task = new MultiFileDownloader(cachePath, savePath);
        task.addFileListener(new OnFileDownloadListener() {
            @Override
            public void onDownloadFinish(int requestId, String filePath, String url, int resultCode, boolean success, BaseDownloadRequest request) {
                // action runs only if the host activity is a LoadObserver and the fragment is still
                // added. Otherwise the share does not continue.
                if(activity instanceof BaseHttpRequest.LoadObserver && isAdded()){
                    ((BaseHttpRequest.LoadObserver)activity).onLoadEnd();
                    if(null != action){
                        action.run();
                    }
                }
            }

            @Override
            public void onDownloadStart(int requestId, String filePath, String url, BaseDownloadRequest request) {
                // Starts the host's loading indicator when the host supports one.
                if(activity instanceof BaseHttpRequest.LoadObserver){
                    ((BaseHttpRequest.LoadObserver)activity).onLoadStart();
                }
            }
        });
        task.executeTask();
    }
}
