/*
 * Exercises MultiUploadPicActivity through a small subclass that lays out two containers and
 * declares two picture groups. Pictures reach a group when its add tile is clicked, the gallery
 * choice in the sheet is picked, and PhotoFolderActivity's result is fed back. A preview round
 * trip through ImageViewer2 removes one picture. uploadAll then sends everything and hands the
 * per-group addresses to onAllUploaded, which stores them in fields the test reads.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.ImgFragmentResult;
import com.fenbevia.jsq.bean.ImgFragmentTarget;
import com.fenbevia.jsq.fragment.ImgAddFragment;
import com.fenbevia.jsq.image.ImageViewer2;
import com.fenbevia.jsq.image.PhotoFolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A screen with several picture groups (MultiUploadPicActivity): pictures are added from the gallery, previewed,
 * and uploaded one after another, each group's addresses kept apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiUploadJobsTest {

    /** A screen of two groups: receipts, which must hold a picture, and up to four photos. */
    public static class ReceiptScreen extends MultiUploadPicActivity {
        /**
         * Existing resource ids are reused as container ids. Each id is also the group's key in
         * the target array and in the results handed back.
         */
        static final int RECEIPTS = R.id.common_frame_layout, PHOTOS = R.id.container_id;
        String receipts, photos, error;

        @Override
        protected void initContent(Bundle savedInstanceState) {
            // The base setup runs first. Then the two containers are added with zero height and
            // weight 1, so they split the screen evenly.
            super.initContent(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            for (int id : new int[]{RECEIPTS, PHOTOS}) {
                FrameLayout container = new FrameLayout(this);
                container.setId(id);
                root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
        }

        @Override
        protected SparseArray<ImgFragmentTarget> createTargets() {
            SparseArray<ImgFragmentTarget> targets = new SparseArray<>();
            // The second argument is used as the group's fragment tag, which is how the test finds
            // the group later. The last string is the toast uploadAll shows while this group is
            // empty.
            targets.put(RECEIPTS, new ImgFragmentTarget(RECEIPTS, "receipts", 2, 4, true, "请添加小票照片"));
            targets.put(PHOTOS, new ImgFragmentTarget(PHOTOS, "photos", 4));
            return targets;
        }

        @Override
        protected void onAllUploaded(SparseArray<ImgFragmentResult> results) {
            // The test splits each joined value on commas and expects one address per group.
            receipts = joinUrls(results, RECEIPTS);
            photos = joinUrls(results, PHOTOS);
        }

        @Override
        protected void onUploadError(String message, int code) {
            // Either this field or photos being set ends the test's wait after uploadAll.
            error = message;
        }
    }

    /**
     * Returns the image view in the group's list whose R.id.common_data tag equals path; the add
     * tile carries the tag add_icon. It first waits until such a row is bound, then scans the
     * children again to return it. The AssertionError is reached only if the row is gone by the
     * second scan.
     */
    private static View item(ImgAddFragment group, String path) {
        RecyclerView list = (RecyclerView) group.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (path.equals(list.getChildAt(i).findViewById(R.id.common_image_view).getTag(R.id.common_data))) return true;
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.common_image_view);
            if (path.equals(image.getTag(R.id.common_data))) return image;
        }
        throw new AssertionError(path);
    }

    /** Adds pictures to a group as a person does: the add tile, the gallery button, the gallery's answer. */
    private static void addFromGallery(ReceiptScreen screen, String group, String... paths) {
        item((ImgAddFragment) screen.getSupportFragmentManager().findFragmentByTag(group), "add_icon").performClick();
        // WebUploadJobsTest.clickSheet picks the btn_id_2 entry of the sheet that the add tile
        // opens. That entry must start the gallery for a result.
        WebUploadJobsTest.clickSheet(screen, R.id.btn_id_2);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoFolderActivity.class.getName(), gallery.getComponent().getClassName());
        // The chosen paths travel back under image_fetch_tag in the order given, and the group
        // keeps that order.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_fetch_tag", new ArrayList<>(Arrays.asList(paths))));
        Answer.waitFor(() -> true);
    }

    @Test
    public void picturesOfEachGroupAreUploadedInTurn() throws Exception {
        TestServer.signIn("13918070301");
        ReceiptScreen screen = Robolectric.buildActivity(ReceiptScreen.class).setup().get();
        // The gallery was allowed before (asking for it here would need a second tap, as openPhotoFolder is not re-run).
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The receipts group must hold a picture before anything is sent.
        screen.uploadAll();
        // With no receipt yet, uploadAll stops at the required group's message instead of sending.
        assertEquals("请添加小票照片", ShadowToast.getTextOfLatestToast());

        String a = WebUploadJobsTest.picture("receipt_a.png", Color.RED).getPath();
        String b = WebUploadJobsTest.picture("receipt_b.png", Color.BLUE).getPath();
        String c = WebUploadJobsTest.picture("photo_c.png", Color.GREEN).getPath();
        addFromGallery(screen, "receipts", a, b);
        addFromGallery(screen, "photos", c);
        ImgAddFragment receipts = (ImgAddFragment) screen.getSupportFragmentManager().findFragmentByTag("receipts");
        assertEquals(Arrays.asList(a, b), receipts.getImagePaths());

        // Previewing a receipt and unpicking it drops it from the group.
        item(receipts, a).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageViewer2.class.getName(), preview.getComponent().getClassName());
        ImageViewer2 viewer = Robolectric.buildActivity(ImageViewer2.class, preview).setup().get();
        // The header's right icon unpicks the shown picture, and back sets the viewer's result.
        // That result is then fed to the screen as if the viewer had closed.
        viewer.findViewById(R.id.common_header_right_icon).performClick();
        viewer.findViewById(R.id.common_back).performClick();
        shadowOf(screen).receiveResult(preview, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        Answer.waitFor(() -> true);
        assertEquals(Arrays.asList(b), receipts.getImagePaths());

        screen.uploadAll();
        // Completion is signalled only through the two overridden callbacks, so the wait watches
        // both fields.
        Answer.waitFor(() -> screen.photos != null || screen.error != null);
        assertEquals(null, screen.error);
        assertEquals(1, screen.receipts.split(",").length);
        assertEquals(1, screen.photos.split(",").length);
        for (String url : new String[]{screen.receipts, screen.photos}) {
            // The stored file is named by the address's last segment. For an address ending in
            // /abc.png, the check reads files/abc.png under the test server's data directory.
            File stored = new File(System.getProperty("jsq.test.server.data"), "files/" + url.substring(url.lastIndexOf('/') + 1));
            assertTrue(url, stored.length() > 0);
        }
        // Distinct addresses show that the receipt and the photo were uploaded separately rather
        // than merged.
        assertTrue(!screen.receipts.equals(screen.photos));
    }
}
