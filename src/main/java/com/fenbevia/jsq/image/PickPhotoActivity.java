/*
 * Hosts the photo grid for one folder and owns the list of picked paths that the adapter and the
 * viewer read and change. The folder's images, the already picked paths and the maximum arrive as
 * the intent extras that newIntent writes. initContent reads them, builds the adapter and fills
 * the path list. Grid taps toggle paths through onSelect, the preview button and grid cells open
 * the viewer for a result, and onActivityResult merges the viewer's flags back into the list. The
 * confirm button, or a confirming viewer, returns the whole list under image_fetch_tag and
 * finishes.
 */
package com.fenbevia.jsq.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.BigImgEntity;
import com.fenbevia.jsq.bean.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 照片列表页
 */

@InitTitle(getTitle = R.string.choose_photo_folder, getRightText = R.string.common_cancel_choose)
public class PickPhotoActivity extends BaseToolbarActivity implements View.OnClickListener,
        OnSelectListener {

    /**
     * Extra key for the folder's image list, written by newIntent and read in initContent.
     */
    public final static String TAG = "folder_element_list";

    public final static String SELECTED_LIST_TAG = "selected_list_tag";

    public final static String VIEW_DETAIL_CALLBACK_TAG = "view_detail_callback_tag";

    public final static String MAX_IMAGE_COUNT_TAG = "max_image_count_tag";

    /**
     * Request code for the viewer; the adapter starts the viewer with it as well, so both results
     * reach onActivityResult.
     */
    public final static int REQUEST_PREVIEW = 100;

    //预览页返回，留在本页
    public final static int RESULT_PREVIEW_BACK = 101;

    //预览页确认，直接返回结果
    public final static int RESULT_CONFIRM = 102;


    /**
     * Set from the intent in initContent. Until then it is zero, and with zero the adapter refuses
     * every new pick, because any path count is at least zero.
     */
    protected int maxImageCount = 0;

    // 已选择元素
    private ArrayList<String> selectedPaths;

    private ArrayList<Image> images = new ArrayList<>();

    private PhotoListAdapter photoAdapter;

    private TextView previewView;
    private TextView confirmView;

    public static Intent newIntent(Context context, ArrayList<Image> elements,
                                   ArrayList<String> selectedList) {
        // Uses a maximum of 4, the same fallback initContent applies when the extra is missing.
        return newIntent(context, elements, selectedList, 4);
    }

    public PickPhotoActivity() {
        selectedPaths = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, which the adapter reads on every bind and click.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    @Override
    protected void onRightTextClick(View v) {
        selectedPaths.removeAll(photoAdapter.getItems());

        // Removes only the paths of this folder's items, so picks from other folders stay in the
        // list and are still counted on the label.
        for(BigImgEntity entity: photoAdapter.getItems()) {
            selectedPaths.remove(entity.getData());
        }
        photoAdapter.notifyDataSetChanged();
        confirmView.setText(String.format(Locale.CHINA,"添加(%d)", selectedPaths.size()));
        // Preview is switched off directly, because no path from this folder is left.
        previewView.setEnabled(false);
    }

    @Override
    public void onSelect(String path) {
        // Toggles the path, so a second call with the same path removes it and this method never
        // adds a duplicate.
        if(selectedPaths.contains(path))
            selectedPaths.remove(path);
        else
            selectedPaths.add(path);

        confirmView.setText(String.format(Locale.CHINA,"添加(%d)", selectedPaths.size()));

        updatePreviewEnabled();
    }

    private void updatePreviewEnabled() {
        boolean hasSelectedPics = false;

        // Preview is enabled only if a picked path belongs to this folder. Paths from other
        // folders don't count, so the label can show a nonzero count while preview stays disabled.
        for(Image image: images) {
            if(selectedPaths.contains(image.getData())) {
                hasSelectedPics = true;
                break;
            }
        }
        previewView.setEnabled(hasSelectedPics);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_PREVIEW) {
            // Any other result code, a cancel for example, leaves the list as it was.
            if (resultCode == RESULT_PREVIEW_BACK || resultCode == RESULT_CONFIRM) {
                // The viewer hands back entities carrying their final flags: an unselected one
                // drops its path, and a selected one is added unless it is already present.
                ArrayList<BigImgEntity> result = data.getParcelableArrayListExtra(VIEW_DETAIL_CALLBACK_TAG);
                if (result != null) {
                    for (BigImgEntity entity : result) {
                        String path = entity.getData();
                        if(!entity.isSelected()) {
                            selectedPaths.remove(path);
                        } else {
                            if(!selectedPaths.contains(path))
                                selectedPaths.add(path);
                        }

                    }

                    if(resultCode == RESULT_CONFIRM) {
                        // 返回上页
                        Intent intent = new Intent().putStringArrayListExtra("image_fetch_tag", selectedPaths);
                        // A confirm in the viewer finishes this page with the merged list, which
                        // is the same payload the confirm button returns.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 返回本页
                        confirmView.setText(String.format(Locale.CHINA, "添加(%d)",
                                selectedPaths.size()));
                        // The redraw rebinds every visible cell from the updated paths.
                        photoAdapter.notifyDataSetChanged();
                        updatePreviewEnabled();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 左边为预览
            case R.id.image_left_text_view_id:
                // Previews only this folder's selected items, starting at the first. The entity
                // flags are set from selectedPaths first.
                startActivityForResult(ImageViewer.createIntent(this,
                        0, photoAdapter.getSelectedItems(), maxImageCount),
                        REQUEST_PREVIEW);
                break;

            // 右边为完成
            case R.id.image_right_text_view_id:
                Intent intent = new Intent().putStringArrayListExtra("image_fetch_tag", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedPaths.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title takes the first image's folder name only when the folder holds more than one
        // image; with one image or none, the annotated default title stays.
        if(images != null && images.size() > 1) {
            setTitleText(images.get(0).getBucketDisplayName());
        }
    }

    public static Intent newIntent(Context context, ArrayList<Image> elements,
                                   ArrayList<String> selectedList, int maxImageCount) {
        return new Intent(context, PickPhotoActivity.class).putParcelableArrayListExtra(TAG, elements)
                .putStringArrayListExtra(SELECTED_LIST_TAG, selectedList)
                .putExtra(MAX_IMAGE_COUNT_TAG, maxImageCount);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.photo_album);

        confirmView = findViewById(R.id.image_right_text_view_id);
        previewView = findViewById(R.id.image_left_text_view_id);

        confirmView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        GridView gridView = findViewById(R.id.photo_album_grid_view);
        // Replaces the empty list the field started with, so updatePreviewEnabled sees the
        // folder's images from here on.
        images = getIntent().getParcelableArrayListExtra(TAG);

        maxImageCount = getIntent().getIntExtra(MAX_IMAGE_COUNT_TAG,
                4);
        // The maximum is read before the adapter is built, because the adapter's click checks read
        // it, and the adapter registers itself on the grid here.
        photoAdapter = new PhotoListAdapter(this, gridView, images, this);

        // Paths are added after the adapter exists, which works because cells read them on bind.
        // If the extra is missing, addAll receives null and throws NullPointerException.
        selectedPaths.addAll(getIntent().getStringArrayListExtra(SELECTED_LIST_TAG));

        confirmView.setText(String.format(Locale.CHINA,"添加(%d)", selectedPaths.size()));


        // Runs last so it sees both the folder's images and the restored paths.
        updatePreviewEnabled();
    }

}
