/*
 * Drives the picture picker against an in-memory media store: a folder list built from the store's
 * rows, one folder's grid with a pick limit, a preview that can unpick, and a viewer that must not
 * lose earlier picks. Each test opens PhotoFolderActivity, taps the Camera folder and builds
 * PickPhotoActivity from the intent it started. Results go back through receiveResult, because
 * Robolectric only records started activities and does not run them. The camera list holds the
 * picture files in the order they were added to the store.
 */
package com.fenbevia.jsq.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.WebUploadJobsTest;
import com.fenbevia.jsq.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Picking pictures: the gallery's folders, a folder's pictures up to the limit, and previewing the picked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImagesJobsTest {
    /**
     * Filled by fillTheGallery and by the tests, in insertion order; tests index into it to name
     * the paths they expect back.
     */
    private final List<File> camera = new ArrayList<>();

    /** The device's media store, holding the pictures of two folders. */
    public static class Gallery extends ContentProvider {
        /**
         * One row per picture, in the column order of the cursor built in query.
         */
        final List<Object[]> rows = new ArrayList<>();

        /**
         * The row id is the list position plus one, so ids run 1, 2, 3 in insertion order;
         * modified is used for both the modified and added dates, and size and name are read from
         * the file at call time.
         */
        void add(File file, String bucketId, String bucket, long modified) {
            rows.add(new Object[]{rows.size() + 1, file.getPath(), modified, modified, file.getName(), "image/png",
                    file.length(), file.getName(), bucket, bucketId});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets all rows whatever its projection, selection or sort order, so
            // grouping pictures into folders happens in the app code.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * Only query carries data; the writing methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void fillTheGallery() throws Exception {
        // Three Camera pictures with falling modified times of 1000, 999 and 998, plus one
        // Screenshots picture at 500, give two folders holding 3 and 1 pictures.
        Gallery gallery = new Gallery();
        for (int i = 0; i < 3; i++) {
            File file = WebUploadJobsTest.picture("camera_" + i + ".png", Color.rgb(40 * i, 0, 0));
            camera.add(file);
            gallery.add(file, "b1", "Camera", 1000 - i);
        }
        gallery.add(WebUploadJobsTest.picture("shot.png", Color.GREEN), "b2", "Screenshots", 500);
        // Registering under the media store authority points the app's MediaStore queries at this
        // provider; the third test registers a new one in its place.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
    }

    /**
     * Falls back to an unattached view from the adapter when the position has no laid-out child.
     */
    private static View row(GridView grid, int position) {
        return grid.getChildCount() > position ? grid.getChildAt(position)
                : grid.getAdapter().getView(position, null, grid);
    }

    private static void toggle(GridView grid, int position) {
        // The pick toggle is the item's text view, not the item itself; tapping the item opens the
        // viewer instead.
        row(grid, position).findViewById(R.id.image_photo_list_item_text_view).performClick();
        Answer.waitFor(() -> true);
    }

    private static String confirmText(PickPhotoActivity pick) {
        return ((TextView) pick.findViewById(R.id.image_right_text_view_id)).getText().toString();
    }

    @Test
    public void picturesPickedFromAFolderAreReturnedUpToTheLimit() {
        // The last argument sets the pick limit to 2; the other tests use the form without a
        // limit.
        PhotoFolderActivity folders = Robolectric.buildActivity(PhotoFolderActivity.class,
                PhotoFolderActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<String>(), 2)).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.image_folder_list_view);
        // Waits until the list holds both buckets, Camera and Screenshots.
        Answer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The folder order is not fixed here, so the Camera row is found by its name.
        int cameraRow = "Camera".equals(((ImageFolder) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        assertEquals(3, ((ImageFolder) list.getAdapter().getItem(cameraRow)).getImageNum());
        // Tapping a folder starts PickPhotoActivity for a result, and the test builds that
        // activity itself from the recorded intent.
        list.performItemClick(null, cameraRow, cameraRow);
        Intent open = shadowOf(folders).getNextStartedActivityForResult().intent;

        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, open).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_album_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Camera", ((TextView) pick.findViewById(R.id.common_header_title)).getText().toString());
        // Two picks reach the limit of 2, and the count shows in the confirm label.
        toggle(grid, 0);
        toggle(grid, 1);
        assertEquals("添加(2)", confirmText(pick));
        // A third is refused with the limit shown.
        toggle(grid, 2);
        assertEquals("添加(2)", confirmText(pick));
        // The refusal shows a popup and leaves the count at 2.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        assertTrue(window.isShowing());
        // Taking one back is always allowed.
        toggle(grid, 1);
        assertEquals("添加(1)", confirmText(pick));
        // With position 1 freed there is room again, leaving positions 0 and 2 picked.
        toggle(grid, 2);

        pick.findViewById(R.id.image_right_text_view_id).performClick();
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        // Positions 0 and 2 must map to camera files 0 and 2, returned in that order under the
        // image_fetch_tag extra.
        assertEquals(Arrays.asList(camera.get(0).getPath(), camera.get(2).getPath()),
                picked.getStringArrayListExtra("image_fetch_tag"));
        // Handing the pick back makes the folder screen finish with RESULT_OK and the same list.
        shadowOf(folders).receiveResult(open, Activity.RESULT_OK, picked);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(picked.getStringArrayListExtra("image_fetch_tag"),
                shadowOf(folders).getResultIntent().getStringArrayListExtra("image_fetch_tag"));
    }

    @Test
    public void aPictureUnpickedInThePreviewIsDroppedFromThePick() {
        // No earlier picks and no limit argument.
        ArrayList<String> none = new ArrayList<>();
        PhotoFolderActivity folders = Robolectric.buildActivity(PhotoFolderActivity.class,
                PhotoFolderActivity.createIntent(RuntimeEnvironment.getApplication(), none)).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.image_folder_list_view);
        Answer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int cameraRow = "Camera".equals(((ImageFolder) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        list.performItemClick(null, cameraRow, cameraRow);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_album_grid_view);
        // Preview stays disabled until something is picked.
        assertFalse(pick.findViewById(R.id.image_left_text_view_id).isEnabled());
        toggle(grid, 0);
        toggle(grid, 1);
        assertTrue(pick.findViewById(R.id.image_left_text_view_id).isEnabled());

        pick.findViewById(R.id.image_left_text_view_id).performClick();
        // Preview opens ImageViewer for a result, and the test builds the viewer from that intent.
        Intent preview = shadowOf(pick).getNextStartedActivityForResult().intent;
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, preview).setup().get();
        View pickedMark = viewer.findViewById(R.id.common_header_right_icon);
        // The header mark starts selected for a picked picture, and clicking it unpicks that
        // picture.
        assertTrue(pickedMark.isSelected());
        pickedMark.performClick();
        assertFalse(pickedMark.isSelected());
        viewer.findViewById(R.id.common_back).performClick();
        // Back returns RESULT_PREVIEW_BACK, which updates the picks while the pick screen stays
        // open instead of finishing.
        assertEquals(PickPhotoActivity.RESULT_PREVIEW_BACK, shadowOf(viewer).getResultCode());

        shadowOf(pick).receiveResult(preview, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertFalse(pick.isFinishing());
        // Of the picks at positions 0 and 1, the one unpicked in the viewer is dropped, leaving
        // only camera 1.
        assertEquals("添加(1)", confirmText(pick));
        pick.findViewById(R.id.image_right_text_view_id).performClick();
        assertEquals(Arrays.asList(camera.get(1).getPath()),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("image_fetch_tag"));
    }

    @Test
    public void aPictureOpenedInTheViewerKeepsTheEarlierPicks() throws Exception {
        // A folder longer than the screen, its last picture picked before.
        Gallery gallery = new Gallery();
        // The new store has only these 40 pictures, but camera still holds the three setup files
        // first, so camera.size() - 1 names the newest entry.
        for (int i = 0; i < 40; i++) {
            camera.add(WebUploadJobsTest.picture("many_" + i + ".png", Color.BLUE));
            gallery.add(camera.get(camera.size() - 1), "b1", "Camera", 1000 - i);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        // The last of the 40, modified at 961, is passed in as a pick made earlier.
        ArrayList<String> earlier = new ArrayList<>(Arrays.asList(camera.get(camera.size() - 1).getPath()));
        PhotoFolderActivity folders = Robolectric.buildActivity(PhotoFolderActivity.class,
                PhotoFolderActivity.createIntent(RuntimeEnvironment.getApplication(), earlier)).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.image_folder_list_view);
        Answer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) pick.findViewById(R.id.photo_album_grid_view);
        Answer.waitFor(() -> grid.getChildCount() > 0);
        // Fewer than 40 children means not every picture is laid out, so the earlier pick cannot
        // depend on having a visible row.
        assertTrue(grid.getChildCount() < 40);
        // The count already includes the earlier pick before any tap.
        assertEquals("添加(1)", confirmText(pick));

        // The first picture opens in the viewer, which is left at once.
        grid.performItemClick(null, 0, 0);
        Intent viewerStart = shadowOf(pick).getNextStartedActivityForResult().intent;
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, viewerStart).setup().get();
        viewer.findViewById(R.id.common_back).performClick();
        // After the viewer round trip the count must still be 1, so the viewer's result must not
        // wipe the earlier pick.
        shadowOf(pick).receiveResult(viewerStart, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals("添加(1)", confirmText(pick));
    }
}
