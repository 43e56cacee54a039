package com.fenbevia.jsq.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.fenbevia.jsq.app.AppManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.Iterator;
import java.util.Locale;

/**
 * App-wide helpers: the app's storage directories, device and package facts, and intents for
 * other apps. Directory paths end with "/" so that a file name can be appended directly.
 */
public final class AppUtil {
    /**
     * Android 6 and later report this fixed value instead of the real MAC address.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private AppUtil() {
    }

    /**
     * The tag FragmentPagerAdapter gives the fragment at position in the pager with viewId.
     */
    public static String getSwitcherTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * An intent for the app's activity with the full class name pageName, each key of extra put
     * as a string extra. Null when no such activity is declared.
     */
    public static Intent createIntent(Context context, String pageName, JSONObject extra) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, pageName);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, extra.optString(key));
            }
        }
        return intent;
    }

    /**
     * Opens the package's page in an installed app market.
     */
    public static void openAppMarket(Context context, String packageName) {
        startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void openWeChat(Context context) {
        openApp(context, "com.tencent.mm");
    }

    public static void openWeibo(Context context) {
        openApp(context, "com.sina.weibo");
    }

    /**
     * Opens the dialer with the number filled in; nothing is dialled until the user does.
     */
    public static void dialPhone(Context context, String phone) {
        startOutside(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendEmail(Context context, String[] addresses) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        startOutside(context, intent);
    }

    /**
     * An intent that asks the package installer to install the apk file.
     */
    public static Intent buildInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(intent, new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A uri other apps can open for the file, through the app's FileProvider from Android 7 on;
     * the intent is given read and write permission on it.
     */
    public static Uri getFileUri(Intent intent, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        Context context = AppManager.getInstance();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The local file path behind a file or content uri. Content without a readable path is copied
     * into the image cache and that copy's path is returned; null when nothing can be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataPath(context, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        File copy = new File(getImageCacheDir(), "picked_" + System.nanoTime());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out;
            try {
                out = new FileOutputStream(copy);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copyStream(in, out);
            return copy.getPath();
        } catch (IOException e) {
            LogUtil.error(e.getMessage());
            return null;
        }
    }

    /**
     * Opens the system crop screen on source for a square crop; the result is written to
     * output and reported to the activity under requestCode.
     */
    public static void cropImage(Activity activity, File source, File output, int requestCode) {
        activity.startActivityForResult(buildCropIntent(source, output), requestCode);
    }

    public static void cropImage(Fragment fragment, File source, File output, int requestCode) {
        fragment.startActivityForResult(buildCropIntent(source, output), requestCode);
    }

    /**
     * Copies the image file into the system gallery under the given name. A missing file is only
     * logged.
     */
    public static void saveImageToGallery(String path, String name) {
        try {
            MediaStore.Images.Media.insertImage(AppManager.getInstance().getContentResolver(), path, name, null);
        } catch (FileNotFoundException e) {
            LogUtil.error(e.getMessage());
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Top of the window area not covered by system bars; 0 until the window is laid out.
     */
    public static int getVisibleTop(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static Display getScreen(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCodeForApp() {
        return getVersionCode(AppManager.getInstance());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The device IMEI, or "" when the system withholds it (always so from Android 10 on, or
     * without the phone-state permission).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImeiForApp() {
        return getImei(AppManager.getInstance());
    }

    /**
     * The Wi-Fi MAC address, read from the wlan0 interface when the system reports the hidden
     * value; "" when neither gives one.
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress2(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if (mac != null && !HIDDEN_MAC.equals(mac)) {
            return mac;
        }
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    public static String getMacAddressForApp() {
        return getMacAddress2(AppManager.getInstance());
    }

    public static String getApkDir() {
        return getAppDir("apk");
    }

    /**
     * Where a downloaded apk with the given id is kept, e.g. 12 gives ".../apk/12.apk".
     */
    public static String getApkPath(int id) {
        return getApkDir() + id + ".apk";
    }

    public static String getHeadPicDir() {
        return getAppDir("head");
    }

    public static String getImageCacheDir() {
        return getAppDir("image");
    }

    public static String getDownloadDir() {
        return getAppDir("download");
    }

    public static String getVoiceDir() {
        return getAppDir("voice");
    }

    public static String getObjectCacheDir() {
        return getAppDir("object");
    }

    public static String getDetectCacheDir() {
        return getAppDir("detect");
    }

    public static String getShareCacheDir() {
        return getAppDir("share");
    }

    public static String getLogDir() {
        return getAppDir("log");
    }

    /**
     * The app's cache directory on external storage, or in internal storage when there is none.
     */
    public static String getCacheDirPath() {
        Context context = AppManager.getInstance();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath() + File.separator;
    }

    /**
     * A directory under the app's files on external storage (internal storage when there is
     * none). JSQUtil.createAppDirectories creates them.
     */
    private static String getAppDir(String name) {
        Context context = AppManager.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // Made here so that files handed to other apps (camera, crop) have a folder to go in.
        new File(root, name).mkdirs();
        return root.getPath() + File.separator + name + File.separator;
    }

    /**
     * The media store's file path column for the uri; null when the provider has none.
     */
    private static String queryDataPath(Context context, Uri uri) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startOutside(context, intent);
        }
    }

    /**
     * Starts an activity of another app; a device without one only logs.
     */
    private static void startOutside(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(e.getMessage());
        }
    }

    private static Intent buildCropIntent(File source, File output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getFileUri(intent, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", getFileUri(intent, output));
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
