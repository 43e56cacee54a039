/*
 * Handles runtime permissions for plain fragments in two phases. ensurePermissions requests what
 * is missing and throws PermissionMissingException to abort the caller. The later system callback
 * either invokes the public PermissionAnnotation method matching the request code by reflection,
 * or falls back to onPermissionDenied, which by default shows a short "canceled" toast.
 */
package com.fenbevia.jsq.fragment;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.behaviour.BehaviourFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * describe:权限处理
 */

public class PermissionHandlerFragment extends BehaviourFragment{

    /**
     * Returns false as soon as one permission is not granted. An empty argument list counts as
     * fully granted.
     */
    private boolean hasAllPermissions(String... permissions){
        boolean granted = true;
        for(String permission : permissions){
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getActivity(), permission)){
                granted = false;
                break;
            }
        }
        return granted;
    }

    protected void onPermissionDenied(int requestCode){
        Toast.makeText(AppManager.getInstance(),
                AppManager.getInstance().getString(R.string.has_canceled), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no grant results, neither the handler nor the denial toast runs.
        if(grantResults.length < 1){
            return;
        }

        boolean grant = true;
        // A single denied entry makes the whole request count as denied. For example, results
        // {GRANTED, DENIED} go to onPermissionDenied.
        for(int result : grantResults){
            if(result == PackageManager.PERMISSION_DENIED){
                grant = false;
                break;
            }
        }

        try{
        if(grant){
            // 调用带有对应请求码注解的方法
            for(Method method : getClass().getMethods()){
                if(method.isAnnotationPresent(PermissionAnnotation.class)){
                    if(method.getAnnotation(PermissionAnnotation.class).requestCode() == requestCode){
                        method.invoke(this);
                        break;
                    }
                }
            }
        }else{
            onPermissionDenied(requestCode);
        }
        }catch(IllegalAccessException | InvocationTargetException | RuntimeException e){
            e.printStackTrace();
        }
    }

    public final void ensurePermissions(int requestCode, String... permissions)
            throws PermissionMissingException{
        // Without an activity, the check is skipped silently and no exception tells the caller
        // anything is missing.
        if(getActivity() == null){
            return;
        }
        if(!hasAllPermissions(permissions)){
            requestPermissions(permissions, requestCode);
            // The exception carries the requestCode so the caller can abandon the current action
            // until the matching annotated method runs.
            throw new PermissionMissingException(requestCode);
        }
    }
}
