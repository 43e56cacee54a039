package com.fenbevia.jsq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenbevia.jsq.concrete.entrance.SplashActivity;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.preference.UserCfg;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android does, from the launcher intent, and follows to the screen that opens. The README's
 * start command runs this test: it prints the activity on top and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void firstStartEndsOnTheLoginScreen() throws Exception {
        TestServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = settle(top);
        for (int hops = 0; next != null && hops < 10; hops++) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(type, next).setup().get();
            next = settle(top);
        }
        System.out.println("On top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(LoginActivityNew.class, top.getClass());

        // A stored sign-in whose register status was never saved also leads to the login screen.
        UserCfg user = new UserCfg(RuntimeEnvironment.getApplication());
        user.setUid("1");
        user.setToken("token");
        Intent again = settle(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
        assertEquals(LoginActivityNew.class.getName(), again.getComponent().getClassName());
    }

    /**
     * Answers a permission request as a person who allows it would, runs the main looper for two seconds and
     * returns the next screen that the activity started, if any.
     */
    static Intent settle(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
