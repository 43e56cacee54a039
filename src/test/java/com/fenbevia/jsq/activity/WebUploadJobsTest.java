/*
 * Robolectric tests of picking a picture for a web page shown in BaseWebActivity, either through
 * the page's file chooser or through the selectUploadImg method on the object the page sees as
 * nativeBridge. The helpers write a PNG, press a button on the UploadAvatarFragment sheet once it
 * has a view, and answer the last permission request as granted. Chosen records what the chooser
 * callback gets. The gallery result is handed back with receiveResult, and the test then checks
 * the callback or the javascript URL the web view last loaded.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Uploading a picture from a web page: through the page's file input, and through its selectUploadImg call,
 * which uploads the picture and hands its address to the page's _onImgUploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUploadJobsTest {

    /** A small picture file, as a gallery holds one. */
    public static File picture(String name, int color) throws IOException {
        File dir = new File(AppUtil.getImageCacheDir());
        // Makes the image cache folder first so that opening the output stream does not fail. An
        // existing folder is fine, and the result of mkdirs is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 30 picture in one colour. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the last permission request as a person allowing it. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // With no request pending, nothing is answered, so calling this when no permission was
        // asked is harmless.
        if (asked == null) return;
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so each requested permission
        // is reported as allowed.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The upload sheet on screen, by its button id clicked. */
    public static void clickSheet(FragmentActivity activity, int buttonId) {
        // Clicking before the sheet is added and has its view would throw a NullPointerException.
        Answer.waitFor(() -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(buttonId).performClick();
        Answer.waitFor(() -> true);
    }

    private static UploadAvatarFragment sheet(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Skips a sheet that is being removed, so a sheet already dismissed is not found
            // again.
            if (f instanceof UploadAvatarFragment && f.isAdded() && !f.isRemoving()) return (UploadAvatarFragment) f;
        }
        return null;
    }

    /**
     * Keeps answered apart from files, so an answer of null (nothing chosen) can be told from no
     * answer at all.
     */
    private static class Chosen implements ValueCallback<Uri[]> {
        boolean answered;
        Uri[] files;

        @Override
        public void onReceiveValue(Uri[] value) {
            answered = true;
            files = value;
        }
    }

    @Test
    public void aFileInputGetsThePictureChosenFromTheGallery() throws Exception {
        TestServer.signIn("13918070101");
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class,
                BaseWebActivity.createIntent(RuntimeEnvironment.getApplication(), UrlUtil.resolveUrl("/h5/feedback.html"))).setup().get();
        WebView web = WebPageJobsTest.webView(page);
        Chosen chosen = new Chosen();
        // Returning true means the client has taken the callback and will answer it later.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen, null));
        // The button whose click leads to the ACTION_PICK intent asserted below.
        clickSheet(page, R.id.btn_id_2);
        allow(page);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = picture("gallery_1.png", Color.RED);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The chosen file's Uri alone reaches the page, as a one-item array.
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, chosen.files);

        // Leaving the sheet, or the gallery, without a picture tells the page that nothing was chosen.
        Chosen left = new Chosen();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, left, null);
        // Closing the sheet without choosing must still call the callback, here with null.
        clickSheet(page, R.id.common_linear_layout_id);
        assertTrue(left.answered);
        assertNull(left.files);
        Chosen backed = new Chosen();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, backed, null);
        clickSheet(page, R.id.btn_id_2);
        // A cancelled pick with no data answers the callback with null too.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(backed.answered);
        assertNull(backed.files);
    }

    @Test
    public void aPictureChosenForThePageIsUploadedAndItsAddressHandedToThePage() throws Exception {
        TestServer.signIn("13918070102");
        ActivityController<BaseWebActivity> controller = Robolectric.buildActivity(BaseWebActivity.class,
                BaseWebActivity.createIntent(RuntimeEnvironment.getApplication(), UrlUtil.resolveUrl("/h5/avatar.html"))).setup();
        BaseWebActivity page = controller.get();
        WebView web = WebPageJobsTest.webView(page);
        ((UpLoadCompactActivity) shadowOf(web).getJavascriptInterface("nativeBridge")).selectUploadImg();
        clickSheet(page, R.id.btn_id_2);
        allow(page);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = picture("gallery_2.png", Color.BLUE);
        // The pick result reaches the screen while it is paused, and it resumes afterwards.
        controller.pause();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        controller.resume();
        // String.valueOf turns a missing URL into "null", so the check never fails on null while
        // waiting.
        Answer.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:_onImgUploaded('"));
        String js = shadowOf(web).getLastLoadedUrl();
        String url = js.substring("javascript:_onImgUploaded('".length(), js.length() - 2);
        assertTrue(url, url.startsWith("https://") && url.contains("/files/"));
        // The name after the last slash must be a file in the test server's files folder.
        // File.length gives 0 for a missing file, so this also checks that the upload was stored.
        assertTrue(new File(System.getProperty("jsq.test.server.data"), "files/" + url.substring(url.lastIndexOf('/') + 1)).length() > 0);
    }
}
