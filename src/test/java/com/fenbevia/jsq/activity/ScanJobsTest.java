/*
 * Feeds QR codes generated with ZXing into the scan screens. Gallery tests write the code as a PNG
 * in the app's image cache and return its file URI as the pick result. Camera tests build a raw
 * preview frame and pass it straight to BaseScanFragment.decodeFrame. Each test then checks
 * whether the screen finished and what it returned: a URL extra from ScanActivity, a server call
 * from the activation scanner, or a result extra from the code-entry scanner. Native graphics mode
 * makes the Bitmap pixel writes and PNG encoding here actually take place.
 */
package com.fenbevia.jsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.activity.ScanBarcodeActivity;
import com.fenbevia.jsq.concrete.base.bean.ActivateResult;
import com.fenbevia.jsq.concrete.base.request.ActivateVipReq;
import com.fenbevia.jsq.fragment.BaseScanFragment;
import com.fenbevia.jsq.util.AppUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning a QR code: from a picture chosen in the gallery, and from the camera's preview frames (the frame the
 * camera hands over), on the scan screen and on the activation scan screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest {

    /**
     * Produces a size-by-size matrix whose set cells are the dark modules.
     */
    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** A PNG of a QR code holding the text, as a photo in the gallery. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = qr(text, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set cells become black and unset cells white, so the 300-pixel image matches the
                // matrix one to one.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File dir = new File(AppUtil.getImageCacheDir());
        dir.mkdirs();
        // The nano-time suffix gives each call its own file in the shared cache directory.
        File file = new File(dir, "qr_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not alter the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A 640x480 camera preview frame (its luminance plane) with the QR code in the middle. */
    private static byte[] cameraFrame(String text) throws Exception {
        int width = 640, height = 480, side = 240;
        BitMatrix matrix = qr(text, side);
        // The buffer is sized as a 4:2:0 frame: 640*480*3/2 = 460800 bytes. Only the first 307200
        // bytes, the luminance plane, are written; the chroma bytes stay zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The 240-pixel code is centred. Its offsets are (640-240)/2 = 200 and (480-240)/2
                // = 120, so it covers x from 200 to 439 and y from 120 to 359; everything outside
                // it is white.
                int qx = x - (width - side) / 2, qy = y - (height - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && matrix.get(qx, qy);
                // Dark modules get luminance 0 and the rest 255, giving full contrast.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    private static Intent pickFromGallery(ScanActivity scan) {
        scan.findViewById(R.id.album_id).performClick();
        // WebUploadJobsTest.allow runs between the album click and the lookup of the started
        // intent, which must be a plain ACTION_PICK.
        WebUploadJobsTest.allow(scan);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    @Test
    public void aQrCodeFromTheGalleryIsReadAndReturned() throws Exception {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = controller.get();
        Intent pick = pickFromGallery(scan);
        // The gallery covers the scanner, and the picture comes back before the scanner resumes.
        controller.pause().stop().restart();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("jsq://web?path=/h5/a.html"))));
        // The decoded text is returned unchanged under the URL extra with RESULT_OK, and the
        // scanner finishes.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("jsq://web?path=/h5/a.html", shadowOf(scan).getResultIntent().getStringExtra("URL"));
    }

    @Test
    public void aPictureWithoutACodeLeavesTheScannerOpen() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Intent pick = pickFromGallery(scan);
        File blank = WebUploadJobsTest.picture("blank.png", Color.WHITE);
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        // A white picture decodes to nothing. This is reported by toast, and the scanner stays
        // open for another try.
        assertEquals("扫码结果为空值", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        // Leaving the gallery without a picture changes nothing either.
        scan.findViewById(R.id.album_id).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(scan.isFinishing());
        // Nor does a cancelled pick that still carries a picture with a code.
        scan.findViewById(R.id.album_id).performClick();
        // A cancelled result is ignored even when its data holds a readable code.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.fromFile(qrPicture("jsq://web?path=/h5/a.html"))));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void aQrCodeBeforeTheCameraIsReadAndReturned() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        BaseScanFragment scanner = (BaseScanFragment) scan.getSupportFragmentManager().findFragmentByTag(ScanActivity.TAG_SCAN);
        // The frame is passed in with the same 640 by 480 size that cameraFrame built, without
        // involving the camera.
        scanner.decodeFrame(cameraFrame("https://localhost/h5/invite.html"), 640, 480);
        assertTrue(scan.isFinishing());
        assertEquals("https://localhost/h5/invite.html", shadowOf(scan).getResultIntent().getStringExtra("URL"));
    }

    @Test
    public void anActivationCodeScannedIsSentAndRefused() throws Exception {
        TestServer.signIn("13918070201");
        ScanBarcodeActivity scan = Robolectric.buildActivity(ScanBarcodeActivity.class).setup().get();
        BaseScanFragment scanner = (BaseScanFragment) scan.getSupportFragmentManager().findFragmentByTag("scan");
        // This scanner does not return the text. It sends the text as an activation code, and the
        // test server refuses it with the toast awaited below.
        scanner.decodeFrame(cameraFrame("JSQ-ACT-0001"), 640, 480);
        Answer.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // an answer without a code is no activation either
        scan.onParsed(new ActivateResult(new org.json.JSONObject()), ActivateVipReq.REQUEST_ID, null);
        assertFalse(scan.isFinishing());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void theCodeEntryScannerHandsTheScannedCodeBack() throws Exception {
        com.fenbevia.jsq.concrete.active.ScanBarcodeActivity scan = Robolectric.buildActivity(
                com.fenbevia.jsq.concrete.active.ScanBarcodeActivity.class).setup().get();
        BaseScanFragment scanner = (BaseScanFragment) scan.getSupportFragmentManager().findFragmentByTag("scan");
        scanner.decodeFrame(cameraFrame("JSQ-ACT-0002"), 640, 480);
        assertTrue(scan.isFinishing());
        // Unlike ScanActivity, this screen returns the text under the result extra.
        assertEquals("JSQ-ACT-0002", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
