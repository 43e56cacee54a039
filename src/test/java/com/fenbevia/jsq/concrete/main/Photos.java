package com.fenbevia.jsq.concrete.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * The camera and crop apps of the device, answering the app's intents: they write a picture where the intent
 * asks (EXTRA_OUTPUT, a file or the app's file provider address) and report RESULT_OK.
 */
public final class Photos {
    private Photos() { }

    private static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff88aa44);
        return picture;
    }

    /** Writes a picture where the intent asks, through the content resolver as another app would. */
    public static void writePicture(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (uri == null) throw new AssertionError("no output in " + intent);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the picture the camera intent asks for, then answers the crop intent that follows. */
    public static void answerCameraAndCrop(Activity activity, Intent camera) {
        writePicture(camera);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        if (crop == null) throw new AssertionError("no crop asked for");
        writePicture(crop);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }
}
