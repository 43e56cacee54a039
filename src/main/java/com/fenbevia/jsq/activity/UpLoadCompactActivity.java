/*
 * Base for web pages whose JavaScript can ask to upload one image. selectUploadImg, exposed to the
 * page, shows a dialog for the camera or the gallery. onActivityResult builds an upload request
 * for a non-empty image file but only stores it; onResumeFragments starts it. On success onParsed
 * calls the page's _onImgUploaded function with the returned URL.
 */
package com.fenbevia.jsq.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Request;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.Locale;

/**
 * Html5交互页面基类
 */
abstract public class UpLoadCompactActivity extends UpLoadWebActivity implements OnParseObserver2<Object> {

    public static final int REQUEST_CODE_CAMERA = 201;  // 请求拍照
    public static final int REQUEST_CODE_PICK = 202;    // 请求选图
    private String cameraPath;              // 拍照储存路径
    /**
     * Set by onActivityResult and run then cleared in onResumeFragments; a newer result replaces
     * one not yet run.
     */
    private Request pendingRequest;
    /**
     * Created on the first call and reused for later dialogs, keeping its listener.
     */
    private UploadAvatarFragment avatarFragment2;

    /**
     * The annotation reruns this method once the permission asked for with REQUEST_CODE_PICK is
     * granted.
     */
    @PermissionAnnotation(requestCode = REQUEST_CODE_PICK)
    public void pickImageToUpload() throws PermissionMissingException {
        requirePermissions(REQUEST_CODE_PICK, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * The annotation reruns this method once both permissions asked for with REQUEST_CODE_CAMERA
     * are granted.
     */
    @PermissionAnnotation(requestCode = REQUEST_CODE_CAMERA)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(REQUEST_CODE_CAMERA, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // nanoTime gives each capture its own file name.
        cameraPath = AppUtil.getImageCacheDir().concat(String.valueOf(System.nanoTime())).concat("_web_upload.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(cameraPath)));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onParsed(Object object, int protocol, MultiLoader<?> request) {
        switch (protocol) {
            case BaseFileUploadReq.TYPE_UPLOAD:
                FileTask task = (FileTask) object;
                WebView webView = getWebView();
                // The URL is placed inside single quotes as the argument of the page's function.
                String jsCommand = String.format("javascript:_onImgUploaded('%1s')", task.getUrl());
                webView.loadUrl(jsCommand);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // A null cameraPath becomes an empty path, which fails the existence check, so
                // nothing is uploaded.
                File file = new File(cameraPath == null ? "" : cameraPath);
                if (file.exists() && file.length() > 0L) {
                    pendingRequest = new UploadImgReq(cameraPath, this, this, this);
                }
                break;
            case REQUEST_CODE_PICK:
                if (data == null) return;
                Uri uri = data.getData();
                if (uri == null) return;
                String path = AppUtil.getPathFromUri(this, uri);
                file = new File(path);
                // Files that are missing or empty are not uploaded.
                if (file.exists() && file.length() > 0L) {
                    pendingRequest = new UploadImgReq(path, this, this, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResumeFragments() {
        // The stored request starts only once the activity's fragments have resumed, and only
        // once, since it is cleared.
        super.onResumeFragments();
        if (pendingRequest != null) {
            pendingRequest.executeTask();
            pendingRequest = null;
        }
    }

    abstract protected WebView getWebView();

    @JavascriptInterface
    public void selectUploadImg() {
        if (avatarFragment2 == null) {
            avatarFragment2 = new UploadAvatarFragment();
            avatarFragment2.setOnBtnClickListener(new BaseUploadFragment.OnBtnClickListener() {
                @Override
                public void onBtnClick(int item) {
                    try {
                        switch (item) {
                            case R.id.btn_id_0:
                                takePhoto();
                                break;
                            case R.id.btn_id_2:
                                pickImageToUpload();
                            default:
                                break;
                        }
                    } catch (PermissionMissingException error) {
                        error.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The nanoTime suffix makes each dialog tag unique.
        avatarFragment2.show(getSupportFragmentManager(), String.format(Locale.CHINA, "select_upload_way_4.4_%d", System.nanoTime()));
    }

}
