/*
 * Base for fragments that let the user get an image from the camera or the gallery, and optionally
 * crop it. showPictureMenu offers keys 100 (camera) and 101 (gallery), and onMenuSelected routes
 * each key to takePhoto or pickFromGallery. Each of those first calls ensurePermissions and then
 * starts an activity whose request code equals the menu key. Subclasses must set photoPath before
 * takePhoto runs, and they handle the results themselves. Nothing in this class calls
 * onImageCropped or onImageSelected.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.Menu;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.fragment.BaseMenuFragment;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

public abstract class PicturePickFragment extends BaseFragment implements BaseMenuFragment.OnMenuSelectListener {
    public static final int CROP_REQUEST_CODE = 8884;
    protected String photoPath;
    protected String outputPath;

    /**
     * Uses the system crop action. With return-data false, the cropped PNG is expected at
     * outputFile's URI rather than in the result Intent, and the result arrives under the given
     * request code.
     */
    protected void startCrop(File file, File outputFile, int code, int xAspect, int yAspect) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(AppUtil.getFileUri(intent, file), "image/*");
        intent.putExtra("crop", "true");// crop是可裁剪的
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", xAspect);
        intent.putExtra("aspectY", yAspect);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("output", AppUtil.getFileUri(intent, outputFile));
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, code);
    }

    @Override
    public void onMenuSelected(int key) {
        // Holds a permission failure from either branch so that one toast at the end reports it.
        // Keys other than 100 and 101 do nothing.
        Exception ex = null;
        switch (key) {
            case 101:
                try {
                    pickFromGallery();
                    break;
                } catch (PermissionMissingException e) {
                    ex = e;
                }
                break;
            case 100:
                try {
                    takePhoto();
                    break;
                } catch (PermissionMissingException e) {
                    ex = e;
                }
                break;
        }
        if (ex != null) {
            showToast(ex.getLocalizedMessage());
        }
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickFromGallery() throws PermissionMissingException {
        // If ensurePermissions throws, the picker is never started and onMenuSelected shows the
        // exception's message.
        ensurePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    protected void showPictureMenu() {
        final ArrayList<Menu> menus = new ArrayList<>(2);
        menus.add(new Menu(100, "拍照", R.color.common_text_color));
        menus.add(new Menu(101, "从相机选取照片", R.color.common_text_color));
        BaseMenuFragment fragment = BaseMenuFragment.newInstance(menus);
        fragment.setListener(this);
        fragment.show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class. Subclasses that override it receive codes 100, 101 and
        // CROP_REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        // Both camera and storage permissions are required, because the photo is written to a
        // file.
        ensurePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // new File(photoPath) needs a non-null photoPath, which the subclass must have assigned
        // beforehand.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(photoPath)));
        startActivityForResult(intent, 100);
    }

    protected void cropImage(File sFile, File outputFile, int width, int height) {
        // Crop results come back under CROP_REQUEST_CODE, and width and height are passed as the
        // aspect ratio, not as pixel sizes.
        startCrop(sFile, outputFile, CROP_REQUEST_CODE, width, height);
    }

    protected void onImageCropped(File file) {
    }

    protected void onImageSelected(File file) {
    }
}
