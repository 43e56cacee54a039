package com.fenbevia.jsq.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.jsq.detail.PostDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the food and detection tests do on the screens: find views and dialogs, wait for the next screen, hand
 * over a picture as the album and the crop tool do, and read what the server stored.
 */
public final class FoodScreens {

    private FoodScreens() { }

    /** Waits for the next screen of the app the activity starts (passing over other apps' ones, such as the album). */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        Answer.waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The portion panel of a food's detail. */
    public static View interact(FragmentActivity detail) {
        return detail.getSupportFragmentManager().findFragmentByTag("interact").getView();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> meal(String uid, String foodUuid) {
        for (Object row : TestServer.table("meals").values()) {
            Map<String, Object> meal = (Map<String, Object>) row;
            if (uid.equals(meal.get("uid")) && foodUuid.equals(meal.get("foodUuid"))) return meal;
        }
        return null;
    }

    /** The shown row whose name is the given text. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.name);
            if (nameView != null && name.contentEquals(nameView.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** A signed-in user made paid, with the VIP status read again the way the app does. */
    public static Login paidUser(String mobile) {
        Login login = FoodUser.signIn(mobile);
        TestServer.setPaid(login.getUuid());
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip, vip, vip).executeTask();
        assertTrue(vip.await().getVip() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return login;
    }

    /** A real PNG picture of one colour with a stripe, written with Bitmap.compress into the app's files. */
    public static File picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawRect(100, 80, 220, 160, new Paint());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /**
     * Picks the picture from the album as a person would and answers the crop as the crop tool would (a square
     * cut written to the output it was given); returns the detection screen the capture screen then starts.
     */
    public static Intent pickAndCrop(FragmentActivity capture, File picture) throws IOException {
        capture.findViewById(R.id.common_album_id).performClick();
        ShadowActivity shadow = shadowOf(capture);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        Bitmap square = Bitmap.createBitmap(BitmapFactory.decodeFile(picture.getPath()), 40, 0, 240, 240);
        try (OutputStream out = capture.getContentResolver().openOutputStream(output)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        return started(capture);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> detection(String uid) {
        Map<String, Object> last = null;
        for (Object row : TestServer.table("detects").values()) {
            if (uid.equals(((Map<String, Object>) row).get("uid"))) last = (Map<String, Object>) row;
        }
        assertNotNull(last);
        return last;
    }

    /** Opens the detail screen a detection leads to and saves the food with its default portion. */
    public static FragmentActivity save(Intent detailIntent) {
        if (PostDishFoodDetailActivity.class.getName().equals(detailIntent.getComponent().getClassName())) {
            PostDishFoodDetailActivity dish = Robolectric.buildActivity(PostDishFoodDetailActivity.class, detailIntent).setup().get();
            Answer.waitFor(() -> text(dish, R.id.calorie_img_tv).contains("千卡"));
            dish.findViewById(R.id.common_add).performClick();
            return dish;
        }
        QuantFoodDetailActivity quant = Robolectric.buildActivity(QuantFoodDetailActivity.class, detailIntent).setup().get();
        Answer.waitFor(() -> text(interact(quant), R.id.common_calories).contains("千卡"));
        interact(quant).findViewById(R.id.common_save).performClick();
        return quant;
    }}
