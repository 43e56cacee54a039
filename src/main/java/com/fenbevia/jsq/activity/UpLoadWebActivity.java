package com.fenbevia.jsq.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.Locale;

public class UpLoadWebActivity extends ShareActivity {
    /**
     * <input type="file">的5.0以下的回调对象
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * <input type="file">的5.0以上的回调对象
     */
    private ValueCallback<Uri[]> fileArrayCallback;
    /**
     * 显示相机按钮的dialog
     */
    private UploadAvatarFragment avatarFragment;
    /**
     * 拍照图片的本地路径
     */
    private String cameraImagePath;

    /**
     * 取消本次文件上传
     */
    private void cancelFileCallbacks() {
        if(fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if(fileArrayCallback != null) {
            fileArrayCallback.onReceiveValue(null);
            fileArrayCallback = null;
        }
    }

    /**
     * 显示可以上传上传图片的dialog
     */
    private void showUploadWayDialog() {
        if(avatarFragment == null) {
            avatarFragment = new UploadAvatarFragment();
            avatarFragment.setOnBtnClickListener(new BaseUploadFragment.OnBtnClickListener() {
                @Override
                public void onBtnClick(int id) {
                    try {
                        switch (id) {
                            case R.id.btn_id_0: {//相机
                                captureImageFromCamera();
                                break;
                            }
                            default: {//取消上传图片
                                cancelFileCallbacks();
                                break;
                            }
                            case R.id.btn_id_2: {//相册
                                pickImageFromGallery();
                                break;
                            }
                        }
                    } catch (PermissionMissingException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        avatarFragment.show(getSupportFragmentManager(), String.format(Locale.CHINA, "select_upload_way_%d", System.nanoTime()));
    }

    /**
     * 从相册中选择照片
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        requirePermissions(101, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
        // Create an intent to "pick" images
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(imagePickerIntent, 101);
    }

    /**
     * 安卓6.0增加了动态权限申请,在权限获取成功后,就执行真真的拍照操作
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    @PermissionAnnotation(requestCode = 100)
    public void captureImageFromCamera() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,});
        cameraImagePath = AppUtil.getImageCacheDir().concat(String.valueOf(System.nanoTime())).concat("_web_upload.jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(cameraIntent, new File(cameraImagePath)));
        startActivityForResult(cameraIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {//取消上传或上传失败
            cancelFileCallbacks();
            return;
        }

        switch (requestCode) {
            case 100: {//拍照
                if(fileCallback == null && fileArrayCallback == null) {
                    return;
                }
                deliverFile(new File(cameraImagePath == null?"":cameraImagePath));
                break;
            }
            case 101: {//图库
                if(fileCallback == null && fileArrayCallback == null) {
                    return;
                }
                Uri imageUri = data != null ? data.getData() : null;
                if (imageUri != null) {
                    deliverFile(new File(AppUtil.getPathFromUri(this, imageUri)));
                } else {
                    cancelFileCallbacks();
                }
                break;
            }
        }
    }

    /**
     * 生成file的uri,并满足回调
     * @param file 上传的目标文件
     */
    private void deliverFile(File file) {
        //由客户端主动判断文件的大小,小于等于0,说明拍照失败或者非法路径
        if(file == null || !file.exists() || file.length() <= 0) {
            cancelFileCallbacks();
            return;
        }
        Uri uri = Uri.fromFile(file);
        if(fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
        if(fileArrayCallback != null) {
            fileArrayCallback.onReceiveValue(new Uri[] { uri });
            fileArrayCallback = null;
        }
    }

    /** 网页选择上传图片的实现类 */
    public class ImageChooserWebChromeClient extends WebChromeClient {
        /**
         * This is the new 5.0 method for android 5+
         * @param webView The WebView instance that is initiating the request.
         * @param filePathCallback Invoke this callback to supply the list of paths to files to upload, or NULL to cancel. Must be called in all cases.
         * @param fileChooserParams Describes the mode of file chooser to be opened, and options to be used with it.
         * @return boolean Returns true if filePathCallback will be invoked, false to use default handling.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileArrayCallback = filePathCallback;
            showUploadWayDialog();
            return true;
        }

        /**
         * This method was not available before android 5 and it's to use for android 5<
         * {@link #openFileChooser(ValueCallback, String)}
         * {@link #openFileChooser(ValueCallback, String, String)}
         * {@link android.os.Build.VERSION_CODES#LOLLIPOP}
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            showUploadWayDialog();
        }

        /**
         * This method was not available before android 5 and it's to use for android 5<
         * {@link #openFileChooser(ValueCallback)}
         * {@link #openFileChooser(ValueCallback, String, String)}
         * {@link android.os.Build.VERSION_CODES#LOLLIPOP}
         */
        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
            fileCallback = uploadMsg;
            showUploadWayDialog();
        }

        /**
         * This method was not available before android 5 and it's to use for android 5<
         * {@link #openFileChooser(ValueCallback)}
         * {@link #openFileChooser(ValueCallback, String)}
         * {@link android.os.Build.VERSION_CODES#LOLLIPOP}
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            showUploadWayDialog();
        }
    }
}
