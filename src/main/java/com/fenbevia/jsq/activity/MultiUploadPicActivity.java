/*
 * Base activity that lets the user pick images for several slots, each described by a target from
 * createTargets and shown in its own ImgAddFragment, and then uploads all those images one request
 * at a time. onCreate builds an empty result for each target's container and adds any fragment the
 * fragment manager does not already hold. The camera and gallery feed new images into the fragment
 * whose container was last chosen in the picker dialog. uploadAll checks required slots and then
 * starts uploadFrom. onParsed and uploadFrom chain the requests picture by picture and slot by
 * slot until onAllUploaded gets the results; a failure goes to onUploadError instead.
 */
package com.fenbevia.jsq.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.ImgFragmentResult;
import com.fenbevia.jsq.bean.ImgFragmentTarget;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.ImgAddFragment;
import com.fenbevia.jsq.fragment.UploadImgFragment;
import com.fenbevia.jsq.image.PhotoFolderActivity;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.MultiUploadImgsReq;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MultiUploadPicActivity extends LoadingActivity implements OnParseObserver2<Object>, ImgAddFragment.OnAddPicListener {

    /**
     * Read by position (keyAt) during upload and by key in getTarget, getSelectedFragment and
     * openPhotoFolder, so the keys are used as container ids.
     */
    private SparseArray<ImgFragmentTarget> targets;
    /**
     * One result per target, keyed by container id and created in onCreate; its paths and urls
     * lists are cleared and refilled on each upload rather than replaced.
     */
    private SparseArray<ImgFragmentResult> results;

    /**
     * File the camera app writes to. It is kept in the saved instance state so it is still known
     * if the activity is recreated while the camera is in front.
     */
    private String capturePath;
    /**
     * Container whose picker dialog was used last; camera and gallery results are added to that
     * container's fragment.
     */
    private int selectedContainerId;

    /**
     * Called once in onCreate, before any fragment is added; the returned array must not be null,
     * since its size is read at once.
     */
    protected abstract SparseArray<ImgFragmentTarget> createTargets();

    /**
     * A target marked forced whose fragment is added but holds no image stops the upload with its
     * force-add message, or an empty message if none is set; uploadAll turns this into a toast.
     * Targets whose fragment is missing or not added are skipped.
     */
    private void validateForcedAdds() {
        for (int i = 0; i < targets.size(); i++) {
            ImgFragmentTarget target = targets.get(targets.keyAt(i));
            ImgAddFragment fragment = getFragmentAt(i);
            if (target != null && fragment != null && fragment.isAdded()) {
                if (target.isForcedAdd() && fragment.getImageCount() < 1) {
                    String message = target.getForceAddInfo() == null ? "" : target.getForceAddInfo();
                    throw new RuntimeException(message);
                }
            }
        }
    }

    /**
     * Returns null when no target has selectedContainerId as its key, which onActivityResult
     * treats as nothing to add to.
     */
    private ImgAddFragment getSelectedFragment() {
        ImgFragmentTarget target = targets.get(selectedContainerId);
        if (target == null)
            return null;
        return (ImgAddFragment) getSupportFragmentManager().findFragmentByTag(target.getTag());
    }

    private ImgAddFragment getFragmentByTag(String tag) {
        return ((ImgAddFragment) getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * Returns -1 for an index outside 0..size-1 or a null target.
     */
    private int getContainerIdAt(int targetIdx) {
        if (targetIdx < 0 || targetIdx >= targets.size())
            return -1;
        ImgFragmentTarget target = targets.get(targets.keyAt(targetIdx));
        if (target == null) return -1;
        return target.getContainerId();
    }

    private ImgAddFragment getFragmentAt(int targetIdx) {
        if (targetIdx < 0 || targetIdx >= targets.size())
            return null;
        ImgFragmentTarget target = targets.get(targets.keyAt(targetIdx));
        if (target == null) return null;
        return (ImgAddFragment) getSupportFragmentManager().findFragmentByTag(target.getTag());
    }

    /**
     * Snapshots the fragment's current image paths into the slot's result and drops its old URLs,
     * then uploads the first picture; onParsed sends the rest. A slot with no images is skipped by
     * recursing to the next index. Example: with three slots where slot 1 is empty, uploadFrom(1)
     * goes straight on to uploadFrom(2), and an empty last slot ends in onAllUploaded.
     */
    private void uploadFrom(int targetIdx) {
        ImgAddFragment fragment = getFragmentAt(targetIdx);
        if (fragment == null) return;

        int containerId = getContainerIdAt(targetIdx);
        ImgFragmentResult result = results.get(containerId);
        List<String> paths = fragment.getImagePaths();
        result.getPaths().clear();
        result.getPaths().addAll(paths);
        result.getUrls().clear();

        if (paths == null || paths.size() <= 0) {
            if (targetIdx < targets.size() - 1)
                uploadFrom(targetIdx + 1);
            else
                onAllUploaded(results);
            return;
        }

        // The request carries the slot index and picture index 0, which onParsed reads back as
        // getIndex2 and getIndex to find where the chain is.
        MultiUploadImgsReq request = createUploadReq(targetIdx, 0, paths.get(0), "");
        request.executeTask();
    }

    /**
     * Entry point for subclasses; a validation failure shows its message and no request is sent.
     */
    protected void uploadAll() {
        try {
            validateForcedAdds();
            uploadFrom(0);
        } catch (RuntimeException error) {
            showToast(error.getMessage());
        }
    }

    /**
     * Hook run after the camera, gallery or viewer adds images to a fragment; empty by default.
     */
    protected void onPicsChanged(ImgAddFragment fragment) {

    }

    /**
     * The annotation lets PermissionHandlerActivity call this method again once the permissions
     * asked for with code 100 are granted.
     */
    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() {
        try {
            // Throws when a permission is missing, after asking for it; the exception is only
            // printed and the retry comes through the annotation.
            requirePermissions(100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp gives each capture a new file name in the image cache directory.
            capturePath = AppUtil.getImageCacheDir().concat("up_load_image_").concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(capturePath)));
            startActivityForResult(intent, 100);
        } catch (PermissionMissingException error) {
            error.printStackTrace();
        }
    }

    protected int getPicCount(String containerTag) {
        ImgAddFragment fragment = getFragmentByTag(containerTag);
        // Returns 0 when no fragment has the tag or it is not added.
        return fragment == null || (!fragment.isAdded()) ? 0 : fragment.getImageCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results with no selected fragment, add nothing.
        if (resultCode != RESULT_OK)
            return;
        ImgAddFragment fragment = getSelectedFragment();
        if (fragment == null)
            return;
        switch (requestCode) {
            case 100:
                File file = new File(capturePath);
                // The image is added only if the camera wrote a non-empty file; onPicsChanged is
                // called either way.
                if (file.exists() && file.length() > 0L)
                    fragment.addImage(file.getPath());
                onPicsChanged(fragment);
                break;
            case 101:
                // Code 101 is the PhotoFolderActivity result, which returns its paths under
                // "image_fetch_tag"; code 199 returns paths under "view_image_tag".
                fragment.addImages(data.getStringArrayListExtra("image_fetch_tag"));
                onPicsChanged(fragment);
                break;
            case 199:
                fragment.addImages(data.getStringArrayListExtra("view_image_tag"));
                onPicsChanged(fragment);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before createTargets so a camera result delivered after recreation still finds
        // its file and container.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capture_path");
            selectedContainerId = savedInstanceState.getInt("selected_container_id");
        }
        targets = createTargets();
        // Results are rebuilt empty on every onCreate; only fragments survive recreation.
        results = new SparseArray<>(targets.size());

        for (int i = 0; i < targets.size(); i++) {
            ImgFragmentTarget fragmentTarget = targets.get(targets.keyAt(i));
            results.put(fragmentTarget.getContainerId(), new ImgFragmentResult(fragmentTarget, new ArrayList<String>(0), new ArrayList<String>(0)));
            // After recreation the fragment manager restores fragments by tag, so only missing
            // ones are added and none are duplicated.
            if (getSupportFragmentManager().findFragmentByTag(fragmentTarget.getTag()) == null)
                getSupportFragmentManager().beginTransaction()
                        .add(fragmentTarget.getContainerId(), createFragment(fragmentTarget), fragmentTarget.getTag())
                        .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capture_path", capturePath);
        outState.putInt("selected_container_id", selectedContainerId);
    }

    /**
     * Override to supply another ImgAddFragment for a target.
     */
    protected ImgAddFragment createFragment(ImgFragmentTarget target) {
        return ImgAddFragment.newInstance(target);
    }

    protected ImgFragmentTarget getTarget(int containerId) {
        return targets.get(containerId);
    }

    protected ImgFragmentResult getResult(int containerId) {
        return results.get(containerId);
    }

    protected void clearUrls(int containerId) {
        results.get(containerId).getUrls().clear();
    }

    /**
     * Shows a chooser dialog listing the current paths. A click first records the target's
     * container as selected, so the later activity result lands in that target's fragment;
     * btn_id_0 opens the camera and btn_id_2 the photo folder. The time-based tag keeps each
     * dialog's tag unique.
     */
    @Override
    public void onPicsAdded(List<String> paths, final ImgFragmentTarget target) {
        UploadImgFragment fragment = new UploadImgFragment();
        fragment.setListener(new UploadImgFragment.OnBtnClickListener2() {
            @Override
            public void onItemClick(int index, List<String> paths) {
                selectedContainerId = target.getContainerId();
                switch (index) {
                    case R.id.btn_id_0:
                        takePhoto();
                        break;
                    case R.id.btn_id_2:
                        openPhotoFolder(paths);
                        break;
                    default:
                        break;
                }
            }
        });
        fragment.setItems(paths);
        fragment.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    protected abstract void onAllUploaded(SparseArray<ImgFragmentResult> results);

    /**
     * Each successful upload appends its URL to the slot's result, then sends the next picture,
     * the next slot, or ends. Example: a slot with two paths gets picture 0 back, and since 0 < 1
     * picture 1 is sent; when picture 1 returns, 1 is not < 1, so uploadFrom moves to the next
     * slot or onAllUploaded is called after the last one.
     */
    @Override
    public void onParsed(Object object, int protocol, MultiLoader<?> request) {
        int targetIdx;
        int containerId;
        switch (protocol) {
            case BaseFileUploadReq.TYPE_UPLOAD:
                FileTask task = (FileTask) object;
                int picIdx = ((MultiUploadImgsReq) request).getIndex();
                targetIdx = ((MultiUploadImgsReq) request).getIndex2();
                containerId = getContainerIdAt(targetIdx);
                ImgFragmentResult result = results.get(containerId);
                List<String> paths = result.getPaths();
                result.getUrls().add(task.getUrl());
                if (picIdx < paths.size() - 1) {
                    picIdx++;
                    MultiUploadImgsReq req = createUploadReq(targetIdx, picIdx, paths.get(picIdx), "");
                    req.executeTask();
                } else if (targetIdx < targets.size() - 1) {
                    targetIdx++;
                    uploadFrom(targetIdx);
                } else {
                    onAllUploaded(results);
                }
                break;
        }
    }

    /**
     * Override to build a different request; the two indexes must stay in the request so onParsed
     * and onFail can locate the slot.
     */
    protected MultiUploadImgsReq createUploadReq(int targetIdx, int picIdx, String filePath, String imagePath) {
        return new MultiUploadImgsReq(targetIdx, picIdx, filePath, imagePath, this, this, this);
    }

    protected abstract void onUploadError(String message, int code);

    /**
     * The failing slot's URLs are cleared so no partial list is kept; URLs already gathered for
     * earlier slots stay, and no further request is sent.
     */
    @Override
    public void onFail(String msg, int code, int protocol, MultiLoader<?> request) {
        super.onFail(msg, code, protocol, request);
        switch (protocol) {
            case BaseFileUploadReq.TYPE_UPLOAD:
                int containerId = getContainerIdAt(((MultiUploadImgsReq) request).getIndex2());
                results.get(containerId).getUrls().clear();
                onUploadError(msg, code);
                break;
            default:
                break;
        }
    }

    /**
     * selectedPaths must be an ArrayList, since it is cast; the maximum count falls back to 4 when
     * no target matches selectedContainerId.
     */
    public void openPhotoFolder(List<String> selectedPaths) {
        try {
            ImgFragmentTarget target = targets.get(selectedContainerId);
            requirePermissions(101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            startActivityForResult(PhotoFolderActivity.createIntent(this
                    , (ArrayList<String>) selectedPaths
                    , target != null ? target.getMaxCount()
                            : 4), 101);
        } catch (PermissionMissingException error) {
            error.printStackTrace();
        }
    }

    /**
     * Joins a slot's URLs with commas and removes the trailing comma, so ["a", "b"] gives "a,b"; a
     * missing result or URL list gives "".
     */
    public static String joinUrls(SparseArray<ImgFragmentResult> results, int containerId) {
        ImgFragmentResult result = results.get(containerId);
        StringBuilder builder = new StringBuilder();
        if (result == null || result.getUrls() == null)
            return builder.toString();

        for (String url : result.getUrls())
            builder.append(url).append(",");

        if (result.getUrls().size() > 0)
            builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }
}
