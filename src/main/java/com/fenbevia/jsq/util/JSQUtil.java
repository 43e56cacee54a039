/*
 * Static helpers for session teardown, diet-plan numbers and labels, meal timing, foreground
 * checks, folder setup, request signing and WebView setup. logout clears notifications, the uid,
 * both token stores, the database helper and WebView cookies, and restartToLogin wraps it with an
 * analytics reset and a fresh login task. The plan helpers share levels 1 to 3: getJinAmountText
 * and getCalorieGap turn a level into a weight or calorie step, and the description and budget
 * methods pick a direction from a target type where 1 loses, 3 gains and 2 does neither. No state
 * is kept here; shared state lives in the AppManager singleton and the config classes it reaches.
 */
package com.fenbevia.jsq.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Tableware;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class JSQUtil {

    /**
     * Runs createAppDirectories on a new unnamed thread and returns at once, so callers cannot
     * wait for it or learn when the folders exist; each call starts another thread.
     */
    public static void createAppDirectoriesAsync() {
        new Thread(new Runnable() {
            @Override public void run() {
                JSQUtil.createAppDirectories();
            }
        }).start();
    }
    /**
     * Synchronized on the class with restartToLogin, so two teardowns never interleave. Steps run
     * in order: notifications, uid, both stored tokens, closing the database helper before the
     * user info agent is reset, and finally WebView cookies.
     */
    public static synchronized void logout() {
        AppManager appManager = AppManager.getInstance();

        NotificationManager nm = (NotificationManager)appManager.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();

        appManager.getUserInfoAgent().setUid("");

        // Opened with the user token AppManager reports at this moment, then its stored token is
        // set to empty; UserCfg on the next line is blanked separately.
        new UserInfoCfg(appManager, appManager.getUserToken()).setToken("");

        new UserCfg(appManager).setToken("");

        ClientDbHelper.getInstance().close();

        appManager.resetUserInfoAgent();

        // Any exception is caught and printed inside clearWebCookies, so it never aborts logout.
        clearWebCookies();
    }
    public static synchronized void restartToLogin() {
        AppLog.setUserUniqueID(null);

        // Holds the same class lock as logout, so this call re-enters it.
        logout();

        Application app = AppManager.getInstance();

        Intent intent = new Intent(app, LoginActivityNew.class);
        // The Application context has no task of its own, so NEW_TASK is required to start an
        // activity from it; CLEAR_TASK drops every activity already in that task, leaving only the
        // login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);

        app.startActivity(intent);
    }
    /**
     * 清除 WebView Cookies
     */
    private static void clearWebCookies(){
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // API 21 and later use the CookieManager calls with null callbacks plus flush to
            // persist the removal; older devices use the legacy calls and force a
            // CookieSyncManager sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Example: plan 1 with portion 3 gives "轻2斤", plan 3 with portion 1 gives "增重0.5斤", plan 2
     * ignores the portion, and any other plan yields an empty string.
     */
    public static String getWeightChangeDescription(int plan, int portion) {
        switch (plan) {
            case 2:
                return "保持";
            case 1:
                return String.format(Locale.CHINA, "轻%s斤", getJinAmountText(portion));
            case 3:
                return String.format(Locale.CHINA, "增重%s斤", getJinAmountText(portion));
        }

        return "";
    }
    /**
     * Same level text as getWeightChangeDescription with weekly wording; target 2 returns the
     * custom label instead of a keep label, and unknown targets return empty.
     */
    public static String getWeeklyChangeDescription(int targetType, int portionLevel) {
        switch (targetType) {
            case 2:
                return "自定义";
            case 1:
                return String.format(Locale.CHINA, "每周轻%s斤", getJinAmountText(portionLevel));
            case 3:
                return String.format(Locale.CHINA, "每周增%s斤", getJinAmountText(portionLevel));
        }

        return "";
    }
    /**
     * Adjusts the daily energy estimate by getCalorieGap(portionLevel). Example: tdee 2000 with
     * level 2 gives 1500 for target 1, 2500 for target 3 and 2000 for target 2; unknown targets
     * give 0 and unknown levels change nothing.
     */
    public static double computeCalorieBudget(int targetType, int portionLevel, double tdee) {
        int calorieGap = getCalorieGap(portionLevel);

        switch (targetType) {
            case 3:
                tdee += calorieGap;
                // 落入下一分支返回
            case 2:
                return tdee;

            case 1:
                tdee -= calorieGap;
                return tdee;
            default:
                return 0;
        }
    }
    /**
     * Builds a new list on every call: 3, 5, 8 for high carb, 5, 8, 12 for keto, and 2, 4, 6 for
     * low, medium, custom and any unknown code.
     */
    @Deprecated
    public static ArrayList<Integer> getPortionOptions(int carbRatioType) {
        ArrayList<Integer> list = new ArrayList<>();

        switch (carbRatioType) {
            case CARB_HIGH:
                list.add(3);
                list.add(5);
                list.add(8);
                break;
            case CARB_KETO:
                list.add(5);
                list.add(8);
                list.add(12);
                break;
            case CARB_LOW:
            case CARB_MEDIUM:
            default:
                list.add(2);
                list.add(4);
                list.add(6);
        }

        return list;
    }
    /**
     * Percent is on a 0 to 100 scale: percentOf(150, 40) is 60.
     */
    public static double percentOf(double weight, double percent) {
        return weight * percent / 100;
    }
    /**
     * SNACK returns an empty string, and a null meal throws NullPointerException from the switch.
     */
    public static String getMealTimeRange(MealType meal) {
        switch (meal) {
            case BREAKFAST:
                return "7:00-9:00";
            case LUNCH:
                return "11:00-13:00";
            case DINNER:
                return "17:00-19:00";
        }

        return "";
    }
    /**
     * Bounds are exclusive, so breakfast covers hours 5 to 9, lunch 11 to 13 and dinner 17 to 19;
     * hours 0 to 4, 10, 14 to 16 and 20 onward all become SNACK.
     */
    public static MealType getMealTypeByHour(int hour) {
        if (hour > 4 && hour < 10) return MealType.BREAKFAST;
        if (hour > 10 && hour < 14) return MealType.LUNCH;
        if (hour > 16 && hour < 20) return MealType.DINNER;

        return MealType.SNACK;
    }
    /**
     * 判断顶层 Activity 是否为给定类之一
     */
    public static boolean isTopActivityClass(Context context, String ...classPath) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is examined, and its top activity's full class name must equal
        // one argument exactly; with no names, no task or no top activity the result is false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        String topActivityClassPath = null;
        if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null){
            topActivityClassPath = tasks.get(0).topActivity.getClassName();
        }
        if (topActivityClassPath == null) return false;
        for (String c : classPath) {
            if (topActivityClassPath.equals(c)) return true;
        }
        return false;
    }
    /**
     * 由该方法可以确定用户当前 Top Activity 是否属于本包
     */
    public static boolean isTopActivityOwnApp(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the top activity's package in the most recent task with this context's package;
        // an empty task list or missing top activity gives false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        String topActivityPkg = null;
        if (tasks != null && tasks.size() > 0){
            if (tasks.get(0).topActivity != null){
                topActivityPkg = tasks.get(0).topActivity.getPackageName();
            }
        }
        if (topActivityPkg == null) return false;
        return topActivityPkg.equals(context.getPackageName());
    }
    /**
     * Creates the nine AppUtil folders one after another on the calling thread through
     * ensureDirectory.
     */
    public static void createAppDirectories() {
        ensureDirectory(new File(AppUtil.getApkDir()));
        ensureDirectory(new File(AppUtil.getHeadPicDir()));
        ensureDirectory(new File(AppUtil.getImageCacheDir()));
        ensureDirectory(new File(AppUtil.getDownloadDir()));
        ensureDirectory(new File(AppUtil.getVoiceDir()));
        ensureDirectory(new File(AppUtil.getObjectCacheDir()));
        ensureDirectory(new File(AppUtil.getDetectCacheDir()));
        ensureDirectory(new File(AppUtil.getShareCacheDir()));
        ensureDirectory(new File(AppUtil.getLogDir()));
    }
    /**
     * A plain file at a directory path is deleted and replaced by a directory; an existing
     * directory is left as it is.
     */
    private static void ensureDirectory(File dir) {
        if (dir == null) return;
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
    }
    /**
     * Example: code 0 and msg "ok" give {"code":0, "msg":"ok"}.
     */
    public static String buildResponseJson(int code, String msg) {
        return String.format(Locale.CHINA, "{\"code\":%1$d, \"msg\":\"%2$s\"}", code, msg);
    }
    /**
     * Hashes the last four characters of the phone, then the token, then the EncryptTool salt; for
     * phone "12345678" and token "t" the input starts "5678t". Phones under four characters throw
     * a RuntimeException.
     */
    public static String computePhoneSign(String phone, String token) {
        if (phone.length() < 4)
            throw new RuntimeException(String.format(Locale.CHINA, "电话号码长度过短，length : %d", phone.length()));

        return MD5.encode(phone.substring(phone.length() - 4).concat(token).concat(EncryptTool.getSalt()));
    }
    /**
     * Any ware besides DISH and BOWL falls back through a recursive call that ends at once because
     * DISH matches.
     */
    public static String getTablewareName(Tableware ware) {
        switch (ware) {
            case DISH:
                return "盘";
            case BOWL:
                return "碗";
        }

        return getTablewareName(Tableware.DISH);
    }
    /**
     * Example: unit weight 150 and portion 40 give 60; calcWeightByCount applies the same weight
     * times value over 100 rule with an integer count.
     */
    public static double calcWeightByUnit(Unit unit, double portion) {
        return percentOf(unit.getWeight(), portion);
    }
    public static double calcWeightByCount(int count, Unit unit) {
        return unit.getWeight() * count / 100d;
    }
    public static String getMealTypeName(MealType mealType) {
        switch (mealType) {
            case BREAKFAST:
                return "早餐";
            case LUNCH:
                return "午餐";
            case DINNER:
                return "晚餐";
            case SNACK:
                return "加餐";
        }

        return "";
    }
    @SuppressLint("JavascriptInterface")
    public static Map<String, String> configureWebViewAndBuildParams(WebView webView, Object bridge) {
        // Changes the given WebView in place: caching, zoom, wide viewport, DOM and database
        // storage, JavaScript and file access are enabled, while the cache mode skips the cache
        // for loads.
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        // Page scripts reach the bridge object as nativeBridge; the SuppressLint above silences
        // lint for this call.
        webView.addJavascriptInterface(bridge, "nativeBridge");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The user agent becomes the default string followed by /jsq/ and AppManager's version
        // code, for example ".../jsq/120".
        String ua = String.format("%1$s%2$s%3$s", webView.getSettings().getUserAgentString(), "/jsq/", AppManager.getInstance().getVersionCode());
        webView.getSettings().setUserAgentString(ua);

        LogUtil.log("jsq_web_view_ua", ua);

        // Eight entries fill the map sized for them; os reads like "28|Pixel 3", and ch is the
        // UMENG_CHANNEL manifest meta-data, empty when absent.
        Map<String, String> params = new ArrayMap<>(8);
        params.put("caller", "app");
        params.put("os", String.format(Locale.CHINA,"%1$d|%2$s", android.os.Build.VERSION.SDK_INT, android.os.Build.MODEL));
        params.put("ver", String.valueOf(AppUtil.getVersionCode(AppManager.getInstance())));
        params.put("platform", "android");
        params.put("imei", AppUtil.getImeiForApp());
        params.put("mac", AppUtil.getMacAddressForApp());
        params.put("ch", MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL"));
        params.put("token", AppManager.getInstance().getToken());

        return params;
    }
    /**
     * Names the CARB_ codes below; any other value returns an empty string.
     */
    public static String getCarbTypeName(int carbType) {
        switch (carbType) {
            case CARB_CUSTOM:
                return "自定义";
            case CARB_LOW:
                return "低等碳水";
            case CARB_MEDIUM:
                return "中等碳水";
            case CARB_HIGH:
                return "高等碳水";
            case CARB_KETO:
                return "生酮饮食";
        }

        return "";
    }
    /**
     * Carb ratio codes shared by getPortionOptions and getCarbTypeName; CARB_CUSTOM gets the
     * default portion list.
     */
    public static final int CARB_CUSTOM = 0;

    public static final int CARB_LOW = 1;
    public static final int CARB_MEDIUM = 2;
    public static final int CARB_HIGH = 3;
    public static final int CARB_KETO = 4;
    /**
     * Levels 1, 2 and 3 read as 0.5, 1 and 2 jin; any other level, 0 included, reads "0".
     */
    public static String getJinAmountText(int amount) {
        switch (amount) {
            case 1:
                return "0.5";
            case 2:
                return "1";
            case 3:
                return "2";
        }

        return "0";
    }
    /**
     * Levels 1 to 3 give 200, 500 and 800; anything else gives 0, which leaves
     * computeCalorieBudget returning tdee unchanged.
     */
    public static int getCalorieGap(int amount) {
        switch (amount) {
            case 1:
                return 200;
            case 2:
                return 500;
            case 3:
                return 800;
        }

        return 0;
    }
}
