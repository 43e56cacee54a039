/*
 * Base activity that turns runtime permission checks into an ask-and-retry flow.
 * requirePermissions returns when everything is granted; otherwise it asks the system and throws
 * PermissionMissingException, so the caller stops. When the user answers,
 * onRequestPermissionsResult either calls the public method annotated with the same request code
 * again or, if anything was denied, calls onPermissionDenied.
 */
package com.fenbevia.jsq.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.behaviour.BehaviourActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PermissionHandlerActivity extends BehaviourActivity {

    /**
     * True only when every permission is granted; an empty list counts as granted.
     */
    private boolean hasPermissions(String... requirePermissions) {
        boolean granted = true;
        for (String permission : requirePermissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        return granted;
    }

    /**
     * Uses the AppManager instance as context, so it can be called without an activity.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppManager.getInstance(), permission) == PackageManager.PERMISSION_GRANTED
                ;
    }

    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length < 1)
            return;

        boolean granted = true;
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }

        try {
            if (granted) {
                // Run the method annotated with the matching request code
                Method[] methods = getClass().getMethods();
                for (Method method : methods) {
                    if (method.isAnnotationPresent(PermissionAnnotation.class) &&
                            method.getAnnotation(PermissionAnnotation.class).requestCode() == requestCode) {
                        method.invoke(this);
                        break;
                    }
                }
            } else
                onPermissionDenied(requestCode);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException error) {
            error.printStackTrace();
        }
    }

    /**
     * Because it throws after asking, code after this call runs only when every permission is
     * already granted.
     */
    public final void requirePermissions(int requestCode, String... requirePermissions) throws PermissionMissingException {
        if (hasPermissions(requirePermissions)) {
            return;
        }
        ActivityCompat.requestPermissions(this, requirePermissions, requestCode);
        throw new PermissionMissingException(requestCode);
    }
}
